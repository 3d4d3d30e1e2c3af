package com.tf.thinkdroid.show.text;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.MetaKeyKeyListener;

import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.Position;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.common.text.TFSpannableStringBuilder;
import com.tf.thinkdroid.show.text.jproxy.OnSelectionChangeListenerProxy;

/**
 * com.tf.thinkdroid.show.text.ShowSpannableStringBuilder.java
 */
public class ShowSpannableStringBuilder extends TFSpannableStringBuilder implements OnSelectionChangeListenerProxy {

    private static final String NEW_LINE = String.valueOf('\n');
    private static final String VERTICAL_TAB = String.valueOf('\u000b');

    private boolean mEatSelectionChangeEvent = false;

    /**
     * Constructor
     */
    public ShowSpannableStringBuilder(ShowSpannableModel model) {
        super(model);

        model.getRootView().getSelection().addOnSelectionChangeListener(this);
    }

    //
    // Overrides for OnSelectionChangeListenerProxy
    //

    /**
     * {@inheritDoc}
     */
    public void onSelectionChange(Selection sel) {
        if (!mEatSelectionChangeEvent) {
            mEatSelectionChangeEvent = true;

            Range cur = sel.current();
            setSpan(android.text.Selection.SELECTION_START, cur.getMark(), cur.getMark(), Spanned.SPAN_POINT_POINT | Spanned.SPAN_INTERMEDIATE);
            setSpan(android.text.Selection.SELECTION_END, cur.getDot(), cur.getDot(), Spanned.SPAN_POINT_POINT);

            mEatSelectionChangeEvent = false;
        } else {
            mEatSelectionChangeEvent = false;
        }
    }

    //
    // Overrides for TFSpannableStringBuilder
    //

    /**
     * {@inheritDoc}
     */
    public Editable delete(int start, int end) {
        RootView rootView = getModel().getRootView();
        Selection sel = rootView.getSelection();
        Range cur = sel.current();

        if (cur != null && !cur.isSelection() && (end - start) == 1 && cur.getStartOffset() == end) {
            Element paragraph = rootView.getDocument().getParagraphElement(cur.getStartOffset());
            if (paragraph.getEndOffset() - paragraph.getStartOffset() == 1 && ShowStyleConstants.isBulletOn(paragraph.getAttributes())) {
                updateBullet(rootView);
                sel.fireSelectionChange();
                return this;
            }
        }

        if ((end - start) == 1 && rootView.getDocument().getLength() == 1) {
            rootView.getDocument().setCharacterAttributes1(end, 1, rootView.getDocument().getCharacterElement(start).getAttributes(), true);
        }

        return super.delete(start, end);
    }

    private void updateBullet(RootView rootView) {
        Range current = rootView.getSelection().current();

        Element p = rootView.getDocument().getParagraphElement(current.getStartOffset());
        boolean on = !ShowStyleConstants.isBulletOn(p.getAttributes());
        MutableAttributeSet attr = SimpleAttributeSet.create$();
        ShowStyleConstants.setBulletOn(attr, on);
        rootView.getDocument().setParagraphAttributes(current.getStartOffset(), current.getEndOffset() - current.getStartOffset(), attr, false);
    }

    /**
     * {@inheritDoc}
     */
    public Editable replace(boolean send, int start, int end, CharSequence tb, int tbstart, int tbend) {
        // In a title placeholder a new line is converted to a vertical tab
        if (tb != null && tb.equals(NEW_LINE)
                && PlaceholderUtil.isTitlePlaceholder(getModel().getDocument().getShapeObject())) {
            tb = VERTICAL_TAB;
        }
        
        Selection selection = getModel().getRootView().getSelection();
        Range range = selection.getComposingRange();

        // While composing, only the composing area may be replaced
        if (range != null
                && (range.getMark() != start || range.getDot() != end)) {
            return this;
        }

        if (start != end) {
            DefaultStyledDocument doc = getModel().getDocument();
            Range r1 = Range.create$(start, Position.Bias.getForward(), end, Position.Bias.getForward());
            Range r2 = r1.getRemovableRange(doc);

            if (!r1.equals(r2)) {
                start = r2.getStartOffset();
                end = r2.getEndOffset();

                int offset = start;
                if (start != end) {
                    offset++;
                }
                setSpan(true, false, android.text.Selection.SELECTION_START, offset, offset, Spanned.SPAN_POINT_POINT | Spanned.SPAN_INTERMEDIATE);
                setSpan(true, false, android.text.Selection.SELECTION_END, offset, offset, Spanned.SPAN_POINT_POINT);
            }
        }

        return super.replace(send, start, end, tb, tbstart, tbend);
    }

