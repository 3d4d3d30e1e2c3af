package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.TableLayoutUtils;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

/**
 * UndoableEdit to manage table cell bounds.
 */
public class ShowTableBoundsEdit extends SUndoableEdit {
	private static final long serialVersionUID = 1L;
	
	/** Old bounds of table. */
	private ShapeBounds oldShapeBounds;
	/** New bounds of table. */
	private ShapeBounds newShapeBounds;
	/** Old row height list. */
	private STCoordinate[] oldRowHeightList;
	/** Old column width list. */
	private STCoordinate[] oldColWidthList;
	/** New row height list. */
	private STCoordinate[] newRowHeightList;
	/** New column width list. */
	private STCoordinate[] newColWidthList;
	/** Table shape. */
	private ShowTableShape table;

	/**
	 * Constructor.
	 * 
	 * @param showEditorActivity ShowEditorActivity instance.
	 * @param table ShowTableShape instance.
	 * @param oldShapeBounds ShapeBounds instance representing old bounds.
	 * @param oldRowHeights Old row height info.
	 * @param oldColWidths Old column width info.
	 * @param newShapeBounds RectangularBounds instance representing new bounds.
	 * @param newRowHeights New row height info.
	 * @param newColWidths New column width info.
	 */
	public ShowTableBoundsEdit(ShowEditorActivity showEditorActivity, ShowTableShape table, ShapeBounds oldShapeBounds, STCoordinate[] oldRowHeights, STCoordinate[] oldColWidths, RectangularBounds newShapeBounds, STCoordinate[] newRowHeights, STCoordinate[] newColWidths) {
		// Records a table resize as two full snapshots: outer bounds plus every row height and
		// column width, before and after.
		super(showEditorActivity);
		
		this.table = table;
		this.oldShapeBounds = oldShapeBounds;
		this.newShapeBounds = newShapeBounds;
		// The arrays are cloned so later edits to the caller's arrays cannot change what undo and
		// redo restore. The bounds objects are kept by reference, not copied.
		this.oldRowHeightList = oldRowHeights.clone();
		this.oldColWidthList = oldColWidths.clone();
		this.newRowHeightList = newRowHeights.clone();
		this.newColWidthList = newColWidths.clone();
	}
	
	/**
	 * Apply provided bounds.
	 * 
	 * @param bounds The bounds to be applied.
	 * @param rowHeightList The row heights to be applied.
	 * @param colWidthList The column widths to be applied.
	 */
	private void applyBounds(ShapeBounds bounds, STCoordinate[] rowHeightList, STCoordinate[] colWidthList) {
		// Bounds and the row and column lists are applied in one call so the table never shows new
		// bounds with old row or column sizes.
		TableLayoutUtils.applyCoordinates((ShowEditorActivity)this.activity, this.table, bounds, rowHeightList, colWidthList);
	}
	
	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#undo()
	 */
	@Override
	public final void undo() {
		super.undo();
		// Undo restores the whole old snapshot rather than reversing a delta, so it gives the same
		// result however often it runs.
		this.applyBounds(this.oldShapeBounds, this.oldRowHeightList, this.oldColWidthList);
	}
	
	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#redo()
	 */
	@Override
	public final void redo() {
		super.redo();
		this.applyBounds(this.newShapeBounds, this.newRowHeightList, this.newColWidthList);	
	}
}
