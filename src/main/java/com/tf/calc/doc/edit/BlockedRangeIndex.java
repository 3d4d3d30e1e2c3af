package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellIterator2;
import com.tf.spreadsheet.doc.CellIterator3;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.util.IntRange;

/**
 * This is the index which holds each cell from given range, in blocks of 128 rows.
 * 
 */
public final class BlockedRangeIndex extends CellRangeView
{
	/** Range for this index */
	private CellRange range;
	
	/** Index of first block */
	int firstBlock;
	
	/** Array of span which is list of all cell value from the range */
	Span[] segments;

	/**
	 * Constructor
	 */
	public BlockedRangeIndex(CVSheet sheet, CellRange range){
		CellIterator3 cellIterator;
		CellIterator2 recordIterator;
		Span block;
		int blockStart;
		int firstRow;
		int firstColumn;
		int lastRow;
		int lastColumn;
		int sheetStart;
		int sheetEnd;
		int index;
		short endBlock;

		this.range = range;

		sheetStart = sheet.getFirstIndex();
		sheetEnd = sheet.getLastIndex();
		firstRow = range.startRow;
		lastRow = range.endRow;

		// validate range
		if(lastRow < sheetStart || firstRow > sheetEnd){
			return;
		} else if(sheetStart <= firstRow && sheetEnd >= lastRow){
			sheetStart = firstRow;
		}else if(sheetStart > firstRow && sheetEnd < lastRow){
			lastRow = sheetEnd;
		}else if(sheetEnd <= lastRow){
			lastRow = sheetEnd;
			sheetStart = firstRow;
		}
		if(lastRow < range.startRow){
			return;
		}

		// get range
		firstBlock = (short)(sheetStart / 128);
		// Rows are grouped in blocks of 128; e.g. rows 130 to 400 give blocks 1 to 3 and three
		// segment slots.
		endBlock = (short)(lastRow / 128);

		// one segment per block of 128 rows
		segments = new Span[endBlock - firstBlock + 1];

		recordIterator = sheet.openIterator((byte)126);
		// load each block
		for(index = firstBlock; index <= endBlock; index++){
			blockStart = index * 128;

			// We need to use CellIterator for the loop
			cellIterator = sheet.iterate(
				Math.max(blockStart, range.startRow),
				(int)range.startCol,
				Math.min(blockStart + 128 - 1, range.endRow),
				(int)range.endCol);

			// find the row bounds for the iterator
			// this is because there might be no data in some section of the specified region
			firstRow = -1;
			// Start with the widest possible bounds so the first row found narrows them.
			firstColumn = sheet.getLimits().getMaxColumn();
			lastColumn = 0;
			if(cellIterator.hasNext() == false){
				firstRow = -1;
			}else{
				firstRow = cellIterator.getRow();
				firstColumn = Math.min(firstColumn, cellIterator.row.getFirstColumn());
				lastColumn = Math.max(-1, cellIterator.row.getLastColumn());
			}

			if(firstRow == -1){
				block = null;
			}else{
				// set the next row
				lastRow = -1;
				while(cellIterator.hasNext() == true){
					lastRow = cellIterator.getRow();
					firstColumn = Math.min(firstColumn, cellIterator.row.getFirstColumn());
					lastColumn = Math.max(lastColumn, cellIterator.row.getLastColumn());
				}

				// update the column range based both on the column range given here as well as the block
				firstColumn = Math.max(range.startCol, firstColumn);
				lastColumn = Math.min(range.endCol, lastColumn);

				if(lastRow == -1){
					lastRow = firstRow;
				}

				// create the block
				if(firstColumn == lastColumn){
					block = new SingleColumnSegment(sheet, recordIterator, blockStart, firstRow, lastRow, firstColumn);
				}else{
					block = new MultiColumnSegment(sheet, recordIterator, blockStart, firstRow, firstColumn, lastRow, lastColumn);
				}
			}
			segments[index - firstBlock] = block;
		}

		// remove any block at the end which was not allocated but was after another allocated node
		if(segments != null && segments[segments.length - 1] == null){
			for(index = segments.length - 2; index >= 0; index--){
				if(segments[index] != null){
					break;
				}
			}

			if(index >= 0){
				Span[] segments2;

				segments2 = new Span[index + 1];
				System.arraycopy(segments, 0, segments2, 0, segments2.length);
				segments = segments2;
			}else{
				segments = null;
			}
		}
	}

	/**
	 * Does nothing.
	 */
	@Override
	public final void refresh(CVSheet sheet){
	}

	/**
	 * Gets the cell in the sheet using the specified row and column indices.
	 *
	 * @param row 	 The row index.
	 * @param column The column index.
	 */
	@Override
	public final CellValue2 getCell(int row, int column){
		CellValue2 value;
		short block;

		// get cell
		block = (short)(row / 128);
		if( !hasBlock(block) ){
			value = null;
		}else{
			// Rows are passed relative to the block start, e.g. row 300 becomes 44 in block 2.
			value = segments[block - firstBlock].getEntry(row - block * 128, column);
		}

		// return
		return value;
	}

	/**
	 * Gets the range of columns of the block holding the specified row.
	 *
	 * @param row The row index.
	 * @param indexRange The index range to be filled by this method.
	 *
	 * @return true if the index range contains valid values; false otherwise.
	 */
	public final boolean fetchSpan(int row, IntRange indexRange){
		short block;
		boolean found;

		block = (short)(row / 128);
		if( !hasBlock(block) ){
			found = false;
		}else{
			indexRange.start = segments[block - firstBlock].getStartIndex();
			indexRange.end = segments[block - firstBlock].getEndIndex();
			found = true;
		}

		// return
		return found;
	}

	/**
	 * Tests if the block is specified at this range view using the specified index.
	 *
	 * @param index The block index in question.
	 *
	 * @return boolean Whether or not the block is available.
	 */
	boolean hasBlock(int index){
		boolean has;
		short lastIndex;

		if(segments == null){
			has = false;
		}else{
			lastIndex = segments == null ? (short)-1 : (short)(firstBlock + segments.length - 1);
			// block outside of the range of this view
			if(index < firstBlock || index > lastIndex){
				has = false;
			}else{
				has = segments[index - firstBlock] != null;
			}
		}

		// return
		return has;
	}

	/**
	 * Gets the range specified by this view.
	 */
	@Override
	public final CellRange getRange(){
		return range;
	}

	/**
	 * Gets the top most row of the range view.
	 */
	public final int getMinRow(){
		// Leading empty blocks are skipped here; only trailing empty blocks are removed.
		int index = 0;
		while(segments != null && segments[index] == null){
			index++;
		}
		return segments != null ? segments[index].getPrevious((firstBlock + index) * 128) : 0;
	}

	/**
	 * Gets the bottom most row of the range view.
	 */
	public final int getMaxRow(){
		return segments != null ? segments[segments.length - 1].getNext((firstBlock + segments.length - 1) * 128) : -1;
	}
}
