package com.tf.thinkdroid.show.text;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.MetaKeyKeyListener;

import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.CaretPosition;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.PlaceholderUtils;
import com.tf.thinkdroid.common.text.SourceEditable;
import com.tf.thinkdroid.show.ShowLog;

public final class StyledSourceEditable extends SourceEditable implements SelectionListener {

	private static final String NEWLINE = "\n";
	private static final String VERTICAL_TAB = "\u000B";
	private boolean selectionUpdating = false;
	private boolean composing = false;

	public StyledSourceEditable(DocumentTextSource source) {
		super(source);

		Selection selection = source.rootView.getSelection();
		selection.addSelectionListener(this);
	}

	// Override Interface SelectionListener

	@Override
	public final void onSelectionChanged(Selection selection) {
		if (!selectionUpdating) {
			selectionUpdating = true;
			TextSelection range = selection.getCurrentRange();
			setSpan(android.text.Selection.SELECTION_START, range.mark, range.mark, Spanned.SPAN_POINT_POINT | Spanned.SPAN_INTERMEDIATE);
			setSpan(android.text.Selection.SELECTION_END, range.dot, range.dot, Spanned.SPAN_POINT_POINT);
		}
		selectionUpdating = false;
	}

	// Override android.text.Editable

	@Override
	public final Editable delete(int st, int en) {
		RootView rootView = ((DocumentTextSource)super.getSource()).rootView;
		Selection selection = rootView.getSelection();
		TextSelection currentRange = selection.getCurrentRange();
		if (currentRange != null && !currentRange.hasSelection() && en - st == 1 && currentRange.getStart() == en) {
			DocElement2 element = rootView.getDocument().getParagraphElement(currentRange.getStart());
			if (element.getEndOffset() - element.getStartOffset() == 1 && TextAttributes.getBulletOn(element.getAttributes())) {
				currentRange = rootView.getSelection().getCurrentRange();
				element = rootView.getDocument().getParagraphElement(currentRange.getStart());
				boolean isBulleton = TextAttributes.getBulletOn(element.getAttributes());
				isBulleton = !isBulleton;
				SimpleAttributeSet oldAttr = AttributeSetCache.obtain();
				TextAttributes.setBulletOn(oldAttr, isBulleton);
				int offset = currentRange.getStart();
				int length = currentRange.getEnd() - currentRange.getStart();
				rootView.getDocument().setParagraphAttributes(offset, length, oldAttr, false);
				AttributeSetCache.release(oldAttr);
				selection.notifyListeners();
				return this;
			}
		}
		if (en - st == 1 && rootView.getDocument().getLength() == 1) {
			AttributeMap attr = rootView.getDocument().getCharacterElement(st).getAttributes();
			rootView.getDocument().setCharacterAttributes(en, 1, attr, true);
		}
		
		return super.delete(st, en);
	}

	@Override
	public final Editable replaceWithSpans( boolean forDelete, int start, int end, CharSequence tb, int tbstart, int tbend ) {
		RootView rootView = ((DocumentTextSource)super.getSource()).rootView;

		if (tb != null && tb.equals(NEWLINE) && PlaceholderUtils.isTitleShape(((DocumentTextSource)super.getSource()).document.owner)) {
			tb = VERTICAL_TAB;
		}

		// A selection that ends with the text's last character keeps that character when it is a
		// paragraph mark (a line break); only the characters before it are replaced.
		if (start != end) {
			DefaultStyledDocument doc = ((DocumentTextSource)super.getSource()).document; 
			TextSelection r = new TextSelection(start, CaretPosition.FORWARD, end,CaretPosition.FORWARD, 0, 0);
        
			TextSelection newRange = r;
			if (r.hasSelection() && doc.getLength() == r.getEnd() && NEWLINE.equals(subSequence(end - 1, end).toString())) {
				newRange = new TextSelection(r.getStart(), CaretPosition.FORWARD, r.getEnd() - 1, CaretPosition.FORWARD, 0, 0);
			}

			if (!r.equals(newRange)) {
				start = newRange.getStart();
				end = newRange.getEnd();

				int loc = (start == end) ? start : start + 1;
				onSpanChanged(true, false, android.text.Selection.SELECTION_START, loc, loc, Spanned.SPAN_POINT_POINT | Spanned.SPAN_INTERMEDIATE);
				onSpanChanged(true, false, android.text.Selection.SELECTION_END, loc, loc, Spanned.SPAN_POINT_POINT);
			} 
		}  
    	
		// update composing state
		boolean composingFound = false;
		if (tb instanceof Spannable) {
			Spannable sp = (Spannable) tb;
			Object[] spans = sp.getSpans(0, sp.length(), Object.class);
			if (spans != null) {
				int count = spans.length;
				if (count > 0) {
					for (int i=count - 1; i>=0; i--) {
						int flag = sp.getSpanFlags(spans[i]);
						if (flag == (Spanned.SPAN_COMPOSING | Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)) {
							composingFound = true;
							break;
						}
					}
				}
			}		
		}
		composing = composingFound;
		
		// Skip the leading part of the range that the replacement leaves unchanged.
		int len = end - start;
		int tlen = tbend - tbstart;
		int idx = -1;
		if ((tlen == 0) && (len > 0)) {
			idx = 0;
		} else if ((tlen > 0) && (len == 0)) {
			idx = -1;
		} else if (len == tlen) {
			idx = len - 2;
		} else if (len < tlen) {
			idx = len;
		} else if (len > tlen) {
			idx = -1;
		}
		if ((idx != -1) && (idx > 0)) {			
			String strOld = subSequence(start, start + idx).toString();
			String strNew = tb.subSequence(tbstart, tbstart + idx).toString();
			if (strOld.equals(strNew)) {
				tbstart = tbstart + idx;
				start = start + idx;
			}
		}

		rootView.setComposing(composing);
		super.replaceWithSpans(forDelete, start, end, tb, tbstart, tbend);
		rootView.setComposing(false);
		
		return this;
	}	

