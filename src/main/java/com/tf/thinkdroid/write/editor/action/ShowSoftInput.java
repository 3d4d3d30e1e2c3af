/*
 * Toggles the on-screen keyboard for the view that should receive typing: the finder's keyword
 * field when the finder is shown, otherwise the editor root view. The first call may hide instead
 * of toggle and restarts input; later calls only toggle. Each run that passes the root-view check
 * then closes popup content and folds the action bar on screens that are not large. The action is
 * unavailable while a shape is selected or a hardware keyboard is exposed.
 */
package com.tf.thinkdroid.write.editor.action;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.WriteTrackerView;

/**
 * This action is used for toggling the soft keyboard.
 */
public class ShowSoftInput extends WriteEditModeAction {

	/**
	 * Per action instance; cleared only once doIt gets past the root-view check.
	 */
	private boolean mIsFirstCall = true;
	
    public ShowSoftInput(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
	protected void doIt(TFAction.Extras b) {
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        
        WriteEditorActivity activity = getActivity();
        
        AndroidEditorRootView rootView = activity.getRootView();
        // Leaves focus and keyboard untouched when the editor root is disabled.
        if (!rootView.isEnabled()) {
            return;
        }
        /*
        * Focus the search keyword view if the finder is shown, otherwise the document,
        * then toggle the soft keyboard for it.
        */
        FinderView finderView = getActivity().getFinderView();
        View keyConSource = null;
        if(finderView != null && finderView.isShown()) {
        	keyConSource = finderView.getKeywordView();
        } else {
        	keyConSource = getActivity().getRootView();
        }
        // Focus is requested first so the toggle and restartInput below act on the chosen view.
        if(!keyConSource.isFocused()) {
        	keyConSource.requestFocus();
        }
        
        if(mIsFirstCall) {
        	// On the first call, a new or template document with the keyboard already visible gets
        	// an explicit hide; every other first call toggles.
        	if((activity.getDocumentContext().isNewFile() || activity.getDocumentContext().isTemplateFile())
        			&& activity.isSoftKeyboardVisible()) {
        		// In a new or template file, the soft keyboard is hidden on the first call.
        		mgr.hideSoftInputFromWindow(keyConSource.getWindowToken(), 0);
        	} else {
        		mgr.toggleSoftInputFromWindow(keyConSource.getWindowToken(), 0, 0);
        	}
        	// Done once, on the first call only, for the chosen view.
        	mgr.restartInput(keyConSource);
        	mIsFirstCall = false;
        } else {
        	mgr.toggleSoftInputFromWindow(keyConSource.getWindowToken(), 0, 0);
        }
        hideSPopup();
    }
    
    @Override
    public void onPrepareActionState(){
    	// Pushes the computed state, including the shape and hardware keyboard checks, into the
    	// action.
    	setEnabled(isEnabled());
    }
    
    @Override
	public boolean isEnabled() {
    	boolean isEnabled = true;
        WriteEditorActivity activity = getActivity();
        WriteTrackerView trackerView = activity.getRootView().getTrackerView();
        /*
         * Disabled while a shape is selected.
         */
    	if (trackerView != null && trackerView.getTargetShape() != null){
    		isEnabled = false;
        }
    	
		// HARDKEYBOARDHIDDEN_NO means a hardware keyboard is exposed, so this term is true when it
		// is hidden or undefined.
		return super.isEnabled() && isEnabled && 
			// While a hardware keyboard is exposed, don't show the soft keyboard
			getActivity().getResources().getConfiguration().hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO;
    }
    
	private void hideSPopup() {
		WriteEditorActivity activity = getActivity();
		// Skipped on large screens; the popup content is hidden only if showing and the action bar
		// folded only if unfolded.
		if (!AndroidUtils.isLargeScreen(activity)) {
			ISPopupManager spm = activity.getSPopupManager();
			if (spm != null) {
				if (spm.isShowSPopupContent()) {
					spm.hideSPopupContent(false);
				}
				if (!spm.isActionbarFold()) {
					spm.foldActionbar(false);
				}
			}
		}
	}
}
