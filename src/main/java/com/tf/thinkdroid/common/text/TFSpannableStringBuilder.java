/*
 * Keeps a document's characters in a TFSpannableModel and its spans in a plain list of Span
 * records. Character reads go straight to the model on every call, so nothing is cached here. Each
 * public edit funnels into replace(boolean, ...), which runs the filters, notifies the TextWatcher
 * spans around the edited range, and then calls innerInsert, innerDelete or innerReplace. Those
 * methods change the model first and then shift every span through moveSpan and setSpan, which
 * notify the SpanWatcher spans. Changes to composing spans are also reported through the
 * onComposingChanged hook.
 */
package com.tf.thinkdroid.common.text;

import android.text.Editable;
import android.text.InputFilter;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * An Editable whose characters are those of a TFSpannableModel (a document), read from it on
 * every call, and whose spans (selection, composing text, meta states) are kept here. Edits go to
 * the model through innerInsert and innerDelete, which subclasses extend; the spans move with
 * the edit as in SpannableStringBuilder: a point span at the edit moves behind the new text, a
 * mark span stays before it.
 */
public class TFSpannableStringBuilder implements Editable {

    /**
     * Starts as an empty array rather than null, so replace can loop over the filters without a
     * null check.
     */
    private static final InputFilter[] NO_FILTERS = new InputFilter[0];

    private final TFSpannableModel model;
    /**
     * Kept in the order the spans were added, which is also the order getSpans returns them; find
     * matches entries by identity, so one object has at most one entry.
     */
    private final ArrayList<Span> spans = new ArrayList<Span>();
    private InputFilter[] filters = NO_FILTERS;

    private static final class Span {
        final Object what;
        int start;
        int end;
        int flags;

        Span(Object what, int start, int end, int flags) {
            this.what = what;
            this.start = start;
            this.end = end;
            this.flags = flags;
        }
    }

    public TFSpannableStringBuilder(TFSpannableModel model) {
        this.model = model;
    }

    public TFSpannableModel getModel() {
        return model;
    }

    //
    // Edits
    //

    /**
     * Replaces start to end with tbstart to tbend of tb in the model; with send, the text and
     * span watchers are told before and after.
     */
    public Editable replace(boolean send, int start, int end, CharSequence tb, int tbstart, int tbend) {
        checkRange("replace", start, end);
        // Filters run in array order; each non-null result becomes the new source text (from 0 to
        // its length), and the next filter sees that result.
        for (InputFilter filter : filters) {
            CharSequence repl = filter.filter(tb, tbstart, tbend, this, start, end);
            if (repl != null) {
                tb = repl;
                tbstart = 0;
                tbend = repl.length();
            }
        }
        int before = end - start;
        int after = tbend - tbstart;
        // The watchers are collected before the edit, from the old range; when send is false, no
        // TextWatcher is told of the change.
        TextWatcher[] watchers = send ? getSpans(start, start + before, TextWatcher.class) : null;
        if (watchers != null) {
            for (TextWatcher watcher : watchers) {
                watcher.beforeTextChanged(this, start, before, after);
            }
        }

        // An empty range with empty text takes the insert path, and innerInsert returns without
        // changing anything.
        if (before == 0) {
            innerInsert(start, tb, tbstart, tbend);
        } else if (after == 0) {
            innerDelete(start, before);
        } else {
            innerReplace(start, end, tb, tbstart, tbend);
        }

        if (watchers != null) {
            for (TextWatcher watcher : watchers) {
                watcher.onTextChanged(this, start, before, after);
            }
            for (TextWatcher watcher : watchers) {
                watcher.afterTextChanged(this);
            }
        }
        return this;
    }

