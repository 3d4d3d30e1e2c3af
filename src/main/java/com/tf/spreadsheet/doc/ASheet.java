package com.tf.spreadsheet.doc;

import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IDrawingGroupContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;

/**
 * Internal Sheet module.
 */
public class ASheet extends RowBlockContainer implements IDrawingContainer, ISheetBounds {

	/**
	 * Protected so sheets come from the native side only; ASheet inherits from RowBlockContainer.
	 */
	protected ASheet() {}

	native public ABook getBook();
	
     native public CVSelection getSelection();

     native public void setSelection(CVSelection selection);

     /**
      * get drawing object list.
      * @return
      */
     @Override
     native public IShapeList getShapeList();

     @Override
     native public IDrawingGroupContainer getDrawingGroupContainer();

     /**
      * Top row and left column of the sheet.
      */
     native public int getTopRow();
     native public int getLeftCol();
    
     native public int getMaxRow();

     native public int getSheetIndex();

     /**
      * returns sheet name.
      * @return String
      */
     native public String getName();

     native public void setName(String name);

     /**
      * Sheet type as a byte code.
      */
     native public byte getSheetType();


     /**
      * State is set as a byte code.
      */
     native public void setState(byte state);

     native public CVMergedCells getMergedCells();

     /**
      * Note the argument order: column first, then row.
      */
     native public CVRange getActiveRange(int col, int row);


     /**
      * getMaxCol gives the largest column the sheet allows, while getLastCol gives the last column
      * in use; both are short.
      */
     native public short getMaxCol();

     native public short getLastCol();

     native public String getCellContent(int iRow, int iCol);

     /**
      * Gets the {@link ICell} object in this <code>ASheet</code>.
      * 
      * @param iRow
      *            The row index to get the {@link ICell}.
      * @param iCol
      *            The column index to get the {@link ICell}.
      * @return the {@link ICell} associated with <code>iRow</code> and <code>iCol</code>.
      */
     native public ICell getCell(int iRow, int iCol);

     /**
      * Column first, then row, the opposite of getCellFormat and getCellTextData.
      */
     native public boolean isCellNumeric(int col, int row);

     native public CellFont getCellFont(CellFormat cellFormat);

     native public CellFormat getCellFormat(int row, int col);

     /**
      * Overload chosen by cell type, not by position.
      */
     native public CellFormat getCellFormat(int cellType);
     
     native public String getCellTextData(int row, int col);

     native public String getCellTextData(int row, int col, boolean isWithFormat);

    native public boolean isHiddenCol(int nCol);

    /**
     * The column is passed as a short, while the other methods take an int.
     */
    native public char[] getDisp(ICell cell, short col);
    
	@Override
	native public IShape create(int shtype, boolean bCreateSlidePlaceholder, boolean bSelectForUndo);
   
	@Override
	native public int getLastShapeID();
	/**
	 * Returns long, unlike getLastShapeID, which returns int.
	 */
	@Override
	native public long increaseLastShapeID();
	@Override
	native public IShape getBackground();
	@Override
	native public IShape findShape(long id);
    
}
