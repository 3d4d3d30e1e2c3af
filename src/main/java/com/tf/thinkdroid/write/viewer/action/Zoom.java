/*
 * Applies a zoom change to the root view from extras that carry the old and new factors and a
 * commit flag, and shows a toast with the new percentage once a change is committed. Its static
 * helpers read and write those extras, so callers build extras with createExtras and run this
 * action by id. A further helper picks a tap zoom level from the font size at the caret or at the
 * start of the selection.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.view.Gravity;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.Dip;
import com.tf.thinkdroid.common.view.DualMotionEvent;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.viewer.ui.ZoomControls;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.Story;
import com.tf.write.model.properties.RunPropertiesResolver;
import com.tf.write.model.util.InputContextResolver;

public class Zoom extends WriteAction {
    public static final String  EXTRA_NEW_ZOOM_FACTOR = "write.action.zoom.new_zoom_factor";
    public static final String  EXTRA_OLD_ZOOM_FACTOR = "write.action.zoom.old_zoom_factor";
    public static final String  EXTRA_PINCH_INFO = "write.action.zoom.pinch_info";
    /**
     * Optional flag; when it is absent, isExtraCommit treats the change as committed, so only
     * callers that pass false get an uncommitted zoom.
     */
    public static final String  EXTRA_ZOOM_COMMIT 	 = "write.action.zoom.commit";
    
    public Zoom(WriteActivity activity, int actionID) {
        super(activity, actionID);
    }

    protected void doIt(TFAction.Extras extras) {
    	Float newZoomFactor = getExtraNewZoomFactor(extras);
    	Float oldZoomFactor = getExtraOldZoomFactor(extras);
    	boolean commit = isExtraCommit(extras);
    	
    	// Both factors must be present or the call is ignored; the root view gets the full extras,
    	// which may also carry pinch info.
    	if (newZoomFactor != null && oldZoomFactor != null) {
    		// apply zoom factor
    		getActivity().getRootView().setZoomFactor(newZoomFactor, commit, extras);

    		if (commit) {
    			boolean toast = true;
    			// An infinite factor is still applied and passed on, but no toast is shown for it.
    			if (Double.isInfinite(newZoomFactor)) {
    				toast = false;
    			}
    			updateUI(oldZoomFactor, newZoomFactor, toast, extras);
    		}
    	}
    }
    
    public void updateUI(float oldZoom, float newZoom, boolean toast) {
		updateUI(oldZoom, newZoom, toast, null);
	}
    
    public void updateUI(float oldZoom, float newZoom, boolean toast, TFAction.Extras extras) {
    	WriteActivity activity = getActivity();
		
		// The message shows the rounded percentage, so 1.254 becomes 125; it sits at the top
		// right, offset by 5 and 80 dp converted to pixels.
		if (toast) {
	    	getActivity().showToastMessage(
	    			activity.getString(R.string.write_msg_zoom, 
	    					Integer.valueOf(Math.round(newZoom * 100))), 
		    		Gravity.NO_GRAVITY, 
		    		Gravity.TOP | Gravity.RIGHT, 
		    		(int)Dip.dip2px(5), 
		    		(int)Dip.dip2px(80));
    	}
	}
    
	/**
	 * Returns null when extras is null or the key is missing; a stored value must be a Float, as
	 * the setters store.
	 */
	public static Float getExtraNewZoomFactor(TFAction.Extras extras) {
        return extras != null ? (Float) extras.get(EXTRA_NEW_ZOOM_FACTOR) : null;
    }
    
    public static void setExtraNewZoomFactor(TFAction.Extras extras, float newZoomFactor) {
        extras.put(EXTRA_NEW_ZOOM_FACTOR, newZoomFactor);
    }
    
    public static Float getExtraOldZoomFactor(TFAction.Extras extras) {
        return extras != null ? (Float) extras.get(EXTRA_OLD_ZOOM_FACTOR) : null;
    }

    public static DualMotionEvent getPinchInfo(TFAction.Extras extras) {
        return extras != null ? (DualMotionEvent) extras.get(EXTRA_PINCH_INFO) : null;
    }
    
    public static void setExtraOldZoomFactor(TFAction.Extras extras, float oldZoomFactor) {
        extras.put(EXTRA_OLD_ZOOM_FACTOR, oldZoomFactor);
    }
    
    /**
     * Defaults to true when extras is null or the key is absent.
     */
    public static boolean isExtraCommit(TFAction.Extras extras) {
        return extras != null && extras.containsKey(EXTRA_ZOOM_COMMIT) ? 
                ((Boolean)extras.get(EXTRA_ZOOM_COMMIT)).booleanValue() : true;
    }
    public static void setExtraCommit(TFAction.Extras extras, boolean f) {
        extras.put(EXTRA_ZOOM_COMMIT, Boolean.valueOf(f));
    }
    
    public static TFAction.Extras createExtras(final float oldZoomFactor, final float newZoomFactor) {
        TFAction.Extras extras = new TFAction.Extras(2);
        setExtraOldZoomFactor(extras, oldZoomFactor);
        setExtraNewZoomFactor(extras, newZoomFactor);
        return extras;
    }
    
    public static TFAction.Extras createExtras(final float oldZoomFactor, final float newZoomFactor, final boolean commit) {
        TFAction.Extras extras = createExtras(oldZoomFactor, newZoomFactor);
        setExtraCommit(extras, commit);
        
        return extras;
    }
    
    /**
     * Returns null unless the font-based factor is larger than the current one, so this path only
     * builds extras for zooming in.
     */
    public static TFAction.Extras createExtras(float oldZoomFactor, AndroidDocument androidDoc) {
        float newZoomFactor = getNewZoomFactor(androidDoc);
        
        TFAction.Extras extras = null;
        if (newZoomFactor > oldZoomFactor) {
            extras = Zoom.createExtras(oldZoomFactor, newZoomFactor);
        }
        
        return extras;
    }

	public static float getNewZoomFactor(AndroidDocument androidDoc) {
		// find out font size
		int size = InputContextResolver.getFontSize(androidDoc) / 2;
		// The resolver's font size is halved; when there is a selection, the halved size of the
		// run at its start replaces it.
		Range current = androidDoc.getSelection().current();
		if (current.isSelection()) {
			Story st = androidDoc.getStory(current.getStory());
			Story.Element run = st.getLeafElement(current.getStartOffset());
			size = RunPropertiesResolver.getSize(run) / 2;
		}
		
		// Larger text picks an earlier ZOOM_VALUES_TAP entry, so the array needs at least six
		// entries; a size of 12 passes the > 9 test and uses entry 3, and any size of 7 or less
		// uses entry 5.
		float factor;
		if (size > 28) {
			factor = ZoomControls.ZOOM_VALUES_TAP[0] / 100f;
		} else if (size > 19) {
			factor = ZoomControls.ZOOM_VALUES_TAP[1] / 100f;
		} else if (size > 13) {
			factor = ZoomControls.ZOOM_VALUES_TAP[2] / 100f;
		} else if (size > 9) {
			factor = ZoomControls.ZOOM_VALUES_TAP[3] / 100f;
		} else if (size > 7) {
			factor = ZoomControls.ZOOM_VALUES_TAP[4] / 100f;
		} else {
			factor = ZoomControls.ZOOM_VALUES_TAP[5] / 100f;
		}
		return factor;
	}
}
