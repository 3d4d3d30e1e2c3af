/*
 * Moves the caret, or extends the selection, in the text edit view for arrow, Home and End keys,
 * with Ctrl jumping by words. doIt maps the key to a direction and computes a target Range in one
 * of several ways: collapsing an existing selection, word jumps through getWordStart/getWordEnd,
 * snapping to paragraph bounds, or asking the view for the next visible position. It then applies
 * that Range, with Shift deciding whether the selection extends. A magic range stored on the
 * Selection is carried across vertical moves.
 */
package com.tf.thinkdroid.show.text.action;

import android.view.KeyEvent;

import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.Position;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.Range;
import com.tf.thinkdroid.show.text.Selection;

import java.text.BreakIterator;
import java.util.Locale;

public class MoveCaretAction extends ShowEditTextAction {

	public MoveCaretAction(ShowEditorActivity activity, int index) {
		super(activity, index);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		KeyEvent keyEvent = getExtraKeyEvent(extras);
		if (keyEvent != null) {
			// direction: 0 = left, 1 = right, 2 = up, 3 = down
			int direction = keyCode2Direction(keyEvent.getKeyCode());
			// Passed to select() below as the flag that keeps the existing anchor.
			boolean isSelection = keyEvent.isShiftPressed();
			
			try {
				EditorRootView rootView = getRootView();
				Selection selection = rootView.getSelection();
				Range current = selection.current();
				if (current != null) {
					// The magic range is where a run of vertical moves began; with none stored,
					// the current range starts the run.
					Range magic = selection.getMagicRange();
					if (magic == null) {
						magic = current;
					}

					Range next = null;
					
					// collapse selection to caret
					if (current.isSelection() && !isSelection && direction == 0) {
						// Home also maps to direction 0, so Home without Shift on a selection
						// collapses to the selection start here rather than going to the paragraph
						// start.
						int range = current.getStartOffset();
						if (keyEvent.isCtrlPressed()) {
							range = getWordStart(rootView.getDocument(), range);
						}
						next = Range.create$(range, Position.Bias.getForward(), range, Position.Bias.getForward());
					}
					else if (current.isSelection() && !isSelection && direction == 1) {
						// Likewise End without Shift on a selection collapses to the selection
						// end, not the paragraph end.
						int range = current.getEndOffset();
						if (keyEvent.isCtrlPressed()) {
							range = getWordEnd(rootView.getDocument(), range);
						}
						// the offset may reach document length + 1; keep it inside the document
						if (range == rootView.getDocument().getLength() + 1) {
							next = Range.create$(range - 1, Position.Bias.getForward(), range - 1, Position.Bias.getForward());							
						} else {
							next = Range.create$(range, Position.Bias.getForward(), range, Position.Bias.getForward());
						}
					}
					// ctrl
					else if (keyEvent.isCtrlPressed()) {
						// Ctrl+Home and Ctrl+End also reach this branch as directions 0 and 1, so
						// they jump by word; Ctrl+Up and Ctrl+Down fall back to the plain
						// visible-position move.
						if (direction == 0) {
							int range = current.getStartOffset();
							range = getWordStart(rootView.getDocument(), range);
							next = Range.create$(range, Position.Bias.getForward(), range, Position.Bias.getForward());
						}
						else if (direction == 1) {
							int range = current.getEndOffset();
							range = getWordEnd(rootView.getDocument(), range);
							if (range == rootView.getDocument().getLength() + 1) {
								next = Range.create$(range - 1, Position.Bias.getForward(), range - 1, Position.Bias.getForward());							
							} else {
								next = Range.create$(range, Position.Bias.getForward(), range, Position.Bias.getForward());
							}
						} else {
							next = rootView.getNextVisiblePosition(direction, current, magic);
						}
					}
					// special case - Home key
					else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MOVE_HOME) {
						// get range start position
						int range = current.getStartOffset();
						
						Element elem = rootView.getDocument().getParagraphElement(range);
						
						// for paragraph just get paragraph start position
						if (elem != null) {
							// With no paragraph element the caret stays at the range start.
							range = elem.getStartOffset();						
						} 
						next = Range.create$(range, Position.Bias.getForward(), range, Position.Bias.getForward());
					}
					// special case - End key
					else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MOVE_END) {
						// get range end position
						int range = current.getEndOffset();

						Element elem = rootView.getDocument().getParagraphElement(range);

						// for paragraph just get paragraph end position
						if (elem != null) {
							// The paragraph end lies past its break, so the caret goes one before it,
							// capped at the length.
							range = Math.min(rootView.getDocument().getLength(), elem.getEndOffset() - 1);
						}
						next = Range.create$(range, Position.Bias.getForward(), range, Position.Bias.getForward());
					} else {
						// Plain arrow keys let the view work out the next position, using the
						// magic range for vertical moves.
						next = rootView.getNextVisiblePosition(direction, current, magic);
					}

					if (next != null) {
						selection.select(current, next, isSelection);
						rootView.ensureVisibility(next);
					}

					// Only vertical moves write the magic range back, so a run of up/down presses
					// keeps measuring from where the run began.
					if (direction == 2 || direction == 3) {
						selection.setMagicRange(magic);
					}
				}
			} catch (IllegalArgumentException e) {
				// Also catches the exception keyCode2Direction throws for other keys, so such a
				// key leaves the selection untouched.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Home shares 0 with left and End shares 1 with right, which is why doIt tells them apart by
	 * key code; any other key throws IllegalArgumentException.
	 */
	private int keyCode2Direction(int keyCode) {
		int direction;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_MOVE_HOME:
			direction = 0;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_MOVE_END:
			direction = 1;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			direction = 2;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			direction = 3;
			break;
		default:
			throw new IllegalArgumentException("this is not direction key(dpad left, right, up, down) code : " + keyCode);
		}
		return direction;
	}

