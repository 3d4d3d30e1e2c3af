/*
 * Pastes the system clipboard text at the current selection inside one undo update. Any selected
 * text is removed first. Text in this app's styled clipboard format is then inserted run by run,
 * with attributes rebuilt from each run's spans; other text is inserted plainly. Afterwards the
 * caret moves to just after the pasted text. Both insertText and removeText go through the view's
 * SourceEditable, and insertText sets the view's input attributes before each insert so the new
 * characters take them.
 */
package com.tf.thinkdroid.show.text.action;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;

import com.tf.drawing.FillFormat;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.text.CharacterAttributes;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.Position;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.text.SourceEditable;
import com.tf.thinkdroid.common.util.ClipboardUtils;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.Range;
import com.tf.thinkdroid.show.undo.ShowUndoSupport;

import java.awt.Color;
import java.util.Iterator;

public class PasteText extends ShowEditTextAction {

	public PasteText(ShowEditorActivity activity, int index) {
		super(activity, index);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doIt(TFAction.Extras extras) {
		ShowEditorActivity activity = getActivity();

		// get clipboard
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
		if (clipboard.hasText()) {

			// delete selection, if any and get input start
			Range current = getRootView().getSelection().current();
			// Checked before beginUpdate so this early return never leaves an undo update open.
			if (current == null) {
				return;
			}

			ShowUndoSupport ua = activity.getShowAndroidUndoContext().getUndoSupport();
			ua.beginUpdate();
			CharSequence clipText = null;

			clipText = clipboard.getText();

			// Taken before the removal; removing the selection leaves its start as the insertion
			// point.
			int start = current.getStartOffset();
			if (current != null && current.isSelection()) {
				removeText(current.getStartOffset(), current.getEndOffset());
			}

			// if clipboard contains styled text, paste it run by run
			if (ClipboardUtils.isTFClipboardText(clipText)) {
				Spanned spanned = (Spanned) clipText;

				ClipboardUtils.RunBreaker runBreaker = ClipboardUtils.createRunBreak(spanned);
				Iterator<ClipboardUtils.Run> iter = runBreaker.iterator();

				while (iter.hasNext()) {
					ClipboardUtils.Run runInfo = iter.next();
					TextAppearanceSpan span = runInfo.getSpan();
					int runStart = runInfo.getStart();
					int runEnd = runInfo.getEnd();

					MutableAttributeSet as = new SimpleAttributeSet();
					if (span != null) {
						ShowStyleConstants.setFontSize(as, span.getTextSize());
						// style bits: 1 bold, 2 italic, 0x1000000 shadow, 0x2000000 emboss
						ShowStyleConstants.setBold(as, (span.getTextStyle() & 1) != 0);
						ShowStyleConstants.setItalic(as, (span.getTextStyle() & 2) != 0);
						ShowStyleConstants.setShadow(as, (span.getTextStyle() & 0x1000000) != 0);
						ShowStyleConstants.setEmboss(as, (span.getTextStyle() & 0x2000000) != 0);

						ColorStateList colorList = span.getTextColor();
						// The empty state set asks the list for its default color, with black as
						// the fallback.
						int color = colorList.getColorForState(EMPTY_STATE, new Color(0, 0, 0).getRGB());
						FillFormat ff = new FillFormat();
						ff.setColor(new MSOColor(new Color(color)));
						ShowStyleConstants.setFillFormat(as, ff);

						// Superscript gets a script percent of 30 and subscript -25; if both span
						// types cover the run, superscript wins.
						if (spanned.getSpans(runStart, runEnd, SuperscriptSpan.class).length != 0) {
							ShowStyleConstants.setSuperscript(as, true);
							ShowStyleConstants.setScriptPercent(as, 30);
						} else if (spanned.getSpans(runStart, runEnd, SubscriptSpan.class).length != 0) {
							ShowStyleConstants.setSubscript(as, true);
							ShowStyleConstants.setScriptPercent(as, -25);
						}
					}

					// Run offsets are relative to the clip text, so adding start places runs one
					// after another: with start 40 and runs [0,3) and [3,7), text goes in at 40
					// and 43.
					insertText(spanned.subSequence(runStart, runEnd).toString(), as, start + runStart);
				}
			}
			// if clipboard contains plain text, paste text
			else {
				insertText(clipText.toString(), null, current.getStartOffset());
			}
			ua.endUpdate();
			
			// caret update
			Range insertSelection = Range.create$(start + clipText.length(), Position.Bias.getForward(), start + clipText.length(), Position.Bias.getForward());
			getRootView().getSelection().addRange(insertSelection, true);			
		}
	}

	/**
	 * Inserts text at the offset with the given attributes.
	 * 
	 * @param text
	 * @param as
	 * @param offset
	 */
	private void insertText(String text, MutableAttributeSet as, int offset) {
		// Plain pastes pass null here, so the cast also accepts null.
		getRootView().setInputAttributes((CharacterAttributes) as);
		SourceEditable sb = (SourceEditable) getRootView().getEditableText();
		sb.replace(false, offset, offset, text, 0, text.length());
	}

	/**
	 * Removes the text between start and end.
	 * 
	 * @param start
	 * @param end
	 */
	private void removeText(int start, int end) {
		SourceEditable sb = (SourceEditable) getRootView().getEditableText();
		sb.replace(false, start, end, "", 0, 0);
	}

	/**
	 * An empty state set, used to read a ColorStateList's default color.
	 */
	private static final int[] EMPTY_STATE = new int[0];
}
