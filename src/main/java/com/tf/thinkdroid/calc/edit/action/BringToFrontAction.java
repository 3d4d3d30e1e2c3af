/*
 * Moves every selected shape on the active sheet to the top of the sheet's shape order, one at a
 * time, by removing it and appending it at the end.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;

import java.util.ArrayList;

public final class BringToFrontAction extends DrawingUndoableAction {
    
    public BringToFrontAction(CalcEditorActivity editor, int actionID) {
        super(editor, R.id.edit_menu_bring_front);
    }

    @Override
    protected final void doAction(ActionParams actionParams) {
        CalcEditorActivity editor = getEditor();
        
        ShapeCollection selectedShapes = editor.getSelectedShapes();
        
        ArrayList<IShape> selected = new ArrayList<IShape>(selectedShapes.size());
        for (int k = 0; k < selectedShapes.size(); ++k) {
            selected.add(selectedShapes.getShape(k));
        }
        
        CalcSheet sheet = (CalcSheet) editor.getDocument().getActiveSheet2();
        ShapeCollection shapes = sheet.getShapes();
        
        // The moved shapes keep the selection's order among themselves, and the last one listed
        // ends up topmost: [A,B,C,D] with B then A selected becomes [C,D,B,A].
        for (IShape shape : selected) {
            shapes.removeShape(shape);
            //mark the selected shape for selection
            shape.setSelected(true);
            
            shapes.add(shape);
        }
    }
}
