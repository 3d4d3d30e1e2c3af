/*
 * Moves every selected shape on the active sheet to the bottom of the shape order while keeping
 * the selection's order among them.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.calc.doc.CalcSheet;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;

import java.util.ArrayList;

public final class SendToBackAction extends DrawingUndoableAction {
    
    public SendToBackAction(CalcEditorActivity editor, int actionID) {
        super(editor, R.id.edit_menu_send_back);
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
        
        // Each shape is inserted just above the ones moved before it. For example, [A,B,C,D] with
        // B then D selected first becomes [B,A,C,D], then [B,D,A,C].
        int lastIndex = 0;
        for (IShape shape : selected) {
            shapes.removeShape(shape);
            //mark the selected shape for selection
            shape.setSelected(true);
            
            shapes.insert(lastIndex, shape);
            ++lastIndex;
        }
    }

}