	/**
	 * Returns the next word boundary after offs within its paragraph, found by a default-locale
	 * word BreakIterator over the paragraph text, and moves it to a field's end if it lands in a
	 * field. Example: paragraph "ab cd" at offset 10 with offs 11 gives relative offset 1,
	 * following(1) returns 2, result 12.
	 */
	private int getWordEnd(AbstractDocument doc, int offs) {
		Element elem = doc.getParagraphElement(offs);
		if (elem != null) {
			int start = elem.getStartOffset();
			// The paragraph end can pass the document length, so it is capped to keep getText in
			// range.
			int end = Math.min(elem.getEndOffset(), doc.getLength());
			String content = null;
			try {
				content = doc.getText(start, end - start);
			} catch (BadLocationException e) {
				// On failure content stays null, the word search is skipped and offs is only
				// subject to the field check.
				e.printStackTrace();
			}
			String tmpWord = content;

			if (tmpWord != null && tmpWord.length() > 0) {

				BreakIterator wb = BreakIterator.getWordInstance(Locale.getDefault());
				wb.setText(tmpWord);
				int offset = offs - start;

				// keep the offset before the last boundary
				if (offset >= wb.last()) {
					// following() returns DONE for the last boundary and throws past it, so the
					// offset is pulled back one; following then returns the last boundary, the
					// paragraph end.
					offset = wb.last() - 1;
				}

				offs = start + wb.following(offset);
			}
			
			// if it is field - get also end offset
			Range field = Range.create$(offs, Position.Bias.getForward(), offs, Position.Bias.getForward())
					.getFieldRange((DefaultStyledDocument) doc);
			if (field != null) {
				offs = field.getEndOffset();
			}
		}
		return offs;
	}

	/**
	 * Returns the word boundary before offs within the paragraph of the character before it (so a
	 * paragraph start goes back into the previous one), extended to the start of a field if it
	 * lands inside one.
	 */
	private int getWordStart(AbstractDocument doc, int offs) {
		Element elem = doc.getParagraphElement(offs > 0 ? offs - 1 : offs);
		if (elem != null) {
			int start = elem.getStartOffset();
			int end = Math.min(elem.getEndOffset(), doc.getLength());
			String content = null;
			try {
				content = doc.getText(start, end - start);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
			String tmpWord = content;

			if (tmpWord != null && tmpWord.length() > 0) {

				BreakIterator wb = BreakIterator.getWordInstance(Locale.getDefault());
				wb.setText(tmpWord);
				int offset = offs - start;

				// keep the offset before the last boundary
				if (offset >= wb.last()) {
					offset = wb.last() - 1;
				}

				// Places the iterator at the first boundary after offset - 1, so previous() gives
				// the boundary before it. Example: paragraph "ab cd" at 10, offs 15 gives offset
				// 5, which is clamped to 4; following(3) is 5, previous() is 3, result 13.
				wb.following(Math.max(0, offset - 1));

				offs = start + wb.previous();
			}
			
			// if it is field - get also start offset
			Range field = Range.create$(offs, Position.Bias.getForward(), offs, Position.Bias.getForward())
					.getFieldRange((DefaultStyledDocument) doc);
			if (field != null) {
				offs = field.getStartOffset();
			}
		}
		return offs;
	}
}
