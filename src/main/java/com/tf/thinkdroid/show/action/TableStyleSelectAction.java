/*
 * Offers the built-in table styles in six chooser pages and applies the chosen style to every
 * shape in the drawing model. showDialog finds the style shared by all the shapes, builds the
 * pages and opens the page holding that style. applyItems receives the new and old style IDs
 * through the action parameters. It registers the new style with the current slide if needed and
 * applies it to each shape with undo recording suspended. It then adds one ShowTableStyleEdit for
 * the whole change. Every shape in the model is cast to ShowTableShape, so the model must hold
 * only tables.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.factory.TableStyleCategory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.factory.TableStyleIDSet;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.ShowTableStyleEdit;
import com.tf.thinkdroid.show.widget.TableStyleChooser;

import java.util.ArrayList;
import java.util.List;

/**
 * Table style chooser ShapeListAction.
 */
public final class TableStyleSelectAction extends ShapeListAction {

    /**
     * Creates the table style chooser ShapeListAction.
     *
     * @param showContext the ShowEditorActivity.
     */
    public TableStyleSelectAction(ShowEditorActivity showContext, int actionId) {
        // A fixed action ID is passed up; the actionId argument is ignored.
        super(showContext, 2131493265);
    }

    @Override
    protected final Object createSelection(Object value) {
        return null;
    }

