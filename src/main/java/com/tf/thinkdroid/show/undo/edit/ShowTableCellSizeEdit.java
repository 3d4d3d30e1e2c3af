package com.tf.thinkdroid.show.undo.edit;

import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.TableLayoutUtils;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

/**
 * UndoableEdit to manage table cell size.
 */
public class ShowTableCellSizeEdit extends SUndoableEdit {
	/** Cell info. */
	private CellInfo cellInfo;
	
	/** Cell size gap. */
	private float gap;
	
	/** Horizontal or vertical. */
	private boolean isHorizontal;
	
	/** Table shape. */
	private ShowTableShape table;
	
	/**
	 * Resize cell with the informations provided.
	 * @param redoCell CellInfo instance to set.
	 * @param redoDiff Dimension diff to apply.
	 */
	private void resizeCell(CellInfo redoCell, float redoDiff) {
		// Replays a drag resize at the active slide's zoom and with no view. Passing a negated
		// diff reverses the same resize.
		TableLayoutUtils.applyDragResize(
				this.activity, 
				null, 
				this.table, 
				redoCell, 
				((ShowEditorActivity) this.activity).getActiveSlideView().getScale(), 
				redoDiff, 
				
				this.isHorizontal ? Boolean.TRUE : Boolean.FALSE);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param showEditorActivity ShowEditorActivity instance.
	 * @param cellInfo CellInfo instance.
	 * @param table ShowTableShape instance.
	 * @param gap Cell size gap.
	 * @param isHorizontal Horizontal or vertical.
	 */
	public ShowTableCellSizeEdit(ShowEditorActivity showEditorActivity, CellInfo cellInfo, ShowTableShape table, float gap, Boolean isHorizontal) {
		super(showEditorActivity);
		this.cellInfo = cellInfo;
		this.table = table;
		this.gap = gap;
		// Auto-unboxing throws a NullPointerException here if isHorizontal is null.
		this.isHorizontal = isHorizontal;
	}
			
	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#undo()
	 */
	@Override
	public final void undo() {
		super.undo();					
		// Undo applies the gap with its sign flipped. For example, a gap of 12 widens by 12 on
		// redo and narrows by 12 on undo.
		this.resizeCell(this.cellInfo, -this.gap);
	}

	/*
	 * @see com.tf.thinkdroid.show.undo.SUndoableEdit#redo()
	 */
	@Override
	public final void redo() {
		super.redo();
		this.resizeCell(this.cellInfo, this.gap);
	}
}
