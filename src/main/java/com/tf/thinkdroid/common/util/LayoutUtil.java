package com.tf.thinkdroid.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.widget.IActionbarContainer;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.actionbar.ActionbarManager;
import com.tf.thinkdroid.spopup.SPopupManager;

/**
 * A helper class that  provides methods for module layout .
 */
public class LayoutUtil {
    /** Module layout none : -1 */
    private static final int MODULE_LAYOUT_NONE = -1;
    
    /** HONEYCOMB API Level */
    public static final int HONEYCOMB_API_LEVEL = 11;
    
    ////
    //// INTERFACES
    ////
    
    /**
     * Create the root layout and set the ActionbarManager on the container.
     * This method should be called when module has no layout resource.
     */
    public static ViewGroup createRootView(IActionbarContainer containter) {
        // MODULE_LAYOUT_NONE skips inflating and SPopup wrapping, so the bare vertical root is
        // returned.
        return createView(containter, MODULE_LAYOUT_NONE);
    }
    
    /**
     * Create the root layout, set the ActionbarManager on the container, inflate the module
     * layout and wrap it in an SPopup layout.
     * This method should be called when module has layout resource.
     */
    public static ViewGroup createRootView(IActionbarContainer containter, int moduleLayoutResId) {
        return createView(containter, moduleLayoutResId);
    }
    
    ////
    //// PROTECTED
    ////
    
    protected static ViewGroup createView(IActionbarContainer containter, int moduleLayoutResId) {
    	// Errors are printed and swallowed, so callers receive null when the container is neither
    	// a framework activity nor a dialog owned by one.
    	ViewGroup rootView = null;
    	try {
    		Object activity = containter.getActionbarContainer();
    		ActionFrameWorkActivity frameworkActivity = null;
    		Window window = null;
    		if (activity instanceof ActionFrameWorkActivity) {
    			frameworkActivity = (ActionFrameWorkActivity)activity;
    			window = frameworkActivity.getWindow();
    		} else if (activity instanceof Dialog) {
    			frameworkActivity = findActivity((Dialog)activity);
    			if (frameworkActivity == null) {
    				throw new IllegalStateException("");
    			}
    			window = ((Dialog)activity).getWindow();
    		} else {
    			throw new IllegalStateException("" + activity.getClass().getName());
    		}
    		rootView = createView(frameworkActivity, window, containter, moduleLayoutResId);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
        return rootView;
    }
    
    /**
     * find activity that called dialog.
     */
    protected static ActionFrameWorkActivity findActivity(Dialog dlg) {
    	ActionFrameWorkActivity activity = null;
    	try {
	    	Context ctx = dlg.getContext();
	    	// Only one wrapper layer is unwrapped. A dialog context nested deeper, such as a theme
	    	// wrapper around another wrapper, yields null.
	    	if (ctx instanceof ContextWrapper) {
	    		ctx = ((ContextWrapper)ctx).getBaseContext();
	    	}
	    	if (ctx instanceof ActionFrameWorkActivity) {
	    		activity = (ActionFrameWorkActivity)ctx;
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	return activity;
    }
    
    protected static ViewGroup createView(ActionFrameWorkActivity frameworkActivity, Window window, 
    			IActionbarContainer containter, int moduleLayoutResId) {
    	LinearLayout rootView = null;
    	try {
    		rootView = new LinearLayout(frameworkActivity);
            rootView.setOrientation(LinearLayout.VERTICAL);
            
            // create ActionbarManger
            IActionbarManager actionbar = ActionbarManager.create(frameworkActivity);
            containter.setActionbarManager(actionbar);
            // Before Honeycomb there is no system action bar. The title is removed and the custom
            // action bar is placed in the root instead. requestFeature must precede setContentView
            // or it throws.
            if (Build.VERSION.SDK_INT < HONEYCOMB_API_LEVEL) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
                actionbar.setParentView(rootView);
            } 
            
            // add module layout resource
            if (moduleLayoutResId != MODULE_LAYOUT_NONE) {
                // Inflating with attachToRoot true puts the module layout below the action bar,
                // which was already added on older platforms.
                frameworkActivity.getLayoutInflater().inflate(moduleLayoutResId, rootView, true);
            	
                // create SPopup manager
            	ISPopupManager spopup = new SPopupManager(frameworkActivity);
            	frameworkActivity.setSPopupManager(spopup);
                // With a module layout, the SPopup wrapper is returned instead of rootView, and
                // the activity keeps the manager for later popups.
                return spopup.createSPopupLayout(rootView);
            }
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
        return rootView;
    }
}
