/*
 * Moves each selected shape one step back in the current slide's shape order by swapping it with
 * the shape at the index before it. getItems offers every non-null shape of the drawing model. All
 * swaps happen between the undo manager's shapeEdits begin and end calls, followed by
 * notifyChanged. createSelection returns null and showDialog finishes straight away with the
 * result, so no dialog is shown.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * 선택된 도형을 뒤로 이동시키는 액션이다.  
 */
public final class MoveBackwardAction extends ShapeListAction {

    //======================================================== 
    // Constructors
    //========================================================
    
    /**
     * Constructor
     * @param context
     * @param caption
     */
    public MoveBackwardAction(ShowEditorActivity context, final int caption) {
		super(context, caption);
	}

    //======================================================== 
    // Private methods
    //========================================================
    
    @Override
    protected boolean applyItems(List selected, Object result, ActionParams params) {
        
    	ShowEditorActivity host = (ShowEditorActivity)getShowActivity();
    	Slide slideObject = host.getCurrentSlide();
    	ShapeCollection shapes = slideObject.getShapeCollection();
        
        boolean diff = false;
        if (selected != null && selected.isEmpty() == false) {
        	
        	UndoManager2 um = host.getUndoManager2();
            um.shapeEdits.begin();
            for (int i=0; i<selected.size(); ++i) {
                IShape shape = (IShape)selected.get(i);
                
                int index = shapes.indexOf(shape);

                // A shape at index 0 cannot move back, and a shape whose neighbour behind it is
                // selected stays put. For example, with selected shapes at indices 0 and 1, the
                // first is at the limit and the second is skipped, so the selected block keeps its
                // order.
                if (index == 0 || shapes.getShape(index-1).isSelected()) {
                    continue;
                }
                // The swap uses two replace calls, so the collection's size never changes while
                // the loop runs.
                IShape temp = shapes.getShape(index-1);
                shapes.replace(index-1, shape);
                shapes.replace(index, temp);
                
                diff = true;
            }
            um.shapeEdits.end();
            um.shapeEdits.notifyChanged();
        }
        // The result is false when every selected shape was skipped, so nothing changed.
        return diff;
    }

    @Override
      protected List getItems() {
    	
    	ShowEditorActivity host = (ShowEditorActivity)getShowActivity();
        List list = new ArrayList();

    	// Null entries in the drawing model are left out of the list.
    	ShapeCollection shapes = host.getDrawingModel();
        for (int i=0; i<shapes.size(); ++i) {
            IShape shape = shapes.getShape(i);
            if (shape != null) {
                list.add(shape);
            }
        }
        
        return list;
    }
    
    @Override
      protected Object createSelection(Object base) {
        return null;
    }

    @Override
      protected void showDialog(Context context, Object result) {
        // Without a dialog, the result goes directly to finishWithSelection.
        finishWithSelection(result);
    }
}
