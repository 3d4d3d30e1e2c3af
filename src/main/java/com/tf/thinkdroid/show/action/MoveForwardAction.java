/*
 * Moves each selected shape one step forward in the current slide's shape order by swapping it
 * with the shape at the next index. getItems offers every non-null shape of the drawing model. The
 * swaps run between the undo manager's shapeEdits begin and end calls and are followed by
 * notifyChanged. createSelection returns null, and showDialog finishes at once with the result.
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
 * 선택된 도형을 한단계 위로 이동시키는 액션이다.
 */
public final class MoveForwardAction extends ShapeListAction {

    //======================================================== 
    // Constructors
    //========================================================
    
    /**
     * Constructor
     * @param context
     * @param caption
     */
    public MoveForwardAction(ShowEditorActivity context, final int caption) {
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
            // The list is walked from its last (frontmost) entry, so a shape in front moves before
            // the selected shape behind it is checked. The loop is safe because swapping does not
            // change the collection's size.
            for (int i=selected.size() - 1; i>=0; --i) {
                IShape shape = (IShape)selected.get(i);
                int index = shapes.indexOf(shape);
                
                // A shape at the last index is already frontmost, and a shape whose next neighbour
                // is selected is skipped. For example, with four shapes and selected shapes at
                // indices 1 and 2, the shape at 2 swaps to 3 first. The shape at 1 then finds an
                // unselected shape at 2 and moves there, so both advance by one.
                if (index + 1 == shapes.size() || shapes.getShape(index + 1).isSelected()) {
                    continue;
                }
                
                // Two replace calls swap the pair in place.
                IShape temp = shapes.getShape(index + 1);
                shapes.replace(index + 1, shape);
                shapes.replace(index, temp);
                
                diff = true;
            }
            um.shapeEdits.end();
            um.shapeEdits.notifyChanged();
        }
        
        // The result is false when no shape could move, for example when all selected shapes are
        // already at the end.
        return diff;
    }

    @Override
      protected List getItems() {
    	
    	ShowEditorActivity host = (ShowEditorActivity)getShowActivity();
        List list = new ArrayList();

    	// Null entries are skipped when building the candidate list.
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
        // No dialog is shown; the result is handed straight to finishWithSelection.
        finishWithSelection(result);
    }
}