    /** Inserts tbstart to tbend of tb at start in the model and moves the spans behind it. */
    protected void innerInsert(int start, CharSequence tb, int tbstart, int tbend) {
        int len = tbend - tbstart;
        if (len <= 0) {
            return;
        }
        model.insert(start, tb, tbstart, tbend);
        // Iterates over a copy, because the watchers that setSpan notifies may add or remove spans
        // while the loop runs.
        for (Span span : new ArrayList<Span>(spans)) {
            // Bits 0x30 hold the start's point/mark flag and bits 0x03 the end's. Example:
            // inserting 2 characters at 5 into a span 3..5 whose end flag is point (2) gives 3..7;
            // with a mark end it stays 3..5.
            int s = movedByInsert(span.start, start, len, isPoint((span.flags & 0x30) >> 4));
            int e = movedByInsert(span.end, start, len, isPoint(span.flags & 0x03));
            // Happens when an empty span has a point start and a mark end at the insertion point.
            // Example: span 4..4 with 3 characters inserted at 4 gives s=7 and e=4, and the start
            // is clamped back to 4.
            if (s > e) {
                s = e;
            }
            moveSpan(span, s, e);
        }
    }

    /** Removes len characters from start in the model; spans inside close up to start. */
    protected void innerDelete(int start, int len) {
        if (len <= 0) {
            return;
        }
        model.delete(start, start + len);
        int end = start + len;
        for (Span span : new ArrayList<Span>(spans)) {
            // Example: deleting 2..5 maps position 7 to 4, position 3 (inside the deleted text) to
            // 2, and position 2 to 2.
            moveSpan(span, movedByDelete(span.start, start, end), movedByDelete(span.end, start, end));
        }
    }

    /** Replaces start to end: the new text is inserted first and the old text deleted after it. */
    protected void innerReplace(int start, int end, CharSequence tb, int tbstart, int tbend) {
        // Inserting first lets point/mark flags decide whether spans at start end up behind or in
        // front of the new text. Example: replacing 2..4 with "xyz" inserts at 2, which moves the
        // old text to 5..7, and then deletes 5..7.
        innerInsert(start, tb, tbstart, tbend);
        innerDelete(start + tbend - tbstart, end - start);
    }

    private static boolean isPoint(int flag) {
        return flag == 2;
    }

    private static int movedByInsert(int pos, int where, int len, boolean point) {
        if (pos > where || (pos == where && point)) {
            return pos + len;
        }
        return pos;
    }

    private static int movedByDelete(int pos, int start, int end) {
        if (pos >= end) {
            return pos - (end - start);
        }
        return pos > start ? start : pos;
    }

    private void moveSpan(Span span, int start, int end) {
        // Skips spans the edit left in place, so their watchers get no onSpanChanged call.
        if (span.start != start || span.end != end) {
            setSpan(false, false, span.what, start, end, span.flags);
        }
    }

    /**
     * Called when the composing span changes: old and new start and end, -1 where there is none.
     */
    public void onComposingChanged(int oldStart, int oldEnd, int newStart, int newEnd) {
    }

    @Override
    public Editable replace(int st, int en, CharSequence source, int start, int end) {
        // Edits made through the Editable interface always notify the text watchers.
        return replace(true, st, en, source, start, end);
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
        return replace(st, en, "", 0, 0);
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
        // Each span goes through removeSpan, so the span watchers and the composing hook hear of
        // every removal.
        for (Span span : new ArrayList<Span>(spans)) {
            removeSpan(span.what);
        }
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        if (filters == null) {
            throw new IllegalArgumentException();
        }
        this.filters = filters;
    }

    @Override
    public InputFilter[] getFilters() {
        return filters;
    }

