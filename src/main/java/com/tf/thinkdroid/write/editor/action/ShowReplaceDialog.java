/*
 * Toggles the finder panel in replace mode. It first clears any selected shape, the same way the
 * find action does. It then switches the finder to the replace view and hides or shows the panel
 * depending on what it showed before. Pressing the action twice closes the panel, while pressing
 * it from find mode keeps the panel open, now in replace mode.
 */
package com.tf.thinkdroid.write.editor.action;

import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.WriteTrackerView;
import com.tf.thinkdroid.write.widget.WriteContextMenuHandler;

public class ShowReplaceDialog extends WriteEditorAction {

    /**
     * Reassigned from the activity on every run before use.
     */
    private FinderView mDialog;

    public ShowReplaceDialog(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
	protected void doIt(TFAction.Extras b) {
        WriteEditorActivity activity = getActivity();
        
        // If a shape is selected, deselect it.
        View softkeyboardBtn = activity.findViewById(R.id.write_control_soft_keyboard);
        WriteTrackerView trackerView = activity.getRootView().getTrackerView();
        if (trackerView != null && trackerView.getTargetShape() != null){
        	softkeyboardBtn.setEnabled(true);
        	trackerView.setTargetShape(null);
			WriteContextMenuHandler contextMenuHandler = activity.getContextMenuHandler();
			if (contextMenuHandler != null) {
				contextMenuHandler.dismissContextMenu();
			}
        }

        mDialog = getActivity().getFinderView();

        // Read before changeReplaceView(true); reading it afterwards would always report replace
        // mode. Example: a visible finder in find mode gives false here, so the else branch keeps
        // it visible.
        boolean isReplaceViewMode = mDialog.isReplaceViewMode();

        mDialog.changeReplaceView(true);

        /*
        *  Hide the finder only if it was already showing the replace view;
        *  when switching from find mode, keep it visible.
        */

        if((mDialog.getVisibility() == View.VISIBLE) && isReplaceViewMode){
            mDialog.setVisibility(View.GONE);
        } else {
            mDialog.setVisibility(View.VISIBLE);
        }
    }
}
