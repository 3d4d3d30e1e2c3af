package com.tf.spreadsheet.doc;

/**
 * 셀 데이터를 관리한다.
 * Rows are kept in blocks of 128 rows each.
 */
public class SparseBlockList{
    
    /**
     * Constructs the <code>SparseBlockList</code>
     */
    public SparseBlockList() {
    }

    /**
     * Sets the row at the given index, creating its block if needed;
     * a <code>null</code> row clears the row if its block exists.
     * @param rowIndex zero based absolute row index.
     */ 
    public final void setCell(int rowIndex, CellRow createAtIndex) {
        // Block b holds rows b*128 to b*128+127. For example, row 300 falls in block 2 at relative
        // row 44.
        short blockIndex = (short)(rowIndex / 128);
        int baseRowIndexOfTheBlock = blockIndex * 128;
        
        if (createAtIndex != null) {
        	// 생성  
            short lastBlockIndex = getLastBlockIndex();

            // blocks[i] holds block firstBlockIndex+i; the array is grown so it covers the
            // requested block.
            if (blocks == null || blockIndex < firstBlockIndex || blockIndex > lastBlockIndex) {
                ensureCapacity(blockIndex);
            }

            if (blocks[blockIndex - firstBlockIndex] == null) {
                blocks[blockIndex - firstBlockIndex] = newBlock();
            }
            
        } else {
        	// 제거 
            if (blocks == null || blockIndex < firstBlockIndex || blockIndex > getLastBlockIndex()) {
                return;
            } else {
                if (blocks[blockIndex - firstBlockIndex] == null) {
                    return;
                }
            }
        }
        
        int relRowIndex = rowIndex - baseRowIndexOfTheBlock;
        
        blocks[blockIndex - firstBlockIndex].setCell(relRowIndex, createAtIndex);
        
    }
    
    
    /**
     * Returns new instance of row block of this row block list.
     * @return return new <code>CellBlock</code>
     */
    public CellBlock newBlock() {
        return new CellBlock();
    }
    
    /**
     * Returns new empty instance of row block of this row block list.
     * @return return new <code>CellBlock</code>
     */
    public CellBlock newEmptyBlock() {
        return new CellBlock(true);
    }
    
    /**
     * returns block index of last row block.
     * @return return block index
     */
    public final short getLastBlockIndex() {
        // An array holding one null slot counts as empty, the same as a null array.
        return ((blocks == null) || ((blocks.length == 1) && (blocks[0] == null))) ? -1 : (short)(firstBlockIndex + blocks.length - 1);
    }
    
    /**
     * returns row index of first row block.
     * @return return first absolute row index.
     */
    public final int getFirstIndex() {
        return ((blocks == null) || ((blocks.length == 1) && (blocks[0] == null))) ? 0 : blocks[0].getFirstIndex(firstBlockIndex * 128);
    }
    

    /**
     * returns absolute row index of last row block.
     * @return return last absolute row index.
     */
    public int getLastIndex() {
        return ((blocks == null) || ((blocks.length == 1) && (blocks[0] == null))) ? -1 : blocks[blocks.length - 1].getLastIndex((firstBlockIndex + blocks.length - 1) * 128);
    }
    
    /**
     * get the <code>CellRow</code> of given row index.
     * @param rowIndex absolute row index to be retrieved.
     * @return the cell row referenced by given row index.
     */
    public CellRow getCell(int rowIndex) {
        short blockIndex = (short)(rowIndex / 128);

        // Block indexes outside the held span, and null slots within it, yield null.
        return (blockIndex < firstBlockIndex || blockIndex > getLastBlockIndex() || 
            blocks[blockIndex - firstBlockIndex] == null) ? 
            null : blocks[blockIndex - firstBlockIndex].getCell(rowIndex - blockIndex * 128);
    }

    /**
     * get the <code>CellValue</code> of given row index and column index.
     * @param rowIndex absolute row index to be retrieved.
     * @param columnIndex absolute column index to be retreieved.
     * @return the cell value referenced by given row index and column index
     */
    public final CellValue2 getCellValue(int rowIndex, int columnIndex) {
        CellRow row = getCell(rowIndex);
        // A missing row gives CellRow.EMPTY rather than null.
        return (row == null) ? CellRow.EMPTY : row.getCellValue(columnIndex);
    }