    //
    // Spans
    //

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        setSpan(true, true, what, start, end, flags);
    }

    /**
     * Sets or moves a span; send is false when the change comes from a text edit and not from
     * the user, updateInputAttributes whether the input attributes follow a moved selection.
     */
    protected void setSpan(boolean send, boolean updateInputAttributes, Object what, int start, int end, int flags) {
        checkRange("setSpan", start, end);
        Span span = find(what);
        // A new span is added before the watchers are looked up, so a SpanWatcher being set is
        // told of its own addition.
        if (span == null) {
            span = new Span(what, start, end, flags);
            spans.add(span);
            composingChanged(-1, -1, span);
            for (SpanWatcher watcher : getSpans(start, end, SpanWatcher.class)) {
                watcher.onSpanAdded(this, what, start, end);
            }
            return;
        }
        // An existing span is updated in place and its flags are replaced. The watchers notified
        // are those over the union of the old and new ranges, so watchers at either end hear of
        // the move.
        int oldStart = span.start;
        int oldEnd = span.end;
        span.start = start;
        span.end = end;
        span.flags = flags;
        composingChanged(oldStart, oldEnd, span);
        for (SpanWatcher watcher : getSpans(Math.min(oldStart, start), Math.max(oldEnd, end), SpanWatcher.class)) {
            watcher.onSpanChanged(this, what, oldStart, oldEnd, start, end);
        }
    }

    @Override
    public void removeSpan(Object what) {
        removeSpan(true, what);
    }

    /** Removes a span; send as for setSpan. */
    protected void removeSpan(boolean send, Object what) {
        Span span = find(what);
        if (span == null) {
            return;
        }
        // The span is removed before the watchers are looked up, so a watcher being removed is not
        // told of its own removal.
        spans.remove(span);
        if ((span.flags & Spanned.SPAN_COMPOSING) != 0) {
            onComposingChanged(span.start, span.end, -1, -1);
        }
        for (SpanWatcher watcher : getSpans(span.start, span.end, SpanWatcher.class)) {
            watcher.onSpanRemoved(this, what, span.start, span.end);
        }
    }

    private void composingChanged(int oldStart, int oldEnd, Span span) {
        if ((span.flags & Spanned.SPAN_COMPOSING) != 0) {
            onComposingChanged(oldStart, oldEnd, span.start, span.end);
        }
    }

    private Span find(Object what) {
        for (Span span : spans) {
            // Compares by identity, not equals, so two equal but distinct span objects are kept
            // and found separately.
            if (span.what == what) {
                return span;
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] getSpans(int queryStart, int queryEnd, Class<T> kind) {
        ArrayList<T> found = new ArrayList<T>();
        for (Span span : spans) {
            if (kind != null && !kind.isInstance(span.what)) {
                continue;
            }
            // Spans lying wholly before or after the query are skipped, and so are spans that only
            // touch it at a boundary when both the span and the query are non-empty. Example: span
            // 2..5 is skipped for query 5..8 but returned for query 5..5.
            if (span.start > queryEnd || span.end < queryStart) {
                continue;
            }
            if (span.start != span.end && queryStart != queryEnd
                    && (span.start == queryEnd || span.end == queryStart)) {
                continue;
            }
            found.add((T) span.what);
        }
        // With a null kind every span matches and the result is an Object array.
        return found.toArray((T[]) Array.newInstance(kind != null ? kind : Object.class, found.size()));
    }

    @Override
    public int getSpanStart(Object tag) {
        Span span = find(tag);
        // -1 marks a span this text does not hold; getSpanFlags answers 0 in that case.
        return span != null ? span.start : -1;
    }

    @Override
    public int getSpanEnd(Object tag) {
        Span span = find(tag);
        return span != null ? span.end : -1;
    }

    @Override
    public int getSpanFlags(Object tag) {
        Span span = find(tag);
        return span != null ? span.flags : 0;
    }

    @Override
    public int nextSpanTransition(int start, int limit, Class kind) {
        // Narrows limit to the nearest span start or end strictly after start. Example: with spans
        // 3..6 and 8..9, start 4 and limit 10 return 6; with no such boundary, limit is returned.
        for (Span span : spans) {
            if (kind != null && !kind.isInstance(span.what)) {
                continue;
            }
            if (span.start > start && span.start < limit) {
                limit = span.start;
            }
            if (span.end > start && span.end < limit) {
                limit = span.end;
            }
        }
        return limit;
    }

    private void checkRange(String operation, int start, int end) {
        // Accepts the end of the text itself, so an insertion at length() passes.
        if (start < 0 || end < start || end > length()) {
            throw new IndexOutOfBoundsException(operation + " (" + start + " ... " + end + ") of " + length());
        }
    }

    //
    // Characters, from the model
    //

    @Override
    public void getChars(int start, int end, char[] dest, int destoff) {
        // Copies end - start characters from the model's subsequence into dest, starting at
        // destoff.
        CharSequence text = model.subSequence(start, end);
        for (int i = 0; i < text.length(); i++) {
            dest[destoff + i] = text.charAt(i);
        }
    }

    @Override
    public int length() {
        return model.length();
    }

    @Override
    public char charAt(int index) {
        return model.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return model.subSequence(start, end);
    }

    @Override
    public String toString() {
        return model.toString();
    }
}
