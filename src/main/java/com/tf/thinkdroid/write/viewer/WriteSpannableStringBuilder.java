/*
 * Keeps an editable Android text buffer and the selection of an AndroidDocument story in step in
 * both directions. Edits from the text framework pass through replace, which may widen a deletion
 * to the document's removable range, sets a temporary visible range, detects input-method
 * composing text and clears the undo stack for deletions and unequal replacements. Span changes to
 * the Android selection are forwarded to the document selection, and document selection changes
 * are written back as selection spans; eatSelectionChangeEvent stops each side from echoing the
 * other. Document undo and redo events are totalled into a character gap that shifts all spans
 * once an event group closes, after which the caret is moved to the recorded offset. The nested
 * factories create builders bound to one model and text interceptor.
 */
package com.tf.thinkdroid.write.viewer;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.MetaKeyKeyListener;
import android.view.inputmethod.BaseInputConnection;

import com.tf.thinkdroid.common.text.TFSpannableStringBuilder;
import com.tf.write.constant.IDelimiterSymbols;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.OnSelectionChangeListenerAdapter;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;
import com.tf.write.model.Story;
import com.tf.write.model.event.DocumentEvent;
import com.tf.write.model.event.DocumentListenerAdapter;
import com.tf.write.model.event.jproxy.DocumentListenerDelegator;
import com.tf.write.model.jproxy.OnSelectionChangeListenerDelegator;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.properties.RunPropertiesResolver;
import com.tf.write.model.util.AndroidModelActionUtils;

/**
 * WriteSpannableStringBuilder with define mutability feature to select and edit current document. 
 */
public class WriteSpannableStringBuilder extends TFSpannableStringBuilder implements OnSelectionChangeListenerDelegator, DocumentListenerDelegator {
    /** Suppresses echoing selection changes between the selection spans and the document selection. */
    private boolean eatSelectionChangeEvent = false;
    /**
     * Recomputed by pocessComposing on each replace; while true, replace leaves the undo stack
     * alone.
     */
    private boolean mIsComposing = false;
    
    /**
     * Compared for exact equality with span flags, both to detect composing input and to drop such
     * spans after undo or redo.
     */
    private final int COMPOSING_SPAN_FLAG = 0x121;
    
    /** The current story*/
    private int mStory;
    /**
     * Nesting depth of undo/redo event groups; spans are only shifted when it is back at zero.
     */
    private int mGroupCount = 0;
    /**
     * Net characters inserted minus removed by undo/redo events since the last span update, e.g.
     * inserting 5 then removing 2 gives 3.
     */
    private int mUndoRedoGap = 0;
    /**
     * Caret offset to apply after an undo or redo settles; -1 means none is pending.
     */
    private int mUndoRedoModelOffset = -1;
    /**
     * Optional; when it accepts the incoming text, replace leaves the buffer unchanged.
     */
    private TextInterceptor mTextInterceptor;
    
    
    /**
     * Registers with the document at once, so selection and document events reach this builder
     * from construction on.
     */
    public WriteSpannableStringBuilder (WriteSpannableModel model) {
        super(model);
        joinToDocumentListener(model);
    }

    public void setTextInterceptor(TextInterceptor interceptor) {
        this.mTextInterceptor = interceptor;
    }
    
    /**
     * Join this to the document listener array of the AndroidDocument of the Model.
     */
    private void joinToDocumentListener(WriteSpannableModel model) {
        // The adapters wrap this builder through its delegator interfaces and are added to the
        // selection and the document.
        OnSelectionChangeListenerAdapter oscl = OnSelectionChangeListenerAdapter.create$(this);
        AndroidDocument doc = model.getDocument();
        doc.getSelection().addOnSelectionChangeListener(oscl);
        DocumentListenerAdapter dl = DocumentListenerAdapter.create$(this);
        doc.addDocumentListener(dl);
    }
    
