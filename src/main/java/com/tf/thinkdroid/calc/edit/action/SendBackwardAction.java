/*
 * Moves each selected shape on the active sheet one step down the shape order by swapping it with
 * the unselected shape just below it. Shapes are handled in the order the selection lists them.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;

public final class SendBackwardAction extends DrawingUndoableAction {
    
    public SendBackwardAction(TFActivity editor, int actionID) {
        super(editor, R.id.edit_menu_send_backward);
    }
    
    @Override
    protected final void doAction(ActionParams actionParams) {
        CalcEditorActivity editor = getEditor();
        
        ShapeCollection selectedShapes = editor.getSelectedShapes();
        
        
        ArrayList<IShape> selected = new ArrayList<IShape>(selectedShapes.size());
        for (int k = 0; k < selectedShapes.size(); ++k) {
            selected.add(selectedShapes.getShape(k));
        }
        
        CalcSheet sheet = (CalcSheet)editor.getDocument().getActiveSheet2();
        
        ShapeCollection shapes = sheet.getShapes();
        
        for (IShape shape : selected) {
            int index = shapes.indexOf(shape);
            
            // A shape already at the bottom, or with a selected shape directly below it, stays
            // where it is. For example, [A,B,C] with C selected becomes [A,C,B]. With B then C
            // selected, B first gives [B,A,C], then C gives [B,C,A].
            if (index == 0 || shapes.getShape(index-1).isSelected()) {
                continue;
            }
            
            IShape temp = shapes.getShape(index - 1);
            shapes.replace(index - 1, shape);
            shapes.replace(index , temp);
        }
    }
}
