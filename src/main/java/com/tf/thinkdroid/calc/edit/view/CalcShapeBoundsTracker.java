/*
 * Tracks the selected drawing shape in the spreadsheet editor. It hit-tests touches, opens the
 * shape context menu on a confirmed single tap, and reports moves, resizes and rotations as editor
 * events. onDown records whether the touch hit the target and onSingleTapConfirmed reads that
 * flag, so they must run in that order for one gesture. While moving, bounds pass through the
 * adapter's negative-bounds adjustment before they are applied.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.CVAndroidViewEvent;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcShapeBoundsAdapter;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;

public class CalcShapeBoundsTracker extends ShapeBoundsTracker<IShape> {
    /**
     * Set by onDown and read by onSingleTapConfirmed; true when the last down touch landed on the
     * target.
     */
    private boolean onDownHandled = false;
    private CalcEditorActivity activity;
    
    public CalcShapeBoundsTracker(CalcEditorActivity activity, ShapeBoundsTracker.Adapter<IShape> adapter) {
        super(activity, adapter);
        this.activity = activity;
    }

    public CalcShapeBoundsTracker(CalcEditorActivity activity, ShapeBoundsTracker.Adapter<IShape> adapter, int handleRadious) {
        super(activity, adapter, handleRadious);
        this.activity = activity;
    }

    @Override
    public void setTarget(IShape target) {
        super.setTarget(target);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        int hitType = getTargetMode(e);
        setMode(hitType, e);
        
        // mode 0: the touch is outside the target
        onDownHandled = (hitType != 0);
        return onDownHandled;
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        boolean processed = false;
        // When there is a target, the tap is consumed even if it missed, and a folded action bar
        // is unfolded. The menu appears at raw screen coordinates only if the down touch hit the
        // target.
        if (getTarget()!=null) {
            if( onDownHandled ) {
                showContextMenuAtLocation((int)e.getRawX(), (int)e.getRawY());
            }
            
            ISPopupManager spm = activity.getSPopupManager();
            
            if ( spm.isActionbarFold() == true) {
                spm.unFoldActionbar();
            }
            
            processed = true;
        }
        
        return processed;
    }
    
    public void showContextMenuAtLocation(IShape target, int x, int y) {
    	
        CalcContextMenuHandler contextMenuHandler = activity.getContextMenuHandler();
		contextMenuHandler.createShapeContextMenu(target);
		// Builds the shape menu first, then shows it on the active sheet view with arrow position
		// 2.
		contextMenuHandler.showContextMenu(activity.getBookView().getActiveCVSheetView(), 2, x, y);
    }
    public void showContextMenuAtLocation(int x, int y) {
        showContextMenuAtLocation(getTarget(), x, y);
    }
    @Override
	protected void setTrackerBounds(float left, float top, float right,
			float bottom) {
    	// mode 1: the target is being moved
    	if(mode == 1) {

    		RectF modiBounds = new RectF(left, top, right, bottom);
    		((CalcShapeBoundsAdapter)getAdapter()).adjustNegativeBounds(modiBounds, getTrackerRotation());
        	super.setTrackerBounds(modiBounds.left, modiBounds.top, modiBounds.right, modiBounds.bottom);
    	} else {
    	        super.setTrackerBounds(left, top, right, bottom);
    	}
    	
    	// Any non-zero mode fires the adjusting event, so listeners hear of each bounds change
    	// during a move or resize.
    	if(mode != 0) {
	    	activity.fireEvent(
	    			CVAndroidViewEvent.obtain(this, IEditorViewEvents.SHAEPE_SELECTION_ADJUSTING, null, null));
    	}
	}
	@Override
	protected void setTrackerRotation(float rotation) {
		super.setTrackerRotation(rotation);
		if(mode != 0) {
	    	activity.fireEvent(
	    			CVAndroidViewEvent.obtain(this, IEditorViewEvents.SHAEPE_SELECTION_ADJUSTING, null, null));
		}
	}
    


}
