/*
 * Deletes the whole table that contains the start of the current selection. isEnabled adds a
 * requirement that a table element exists at that start offset. doIt builds a range spanning the
 * table element and removes it with innerDelete, but only when the editable is a
 * WriteSpannableStringBuilder. It then collapses the caret to the table's start and repaints.
 */
package com.tf.thinkdroid.write.editor.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.text.TFSpannableStringBuilder;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.viewer.WriteSpannableStringBuilder;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.Story;

public class DeleteTableAction extends WriteEditModeAction{
	public DeleteTableAction(WriteEditorActivity activity, int actionID) {
		super(activity, actionID);
	}
	
	@Override
	public boolean isEnabled() {
		boolean isSuperEnabled = super.isEnabled();
		boolean isEnabled = true;
		WriteEditorActivity activity = getActivity();
		AndroidDocument doc = activity.getDocument();
    	Range current = doc.getSelection().current();
    	Story story = doc.getStory(current.getStory());
        int startOffset = current.getStartOffset();
        
		// Only the selection's start offset is checked; a selection that begins outside a table
		// disables the action.
		Story.Element tableElement = story.getTableElement(startOffset);
		if(tableElement == null)
			isEnabled = false;
		return isSuperEnabled && isEnabled; 
	}
	
	@Override
	protected void doIt(TFAction.Extras extras) {	
		WriteEditorActivity activity = getActivity();
		AndroidDocument doc = activity.getDocument();
    	Range current = doc.getSelection().current();
    	Story story = doc.getStory(current.getStory());
        int storyID = story.getID();
        int startOffset = current.getStartOffset();
        
		Story.Element tableElement = story.getTableElement(startOffset);
		// The range runs from the table element's start to its end. For a table spanning offsets
		// 40 to 90, deletion starts at 40 and the caret ends at 40.
		Range deleteTableRange = Range.create$(storyID, tableElement.getStartOffset(), true, tableElement.getEndOffset(), true);
		TFSpannableStringBuilder editable  = (TFSpannableStringBuilder)getActivity().getRootView().getEditableText();
		// With any other editable type, nothing is deleted and the selection stays as it was.
		if(editable instanceof WriteSpannableStringBuilder) {
			WriteSpannableStringBuilder wssb = (WriteSpannableStringBuilder) editable;
			startOffset = deleteTableRange.getStartOffset();
			wssb.innerDelete(startOffset, deleteTableRange.getLength());
	        doc.select(Range.create$(storyID, startOffset, true, startOffset, true));
	        activity.getRootView().repaint();
		}
	}
}
