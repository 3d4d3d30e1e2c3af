/*
 * Editor form of the find action: before running the inherited find behaviour, it clears any
 * selected shape, re-enables the soft keyboard control and dismisses the context menu. It is
 * enabled only when the inherited check passes and the editor root view is enabled.
 */
package com.tf.thinkdroid.write.editor.action;

import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.WriteTrackerView;
import com.tf.thinkdroid.write.viewer.action.ShowFindDialog;
import com.tf.thinkdroid.write.widget.WriteContextMenuHandler;

public class ShowFindDialogWithKeyboard extends ShowFindDialog {
    
    public ShowFindDialogWithKeyboard(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }
    
    @Override
	protected void doIt(TFAction.Extras b) {
        WriteEditorActivity activity = (WriteEditorActivity) getActivity();
        
        // If a shape is selected, deselect it.
        View softkeyboardBtn = activity.findViewById(R.id.write_control_soft_keyboard);
        WriteTrackerView trackerView = activity.getRootView().getTrackerView();
        // A targeted shape is the case in which ShowSoftInput reports itself disabled, so clearing
        // the shape and re-enabling the keyboard button are done together.
        if (trackerView != null && trackerView.getTargetShape() != null){
        	softkeyboardBtn.setEnabled(true);
        	trackerView.setTargetShape(null);
			WriteContextMenuHandler contextMenuHandler = activity.getContextMenuHandler();
			if (contextMenuHandler != null) {
				contextMenuHandler.dismissContextMenu();
			}
        }
        
        // Called last, so the inherited find behaviour runs with no shape targeted.
        super.doIt(b);
    }
	
	@Override
	public boolean isEnabled() {
		// Checks the root view as well, so the action is unavailable whenever the editor root view
		// is disabled.
		return super.isEnabled() && getActivity().getRootView().isEnabled();
	}
}