    public final CellRow getRow(int rowIndex) {
        return getCell(rowIndex);
    }

    public final void setRow(int rowIndex, CellRow row) {
        setCell(rowIndex, row);
    }

    public final int getFirstRow() {
        return getFirstIndex();
    }

    public final int getLastRow() {
        return getLastIndex();
    }

    public final short getBlockEnd() {
        return getLastBlockIndex();
    }

    public CellBlock getBlock(int blockIndex) {
        return (blockIndex < firstBlockIndex || blockIndex > getLastBlockIndex()) ? null : blocks[blockIndex - firstBlockIndex];
    }

    /**
     * Grows the array at the front or the back so block indexes stay contiguous; any gap slots
     * stay null.
     */
    protected final void ensureCapacity(short blockIndex) {
        if (blocks == null) {
            blocks = new CellBlock[1];

            firstBlockIndex = blockIndex;
        } else if (blockIndex < firstBlockIndex) {
            CellBlock tempBlocks[] = new CellBlock[getLastBlockIndex() - blockIndex + 1];

            // Existing blocks shift right by firstBlockIndex - blockIndex so each keeps its
            // absolute block index.
            System.arraycopy(blocks, 0, tempBlocks, firstBlockIndex - blockIndex, blocks.length);

            blocks = tempBlocks;

            firstBlockIndex = blockIndex;
        } else if (blockIndex > getLastBlockIndex()) {
            CellBlock tempBlocks[] = new CellBlock[blockIndex - firstBlockIndex + 1];

            System.arraycopy(blocks, 0, tempBlocks, 0, blocks.length);

            blocks = tempBlocks;
        }
    }

    /**
     * Reinitialises a caller-supplied iterator instead of allocating a new one; columns are cast
     * to short.
     */
    public static CellIterator2 initRecord(CellIterator2 rec, byte type, int startRow, int startColumn, int endRow, int endColumn) {
    	rec.init(type, startRow, (short)startColumn, endRow, (short)endColumn);
    	return rec;
    }

    /**
     * Creates and initializes new record.
     * @param type TypeFlags of the record.
     * @param startRow start row index
     * @param startColumn start columnindex
     * @param endRow end row index
     * @param endColumn end column index
     * @return cell record
     */
    public final CellIterator2 createRecord(byte type, int startRow, int startColumn, int endRow, int endColumn) {
    	return new CellIterator2(this, type, startRow, (short)startColumn, endRow, (short)endColumn);
    }
           
    public final CellIterator2 newCellIterator(byte type, int startRow, int startColumn, int endRow, int endColumn) {
    	return createRecord(type, startRow, startColumn, endRow, endColumn);
    }

    public final CellIterator2 cellIterator(byte type, int startRow, int startColumn, int endRow, int endColumn) {
    	return createRecord(type, startRow, startColumn, endRow, endColumn);
    }

    public final CellIterator2 iterator(byte type, int startRow, int startColumn, int endRow, int endColumn) {
    	return createRecord(type, startRow, startColumn, endRow, endColumn);
    }

    public final CellIterator2 getCellIterator(byte type, int startRow, int startColumn, int endRow, int endColumn) {
    	return createRecord(type, startRow, startColumn, endRow, endColumn);
    }

    public final CellIterator3 newRangeIterator(int startRow, int startColumn, int endRow, int endColumn) {
    	return createRecordExt(startRow, startColumn, endRow, endColumn);
    }

    /**
     * Iterates over the rows startRow..endRow, whatever columns their cells are in.
     */
    public final CellIterator3 getRowIterator(int startRow, int endRow) {
    	return createRecordExt(startRow, 0, endRow, Short.MAX_VALUE);
    }

    public final CellIterator3 createCellRecord(int row, int column) {
    	return new CellIterator3(this, row, (short)column);
    }
    
    public final CellIterator3 createRecordExt(int row, int column, int endRow, int endColumn) {
    	return new CellIterator3(this, row, (short)column, endRow, (short)endColumn);
    }
    
    public short firstBlockIndex;
    public CellBlock[] blocks;
}
