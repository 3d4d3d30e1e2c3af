/*
 * Selects the whole paragraph containing the start of the current selection and marks the action
 * type as NOTHING. With no current range, the paragraph at offset 0 is selected.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.Position;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.text.Range;
import com.tf.thinkdroid.show.text.RootView;

public class SelectParagraphAction extends ShowEditTextAction {

	public SelectParagraphAction(ShowEditorActivity activity, int index) {
		super(activity, index);
	}
	
	@Override
	protected void doIt(TFAction.Extras extras) {
		RootView rootView = getRootView();
		Range current = rootView.getSelection().current();

		int offset = 0;
		
		if (current != null) {
			offset = current.getStartOffset();
		}
		Element paragraphElement = rootView.getDocument().getParagraphElement(offset);
		// The paragraph's end offset lies past its break, so the break is included; the start
		// takes forward bias and the end backward bias.
		Range paragraphRange = Range.create$(paragraphElement.getStartOffset(), Position.Bias.getForward(), paragraphElement.getEndOffset(), Position.Bias.getBackward());
		rootView.getSelection().addRange(paragraphRange, true);
		
		setExtraActionType(extras, ShowAction.ShowActionType.NOTHING.toString());
	}
}
