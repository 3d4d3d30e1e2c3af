package com.tf.thinkdroid.show.text.action;

import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditorRootView;

/**
 * The common part of the actions that change character attributes of the text being edited (a
 * font size, super- or subscript): the attributes they put in the extras are applied to the
 * selected text, or, without a selection, to the text typed next.
 */
public class AbstractFont extends ShowEditTextAction {

	private static final String EXTRA_CONTENT_ATTRIBUTES = "show.action.font.attributes";

	public AbstractFont(ShowEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		MutableAttributeSet attributes = getExtraContentAttributes(extras);
		EditorRootView rootView = getRootView();
		if (attributes != null && rootView != null) {
			int start = rootView.getSelectionStart();
			int end = rootView.getSelectionEnd();
			if (start == end) {
				rootView.getInputAttributes().addAttributes(attributes);
			} else {
				rootView.getDocument().setCharacterAttributes(Math.min(start, end), Math.abs(end - start),
						(AttributeMap) attributes, false);
				markModified();
			}
		}
	}

	/** The attributes to apply, or null when the extras carry none. */
	public static MutableAttributeSet getExtraContentAttributes(ActionParams extras) {
		return extras != null ? (MutableAttributeSet) extras.get(EXTRA_CONTENT_ATTRIBUTES) : null;
	}

	public static void setExtraContentAttributes(ActionParams extras, MutableAttributeSet attributes) {
		extras.put(EXTRA_CONTENT_ATTRIBUTES, attributes);
	}
}
