/*
 * Keeps a sheet's cell comments in a map keyed by a hash of their row and column, and keeps each
 * comment's shape in the sheet's shape collection. Adds and removes come in notifying forms and
 * quiet forms. The notifying forms call each registered ChangeListener and then fire the sheet's
 * "commentAddRemove" event. The quiet forms skip this. Because keys come from the row and column,
 * a comment must be unkeyed before those fields change and put back afterwards, as moveComments
 * does.
 */
package com.tf.cvcalc.doc;

import com.tf.drawing.DefaultShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.util.IntKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CommentManager implements ShapeProvider {
	public CommentManager(CVSheet sheet) {
		this.sheet = sheet;
		shapes = sheet.getShapeCollection();

	}

	public final int size2() {
		return this.commentMap.values().size();
	}

	/**
	 * A single lookup key reused by findComment so that no key is allocated per lookup; its value
	 * is overwritten on every call.
	 */
	private com.tf.spreadsheet.doc.util.IntKey keyCache = new com.tf.spreadsheet.doc.util.IntKey(0);

	/**
	 * Maps IntKey to CommentInfo2; keyOf shows how the keys are built.
	 */
	private Map commentMap = new HashMap();

	/**
	 * Listeners are called in registration order. A listener added twice is called twice, and
	 * removeListener drops one occurrence.
	 */
	private java.util.List listeners = new ArrayList();

	public CVSheet sheet;

	public com.tf.drawing.ShapeCollection shapes;

	/* methods for quick lookups */

	@Override
	public final void addShape(CommentInfo2 info) {
		// Always notifies, so the shape goes through shapes.add rather than appendQuietly.
		insertShape(info, true);

	}

	@Override
	public final void insertShape(CommentInfo2 info, boolean bNotify) {
		// With bNotify false, the comment is mapped and its shape is appended quietly, but no
		// listener or sheet event fires.
		IntKey key = keyOf(info);
		commentMap.put(key, info);
		if (bNotify) {
			shapes.add(info.shape);
			notifyListeners(true, info);
		} else {
			shapes.appendQuietly(info.shape);
		}

	}

	public final void addWithNotify(CommentInfo2 info) {
		IntKey key = keyOf(info);
		commentMap.put(key, info);

		notifyListeners(true, info);
	}

	/** Don't notify! */
	public final void putQuiet(CommentInfo2 info) {
		IntKey key = keyOf(info);
		commentMap.put(key, info);
	}

	/**
	 * Fires the sheet event once per call, after all listeners have run, for both adds and
	 * removes.
	 */
	private void notifyListeners(boolean bAdd, Object target) {
		for (int i = 0, size = listeners.size(); i < size; i++) {
			ChangeListener listener = (ChangeListener) listeners.get(i);
			if (bAdd) {
				listener.onAdded(target);
			} else {
				listener.onRemoved(target);
			}
		}

		sheet.fireEvent("commentAddRemove", null, null);
	}

	public final CommentInfo2 findComment(int row, int col) {
		CommentInfo2 info = null;
		// Skips building the key string when there are no comments.
		if (size2() > 0) {
			String key = row + "x" + col;
			// For example, row 3 and column 5 give "3x5". Its hashCode is stored in keyCache so
			// that it equals the key keyOf built when the comment was inserted.
			keyCache.value = key.hashCode();
			info = (CommentInfo2) commentMap.get(keyCache);

			if (info == null) {
				info = null;
			}
		}
		return info;
	}

	public final Iterator commentIterator() {
		return commentMap.values().iterator();

	}

	/**
	 * @return an iterator containing those comments which in the nominated range
	 *         (to iterate over them)
	 */
	public final Iterator iterateIn(CellRange over) {
		// Matches are copied into a new list, so callers may remove comments from the map while
		// they iterate, as moveComments and removeOutside do.
		java.util.List list = new java.util.LinkedList();
		Iterator iter = commentIterator();
		while (iter.hasNext()) {
			CommentInfo2 info = (CommentInfo2) iter.next();
			if (over.containsCell(info.row, info.column)) {
				list.add(info);
			}
		}
		return list.iterator();
	}

	/** Moves the comments in the source range by the given offset. */
	public final void moveComments(CellRange source, int rows, int cols) {
		// take a copy of the range to move around
		Iterator iter = iterateIn(source);

		// Every matching comment is unkeyed before any is put back. Otherwise one moving from
		// (1,0) to (2,0) while another moves from (2,0) to (3,0) could be put and then removed
		// when the second is unkeyed.
		java.util.List moveMe = new ArrayList();
		while (iter.hasNext()) {
			CommentInfo2 info = (CommentInfo2) iter.next();
			unkey(info);
			moveMe.add(info);
		}
		if (moveMe.size() > 0) {
			for (int j = 0; j < moveMe.size(); j++) {
				CommentInfo2 info = (CommentInfo2) moveMe.get(j);

				// move shape bounds too.
				IShape shape = info.shape;
				int toRow = info.row;
				short toCol = info.column;
				info.row = toRow + rows;
				info.column = (short) (toCol + cols);
				putQuiet(info);

				// now adjust the shape bounds
				BoundsRect bounds = ((ShapeBounds) shape.getBounds()).anchor;
				// The anchor's cell corners move by the same offset, while the offsets within the
				// cells are copied unchanged; the shape's bounds must be a ShapeBounds.
				CellRange range = new CellRange(bounds.startRow, bounds.startCol, bounds.endRow, bounds.endCol);
				range.moveTo(range.startRow + rows, range.startCol + cols);
				BoundsRect rect = new BoundsRect(range.startRow, bounds.startRowOffset, range.startCol,
						bounds.startColOffset, range.endRow, bounds.endRowOffset, range.endCol, bounds.endColOffset);
				shape.setBounds(new ShapeBounds(rect));
			}
		}
	}

	public final void removeOutside(CellRange start, CellRange selection) {
		// A null selection removes every comment in start.
		Iterator removal = iterateIn(start);
		while (removal.hasNext()) {
			CommentInfo2 info = (CommentInfo2) removal.next();
			// only remove if it isn't inside the selection range
			if (selection == null || !selection.containsCell(info.row, info.column)) {
				remove(info);
			}
		}
	}

	/**
	 * The key is the hashCode of row, "x" and column, for example "3x5".
	 */
	private static IntKey keyOf(CommentInfo2 info) {
		String key = info.row + "x" + info.column;
		return new IntKey(key.hashCode());
	}

	public final void remove(CommentInfo2 info) {

		IntKey key = keyOf(info);
		commentMap.remove(key);
		IShape shape = info.shape;
		// Deselects the shape before it leaves the collection.
		shape.setSelected(false);
		this.shapes.removeShape(info.shape);

		notifyListeners(false, info);
	}

	/** Removes the comment without removing its shape. */
	public final void removeQuiet(CommentInfo2 info) {
		// Still notifies listeners and fires the sheet event; only the shape collection is left
		// alone.
		IntKey key = keyOf(info);
		commentMap.remove(key);
		notifyListeners(false, info);
	}

	public final void unkey(CommentInfo2 info) {
		// Drops only the map entry, with no listener call and no shape change; moveComments uses
		// it before changing a comment's row or column.
		IntKey key = keyOf(info);
		commentMap.remove(key);
	}

	public final void addListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public final void removeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public IShape createShape(Sheet sheet) {
		// The sheet passed in must be a CVSheet. The new shape takes the default fill and shadow
		// and is then hidden, so a comment's shape starts invisible.
		IShape autoShape = ((CVSheet) sheet).createShape(202, true, false);
		DefaultShape defaultShape = createDefaultShape();
		defaultShape.setConnectType(-1);
		autoShape.putAllFrom(defaultShape);

		autoShape.setHidden(true);

		return autoShape;
	}

	/*----------------------------------------------------------------------------*\
	 |* Create One Default Shape
	\*----------------------------------------------------------------------------*/
	public static DefaultShape createDefaultShape() {
		// The fill and back colours use the same value, and the outer shadow uses
		// MSOColor.SHADOW_COLOR, visible and enabled.
		final DefaultShape tAutoShape = new DefaultShape();

		FillFormat tFillFormat = new FillFormat();
		tFillFormat.setColor(new MSOColor(134217808));
		tFillFormat.setBackColor(new MSOColor(134217808));

		OuterShadowFormat tOuterShadowFormat = new OuterShadowFormat();
		tOuterShadowFormat.setColor(MSOColor.SHADOW_COLOR);
		tOuterShadowFormat.setVisible(true);
		tOuterShadowFormat.setEnabled(true);

		tAutoShape.setFillFormat(tFillFormat);
		tAutoShape.setOuterShadowFormat(tOuterShadowFormat);

		return tAutoShape;
	}

}