    @Override
    public void onSelectionChange(Selection sel) {
        // On a story switch, spans covering the whole old story are resized to the current buffer
        // length and spans ending past it are removed, e.g. old length 10, buffer 4: 0..10 becomes
        // 0..4, 3..8 is dropped, 1..3 stays. Passing send=false keeps these changes from reaching
        // the document.
        if (mStory != sel.current().getStory()) {
            Story prevStory = getModel().getDocument().getStory(mStory);
            // Shrinks for the old story spans.
            for (Object span : getSpans(0, prevStory.getLength(), Object.class)) {
                int s = getSpanStart(span);
                int e = getSpanEnd(span);
                if (s == 0 && e == prevStory.getLength()) {
                    // This spans are the text content spans.
                    setSpan(false, false, span, 0, length(), getSpanFlags(span));
                } else if (e > length()) {
                    removeSpan(false, span);
                }
            }
            mStory = sel.current().getStory();
        }
        // A set flag means this event came from setSpan forwarding a span change, so it is only
        // cleared; otherwise the flag is held while mark and dot are written so setSpan does not
        // forward them back.
        if (!eatSelectionChangeEvent) {
            eatSelectionChangeEvent = true;
            Range cur = sel.current();
            // SPAN_INTERMEDIATE on the start span defers span watchers until the end span is also
            // set.
            setSpan(android.text.Selection.SELECTION_START, cur.getMark(), cur.getMark(), Spanned.SPAN_INTERMEDIATE | Spanned.SPAN_POINT_POINT);
            setSpan(android.text.Selection.SELECTION_END, cur.getDot(), cur.getDot(), Spanned.SPAN_POINT_POINT);
            eatSelectionChangeEvent = false;
        } else {
            eatSelectionChangeEvent = false;
        }
    }

    @Override
    public Editable replace(boolean send, int start, int end, CharSequence tb, int tbstart,
            int tbend) {
    	
    	// Only text equal to the delimiter string counts, which later gives the visible caret a
    	// true bias.
    	final boolean tbIsNewLineString = tb.equals(IDelimiterSymbols.NEW_LINE_STRING);
        AndroidDocument doc = getModel().getDocument();
        
        final Selection sel = doc.getSelection();
        // For a non-empty range, the document may adjust the deletable bounds; if it does, the new
        // bounds are used and the Android caret is collapsed to the start, or one past it when the
        // range is non-empty, e.g. removable 3..7 puts the caret at 4.
        if (start != end) {
            Range r1 = Range.create$(sel.current().getStory(), start, true, end, true);
            Range r2 = doc.getRemovableRange(r1);
            if (!r1.equals(r2.getStory(), r2.getMark(), r2.getMarkBias().toString(), r2.getDot(), r2.getDotBias().toString())) {
                // Sets the selection span.
                start = r2.getStartOffset();
                end = r2.getEndOffset();
                int offset = start;
                if (start != end) {
                    offset++;
                }
                setSpan(true, false, android.text.Selection.SELECTION_START, offset, offset, Spanned.SPAN_INTERMEDIATE | Spanned.SPAN_POINT_POINT);
                setSpan(true, false, android.text.Selection.SELECTION_END, offset, offset, Spanned.SPAN_POINT_POINT);
            }
        }
        
        // Caret position after insertion: start plus inserted length, e.g. start 5 with "abc"
        // gives 8.
        int visibleOffset = start + (tbend - tbstart);
        boolean visibleBias = false;
        if((tbend - tbstart) == 1 && tbIsNewLineString) {
        	visibleBias = true;
        }
        
        Range visibleRange = Range.create$(sel.current().getStory(), visibleOffset, visibleBias, visibleOffset, visibleBias);
        // The visible range holds only while super.replace runs and is cleared right after.
        sel.setVisibleRange(visibleRange);
        pocessComposing(tb);

        // isDelete means an empty replacement slice; isReplace means a non-empty range replaced by
        // text of different length, e.g. 2 characters by 3, so equal-length replacements do not
        // count.
        boolean isDelete = tbstart == 0 && tbend == 0;
        boolean isReplace = end != start && end - start != tbend - tbstart;

        // Composing input never clears the undo stack; replacements are cleared both before and
        // after the edit.
        if (!mIsComposing && (isDelete || isReplace)) {
	    	doc.getUndoManager().resetUndoStack();
        }
        
        Editable ret;
        
        // When intercepted, no text changes but the visible range is still cleared below.
        if (mTextInterceptor != null && mTextInterceptor.interceptText(tb)) {
            ret = this;
        } else {
            ret = super.replace(send, start, end, tb, tbstart, tbend);
        }
        sel.setVisibleRange(null);
        
        if (isReplace && !mIsComposing) {
	    	doc.getUndoManager().resetUndoStack();
        }
        
        return ret;
    }
    
