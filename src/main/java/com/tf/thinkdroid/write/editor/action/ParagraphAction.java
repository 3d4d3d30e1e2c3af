/*
 * Gives only an enable state for a paragraph item. It is on while the inherited check passes, no
 * shape is targeted by the tracker or selected in the document, and the finder view is not
 * editing. doIt and action both have empty bodies, so triggering the item does nothing here.
 */
package com.tf.thinkdroid.write.editor.action;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.WriteTrackerView;

/**
 * Show paragraph editor by caret/paragraph range.
 */
public class ParagraphAction extends WriteEditorAction {
	public ParagraphAction(WriteEditorActivity activity, int actionID) {
		super(activity, actionID);
	}
	
	@Override
    public boolean isEnabled() {
        final boolean isVisible = super.isEnabled();
        boolean isEnabled = true;

        WriteEditorActivity activity = getActivity();
        AndroidEditorRootView rootView = activity.getRootView();
        WriteTrackerView trackerView = rootView.getTrackerView();
        
        // Without a tracker view, only the finder check and the document's shape selection can
        // disable the item.
        if(trackerView != null){
            IShape shape = trackerView.getTargetShape();
            if (shape != null)
                isEnabled = false;                
        }
        
        if(activity.getFinderView().isFinderViewEditing()){
        	isEnabled = false;
        }
        
        return isVisible && isEnabled && !activity.getDocument().isShapeSelected();
	}

    @Override
    protected void doIt(TFAction.Extras extras) {
	}
	
	@Override
	public void action(TFAction.Extras extras) {
	}
}
