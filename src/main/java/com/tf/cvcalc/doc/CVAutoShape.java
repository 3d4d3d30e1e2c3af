package com.tf.cvcalc.doc;

import com.tf.drawing.AutoShape;

/**
 * An auto shape on a sheet. Besides the shape keys it holds what a sheet ties to its shapes: the
 * anchor type, the object that owns it, a note's comment, the lock and instance markers, and the
 * data source and chart data of host controls ({@link CVHostControlShape}).
 */
public class CVAutoShape extends AutoShape {

	private static final long serialVersionUID = 1L;

	/** How the shape moves and sizes with cells (0 move and size, 1 move, 2 neither). */
	public static final Key ANCHOR_TYPE = new Key(0L, Key.INT, 13, "ANCHOR_TYPE");
	public static final Key isMergeCelss = new Key(0L, Key.INT, 14, "isMergeCells");

	public static final Key _isCircleCellIncolved = new Key(0L, Key.BOOLEAN, 30, "isCircleCellInvolved");
	public static final Key fillExistingCells = new Key(0L, Key.BOOLEAN, 31, "fillExistingCells");
	public static final Key fillEmptyCells = new Key(0L, Key.BOOLEAN, 32, "fillEmptyCells");
	public static final Key showHiddenCells = new Key(0L, Key.BOOLEAN, 33, "showHiddenCells");

	/** The object (a chart, a filter button...) this shape belongs to. */
	public static final Key OWNER_OBJECT = new Key(0L, Key.OBJECT, 69, "OWNER_OBJECT");
	public static final Key INSTANCE_PROPERTY = new Key(0L, Key.OBJECT, 70, "INSTANCE_PROPERTY");
	public static final Key LOCKED_PROPERTY = new Key(0L, Key.OBJECT, 71, "LOCKED_PROPERTY");
	public static final Key dataSource = new Key(0L, Key.OBJECT, 72, "dataSource");
	public static final Key chartData = new Key(0L, Key.OBJECT, 73, "chartData");
	public static final Key hostControlInfo = new Key(0L, Key.OBJECT, 74, "hostControlInfo");
	public static final Key controlSettings = new Key(0L, Key.OBJECT, 75, "controlSettings");

	public static final Key rotateOK = ROTATE_OK;

	private static final Key[] CV_SHAPE_KEYS = withSheetKeys();

	private static Key[] withSheetKeys() {
		Key[] own = {ANCHOR_TYPE, isMergeCelss, _isCircleCellIncolved, fillExistingCells, fillEmptyCells,
				showHiddenCells, OWNER_OBJECT, INSTANCE_PROPERTY, LOCKED_PROPERTY, dataSource, chartData, hostControlInfo, controlSettings};
		Key[] keys = new Key[SHAPE_KEYS.length + own.length];
		System.arraycopy(SHAPE_KEYS, 0, keys, 0, SHAPE_KEYS.length);
		System.arraycopy(own, 0, keys, SHAPE_KEYS.length, own.length);
		return keys;
	}

	public CVAutoShape() {
		allocate(CV_SHAPE_KEYS);
	}

	@Override
	public Key[] getKeys() {
		return CV_SHAPE_KEYS;
	}

	/** Ties the shape to the note it shows. */
	public final void setCommentInfo(CommentInfo2 info) {
		setObjectProperty(COMMENT_INFO, info);
	}

	public final void setComment(CommentInfo2 info) {
		setCommentInfo(info);
	}
}
