/*
 * Moves the caret or extends the selection in the selectable text view for arrow, Home and End
 * keys. doIt maps the key to a direction and reads the current and start ranges from the view's
 * Selection. It then picks a new range: it collapses an existing selection, jumps by word with
 * Ctrl through findWordStart and findWordEnd, goes to document or paragraph bounds for Home and
 * End, or otherwise asks the view's moveCaret. The new range goes to Selection.updateRange with
 * the Shift flag before it is set on the view, and vertical moves also reset the anchor.
 */
package com.tf.thinkdroid.show.text.action;

import android.view.KeyEvent;

import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.CaretPosition;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.Selection;
import com.tf.thinkdroid.show.text.TextSelection;

import java.text.BreakIterator;
import java.util.Locale;

public final class ArrowKeyNavigationAction extends ShowAction {
    public ArrowKeyNavigationAction(ShowActivity activity, int resId) {
        super(activity, R.id.KEY_ACTION_NAV_KEY);
    }

    @Override
    protected final void doIt(ActionParams s) {
        KeyEvent e = getExtraKeyEvent(s);
        if (e == null)
            return;

        int keyCode = e.getKeyCode();
        // 0 = backward, 1 = forward, 2 = up, 3 = down
        int direction = -1;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            direction = 0;
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            direction = 1;
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
            direction = 2;
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            direction = 3;
            break;
        // Home and End reuse the backward and forward directions, so with text selected and no
        // Shift they collapse the selection to its start or end, like left and right, instead of
        // going to paragraph bounds.
        case KeyEvent.KEYCODE_MOVE_HOME:
            direction = 0;
            break;
        case KeyEvent.KEYCODE_MOVE_END:
            direction = 1;
            break;
        default:
            // This throw sits before the try block, so for any other key code the exception leaves
            // doIt instead of being printed below.
            throw new IllegalArgumentException("this is not direction key(dpad left, right, up, down) code : "
                    + keyCode);
        }

        boolean adjustLocation = false;

        if (e.isShiftPressed())
            adjustLocation = true;