    @Override
    protected void setSpan(boolean send, boolean updateInputAttributes, Object what, int start, int end, int flags)  {
        super.setSpan(send, updateInputAttributes, what, start, end, flags);
        
        AndroidDocument doc = getModel().getDocument();
        Selection sel = doc.getSelection();

        // Only forwarded for send calls that are not echoes and not inside a document group event;
        // the flag then stays set so the next onSelectionChange takes its else branch and clears
        // it.
        if (send && !eatSelectionChangeEvent && !doc.isInGroupEvent()) {
            if (what == android.text.Selection.SELECTION_START) {
                eatSelectionChangeEvent = true;
                
                AndroidModelActionUtils.WriteSpannableStringSetSpan_1(updateInputAttributes, start, sel);
            } else if (what == android.text.Selection.SELECTION_END) {
                eatSelectionChangeEvent = true;
                
                AndroidModelActionUtils.WriteSpannableStringSetSpan_2(updateInputAttributes, start, sel);
            }
        }
        
        // MetaKeyKeyListener keeps meta states as spans on this text, so shift and alt are copied
        // to the selection after every span change.
        sel.setShiftState(MetaKeyKeyListener.getMetaState(this, MetaKeyKeyListener.META_SHIFT_ON));
        sel.setAltState(MetaKeyKeyListener.getMetaState(this, MetaKeyKeyListener.META_ALT_ON));
    }

    @Override
    protected void removeSpan(boolean send, Object what) {
        // Removing a span can end a meta state, so shift and alt are refreshed here as in setSpan.
        super.removeSpan(send, what);
        
        AndroidDocument doc = getModel().getDocument();
        doc.getSelection().setShiftState(MetaKeyKeyListener.getMetaState(this, MetaKeyKeyListener.META_SHIFT_ON));
        doc.getSelection().setAltState(MetaKeyKeyListener.getMetaState(this, MetaKeyKeyListener.META_ALT_ON));
    }
    
    @Override
    public WriteSpannableModel getModel() {
        // The constructor hands a WriteSpannableModel to the superclass, so the cast matches that
        // model.
        return (WriteSpannableModel) super.getModel();
    }
    
    /*
     * Keeps the run properties at the deleted position available to the selection while deleting.
     */
    @Override
    public void innerDelete(int start, int len) {
    	
    	AndroidDocument document = getModel().getDocument();
    	Story story = document.getStory(mStory);
    	Selection sel = document.getSelection();
    	
    	// Properties are read from the leaf at start in the current story, copied for input, and
    	// held on the selection only while super.innerDelete runs.
    	Story.Element r = story.getLeafElement(start);
    	RunProperties rPr = RunPropertiesResolver.getRunProperties(r);
    	
        sel.setDeletingRunProperties(rPr.copyForInput());
    	super.innerDelete(start, len);
    	sel.setDeletingRunProperties(null);
    }
    
    @Override
    protected void innerReplace(int start, int end, CharSequence tb, int tbstart, int tbend) {
        AndroidDocument doc = getModel().getDocument();
        // Inserts first, then deletes the old range shifted by the inserted length, e.g. replacing
        // 2..5 with "xy" inserts at 2 and deletes 3 characters from 4; the replacing state covers
        // both steps.
        doc.setReplacingState(true);
        
        innerInsert(start, tb,  tbstart, tbend);
        innerDelete(start + tbend - tbstart, end - start);
        
        doc.setReplacingState(false);
    }

