package com.tf.thinkdroid.common.text;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableStringBuilder;

/**
 * An Editable whose text changes go to a TextSource (the document) as well as to the spans
 * (selection, composing text) that the input method and the view keep on it.
 */
public class SourceEditable implements Editable {

    private final TextSource source;

    /** The same characters as the source, with the spans. */
    private final SpannableStringBuilder buffer;

    /** While text is replaced, span changes come from the edit and not from the user. */
    private boolean replacing;

    public SourceEditable(TextSource source) {
        this.source = source;
        this.buffer = new SpannableStringBuilder(source.toString());
    }

    public final TextSource getSource() {
        return source;
    }

    /**
     * Replaces start to end with tbstart to tbend of tb, in the source and in this text; a
     * deletion passes forDelete.
     */
    public Editable replaceWithSpans(boolean forDelete, int start, int end, CharSequence tb, int tbstart, int tbend) {
        replacing = true;
        try {
            if (end > start) {
                source.deleteRange(start, end);
            }
            if (!forDelete && tbend > tbstart) {
                source.insertText(start, tb, tbstart, tbend);
            }
            buffer.replace(start, end, forDelete ? "" : tb, forDelete ? 0 : tbstart, forDelete ? 0 : tbend);
        } finally {
            replacing = false;
        }
        if (!forDelete && tbend > tbstart) {
            applyParagraphStyle(start, start + tbend - tbstart);
        }
        return this;
    }

    public final Editable replace(boolean forDelete, int st, int en, CharSequence text, int start, int end) {
        return replaceWithSpans(forDelete, st, en, text, start, end);
    }

    /**
     * Called after text was inserted from start to end, so that subclasses give it the style of
     * its paragraph. The text here has no styles of its own.
     */
    protected void applyParagraphStyle(int start, int end) {
    }

    /**
     * Called after a span was set: text is true for a span set on this text, override is false
     * when the change came from a text edit.
     */
    protected void onSpanChanged(boolean text, boolean override, Object what, int start, int end, int flags) {
    }

    /** Selects start to end of this text. */
    public void setSelectionRange(int start, int end) {
        Selection.setSelection(this, start, end);
    }

    @Override
    public Editable replace(int st, int en, CharSequence source, int start, int end) {
        return replaceWithSpans(false, st, en, source, start, end);
    }

    @Override
    public Editable replace(int st, int en, CharSequence text) {
        return replace(st, en, text, 0, text.length());
    }

    @Override
    public Editable insert(int where, CharSequence text, int start, int end) {
        return replace(where, where, text, start, end);
    }

    @Override
    public Editable insert(int where, CharSequence text) {
        return replace(where, where, text, 0, text.length());
    }

    @Override
    public Editable delete(int st, int en) {
        return replaceWithSpans(true, st, en, "", 0, 0);
    }

    @Override
    public Editable append(CharSequence text) {
        return replace(length(), length(), text, 0, text.length());
    }

    @Override
    public Editable append(CharSequence text, int start, int end) {
        return replace(length(), length(), text, start, end);
    }

    @Override
    public Editable append(char text) {
        return append(String.valueOf(text));
    }

    @Override
    public void clear() {
        replace(0, length(), "", 0, 0);
    }

    @Override
    public void clearSpans() {
        buffer.clearSpans();
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        buffer.setFilters(filters);
    }

    @Override
    public InputFilter[] getFilters() {
        return buffer.getFilters();
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        buffer.setSpan(what, start, end, flags);
        onSpanChanged(true, !replacing, what, start, end, flags);
    }

    @Override
    public void removeSpan(Object what) {
        buffer.removeSpan(what);
    }

    @Override
    public <T> T[] getSpans(int start, int end, Class<T> type) {
        return buffer.getSpans(start, end, type);
    }

    @Override
    public int getSpanStart(Object tag) {
        return buffer.getSpanStart(tag);
    }

    @Override
    public int getSpanEnd(Object tag) {
        return buffer.getSpanEnd(tag);
    }

    @Override
    public int getSpanFlags(Object tag) {
        return buffer.getSpanFlags(tag);
    }

    @Override
    public int nextSpanTransition(int start, int limit, Class type) {
        return buffer.nextSpanTransition(start, limit, type);
    }

    @Override
    public void getChars(int start, int end, char[] dest, int destoff) {
        buffer.getChars(start, end, dest, destoff);
    }

    @Override
    public int length() {
        return buffer.length();
    }

    @Override
    public char charAt(int index) {
        return buffer.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return buffer.subSequence(start, end);
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