        try {
            RootView root = getShowActivity().getStateManager().getSelectableRootView();
            Selection selection = root.getSelection();
            TextSelection current = selection.getCurrentRange();
            if (current == null) {
                return;
            }

            TextSelection start = selection.getStartRange();
            if (start == null)
                start = current;
            TextSelection newSelection = null;

            // With text selected and no Shift, left collapses to the selection start, or with Ctrl
            // to the word start before it, instead of moving one step.
            if (current.hasSelection() && !adjustLocation && direction == 0) {
                int startPosition = current.getStart();
                if (e.isCtrlPressed())
                    startPosition = findWordStart(root.getDocument(), startPosition);
                newSelection = new TextSelection(startPosition, CaretPosition.CARET_FORWARD_SIDE, startPosition,
                        CaretPosition.CARET_FORWARD_SIDE, 0, 0);
            } else if (current.hasSelection() && !adjustLocation && direction == 1) {
                int endPosition = current.getEnd();
                if (e.isCtrlPressed())
                    endPosition = findWordEnd(root.getDocument(), endPosition);

                // One past the end of the document: step back onto the last position
                if (endPosition == root.getDocument().getLength() + 1) {
                    newSelection = new TextSelection(endPosition - 1, CaretPosition.CARET_FORWARD_SIDE,
                            endPosition - 1, CaretPosition.CARET_FORWARD_SIDE, 0, 0);
                } else {
                    newSelection = new TextSelection(endPosition, CaretPosition.CARET_FORWARD_SIDE, endPosition,
                            CaretPosition.CARET_FORWARD_SIDE, 0, 0);
                }
            } else if (e.isCtrlPressed()) {
                if (e.getKeyCode() == KeyEvent.KEYCODE_MOVE_HOME) {
                    newSelection = new TextSelection(0, CaretPosition.CARET_FORWARD_SIDE, 0,
                            CaretPosition.CARET_FORWARD_SIDE, 0, 0);
                } else if (e.getKeyCode() == KeyEvent.KEYCODE_MOVE_END) {
                    int pos = root.getDocument().getLength();
                    newSelection = new TextSelection(pos, CaretPosition.CARET_FORWARD_SIDE, pos,
                            CaretPosition.CARET_FORWARD_SIDE, 0, 0);
                } else if (direction == 0) {
                    int startPosition = current.getStart();
                    startPosition = findWordStart(root.getDocument(), startPosition);
                    newSelection = new TextSelection(startPosition, CaretPosition.CARET_FORWARD_SIDE, startPosition,
                            CaretPosition.CARET_FORWARD_SIDE, 0, 0);
                } else if (direction == 1) {
                    int endPosition = current.getEnd();
                    endPosition = findWordEnd(root.getDocument(), endPosition);
                    // One past the end of the document: step back onto the last position
                    if (endPosition == root.getDocument().getLength() + 1) {
                        newSelection = new TextSelection(endPosition - 1, CaretPosition.CARET_FORWARD_SIDE,
                                endPosition - 1, CaretPosition.CARET_FORWARD_SIDE, 0, 0);
                    } else {
                        newSelection = new TextSelection(endPosition, CaretPosition.CARET_FORWARD_SIDE, endPosition,
                                CaretPosition.CARET_FORWARD_SIDE, 0, 0);
                    }
                } else {
                    newSelection = root.moveCaret(direction, current, start);
                }
            } else if (e.getKeyCode() == KeyEvent.KEYCODE_MOVE_HOME) {
                // Home without Ctrl goes to the start offset of the paragraph that holds the
                // selection start, and stays at that start if no paragraph element is found.
                int startPosition = current.getStart();
                DocElement2 p = root.getDocument().getParagraphElement(startPosition);
                if (p != null)
                    startPosition = p.getStartOffset();
                newSelection = new TextSelection(startPosition, CaretPosition.CARET_FORWARD_SIDE, startPosition,
                        CaretPosition.CARET_FORWARD_SIDE, 0, 0);
            } else if (e.getKeyCode() == KeyEvent.KEYCODE_MOVE_END) {
                int endPosition = current.getEnd();
                DocElement2 p = root.getDocument().getParagraphElement(endPosition);
                if (p != null)
                    endPosition = Math.min(root.getDocument().getLength(), p.getEndOffset() - 1);
                newSelection = new TextSelection(endPosition, CaretPosition.CARET_FORWARD_SIDE, endPosition,
                        CaretPosition.CARET_FORWARD_SIDE, 0, 0);
            } else {
                newSelection = root.moveCaret(direction, current, start);
            }

            // updateRange sees the old and the new range before the view receives the new one.
            // newSelection can be null only when moveCaret returns null, and then nothing changes.
            if (newSelection != null) {
                selection.updateRange(current, newSelection, adjustLocation);
                root.setSelection(newSelection);
            }
            // After up or down, the anchor is set back to the start range captured before this
            // key.
            if (direction == 2 || direction == 3)
                selection.setAnchor(start);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the next word boundary after pos within the leaf element holding pos. A word
     * BreakIterator runs over that element's text alone, so a word never extends past the element.
     * A result on a character that carries field data moves to that field's end. pos comes back
     * unchanged when no leaf exists or its text is empty or unreadable.
     */
    private static int findWordEnd(AbstractDocument doc, int pos) {
        int newPos = pos;

        DocElement2 de = doc.getLeafElement(pos);
        if (de != null) {
            int start = de.getStartOffset();
            int length = Math.min(de.getEndOffset(), doc.getLength()) - start;

            String data = null;
            try {
                data = doc.getText(start, length);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }

            if (data != null && data.length() > 0) {
                BreakIterator breakIterator = BreakIterator.getWordInstance(Locale.getDefault());
                breakIterator.setText(data);
                int localPos = pos - start;
                // following() gets at most last() - 1, so a later boundary always exists. Example:
                // element text "hello world" starting at 10 with pos 12 gives localPos 2,
                // following(2) is 5, and the result is 15, the end of "hello".
                newPos = start + breakIterator.following(localPos >= breakIterator.last() ? breakIterator.last() - 1
                        : localPos);
            }
            if (TextAttributes.getFieldData(doc.getCharacterElement(newPos)) != null) {
                newPos = doc.getFieldEnd(newPos, null);
            }
        }
        return newPos;
    }

    /**
     * Finds the previous word boundary inside the leaf element that holds the character before pos,
     * then snaps to the start of any field found there.
     */
    private static int findWordStart(AbstractDocument doc, int pos) {
        int newPos = pos;

        // The leaf holding the character before pos is used, so a caret at the end of an element
        // searches that element rather than the next one.
        DocElement2 de = doc.getLeafElement(pos > 0 ? pos - 1 : pos);
        if (de != null) {
            int start = de.getStartOffset();
            int length = Math.min(de.getEndOffset(), doc.getLength()) - start;

            String data = null;
            try {
                data = doc.getText(start, length);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }

            if (data != null && data.length() > 0) {
                BreakIterator breakIterator = BreakIterator.getWordInstance(Locale.getDefault());
                breakIterator.setText(data);
                int localPos = pos - start;
                localPos = localPos >= breakIterator.last() ? breakIterator.last() - 1 : localPos;
                // Stepping back one before following() and previous() puts the result before pos
                // unless pos is at the element start. Example: "hello world" starting at 10 with
                // pos 21 gives localPos 11, clamped to 10 and then 9. following(9) is 11 and
                // previous() is 6, so the result is 16, the start of "world".
                localPos = Math.max(0, localPos - 1);
                breakIterator.following(localPos);
                newPos = start + breakIterator.previous();
            }
            if (TextAttributes.getFieldData(doc.getCharacterElement(newPos)) != null) {
                newPos = doc.getFieldStart(newPos, null);
            }
        }
        return newPos;
    }

}
