/*
 * Aligns every shape in the editor's drawing model to the smallest left edge among them. getItems
 * collects the non-null shapes, and showDialog opens no dialog: it finishes at once with the
 * parameter it was given. applyItems then does the alignment inside one undo group.
 * createSelection yields null, so no selection object is produced. onResultStored asks that the
 * popup not be closed afterwards.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.show.util.BoundsUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AlignLeftAction extends ShowTextAction {
    
    public AlignLeftAction(ShowEditorActivity showActivity, int actionID) {
        super(showActivity, actionID);
    }
    
	@Override
    protected final List getItems() {
    	ShowEditorActivity showActivity = (ShowEditorActivity)getShowActivity();
    	List itemList = new ArrayList();
    	
    	ShapeCollection shapeCollection = showActivity.getDrawingModel();
    	// Null entries from getShape are skipped, so the list holds only real shapes.
    	for (int i = 0; i < shapeCollection.size(); i++) {
    		IShape shape = shapeCollection.getShape(i);
    		if (shape != null) {
    			itemList.add(shape);
    		}
    	}
    	
        return itemList;
    }

    @Override
    protected final Object createSelection(Object selectedItem) {
        return null;
    }

    @Override
    protected final void showDialog(Context context, Object param) {
        finishWithSelection(param);
    }

    @Override
    protected final boolean applyItems(List items, Object selection,  ActionParams intentParams) {
        boolean changed = false;
        // At least two shapes are required. Otherwise nothing changes and no undo group is opened.
        if (items.size() > 1) {
        	ShowEditorActivity showActivity = (ShowEditorActivity)getShowActivity();
        	UndoManager2 undoManager = showActivity.getUndoManager2();
        	undoManager.group.begin();
        	
            IShape shape;
            // Starting at Integer.MAX_VALUE lets the first shape's x become the minimum.
            int total = Integer.MAX_VALUE;
            for (Iterator it = items.iterator(); it.hasNext();) {
                shape = (IShape) it.next();
                // Only x is read in this first pass; the second pass converts each shape again
                // before setting x, so y, width and height come from its current bounds.
                Rectangle rect = BoundsUtil.toRectangle(shape);
                int x = rect.x;
                if (x < total) {
                    total = x;
                }
            }

            // For x values 40, 120 and 75, every shape gets x 40. Width, height and y are kept.
            for (Iterator it = items.iterator(); it.hasNext();) {
                shape = (IShape) it.next();
                Rectangle rect = BoundsUtil.toRectangle(shape);
                rect.x = total;
                shape.setBounds(new RectangularBounds(rect));
            }
            
            // One undo group covers every move, so a single undo restores them all.
            undoManager.group.end();
            // end closes the group and commit records it, after all shapes have moved.
            undoManager.group.commit();
            changed = true;
        }
        // False with fewer than two shapes; otherwise true, even if every shape already had the
        // same x.
        return changed;
    }
    
    @Override
    protected final void onResultStored(ActionParams params) {
    	// Stored as false, so the result does not ask for the popup to close.
    	params.put("thinkdroid.action.closepopup", false);
    }
}