    /**
     * {@inheritDoc}
     */
    protected void setSpan(boolean send, boolean updateInputAttributes, Object what, int start, int end, int flags) {
        super.setSpan(send, updateInputAttributes, what, start, end, flags);

        Selection sel = getModel().getRootView().getSelection();
        if (sel == null)
            return;
        Range cur = sel.current();
        if (cur == null)
            return;
        
        if (send && !mEatSelectionChangeEvent) {
            if (what == android.text.Selection.SELECTION_START) {
                mEatSelectionChangeEvent = true;

                Range r = Range.create$(start, Position.Bias.getForward(), cur.getDot(), cur.getDotBias());
                sel.setUpdateInputAttributes(updateInputAttributes);
                sel.addRange(r, true, true);
                sel.setUpdateInputAttributes(true);
            } else if (what == android.text.Selection.SELECTION_END) {
                mEatSelectionChangeEvent = true;

                Range r = Range.create$(cur.getMark(), cur.getMarkBias(), start, Position.Bias.getForward());
                sel.setUpdateInputAttributes(updateInputAttributes);
                sel.addRange(r, true, true);
                sel.setUpdateInputAttributes(true);
            }
        }

        sel.setShiftState(MetaKeyKeyListener.getMetaState(this, MetaKeyKeyListener.META_SHIFT_ON));
        sel.setAltState(MetaKeyKeyListener.getMetaState(this, MetaKeyKeyListener.META_ALT_ON));
    }

    /**
     * {@inheritDoc}
     */
    public void removeSpan(Object what) {
        super.removeSpan(what);

        Selection sel = getModel().getRootView().getSelection();
        sel.setShiftState(MetaKeyKeyListener.getMetaState(this, MetaKeyKeyListener.META_SHIFT_ON));
        sel.setAltState(MetaKeyKeyListener.getMetaState(this, MetaKeyKeyListener.META_ALT_ON));
    }

    /**
     * {@inheritDoc}
     */
    public void onComposingChanged(int oldStart, int oldEnd, int newStart, int newEnd) {

        Selection sel = getModel().getRootView().getSelection();

        if (newStart < 0 || newEnd < 0) {
            sel.setComposingRange(null);
        } else {
            Range r = Range.create$(newStart, Position.Bias.getForward(), newEnd, Position.Bias.getForward());
            sel.setComposingRange(r);
        }
    }

    public ShowSpannableModel getModel() {
        return (ShowSpannableModel) super.getModel();
    }

    protected void innerDelete(int offset, int len) {
        Selection sel = getModel().getRootView().getSelection();
        Element r = getModel().getDocument().getCharacterElement(offset);
        SimpleAttributeSet rPr = SimpleAttributeSet.create$(r.getAttributes());
        sel.setDeletingRunProperties(rPr);
        super.innerDelete(offset, len);
        sel.setDeletingRunProperties(null);
    }

    //
    // SpannableFactory
    //

    public static class SpannableFactory extends Spannable.Factory {

        private ShowSpannableModel model;

        public static SpannableFactory getInstance(ShowSpannableModel model) {
            SpannableFactory factory = new SpannableFactory();
            factory.model = model;
            return factory;
        }

        public Spannable newSpannable(CharSequence source) {
            return new ShowSpannableStringBuilder(model);
        }
    }

    public static class EditableFactory extends Editable.Factory {

        private ShowSpannableModel model;

        public static EditableFactory getInstance(ShowSpannableModel model) {
            EditableFactory factory = new EditableFactory();
            factory.model = model;
            return factory;
        }

        public Editable newEditable(CharSequence source) {
            return new ShowSpannableStringBuilder(model);
        }
    }
}
