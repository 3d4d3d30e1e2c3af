/*
 * Hands document text to a speech activity through an intent built by IntentUtils.createForSpeech.
 * The text is the selected range if there is a selection, or otherwise the whole story that holds
 * the caret.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.content.Intent;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.BadLocationException;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;
import com.tf.write.model.Story;

/**
 * Action for TextToSpeech
 */
public class TextToSpeech extends WriteAction {
    public TextToSpeech(WriteActivity activity, int actionID) {
        super(activity, actionID);
    }

    protected void doIt(TFAction.Extras extras) {
    	AndroidDocument doc = getActivity().getDocument();
    	Selection s = doc.getSelection();
    	Range range = s.current();
        Story story = doc.getStory(range.getStory());
        try {
        	String text;
            if (range.isSelection()) {
        		// The length is end minus start, so a selection from 10 to 25 reads 15 characters.
        		text = story.getText(range.getStartOffset(), range.getEndOffset() - range.getStartOffset());
        	} else {
        		text = story.getText(0, story.getLength());
        	}
        	Intent i = IntentUtils.createForSpeech(text);
        	getActivity().startActivity(i);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
    }
}
