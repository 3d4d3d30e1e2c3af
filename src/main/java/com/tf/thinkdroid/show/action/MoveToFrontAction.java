/*
 * Brings the selected shapes to the very front of the current slide's shape order by removing each
 * one and adding it again. getItems offers every non-null shape of the drawing model. The moves
 * run between the undo manager's shapeEdits begin and end calls and are followed by notifyChanged.
 * createSelection returns null and showDialog finishes with the result without a dialog.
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
 * 현재 위치에서 드로잉을 제일 위로 이동시키는 액션니다.  
 */
public final class MoveToFrontAction extends ShapeListAction {

    //========================================================
    // Constructors
    //========================================================
    
    /**
     * Constructor
     * @param context
     * @param caption
     */
    public MoveToFrontAction(ShowEditorActivity context, final int caption) {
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
        
        if (selected != null && !selected.isEmpty()) {
        	
        	UndoManager2 um = host.getUndoManager2();
            um.shapeEdits.begin();
            // Shapes are re-added in list order, so the last selected one ends frontmost. For
            // example, with [A, B, C, D] and selection [A, B], A gives [B, C, D, A], then B gives
            // [C, D, A, B].
            for (Object item : selected) {
            	IShape shape = (IShape)item;
            	shapes.removeShape(shape);
            	shapes.add(shape);

            	// The result is true for any non-empty selection, even when nothing actually
            	// changed position.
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

    	// Null shapes in the drawing model are not offered as candidates.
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
        // The result is handed straight to finishWithSelection.
        finishWithSelection(result);
    }
}
