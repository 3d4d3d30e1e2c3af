/*
 * Sends the selected shapes to the very back of the current slide's shape order. Each one is
 * removed and reinserted at the index equal to its position in the selected list. getItems offers
 * every non-null shape of the drawing model. The moves are wrapped in the undo manager's
 * shapeEdits begin and end calls and followed by notifyChanged. createSelection returns null and
 * showDialog finishes immediately.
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
 * 현재 위치에서 드로잉을 제일 아래로 이동시키는 액션이다.
 */
public final class MoveToBackAction extends ShapeListAction{
    
    //======================================================== 
    // Constructors
    //========================================================
    
    /**
     * Constructor
     * @param context
     * @param caption
     */
    public MoveToBackAction(ShowEditorActivity context, final int caption) {
		super(context, caption);
	}
    
    //========================================================
    // Private methods
    //========================================================
    
    @Override
      protected boolean applyItems(List selected, Object result, ActionParams params) {
        
    	boolean diff = false;
    	ShowEditorActivity host = (ShowEditorActivity)getShowActivity();
    	Slide slideObject = host.getCurrentSlide();
    	ShapeCollection shapes = slideObject.getShapeCollection();
        
        if (selected != null && selected.isEmpty() == false) {
        	
        	UndoManager2 um = host.getUndoManager2();
            um.shapeEdits.begin();
            // Inserting the i-th selected shape at index i keeps the selected shapes in list order
            // at the back. For example, with [A, B, C, D] and selection [C, D], C gives [C, A, B,
            // D], then D gives [C, D, A, B].
            for (int i=0, len=selected.size(); i<len; ++i) {
                IShape shape = (IShape)selected.get(i);
                shapes.removeShape(shape);
                shapes.insert(i, shape);
                // The result is true for any non-empty selection, even when the shapes were
                // already at the back.
                diff = true;
            }
            um.shapeEdits.end();
            um.shapeEdits.notifyChanged();
        }
        return diff;
    }

    @Override
      protected java.util.List getItems() {
    	
    	ShowEditorActivity host = (ShowEditorActivity)getShowActivity();
        List list = new ArrayList();

    	// The candidate list holds the drawing model's non-null shapes in their stored order.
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
