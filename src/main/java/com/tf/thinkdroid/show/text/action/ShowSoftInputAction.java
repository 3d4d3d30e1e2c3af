/*
 * Shows or hides the soft keyboard for the text editor after a 500 ms delay. The posted runnable
 * focuses the root view if needed, lets the mode handler update its keyboard state, and then
 * toggles soft input from the view's window.
 */
package com.tf.thinkdroid.show.text.action;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;

public class ShowSoftInputAction extends ShowEditTextAction {

    public ShowSoftInputAction (ShowEditorActivity aActivity, int actionId) {
	super(aActivity, actionId);
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    protected void doIt (TFAction.Extras aExtras) {
	getActivity().getHandler().postDelayed(new Runnable() {

	    @Override
	    public void run() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
		View rootView = getRootView();
		// With no root view, nothing is focused or toggled.
		if (rootView != null) {
		    if (!rootView.isFocused()) {
			rootView.requestFocus();
		    }
		    getActivity().getModeHandler().updateSoftKeyboardState();
		    imm.toggleSoftInputFromWindow(rootView.getWindowToken(), 0, 0);
		}
	    }
	}, 500);
    }

}
