package com.tf.spreadsheet.doc;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.util.ICcObj;

import zenrefen.jni.ZenrefenStub;

/**
 * the data of cell.<br>
 * . String / Double / int / FormulaExpressionPiece<br>
 * types of data that can be contained by a Cell 4 types. INLINESTR,
 * NUMBER, BOOL, ERROR_CELL <p>
 */
public class ICell extends ZenrefenStub implements ICcObj {

	/**
	 * Protected so cells come from the sheet or the native side only.
	 */
	protected ICell() {}

	// -------------------------------------------------------------------
	//  Operation methods
	// -------------------------------------------------------------------

    native public boolean isNumericCell();

    native public boolean isLogicalCell();

    native public boolean isErrorCell();

    /**
     * It determines if the cell has a input string type.
     */
    native public boolean isTextCell();

    native public boolean isFormulaCell();

    /**
     * Meaningful for error cells, as checked by isErrorCell.
     */
    native public byte getCellErrorData();

    @Override
    native public short getCellFormatIndex();

    /**
     * The book is passed in to produce the cell's content.
     */
    native public String getCellContent(CVDocument book);
}