    @Override
    protected final void showDialog(Context c, Object value) {
        ShowActivity showContext = (ShowActivity) c;
        ShapeCollection shapes = showContext.getDrawingModel();
        
        // Ends as the style shared by all shapes, or null when they differ or the model is empty.
        TableStyleIDList tempSelectedStyle = null;
        for (int i = 0; i < shapes.size(); i++) {
            IShape shape = shapes.getShape(i);
            ShowTableShape ptshape = (ShowTableShape) shape;
            
            TableStyleIDList style = ptshape.getTableProperties().getTableStyleId().getTableStyleID();
            
            // For styles A, A, B the loop keeps A, then meets B at the third shape and clears the
            // result to null.
            if (i > 0 && !style.equals(tempSelectedStyle)) {
                tempSelectedStyle = null;
                break;
            }
            tempSelectedStyle = style;
        }
        
        ArrayList chooseEntries = new ArrayList();
        int selection = -1;
        int actionID = getActionID();
        
        // Each of the six pages takes nine styles: theme i and i+7, light i and i+7, medium i,
        // i+7, i+14 and i+21, and dark i. For example, page 2 holds theme 2 and 9, light 2 and 9,
        // medium 2, 9, 16 and 23, and dark 2.
        for (int i = 0; i < 6; i++) {
            // The four style sets are fetched again on every iteration; each must hold enough
            // entries for the indices used below, up to medium 26.
            ArrayList themeBuiltInStyles = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Theme);
            ArrayList lightBuiltInStyles = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Light);
            ArrayList mediumBuiltInStyles = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Medium);
            ArrayList darkBuiltInStyles = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Dark);
            
            ArrayList styles = new ArrayList();
            if (i == 0) {
                styles.add(themeBuiltInStyles.get(0));
                styles.add(themeBuiltInStyles.get(7));
                styles.add(lightBuiltInStyles.get(0));
                styles.add(lightBuiltInStyles.get(7));
                styles.add(mediumBuiltInStyles.get(0));
                styles.add(mediumBuiltInStyles.get(7));
                styles.add(mediumBuiltInStyles.get(14));
                styles.add(mediumBuiltInStyles.get(21));
                styles.add(darkBuiltInStyles.get(0));
            } else if (i == 1) {
                styles.add(themeBuiltInStyles.get(1));
                styles.add(themeBuiltInStyles.get(8));
                styles.add(lightBuiltInStyles.get(1));
                styles.add(lightBuiltInStyles.get(8));
                styles.add(mediumBuiltInStyles.get(1));
                styles.add(mediumBuiltInStyles.get(8));
                styles.add(mediumBuiltInStyles.get(15));
                styles.add(mediumBuiltInStyles.get(22));
                styles.add(darkBuiltInStyles.get(1));
            } else if (i == 2) {
                styles.add(themeBuiltInStyles.get(2));
                styles.add(themeBuiltInStyles.get(9));
                styles.add(lightBuiltInStyles.get(2));
                styles.add(lightBuiltInStyles.get(9));
                styles.add(mediumBuiltInStyles.get(2));
                styles.add(mediumBuiltInStyles.get(9));
                styles.add(mediumBuiltInStyles.get(16));
                styles.add(mediumBuiltInStyles.get(23));
                styles.add(darkBuiltInStyles.get(2));
            } else if (i == 3) {
                styles.add(themeBuiltInStyles.get(3));
                styles.add(themeBuiltInStyles.get(10));
                styles.add(lightBuiltInStyles.get(3));
                styles.add(lightBuiltInStyles.get(10));
                styles.add(mediumBuiltInStyles.get(3));
                styles.add(mediumBuiltInStyles.get(10));
                styles.add(mediumBuiltInStyles.get(17));
                styles.add(mediumBuiltInStyles.get(24));
                styles.add(darkBuiltInStyles.get(3));
            } else if (i == 4) {
                styles.add(themeBuiltInStyles.get(4));
                styles.add(themeBuiltInStyles.get(11));
                styles.add(lightBuiltInStyles.get(4));
                styles.add(lightBuiltInStyles.get(11));
                styles.add(mediumBuiltInStyles.get(4));
                styles.add(mediumBuiltInStyles.get(11));
                styles.add(mediumBuiltInStyles.get(18));
                styles.add(mediumBuiltInStyles.get(25));
                styles.add(darkBuiltInStyles.get(4));
            } else if (i == 5) {
                styles.add(themeBuiltInStyles.get(5));
                styles.add(themeBuiltInStyles.get(12));
                styles.add(lightBuiltInStyles.get(5));
                styles.add(lightBuiltInStyles.get(12));
                styles.add(mediumBuiltInStyles.get(5));
                styles.add(mediumBuiltInStyles.get(12));
                styles.add(mediumBuiltInStyles.get(19));
                styles.add(mediumBuiltInStyles.get(26));
                styles.add(darkBuiltInStyles.get(5));
            }
            
            TableStyleChooser tableStyleChooser = new TableStyleChooser(showContext, styles, actionID, tempSelectedStyle);
            
            // set last selected menu
            if (selection == -1 && styles.contains(tempSelectedStyle)) {
                selection = i;
            }
            chooseEntries.add(tableStyleChooser);
        }
        // The offset turns "no match" (-1) into 0 and page 0 into 1.
        getActionbarManager().getSubContainer().addContents(chooseEntries, selection + 1);
    }

    @Override
    protected final boolean applyItems(List list, Object selection, ActionParams params) {
        Object newValue = ViewAction.getExtraNewValue(params);
        Object oldValue = ViewAction.getExtraOldValue(params);
        
        // Both values must be ArrayLists. The new one holds the style ID and its
        // DefaultTableStyle; the old one holds the previous ID first. Otherwise nothing changes
        // and false is returned.
        if (newValue instanceof ArrayList && oldValue instanceof ArrayList) {
            ArrayList value = (ArrayList) newValue;
            TableStyleIDList newID = (TableStyleIDList) value.get(0);
            DefaultTableStyle tableStyle = (DefaultTableStyle) value.get(1);
    
            ArrayList oldValue2 = (ArrayList) oldValue;
            TableStyleIDList oldID = (TableStyleIDList) oldValue2.get(0);
            
            // register the new style if the style list does not have it yet
            ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
            TableStyleList styleList = activity.getCurrentSlide().styleManager.getTableStyleList();
            // Adds the style only when the current slide's list lacks that ID, so an existing
            // entry is not replaced.
            if (styleList.hasTableStyle(newID)==false) {
                styleList.addTableStyle(newID, tableStyle);
            }
            
            // disable undo/redo recording.
            activity.getUndoManager2().suspended = true;
            
            ShapeCollection shapes = activity.getDrawingModel();
            for (int i = 0; i < shapes.size(); i++) {
                IShape shape = shapes.getShape(i);
                // Every shape is cast, so a non-table shape here throws.
                ShowTableShape tshape = (ShowTableShape) shape;
                tshape.getTableProperties().setTableStyleId(newID);
                TableStyleHandler.applyAllStyle(tshape, false);
            }
            
            // enable undo/redo recording.
            activity.getUndoManager2().suspended = false;
            
            UndoManager2 undoManager = activity.getUndoManager2();
            ShowTableStyleEdit edit = new ShowTableStyleEdit(activity, shapes, oldID, newID, tableStyle);
            // The edit goes straight to editSupport.addUndoableEdit, without the
            // beginUpdate/endUpdate pair the other table actions use.
            undoManager.editSupport.addUndoableEdit(edit);
            
            return true;
        }
        
        return false;
    }

    @Override
    protected final void onResultStored(ActionParams params) {
        // The "thinkdroid.action.closepopup" entry is set to false in the stored parameters.
        params.put("thinkdroid.action.closepopup", Boolean.FALSE);
    }
}
