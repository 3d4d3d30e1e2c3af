/*
 * Selects the paragraph around the start of the current selection, in that selection's story. It
 * asks AndroidModelActionUtils for the paragraph range and makes that range the selection.
 */
package com.tf.thinkdroid.write.editor.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;
import com.tf.write.model.util.AndroidModelActionUtils;

public class SelectParagraph extends WriteEditModeAction {

    public SelectParagraph(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        AndroidDocument document = getActivity().getDocument();
        Selection selection = document.getSelection();

        Range currentRange = selection.current();

        // With no current range, these defaults select the paragraph at offset 0 of the main
        // story.
        int offset = 0;

        int storyIndex = document.getMainStory();

        if (currentRange != null) {
            offset = currentRange.getStartOffset();
            storyIndex = currentRange.getStory();
        }

        Range range = AndroidModelActionUtils.SelectParagraphDoIt(document, offset, storyIndex);
        selection.addRange(range, true);
    }

}
