/*
 * Shrinks the font size of the edit dialog's selected text, or of the word around the caret when
 * nothing is selected, by handing the range and the view's input attributes to the activity's
 * action delegator. onClick builds a three-slot extras and calls doIt directly. doIt then puts
 * either the returned attributes or the resulting font size into the extras, and passes them to
 * the superclass. Nothing runs when no edit dialog instance exists.
 */
package com.tf.thinkdroid.show.text.action;

import android.view.View;

import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.util.ShowTextUtils;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowFontState;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.text.EditTextDialog;
import com.tf.thinkdroid.show.text.EditorRootView;

public class FontSizeSmallerAction extends AbstractFont {

	public FontSizeSmallerAction(ShowEditorActivity activity, int index) {
		super(activity, index);
	}

	@Override
	public void onClick(View view) {
		TFAction.Extras extras = new TFAction.Extras(3);
		setExtraSelected(extras, "Yuppy");
		setExtraClosePopup(extras, false);
		doIt(extras);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		EditTextDialog editTextDialog = EditTextDialog.getInstance();

		if (editTextDialog != null) {
			EditorRootView rootView = editTextDialog.getRootView();
			if (rootView != null) {

				DefaultStyledDocument doc = rootView.getDocument();
				int start = rootView.getSelectionStart();
				int end = rootView.getSelectionEnd();

				// Remembers whether the user chose the range, because start and end are
				// overwritten with word bounds below.
				boolean rangeSelection = true;
				if (start == end) {
					// no selection; use the word at the caret
					rangeSelection = false;
					start = ShowTextUtils.findWordStart(doc, start);
					end = ShowTextUtils.findWordEnd(doc, end);
				}

				MutableAttributeSet applyAttributeSet = rootView.getInputAttributes();
				applyAttributeSet = getActivity().getActionDelegator().fontSizeSmaller(start, end, doc, applyAttributeSet);

				// When the range is still empty after the word lookup, the delegator's returned
				// attributes go into the extras instead of a size report.
				if (start == end) {
					setExtraContentAttributes(extras, applyAttributeSet);
				} else {
					// report the resulting font size
					String beforeSize = null;

					// For a user selection the size is read through ShowFontState over the whole
					// range; for a word range it is read from the character element at the word's
					// start.
					if (rangeSelection) {
						ShowFontState fontState = new ShowFontState(doc, start, end);
						beforeSize = fontState.getFontSize();
					} else {
						Element elem = doc.getCharacterElement(start);
						beforeSize = String.valueOf(ShowStyleConstants.getFontSize(elem.getAttributes()));
					}

					setExtraActionType(extras, ShowAction.ShowActionType.EDIT_TEXT_DIALOG_FONT_SIZE.toString());
					setExtraNewValue(extras, beforeSize);
				}
			}

			// Reached even when the root view is null, so the superclass still receives the extras
			// in that case.
			super.doIt(extras);
		}
	}
}
