/*
 * Sets paragraph alignment on the current selection from the action ID, and reports this action as
 * selected when the current alignment matches its ID. Three IDs map to center, right and
 * justified. Any other ID, including left, applies left alignment.
 */
package com.tf.thinkdroid.write.editor.action;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;
import com.tf.write.model.Story;
import com.tf.write.model.properties.ParagraphProperties;
import com.tf.write.model.util.AndroidModelActionUtils;

/**
 * A class for text alignment
 */
public class Align extends WriteEditModeAction {
    
    /**
     * Cached from getActionID at construction and used by both doIt and isSelected.
     */
    int actionID;
    
    public Align(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
        
        this.actionID = getActionID();
    }

    @Override
    protected void doIt(Extras extras) {
        // Fresh properties with only the alignment set, so other paragraph attributes are not
        // given here.
        final ParagraphProperties pPr = ParagraphProperties.create$();
        
        // alignment values: 0 left, 1 center, 2 right, 3 justified
        if (actionID == R.id.write_action_align_center) {
            pPr.setAlign(1);
        } else if (actionID == R.id.write_action_align_right) {
            pPr.setAlign(2);
        } else if (actionID == R.id.write_action_align_justified) {
            pPr.setAlign(3);
        } else {
            // Covers the left ID and any unknown ID.
            pPr.setAlign(0);
        }
        
        final WriteEditorActivity activity = getActivity();
        // Applied to the current range; the range is then scrolled into view, the action bar
        // refreshed and the tracker redrawn.
        activity.getDocument().setParagraphAttributes(activity.getDocument().getSelection().current(), pPr, false);
        activity.ensureVisibility(activity.getDocument().getSelection().current());
        final AndroidEditorRootView rootView = activity.getRootView();
        rootView.updateActionbar();
        rootView.getTrackerView().invalidateTracker();
    }

    @Override
    public boolean isSelected() {
        boolean bRet = false;
        AndroidDocument doc = getActivity().getDocument();
        // A null document, selection or story returns false.
        if (doc == null) return bRet;
        
        Selection sel = doc.getSelection();
        if (sel == null) return bRet;

        Range range = sel.current();
        Story story = doc.getStory(range.getStory());
        if (story == null) return bRet;

        int curAlign = AndroidModelActionUtils.AlignGetCurrentAlign(range, story);
        
        // A disabled action is never selected. An unknown ID never matches, even though doIt
        // applies left for it.
        if (isEnabled()) {
            if (actionID == R.id.write_action_align_center && curAlign == 1) {
                bRet = true;
            } else if (actionID == R.id.write_action_align_right && curAlign == 2) {
                bRet = true;
            } else if (actionID == R.id.write_action_align_justified && curAlign == 3) {
                bRet = true;
            } else if (actionID == R.id.write_action_align_left && curAlign == 0) {
                bRet = true;
            }
        }

        return bRet;
    }
}
