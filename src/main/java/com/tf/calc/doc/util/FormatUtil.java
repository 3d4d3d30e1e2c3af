package com.tf.calc.doc.util;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContext;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;

public final class FormatUtil 
{
	/**
	 * Merges the borders and fill pattern of two CellFormats.
	 * If either index is 0, the format at destXfIndex is returned with all borders cleared.
	 * @param	doc					The document holding the style table.
	 * @param	destXfIndex			One of the indexes holding a CellFormat.
	 * @param	srcXfIndex			The other CellFormat index.
	 * @param	changeLeftBorder	If true the result is based on the source format, otherwise on the destination format.
	 * @return	the index of the merged CellFormat
	 */
	public static short mergeCellFormat( CVDocument doc, short destXfIndex, short srcXfIndex, boolean changeLeftBorder) 
	{
		CellFormatTable	table	= doc.styleTable;
		CellFormat destCF = (CellFormat) table.get(destXfIndex);
		
		// The early return runs before srcXfIndex is looked up, so index 0 on either side skips
		// the merge and only the destination's borders are dropped.
		if(destXfIndex == 0 || srcXfIndex == 0){
			CellFormat temp = (CellFormat) destCF.clone();
			// All eleven border values go to zero; the fill pattern and every other property of
			// the destination stay as they were.
			temp.setBorders((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
			return (short) table.indexOrAdd(temp);
		}
		
		CellFormat srcCF = (CellFormat) table.get(srcXfIndex);
		CellFormat result=null;

		// This only picks which format supplies the properties that are not merged below; every
		// border and the fill always come from destCF or are cleared.
		if(changeLeftBorder){
			result = (CellFormat) srcCF.clone();
		}else{
			result = (CellFormat) destCF.clone();
		}
		
		// Each side survives only when its style and color match in both formats, e.g. top 1/8
		// against 1/8 keeps 1/8, but 1/8 against 1/9 gives 0/0.
		if (destCF.topBorder == srcCF.topBorder && destCF.topBorderColor == srcCF.topBorderColor) {
			result.topBorder = destCF.topBorder;
			result.topBorderColor = destCF.topBorderColor;
		} else {
			result.topBorder = 0;
			result.topBorderColor = 0;
		}
		if (destCF.leftBorder == srcCF.leftBorder && destCF.leftBorderColor == srcCF.leftBorderColor) {
			result.leftBorder = destCF.leftBorder;
			result.leftBorderColor = destCF.leftBorderColor;
		} else {
			result.leftBorder = 0;
			result.leftBorderColor = 0;
		}
		if (destCF.bottomBorder == srcCF.bottomBorder && destCF.bottomBorderColor == srcCF.bottomBorderColor) {
			result.bottomBorder = destCF.bottomBorder;
			result.bottomBorderColor = destCF.bottomBorderColor;
		} else {
			result.bottomBorder = 0;
			result.bottomBorderColor = 0;
		}
		if (destCF.rightBorder == srcCF.rightBorder && destCF.rightBorderColor == srcCF.rightBorderColor) {
			result.rightBorder = destCF.rightBorder;
			result.rightBorderColor = destCF.rightBorderColor;
		} else {
			result.rightBorder = 0;
			result.rightBorderColor = 0;
		}
		// Fill pattern and the diagonal are compared as one group, so a difference in any of the
		// three clears all three.
		if (destCF.fillPattern == srcCF.fillPattern && destCF.diagonalBorder == srcCF.diagonalBorder && destCF.diagonalBorderColor == srcCF.diagonalBorderColor) {
			result.fillPattern = destCF.fillPattern;
			result.diagonalBorder = destCF.diagonalBorder;
			result.diagonalBorderColor = destCF.diagonalBorderColor;
		} else {
			result.fillPattern = 0;
			result.diagonalBorder = 0;
			result.diagonalBorderColor = 0;
		}
		// indexOrAdd reuses an equal entry if one exists, so merging the same pair twice does not
		// grow the table.
		return (short) table.indexOrAdd(result);
	}

	/**
	 * Gives every shape inside a group, recursively, a new shape id.
	 */
	public static void assignShapeIds (ShapeContext shapeContext, IShape rootShape) {
		// Only children are given ids; the root keeps its own, and a plain shape passed in changes
		// nothing.
		if ( rootShape instanceof GroupShape ) {
			GroupShape group = (GroupShape) rootShape;
			int shapeCount = group.getChildCount();
			
			for ( int i = 0; i < shapeCount; ++i ) {
				IShape shape = group.getChild( i );
				
				// The id is incremented before it is read, so each child receives a new value, and
				// a parent is numbered before its own children.
				shapeContext.getLongValue();
				shape.setShapeID( shapeContext.getIntValue() );
				assignShapeIds( shapeContext, shape );
			}
		}
	}	
}
