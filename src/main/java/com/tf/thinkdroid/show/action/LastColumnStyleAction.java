/*
 * Applies the last-column table style to every table among the slide's shapes and records one undo
 * edit for the change. The per-table style changes run inside a batch on the undo manager's edit
 * support. When the batch closes, a ShowTablePropertyEdit over the whole shape collection is
 * recorded between beginUpdate and endUpdate. Shapes that are not tables are left untouched.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.TableStyleHandler.TableStyleType;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.ShowTablePropertyEdit;

import java.util.List;

public final class LastColumnStyleAction extends ShapeListAction {

    public LastColumnStyleAction(ShowEditorActivity showContext, int actionId) {
        // A fixed action ID is passed to the superclass in place of the actionId argument.
        super(showContext, 2131493275);
    }

    @Override
    protected final Object createSelection(Object value) {
        return null;
    }

    @Override
    protected final void showDialog(Context c, Object value) {
        // The value goes straight to finishWithSelection without opening a dialog, so it must be
        // an Integer or null.
        Integer cur = (Integer)value;
        finishWithSelection(cur);
    }

    @Override
    protected final boolean applyItems(List list, Object selection, ActionParams params) {
        ShowActivity showActivity = getShowActivity();
        
        // get table
        ShapeCollection shapes = showActivity.getDrawingModel();
        // Requires the activity to be a ShowEditorActivity for this cast.
        UndoManager2 undoManager = ((ShowEditorActivity) showActivity).getUndoManager2();
        
        undoManager.beginUpdate();
        undoManager.editSupport.beginBatch();
        
        for (int i = 0; i < shapes.size(); i++) {
            IShape shape = shapes.getShape(i);
            if (shape instanceof ShowTableShape) {
                ShowTableShape tshape = (ShowTableShape) shape;
                TableStyleHandler.applyStyle(tshape, TableStyleType.Last_Column);
            }
        }
        
        undoManager.editSupport.endBatch();
        undoManager.editSupport.updateState();
        // The edit is built with the whole shape collection, including any non-table shapes.
        undoManager.record(new ShowTablePropertyEdit((ShowEditorActivity) showActivity, shapes,
            TableStyleType.Last_Column));
        undoManager.endUpdate();
        // Always reports success, even when the collection holds no table.
        return true;
    }
}
