/*
 * Opens the system input method picker so a different keyboard can be chosen. It keeps no state
 * and uses WriteEditModeAction's enabled rules unchanged.
 */
package com.tf.thinkdroid.write.editor.action;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;

/**
 * 
 * <code>ShowSoftInputList</code> shows the input method picker.
 *
 */
@SuppressWarnings("javadoc")
public class ShowSoftInputList extends WriteEditModeAction {

    public ShowSoftInputList(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
	protected void doIt(TFAction.Extras b) {
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The picker is shown by the system input method service.
        mgr.showInputMethodPicker();
    }

}
