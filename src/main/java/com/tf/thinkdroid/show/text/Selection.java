package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.Position;

import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.CaretPosition;
import com.tf.show.doc.text.SimpleAttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Stack;

/** Represents text selection */
public final class Selection {

	/** A list of selection ranges */
	private Stack ranges = new Stack();

	/** A current range: a new selection is a caret at the start of the text */
	private TextSelection currentRange = new TextSelection(0, CaretPosition.DEFAULT, 0, CaretPosition.DEFAULT, 0, 0);

	/** A start range */
	private TextSelection startRange = null;

	/** A end range */
	private TextSelection endRange = null;

	/** An anchor offset */
	private int anchorOffset = 0;

	/** A focus offset */
	private int focusOffset = 0;

	/** true when selection is on by user */
	private boolean enabled = true;

	/** A select listener list */
	private ArrayList listeners = null;

	private SimpleAttributeSet attributes = null;

	private Comparator forwardComparator = new Comparator() {
		public final int compare(Object obj, Object obj1) {
			obj = (TextSelection) obj;
			obj1 = (TextSelection) obj1;
			int result = 0;
			if (((TextSelection) obj).getStart() > ((TextSelection) obj1).getStart())
				result = 1;
			else if (((TextSelection) obj).getStart() < ((TextSelection) obj1).getStart())
				result = -1;
			else if (((TextSelection) obj).getStart() == ((TextSelection) obj1).getStart())
				result = 0;

			return result;
		}
	};
	private Comparator backwardComparator = new Comparator() {
		public final int compare(Object obj, Object obj1) {
			obj = (TextSelection) obj;
			obj1 = (TextSelection) obj1;
			int result = 0;
			if (((TextSelection) obj).getStart() < ((TextSelection) obj1).getStart())
				result = 1;
			else if (((TextSelection) obj).getStart() > ((TextSelection) obj1).getStart())
				result = -1;
			else if (((TextSelection) obj).getStart() == ((TextSelection) obj1).getStart())
				result = 0;

			return result;
		}
	};

	/** Dirty flag */
	private boolean dirty = false;

	/** Where a run of up and down moves began: they keep to its column. */
	private Range magicRange = null;

	/** Exception for invalid arguments when accessing the selection module */
	public static class SelectionException extends RuntimeException {
		public SelectionException(String string, Throwable throwable) {
			super(string, throwable);
		}
	}

	/** Set the list of selection ranges */
	public final synchronized void setRanges(Stack rangeList) {
		if (ranges.isEmpty() == false) {
			ranges.clear();
		}

		// currentRange must be set before setRanges is called, or this throws a
		// NullPointerException.
		boolean sortForward = currentRange.mark < currentRange.dot;
		addRanges((TextSelection[]) rangeList.toArray(new TextSelection[rangeList.size()]), sortForward);
	}

	/** Sets the current range from two ranges, merged into one when going forward */
	public final void mergeRanges(TextSelection r1, TextSelection r2, boolean forward) {
		// Nothing changes for a null second range, an identical pair, or a non-empty second range
		// that overlaps the first.
		if (r2 == null || (r1 != null && r1.equals(r2))) {
			return;
		}

		// skip when the second range is not empty and overlaps the first
		if (r1 != null && (r2.dot != r2.mark && r1.mark <= r2.dot && r1.dot >= r2.mark)) {
			return;
		}

		if (forward) {
			if (r1 == null) {
				// With no first range, a forward merge anchors at offset 0.
				r1 = new TextSelection(0, CaretPosition.FORWARD, 0, CaretPosition.FORWARD, 0, 0);
			}

			int mark = r1.mark;
			CaretPosition markBias = r1.markBias;
			int dot = r2.dot;
			CaretPosition dotBias = r2.dotBias;
			int markState = r1.markState;
			// The mark and its state come from r1; the dot offset, its bias and its state come from r2.
			int dotState = r2.dotState;

			// When the merge collapses to a caret, both ends share the dot's bias.
			if (mark == dot) {
				markBias = dotBias;
			}

			// Merge two ranges into a single range
			TextSelection merged = new TextSelection(mark, markBias, dot, dotBias, markState, dotState);

			setCurrentRange(merged);
		} else {
			setCurrentRange(r2);
		}
	}

	/** Adds the selection ranges in sorted order */
	private synchronized void addRanges(TextSelection[] rangeList, boolean sortForward) {
		if (sortForward) {
			Arrays.sort(rangeList, forwardComparator);
		} else {
			Arrays.sort(rangeList, backwardComparator);
		}

		for (int i = 0; i < rangeList.length; i++) {
			ranges.add(rangeList[i]);
		}
	}

	/** Sets the anchor offset of the selection */
	public final synchronized void setAnchorOffset(int offset) {
		anchorOffset = offset;
	}