	@Override
	protected final void onSpanChanged(boolean text, boolean override, Object what, int start, int end, int flags) {
		
		try{
			super.onSpanChanged(text, override, what, start, end, flags);
			Selection selection = ((DocumentTextSource)super.getSource()).rootView.getSelection();
			if (text) {
				if (!selectionUpdating) {
					if (what == android.text.Selection.SELECTION_START) {
						selectionUpdating = true;
						TextSelection range = selection.getCurrentRange();
						TextSelection newRange = new TextSelection(start, CaretPosition.FORWARD, range.dot,range.dotBias, 0, range.dotState);
						selection.setEnabled(override);
						selection.setCurrentRange(newRange);
						selection.setEnabled(true);
					} else if (what == android.text.Selection.SELECTION_END) {          
						selectionUpdating = true;
						TextSelection range = selection.getCurrentRange();
						TextSelection newRange = new TextSelection(range.mark, range.markBias, start,CaretPosition.FORWARD, range.markState, 0);
						selection.setEnabled(override);
						selection.setCurrentRange(newRange);
						selection.setEnabled(true);
					}
				}
			}
			selection.setAnchorOffset(MetaKeyKeyListener.getMetaState(this, MetaKeyKeyListener.META_SHIFT_ON));
			selection.setFocusOffset(MetaKeyKeyListener.getMetaState(this, MetaKeyKeyListener.META_ALT_ON));
		} catch (Exception e) {
			ShowLog.logDebug("[ExceptionCatch] " + e.getMessage());
		}
	}

	@Override
		public final void removeSpan(Object what) {
			super.removeSpan(what);
			Selection selection = ((DocumentTextSource)super.getSource()).rootView.getSelection();
			selection.setAnchorOffset(MetaKeyKeyListener.getMetaState(this, MetaKeyKeyListener.META_SHIFT_ON));
			selection.setFocusOffset(MetaKeyKeyListener.getMetaState(this, MetaKeyKeyListener.META_ALT_ON));
		}

	@Override
	public final void setSelectionRange(int start, int end) {
		Selection selection = ((DocumentTextSource)super.getSource()).rootView.getSelection();
		if (start >= 0 && end >= 0) {
			TextSelection range = new TextSelection(start, CaretPosition.FORWARD, end,CaretPosition.FORWARD, 0, 0);
			selection.setCurrentRange(range);
		} else {
			selection.setRanges(new java.util.Stack());
		}

	}

	@Override
	protected final void applyParagraphStyle( int start, int end) {
		Selection selection = ((DocumentTextSource)super.getSource()).rootView.getSelection();
		DocElement2 doc = ((DocumentTextSource)super.getSource()).document.getCharacterElement( start );
		AttributeMap pAttr = doc.getAttributes();
		SimpleAttributeSet newSet = AttributeSetCache.obtain();
		newSet.addAttributes(pAttr);
		selection.setAttributes(newSet);		
		super.applyParagraphStyle( start, end);
		selection.setAttributes((SimpleAttributeSet) null);
	}
}
