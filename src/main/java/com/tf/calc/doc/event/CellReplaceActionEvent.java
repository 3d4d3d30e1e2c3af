/*
 * Event carrying a cell's column and row plus copies of the cell before and after replacement. The
 * setters store a clone() of the given cell, or null, so later changes to the passed cell do not
 * reach the event. Any exception from cloning is rethrown unchanged through sneakyThrow.
 */
package com.tf.calc.doc.event;

import com.tf.spreadsheet.doc.CellValue2;

import java.util.EventObject;

/**
 * ActionEvent to replace cell.
 *
 */
public class CellReplaceActionEvent extends EventObject {
	public int m_colIndex;
	public int m_rowIndex;
	private CellValue2 m_preCell;
	private CellValue2 m_postCell;

	public CellReplaceActionEvent(Object src) {
		super(src);
	}

	public final void setPreCell(CellValue2 preCell) {

		try {
			if (preCell != null) {
				m_preCell = (CellValue2) preCell.clone();
			} else {
				this.m_preCell = null;
			}
		} catch (Exception cne) {
			throw sneakyThrow(cne);
		}
	}

	public final void setPostCell(CellValue2 postCell) {
		try {
			if (postCell != null) {
				m_postCell = (CellValue2) postCell.clone();
			} else {
				this.m_postCell = null;
			}
		} catch (Exception cne) {
			throw sneakyThrow(cne);
		}

	}

	/**
	 * Rethrows the given exception unchanged without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so a checked exception passes through without a
		// throws clause. The RuntimeException return type lets callers write "throw".
		throw (T) thrown;
	}

}
