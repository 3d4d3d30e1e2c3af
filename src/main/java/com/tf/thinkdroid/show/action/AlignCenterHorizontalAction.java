/*
 * Centres all the shapes of the editor's drawing model on one shared vertical line, as a single
 * undoable step. getItems collects the non-null shapes of the drawing model. showDialog opens
 * nothing and passes its param straight to finishWithSelection. createSelection yields null, and
 * applyItems never reads its selection. applyItems makes two passes: the first unions the shapes'
 * bounds, and the second moves each shape so that its horizontal centre lies on the union's
 * centre.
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

public final class AlignCenterHorizontalAction extends ShowTextAction {
    
    public AlignCenterHorizontalAction(ShowEditorActivity showActivity, int actionID) {
        super(showActivity, actionID);
    }
    
	@Override
    protected final List getItems() {
    	ShowEditorActivity showActivity = (ShowEditorActivity)getShowActivity();
    	List itemList = new ArrayList();
    	
    	ShapeCollection shCol = showActivity.getDrawingModel();
    	// Null slots in the collection are skipped, so the list holds only real shapes.
    	for (int i = 0; i < shCol.size(); i++) {
    		IShape shape = shCol.getShape(i);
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
        // With one shape or none there is nothing to align against, so no undo group is opened and
        // false is returned.
        if (items.size() > 1) {
        	ShowEditorActivity showActivity = (ShowEditorActivity)getShowActivity();
        	UndoManager2 undoManager = showActivity.getUndoManager2();
        	// Both passes run inside one undo group, so a single undo restores every moved shape.
        	undoManager.group.begin();
        	
            IShape shape;
            Rectangle total = null;
            for (Iterator it = items.iterator(); it.hasNext();) {
                shape = (IShape) it.next();
                Rectangle rect = BoundsUtil.toRectangle(shape);
                if (total == null) {
                    // The first rectangle is copied, so the later total.add calls grow the copy
                    // and leave that shape's own rectangle as it was.
                    total = new Rectangle(rect);
                } else {
                    total.add(rect);
                }
            }
            // Example: a union with x=100 and width=301 gives centerX = 100 + 150 = 250, because
            // the integer division rounds down.
            int centerX = total.x + total.width / 2;

            for (Iterator it = items.iterator(); it.hasNext();) {
                shape = (IShape) it.next();
                Rectangle rect = BoundsUtil.toRectangle(shape);
                // A shape 41 wide then gets x = 250 - 20 = 230. Only x changes, so each shape
                // keeps its width, its height and its vertical position.
                rect.x = centerX - rect.width / 2;
                shape.setBounds(new RectangularBounds(rect));
            }
            
            undoManager.group.end();
            undoManager.group.commit();
            changed = true;
        }
        return changed;
    }
    
    @Override
    protected final void onResultStored(ActionParams params) {
    	// Stores false under the close-popup key once the result has been stored.
    	params.put("thinkdroid.action.closepopup", false);
    }
}
