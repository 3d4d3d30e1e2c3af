/*
 * Undoes the last document edit from the editor. doIt first resets the tracked shape to null, and
 * the selection type and gesture state to 0. It then restarts the input method on the root view,
 * and only after that calls doc.undo(). The action bar and popup items are refreshed only while
 * the popup content is showing. isEnabled requires the parent checks plus doc.canUndo(), and
 * onPrepareActionState copies that result into the enabled state.
 */
package com.tf.thinkdroid.write.editor.action;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Document;

public class Undo extends WriteEditorAction {

    public Undo(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doIt(final TFAction.Extras extras) {
        WriteEditorActivity activity = getActivity();
        
        AndroidEditorRootView rootView = activity.getRootView();
        AndroidDocument doc = activity.getDocument();

        rootView.getTrackerView().setTargetShape(null);
        doc.setSelectionType(0);
        rootView.getGestureHandler().getGestureContext().setState(0);
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // restartInput makes the input method reconnect to the root view, so it does not keep
        // composing against the content from before the undo.
        manager.restartInput(rootView);

        doc.undo();
        
        ISPopupManager sPopupManager = activity.getSPopupManager();
        // Refreshing is skipped when no popup content is shown.
        if (sPopupManager.isShowSPopupContent()) {
            rootView.updateActionbar();
            sPopupManager.updateAllItemState();      
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPrepareActionState() {
       
        setEnabled(isEnabled());
    }

    @Override
    public boolean isEnabled() {
        WriteEditorActivity activity = getActivity();
        Document doc = activity.getDocument();
        return super.isEnabled() && doc.canUndo();
    }
}
