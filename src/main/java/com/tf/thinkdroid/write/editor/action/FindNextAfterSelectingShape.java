/*
 * Runs find-next for the editor after clearing any shape selection. A non-zero selection type is
 * reset to zero. If the tracker view still targets a shape, that target is cleared, the soft
 * keyboard control is re-enabled, any context menu is dismissed and isFindAction is set. The base
 * search runs in every case. The action is enabled only when the base action is enabled and the
 * root view is enabled.
 */
package com.tf.thinkdroid.write.editor.action;

import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.WriteTrackerView;
import com.tf.thinkdroid.write.viewer.action.FindNext;
import com.tf.thinkdroid.write.widget.WriteContextMenuHandler;
import com.tf.write.model.AndroidDocument;

public class FindNextAfterSelectingShape extends FindNext {

    public FindNextAfterSelectingShape(WriteActivity activity, int actionID) {
        super(activity, actionID);
    }
    
    public void onNext() {
        WriteEditorActivity activity = (WriteEditorActivity)getActivity();
        View keyboard = activity.findViewById(R.id.write_control_soft_keyboard);
        AndroidDocument doc = activity.getDocument();
        
        // Zero is the selection type this code treats as having no shape selected.
        if(doc.getSelectionType() != 0) {
            doc.setSelectionType(0);
            
            WriteTrackerView trackerView = activity.getRootView().getTrackerView();
            if(trackerView != null && trackerView.getTargetShape() != null) {
                // Set only when a targeted shape is cleared here, so an ordinary find-next leaves
                // the flag unchanged.
                isFindAction = true;
                keyboard.setEnabled(true);
                trackerView.setTargetShape(null);
                WriteContextMenuHandler contextMenu = activity.getContextMenuHandler();
                if (contextMenu != null) {
                    contextMenu.dismissContextMenu();
                }
            }
        }
        
        super.onNext();
    }
    
    @Override
    public boolean isEnabled() {
        return super.isEnabled() && getActivity().getRootView().isEnabled();
    }

}