    /**
     * Check and set the composing status.
     * Only call one time at the beginning of replace.
     */
    private void pocessComposing(Object tb) {
        // Reset on every call; text that is not Spannable is never composing, and the scan stops
        // at the first span whose flags match exactly.
        mIsComposing = false;
        if(tb instanceof Spannable) {
                Spannable sp = (Spannable)tb;
                Object[] sps = sp.getSpans(0, sp.length(), Object.class);
                if(sps != null) {
                    for(int i = sps.length-1; i >= 0; i--) {
                        Object o = sps[i];
                        int spnaFlag = sp.getSpanFlags(o);
                        if(spnaFlag == COMPOSING_SPAN_FLAG) {
                            mIsComposing = true;
                            break;
                        }
                    }
                }
            }
    }
    
    @Override
    public void onComposingChanged(int oldre, int reSize, int comPos, int comCount) {
        Selection sel = getModel().getDocument().getSelection();
        // Builds a range with comPos as mark and comCount as dot; a negative value in either
        // clears the composing range.
        if (comPos >= 0 && comCount >=0) {
            Range cur = sel.current();
            Range r = Range.create$(cur.getStory(), comPos, true, comCount, true);
            sel.setComposingRange(r);
        } else {
            sel.setComposingRange(null);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // Only undo/redo events are handled; the gap is processed before the caret target is
        // recorded, so a target set here is applied by a later event that brings the group count
        // to zero. The target is the end of the inserted range, e.g. start 4 length 3 gives 7.
        if (AndroidModelActionUtils.WriteSpannableStringBuilderIsUndoRedoEvent(e)) {
            processUndoRelativeGap(e);
            mUndoRedoModelOffset = e.getRange().getStartOffset() + e.getRange().getLength();
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        // After a removal the caret target is the start of the removed range.
        if (AndroidModelActionUtils.WriteSpannableStringBuilderIsUndoRedoEvent(e)) {
            processUndoRelativeGap(e);
            mUndoRedoModelOffset = e.getRange().getStartOffset();
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        if (AndroidModelActionUtils.WriteSpannableStringBuilderIsUndoRedoEvent(e)) {
            mUndoRedoModelOffset = e.getRange().getStartOffset();
        }
        // Unlike insert and remove, every change event updates the gap and may flush spans, after
        // the target is recorded.
        processUndoRelativeGap(e);
    }
    

    // document modify update
    private void processUndoRelativeGap(DocumentEvent e) {
        // A group start only raises the depth; a group end or any other event can flush when the
        // depth reaches zero, e.g. start (1), insert 3 (gap 3, no flush), end (0) shifts spans by
        // 3.
        if (AndroidModelActionUtils.WriteSpannableStringBuilderIsEventGroupStart(e)) {
            mGroupCount++;
        } else {
            if (AndroidModelActionUtils.WriteSpannableStringBuilderIsEventGroupEnd(e)) {
                mGroupCount--;
            } else {
                int gap = e.getRange().getEndOffset() - e.getRange().getStartOffset();
                if (AndroidModelActionUtils.WriteSpannableStringBuilderIsEventInsert(e)) {
                    mUndoRedoGap += gap;
                } else if (AndroidModelActionUtils.WriteSpannableStringBuilderIsEventRemove(e)) {
                    mUndoRedoGap -= gap;
                }
            }
            
            if (mGroupCount == 0) {
                updateUndoRelativeSpans();

                updateUndoRelativeModelOffset();
            }
        }
    }

    private void updateUndoRelativeModelOffset() {
        // Collapses the selection to the pending offset with true bias, then clears the sentinel
        // so it is applied once.
        if (mUndoRedoModelOffset != -1) {
            AndroidDocument doc = getModel().getDocument();
            doc.getSelection().addRange(Range.create$(mStory, mUndoRedoModelOffset, true, mUndoRedoModelOffset, true), true);
            mUndoRedoModelOffset = -1;
        }
    }
    
    /**
     * Updates undo and redo relative the spans.
     */
    private void updateUndoRelativeSpans() {
        final Story story = getModel().getDocument().getStory(mStory);
        final int length = story.getLength();
        
        int spanOriginalLength = length;
        // After a net removal the buffer may still hold the longer text, so spans are searched
        // past the story length, e.g. length 10, gap -4 searches 0..14.
        boolean isRemoved = mUndoRedoGap < 0;
        if (isRemoved) {
            spanOriginalLength -= mUndoRedoGap;
        }

        Object[] spans = getSpans(0, spanOriginalLength, Object.class);
        for (Object span : spans) {
            boolean isChanged = false;
            int startOffset = getSpanStart(span);
            int endOffset = getSpanEnd(span);
            
            final int spanFlags = getSpanFlags(span);
            // Composing spans are dropped rather than shifted.
            if (spanFlags == COMPOSING_SPAN_FLAG) {
                removeSpan(span);
                continue;
            }
            
            // True whenever the gap is non-zero; every span moves by the whole gap and is clamped
            // to 0..length, e.g. length 10, gap -4: 6..12 becomes 2..8 and 2..5 becomes 0..1.
            if (mUndoRedoGap + startOffset != startOffset) {
                int chngedOffset = startOffset + mUndoRedoGap;
                chngedOffset = (chngedOffset < 0)? 0 : chngedOffset;
                chngedOffset = (chngedOffset > length)? length : chngedOffset;
                if (startOffset != chngedOffset) {
                    startOffset = chngedOffset;
                    isChanged = true;
                }
            }
            
            if (mUndoRedoGap + endOffset != endOffset) {
                int chngedOffset = endOffset + mUndoRedoGap;
                chngedOffset = (chngedOffset < 0)? 0 : chngedOffset;
                chngedOffset = (chngedOffset > length)? length : chngedOffset;
                if (endOffset != chngedOffset) {
                    endOffset = chngedOffset;
                    isChanged = true;
                }
            }
            
            if (isChanged) {
                if (span instanceof Spannable) {
                    BaseInputConnection.removeComposingSpans((Spannable)span);
                }
                // send=false keeps the shift from moving the document selection.
                setSpan(false, false, span, startOffset, endOffset, spanFlags);
            }
            
        }
        // Cleared so the next group starts counting from zero.
        mUndoRedoGap = 0;
    }
    
    /**
     * Ignores the source text; each call makes a new builder, which registers its own listeners on
     * the model's document.
     */
    public static class SpannableFactory extends Spannable.Factory {
        
        private WriteSpannableModel model;
        
        private TextInterceptor mTextInterceptor;
        
        public static SpannableFactory getInstance(WriteSpannableModel model, TextInterceptor textInterceptor) {
            SpannableFactory factory = new SpannableFactory();
            factory.model = model;
            factory.mTextInterceptor = textInterceptor;
            return factory;
        }
        
        @Override
        public Spannable newSpannable(CharSequence source) {
            WriteSpannableStringBuilder builder = new WriteSpannableStringBuilder(model);
            builder.setTextInterceptor(mTextInterceptor);
            return builder;
        }
        
    }
    
    /**
     * Works like SpannableFactory but for Editable requests, again ignoring the source text.
     */
    public static class EditableFactory extends Editable.Factory {
        
        private WriteSpannableModel model;
        private TextInterceptor mTextInterceptor;
        
        public static EditableFactory getInstance(WriteSpannableModel model, TextInterceptor textInterceotor) {
            EditableFactory factory = new EditableFactory();
            factory.model = model;
            factory.mTextInterceptor = textInterceotor;
            return factory;
        }

        @Override
        public Editable newEditable(CharSequence source) {
            WriteSpannableStringBuilder builder = new WriteSpannableStringBuilder(model);
            builder.setTextInterceptor(mTextInterceptor);
            return builder;
        }

    }
}
