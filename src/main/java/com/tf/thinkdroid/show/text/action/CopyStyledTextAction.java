/*
 * Copies the current text selection to the clipboard. doIt first calls buildStyledSelection, and
 * only when that returns a builder does it mark the builder with ClipboardUtils. It then sets the
 * plain text of a sub-document cut from the selection as the primary clip, shows a notice and
 * records the clipboard type as internal. buildStyledSelection walks the selection one character
 * element at a time and appends each piece with spans for font, style, color, size and script
 * position.
 */
package com.tf.thinkdroid.show.text.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.Toast;

import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.Document2;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.ClipboardUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.TextSelection;

public class CopyStyledTextAction extends ShowAction {
    public CopyStyledTextAction(ShowActivity activity, int resId) {
        super(activity, resId);
    }

    @Override
    public void doIt(ActionParams s) {
        EditorRootView root = getShowActivity().getStateManager().getSelectableRootView();
        SpannableStringBuilder styledSelection = buildStyledSelection(root);
        // A null builder means no range, an empty range or unreadable text, and then nothing is
        // copied.
        if (styledSelection != null) {
            ClipboardUtils.markClipboardSpan(styledSelection);
            ClipboardManager cm = (ClipboardManager) getShowActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            TextSelection range = root.getSelection().getCurrentRange();
            DefaultStyledDocument fullDocument = root.getDocument();
            // The sub-document covers exactly the selected range, so text read from offset 0 to
            // its length is the selection alone.
            DefaultStyledDocument document = fullDocument.subDocument(range.getStart(), range.getEnd());
            ClipData plainText = ClipData.newPlainText(null, ShowTextUtils.getText((Document2) document, 0,
                    document.getLength()));
            cm.setPrimaryClip(plainText);
            Toast.makeText(getShowActivity(), getShowActivity().getResources().getString(R.string.stmsg_notice_Copied),
                    Toast.LENGTH_SHORT).show();
            // The clipboard type is kept in a static field of ShowUtils.
            ShowUtils.clipboardType = ShowUtils.TYPE_CLIPBOARD.INTERNAL;
        }
    }

    public static SpannableStringBuilder buildStyledSelection(RootView root) {
        try {
            TextSelection range = root.getSelection().getCurrentRange();
            if (range == null || !range.hasSelection()) {
                return null;
            }

            DefaultStyledDocument document = root.getDocument();
            SpannableStringBuilder builder = new SpannableStringBuilder();

            int start = -1;
            int i = range.getStart();
            // Each pass clips one character element to the selection and jumps i to that element's
            // end. Example: range 3 to 10 with elements 0–5 and 5–12 appends 3–5, then 5–10, and
            // stops when i becomes 12.
            while (i < range.getEnd()) {
                DocElement2 e = document.getCharacterElement(i);
                AttributeMap a = e.getAttributes();

                int eStart = Math.max(range.getStart(), e.getStartOffset());
                int eEnd = Math.min(range.getEnd(), e.getEndOffset());

                String text = document.getText(eStart, eEnd - eStart);
                start = builder.length();
                builder.append(text);

                String fontFace = document.getFontCollection().getFontName(TextAttributes.getFontIndexLatin(a));
                int style = 0;
                if (TextAttributes.getBold(a))
                    style |= android.graphics.Typeface.BOLD;
                if (TextAttributes.getItalic(a))
                    style |= android.graphics.Typeface.ITALIC;
                // Shadow and emboss are carried in extra style bits
                if (TextAttributes.getShadow(a))
                    style |= 0x1000000;
                if (TextAttributes.getEmboss(a))
                    style |= 0x2000000;

                // Color is resolved against the document's owner, and the font size is rounded to
                // a whole number for TextAppearanceSpan.
                int color = ShowTextUtils.getColor(a, document.owner).getRGB();
                int textSize = Math.round(TextAttributes.getFontSize(a));
                // Each span covers only the text appended in this pass, starting at the builder
                // length taken before the append.
                builder.setSpan(new TextAppearanceSpan(fontFace, style, textSize, ColorStateList.valueOf(color), null),
                        start, start + text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // Superscript wins when both flags are set, so each piece gets at most one script
                // span.
                if (TextAttributes.getSuperscript(a))
                    builder.setSpan(new SuperscriptSpan(), start, start + text.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                else if (TextAttributes.getSubscript(a))
                    builder.setSpan(new SubscriptSpan(), start, start + text.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                i = e.getEndOffset();
            }

            return builder;
        } catch (BadLocationException e) {
            e.printStackTrace();
            return null;
        }
    }
}
