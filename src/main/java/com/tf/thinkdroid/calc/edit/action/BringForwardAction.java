/*
 * Moves each selected drawing shape on the active sheet one step up the sheet's shape order by
 * swapping it with the unselected shape just above it. The selection is copied into a list and
 * sorted from topmost to bottommost by sheet index. The list is then walked once, so selected
 * shapes keep their order relative to each other.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class BringForwardAction extends DrawingUndoableAction {

    public BringForwardAction(CalcEditorActivity editor, int actionID) {
        super(editor, R.id.edit_menu_bring_forward);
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
        
        final ShapeCollection shapes = sheet.getShapes();
        
        // Process the topmost selected shape first.
        Collections.sort(selected, new Comparator<IShape>() {
            @Override
            public int compare(IShape a, IShape b) {
                return shapes.indexOf(b) - shapes.indexOf(a);
            }
        });
        
        for (IShape shape : selected) {
            int index = shapes.indexOf(shape);
            
            // A shape that is already on top, or that has a selected shape directly above it,
            // stays where it is, so selected shapes never swap with each other.
            if (index + 1 == shapes.size() || shapes.getShape(index + 1).isSelected()) {
                continue;
            }
            
            IShape temp = shapes.getShape(index + 1);
            shapes.replace(index + 1, shape);
            shapes.replace(index , temp);
        }
    }
}