	/** Sets a current attribute set of the selection */
	public final synchronized void setAttributes(SimpleAttributeSet attr) {
		if (attr == null) {
			// Clearing the attributes returns the old set to the cache, so the old set must not be
			// used after this.
			AttributeSetCache.release(attributes);
		}
		attributes = attr;
	}

	/** Sets a current range of the selection */
	public final synchronized void setCurrentRange(TextSelection currentRange) {
		// Nulls are rejected
		if (currentRange == null) {
			throw new Selection.SelectionException("null is not addable to the selected ranges.", new NullPointerException());
		}

		this.currentRange = currentRange;
		notifyListeners();
	}

	/** The current range as mark and dot with their biases, or null without one. */
	public final synchronized Range getMagicRange() {
		return magicRange;
	}

	public final synchronized void setMagicRange(Range magicRange) {
		this.magicRange = magicRange;
	}

	public final synchronized Range current() {
		TextSelection r = currentRange;
		if (r == null) {
			return null;
		}
		return Range.create$(r.mark, toBias(r.markBias), r.dot, toBias(r.dotBias));
	}

	/**
	 * Makes the range the current one; the listeners are told only when notify is set.
	 */
	public final synchronized void addRange(Range range, boolean notify) {
		TextSelection r = new TextSelection(range.getMark(), toCaretPosition(range.getMarkBias()),
				range.getDot(), toCaretPosition(range.getDotBias()), 0, 0);
		if (notify) {
			setCurrentRange(r);
		} else {
			currentRange = r;
		}
	}

	/**
	 * Selects up to the focus: from the anchor's mark when extending, else just the focus range.
	 */
	public final synchronized void select(Range anchor, Range focus, boolean extend) {
		if (extend && anchor != null) {
			addRange(Range.create$(anchor.getMark(), anchor.getMarkBias(), focus.getDot(), focus.getDotBias()), true);
		} else {
			addRange(focus, true);
		}
	}

	/** Selects the range of the text selection, as a find selects its match. */
	public final synchronized void select(TextSelection selection) {
		addRange(Range.create$(selection.mark, toBias(selection.markBias), selection.dot, toBias(selection.dotBias)), true);
	}

	private static Position.Bias toBias(CaretPosition position) {
		return position == CaretPosition.BACKWARD ? Position.Bias.getBackward() : Position.Bias.getForward();
	}

	private static CaretPosition toCaretPosition(Position.Bias bias) {
		return bias == Position.Bias.getBackward() ? CaretPosition.BACKWARD : CaretPosition.FORWARD;
	}

	/** Adds a selection listener */
	public final synchronized void addSelectionListener(SelectionListener listener) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		listeners.add(listener);
	}

	/** Sets the current enable status of the selection */
	public final synchronized void setEnabled(boolean enable) {
		enabled = enable;
	}

	/** Returns the list of selection ranges */
	public final synchronized TextSelection[] getRanges() {
		if (ranges.isEmpty()) {
			return null;
		}

		TextSelection[] rangeList = new TextSelection[ranges.size()];
		rangeList = (TextSelection[]) ranges.toArray(rangeList);
		return rangeList;
	}

	/** Sets the focus offset of the selection */
	public final synchronized void setFocusOffset(int offset) {
		focusOffset = offset;
	}

	/** Sets a start range of the selection */
	public final synchronized void setStartRange(TextSelection range) {
		startRange = range;
	}

	/** Has any selection been set? */
	public final synchronized boolean hasRanges() {
		return !ranges.isEmpty();
	}

	/** Informs all listeners of a change */
	public final void notifyListeners() {
		// Any change to the current range discards the start range before the listeners run.
		setStartRange(null);

		// Listeners are notified on the calling thread while the setCurrentRange lock is held.
		if (listeners != null) {
			for (SelectionListener listener : (ArrayList<SelectionListener>) listeners) {
				listener.onSelectionChanged(this);
			}
		}
	}

	/** Sets a end range of the selection */
	public final synchronized void setEndRange(TextSelection range) {
		endRange = range;
	}

	/** Returns a current range of the selection */
	public final synchronized TextSelection getCurrentRange() {
		return currentRange;
	}

	/** Returns a start range of the selection */
	public final synchronized TextSelection getStartRange() {
		return startRange;
	}

	/** Returns a end range of the selection */
	public final synchronized TextSelection getEndRange() {
		return endRange;
	}

	/** Is selection on? */
	public final synchronized boolean isEnabled() {
		return enabled;
	}

	/** Gets a attribute of the selection */
	public final synchronized SimpleAttributeSet getAttributes() {
		return attributes;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < ranges.size(); i++) {
			TextSelection range = (TextSelection) ranges.get(i);
			sb.append(range.toString() + "\n");
		}

		return sb.toString();
	}
}
