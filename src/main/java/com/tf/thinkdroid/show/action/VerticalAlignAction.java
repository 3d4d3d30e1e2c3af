/*
 * Sets the vertical text anchor on the shapes of the drawing model, or on the selected cells of a
 * table shape. applyAnchor flattens the drawing model and handles each shape, taking only the
 * secondary shape while editing with several items. All changes are wrapped in one
 * beginUpdate/endUpdate of the undo manager's edit support, followed by fireUpdate. Each change
 * refreshes the slide through refreshSlide. Subclasses pass the anchor value: 0 for top, 1 for
 * middle and 2 for bottom.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeRectBounds;
import com.tf.drawing.TextFormat;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.thinkdroid.show.ShowBaseController;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.table.TableShapeCache;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public abstract class VerticalAlignAction extends ShowAction{

    public VerticalAlignAction(ShowEditorActivity activity, int controlID) {
        super(activity, controlID);
    }

    
    protected final void applyAnchor(int anchor){
        ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
        ShapeCollection items = ShapeUtils.flattenShapes(activity.getDrawingModel(), true);
        
        UndoManager2 um = activity.getUndoManager2();
        // All shape changes sit between beginUpdate and endUpdate, and fireUpdate runs only after
        // the loop has finished.
        um.editSupport.beginUpdate();
        
        for(int i = 0; i < items.size(); i++){
            IShape s = items.getShape(i);

            ShowBaseController sc = getShowActivity().getStateManager();
            if(sc.isEditing()){
                // While editing with several items, only the secondary shape is aligned, and
                // setting i to the size ends the loop after this pass.
                if(items.size() > 1){
                    i = items.size();
                    s = sc.getSecondaryShape();
                }
            }
            
            Insets insetBackup;
            
            // For tables the anchor goes into each selected cell's properties, not onto the shape.
            if(s instanceof ShowTableShape){
                // Table의 VerticalAlign을 setting합니다.
                ShowTableShape oneTable = (ShowTableShape)s;
                
                // cell 의 anchor를 적용합니다.
                for(int j = 0; j < oneTable.getTableRowList().size(); j++){
                    TableRow tr = (TableRow)(oneTable.getTableRowList().get(j));
                    for(int k = 0; k < tr.getTableCellList().size(); k++){
                        TableCell tc = (TableCell)(tr.getTableCellList().get(k));
                        
                        // cell이 선택 되었야만 정렬을 적용함.
                        if(tc.isSelected()){
                            // Reached only for selected cells, so unselected cells keep their
                            // anchor.
                            boolean updated = false;
                            if(oneTable != null){
                                // The properties object is changed and then set back on the cell.
                                TableCellProperties prop = tc.getTableCellProperties();
                                prop.setAnchor(anchor);
                                tc.setTableCellProperties(prop);
                                updated = true;
                            }
                            
                            // Cell bounds come from the cached table renderer; they are converted
                            // to pixels and then truncated to ints.
                            Rectangle2D cellBounds = TableShapeCache.getRenderer(oneTable.getShapeID()).getCellBounds(oneTable, j, k);
                            float x = ShowUtils.toPixels((float)cellBounds.getX());
                            float y = ShowUtils.toPixels((float)cellBounds.getY());
                            float w = ShowUtils.toPixels((float)cellBounds.getWidth());
                            float h = ShowUtils.toPixels((float)cellBounds.getHeight());
                            java.awt.Rectangle rct = new java.awt.Rectangle((int)x, (int)y, (int)w, (int)h);
                            
                            TableCellProperties tcProp = tc.getTableCellProperties();
                            STCoordinate lMGR = tcProp.getLeftMargin();
                            STCoordinate rMGR = tcProp.getRightMargin();
                            STCoordinate top = tcProp.getTopMargin();
                            STCoordinate bot = tcProp.getBottomMargin();

                            Long leftMargin = null;
                            Long rightMargin = null;
                            Long topMargin = null;
                            Long bottomMargin = null;
                            // Cell margins are used only when all four are set; otherwise all four
                            // come from the shape's text format.
                            if(lMGR != null && rMGR != null && top != null && bot != null){
                                leftMargin = lMGR.getValue();
                                topMargin = top.getValue();
                                rightMargin = rMGR.getValue();
                                bottomMargin = bot.getValue();
                            } else {
                                TextFormat tf = s.getTextFormat();
                                leftMargin = (long)tf.getIntProperty(TextFormat.MARGIN_LEFT);
                                topMargin = (long)tf.getIntProperty(TextFormat.MARGIN_TOP);
                                rightMargin = (long)tf.getIntProperty(TextFormat.MARGIN_RIGHT);
                                bottomMargin = (long)tf.getIntProperty(TextFormat.MARGIN_BOTTOM);
                            }
                            
                            // java.awt.Insets takes its values in the order top, left, bottom,
                            // right.
                            insetBackup = new Insets(topMargin.intValue(), leftMargin.intValue(), bottomMargin.intValue(), rightMargin.intValue());
    
                            // The slide is refreshed once for each updated cell.
                            if(updated){
                                refreshSlide(activity);
                            }
                        }
                    }
                }
            } else {
                boolean updated = false;
    
                if (s != null) {
                    // table shape 의 경우 anchor 적용은 cell에 적용되는겁니다.
                    TextFormat props = new TextFormat(false);
                    // A fresh TextFormat carrying only the anchor is set on the shape.
                    props.setAnchor(anchor);
                    s.setTextFormat(props);
    
                    updated = true;
                }
    
                if (s == null) {
                    continue;
                }
                java.awt.Rectangle b = new Rectangle();
                ShapeBounds bounds = s.getBounds();
                // Only rectangle bounds supply a real rectangle; any other bounds leave an empty
                // rectangle at 0,0 for the textbox update.
                if(bounds instanceof ShapeRectBounds){
                    b = ((ShapeRectBounds)bounds).getRectangle(s);
                }
                
                // The textbox rectangle is updated from these bounds after the anchor change.
                s.getTextboxRect().update(s, new java.awt.Rectangle((int)b.x, (int)b.y, (int)b.width, (int)b.height), false);
                
                TextFormat textInfo = s.getTextFormat();
                // The insets are read back from the shape's text format after the update, in the
                // order top, left, bottom, right.
                insetBackup = new Insets(textInfo.getIntProperty(TextFormat.MARGIN_TOP),
                        textInfo.getIntProperty(TextFormat.MARGIN_LEFT),
                        textInfo.getIntProperty(TextFormat.MARGIN_BOTTOM),
                        textInfo.getIntProperty(TextFormat.MARGIN_RIGHT));
    
                // table는 shape에 적용하지 않습니다.
    
                if(updated){
                    textInfo.getIntProperty(TextFormat.TEXT_ANGLE);
                    refreshSlide(activity);
                }
            }
        }
        
        um.editSupport.endUpdate();
        um.editSupport.fireUpdate();
    }
    

    /**
     * Fires a slide-changed event for the current slide, passing -1, and then refreshes the state
     * manager's text editor.
     */
    private static void refreshSlide(ShowEditorActivity activity) {
        Slide slide = activity.getCurrentSlide();
        
        activity.getDocumentSession().getDocument().fireSlideChanged(slide, -1);
        activity.getStateManager().getTextEditor().refresh();
    }
    
}
