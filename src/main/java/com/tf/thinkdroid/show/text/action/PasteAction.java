/*
 * Inserts clipboard text at the caret, replacing any selected text. doIt reads the clipboard text
 * and calls pasteText between two undo edit boundaries. pasteText deletes the selection and
 * removes composing spans. It then either inserts styled runs, turning each run's
 * TextAppearanceSpan and script spans back into character attributes, or inserts the plain string,
 * and finally puts the caret after the pasted text.
 */
package com.tf.thinkdroid.show.text.action;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Annotation;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;

import com.tf.drawing.FillFormat;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.CaretPosition;
import com.tf.show.doc.text.CharacterAttributes;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.text.ComposingSpanUtils;
import com.tf.thinkdroid.common.util.TextRun;
import com.tf.thinkdroid.common.util.TextRunSplitter;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.StyledSourceEditable;
import com.tf.thinkdroid.show.text.TextSelection;

import java.awt.Color;
import java.util.ArrayList;

public class PasteAction extends TextEditAction {

    public PasteAction(ShowEditorActivity activity, int resId) {
        super(activity, resId);
    }

    /**
     * Input attributes are set before the replace call only when given; null leaves them as they
     * were.
     */
    private void insertText(String s, CharacterAttributes a, int pos) {
        if (a != null) {
            getRootView().setInputAttributes(a);
        }
        ((StyledSourceEditable) getRootView().getEditable()).replaceWithSpans(false, pos, pos, s, 0, s.length());
    }

    public final void deleteRange(int start, int end) {
        ((StyledSourceEditable) getRootView().getEditable()).replaceWithSpans(false, start, end, "", 0, 0);
    }

    @Override
    public void doIt(ActionParams s) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasText()) {
            CharSequence text = clipboard.getText();
            // The boundaries bracket both the deletion and all insertions made by pasteText.
            getActivity().getUndoManager2().markEditBoundary();
            pasteText(text);
            getActivity().getUndoManager2().markEditBoundary();
        }
    }

    public final void pasteText(CharSequence text) {
        int insertPos = 0;
        boolean isSelection = false;
        RootView root = getRootView();
        TextSelection r = root.getSelection().getCurrentRange();

        // Any range, even a bare caret, sets isSelection. With no range, styled runs go in from
        // offset 0 and the plain-text branch is skipped.
        if (r != null) {
            insertPos = r.getStart();
            isSelection = true;
            // The selected text is deleted first, so inserting at its start replaces it.
            if (r.hasSelection()) {
                deleteRange(r.getStart(), r.getEnd());
            }
        }

        ComposingSpanUtils.removeComposingSpans(getRootView().getComposing());

        boolean foundMarker = false;
        if (text instanceof Spanned) {
            Annotation[] spans = ((Spanned) text).getSpans(0, text.length(), Annotation.class);
            if (spans != null && spans.length > 0) {
                // Styled runs are used only when the first Annotation span carries exactly this
                // key and value; other text is pasted as a plain string.
                foundMarker = "com.tf.thinkdroid.clipboard.key".equals(spans[0].getKey())
                        && "com.tf.thinkdroid.clipboard.value".equals(spans[0].getValue());
            }
        }
        if (foundMarker) {
            Spanned s = (Spanned) text;
            TextRunSplitter splitter = new TextRunSplitter(s, (byte) 0);
            ArrayList<TextRun> runs = splitter.runs;
            for (TextRun run : runs) {
                TextAppearanceSpan span = run.span;
                // Run offsets are relative to the pasted text, and each run goes in at insertPos
                // plus its start, in order. Example: inserting at 4 with runs 0–3 and 3–7 puts
                // them at 4 and 7.
                int start = run.start;
                int end = run.end;
                SimpleAttributeSet a = AttributeSetCache.obtain();
                // A run without a span still gets an empty attribute set, which is passed to
                // insertText and so to setInputAttributes.
                if (span != null) {
                    TextAttributes.setFontSize((CharacterAttributes) a, (float) span.getTextSize());
                    // Bold, italic and the extra shadow and emboss bits come from the span's style
                    // mask, using the same bit values CopyStyledTextAction writes.
                    TextAttributes.setBold(a, (span.getTextStyle() & Typeface.BOLD) != 0);
                    TextAttributes.setItalic(a, (span.getTextStyle() & Typeface.ITALIC) != 0);
                    // Shadow and emboss are carried in extra style bits
                    TextAttributes.setShadow(a, (span.getTextStyle() & 0x1000000) != 0);
                    TextAttributes.setEmboss(a, (span.getTextStyle() & 0x2000000) != 0);
                    // An empty state set picks the color the list holds for the plain state, and
                    // black is the fallback.
                    int color = span.getTextColor().getColorForState(EMPTY_STATE_SET, Color.BLACK.getRGB());
                    FillFormat fill = new FillFormat();
                    fill.setColor(new MSOColor(new Color(color)));
                    TextAttributes.setTextFillFormat(a, fill);
                    SuperscriptSpan[] superScriptSpans = s.getSpans(start, end, SuperscriptSpan.class);
                    if (superScriptSpans.length != 0) {
                        TextAttributes.setSuperscript(a, true);
                        TextAttributes.setScriptPercent(a, 30);
                    } else if (s.getSpans(start, end, SubscriptSpan.class).length != 0) {
                        TextAttributes.setSubscript(a, true);
                        TextAttributes.setScriptPercent(a, -25);
                    }
                }
                CharSequence str = s.subSequence(start, end);
                insertText(str.toString(), a, insertPos + start);
                AttributeSetCache.release(a);
            }
        } else if (isSelection) {
            insertText(text.toString(), null, r.getStart());
        }

        // The caret ends at insertPos plus the full pasted length, e.g. 4 + 7 = 11, with nothing
        // selected.
        root = getRootView();
        TextSelection newSelection = new TextSelection(insertPos + text.length(), CaretPosition.CARET_FORWARD_SIDE,
                insertPos + text.length(), CaretPosition.CARET_FORWARD_SIDE, 0, 0);
        root.getSelection().setCurrentRange(newSelection);
    }

    private static final int[] EMPTY_STATE_SET = {};
}
