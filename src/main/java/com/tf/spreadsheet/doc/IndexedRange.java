package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.TokenTypeUtil;

/**
 * Represents a cell range with a start and end index range
 * and an additional index value.
 */
public class IndexedRange extends CellRange implements FormulaCellArea, com.tf.spreadsheet.doc.formula.IndexedNamedToken
{
    /**
     * -1 until set. getType returns it, and it is the key passed to the ColumnMapper lookups.
     */
    protected short index = -1;
    
    public int endIndex;
    public int startIndex;

    /**
     * This creates duplicate of a value in IndexedRange.
     */
    @Override
    public Object clone()
    { 
    	return copyIndexedRange() ;
    }

    /**
     *<p> 카피용 메서드
     *<p><br><p>
     * @return CellRange
     */
    @Override
    public CellRange copy()
    { 
    	return copyIndexedRange() ;
    }

    /**
     * Constructs a blank IndexedRange.
     */
    public IndexedRange()
    {
        super(0, 0, 0, 0);
        this.endIndex = 0;
        this.startIndex = 0;
    }

    /**
     *<p> 인자는 사용하지 않고 빈 IndexedRange 를 만든다.
     *<p> 
     * @param first 
     * @param second 
     * @param third 
     */
    public IndexedRange(int first, int second, int third) {
    	// The three arguments are ignored.
    	super(0,0,0,0);
    	this.endIndex = 0;
    	this.startIndex = 0;
    }

    public IndexedRange(int index, int startRow, int startColumn, int endRow, int endColumn)
    {
        super(startRow, startColumn, endRow, endColumn);
        this.endIndex = index;
        this.startIndex = index;
    }

    public IndexedRange(int startIndex, boolean startRowAbs, int startRow, boolean startColAbs, int startCol)
    {
        super(startRowAbs, startRow, startColAbs, startCol, startRowAbs, startRow, startColAbs, startCol);
        this.startIndex = startIndex;
        this.endIndex = startIndex;
    }

    public IndexedRange(int startIndex, boolean startRowAbs, int startRow, boolean startColAbs, int startCol, int endIndex, boolean endRowAbs, int endRow, boolean endColAbs, int endCol)
    {
        super(startRowAbs, startRow, startColAbs, startCol, endRowAbs, endRow, endColAbs, endCol);
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    /**
     * This takes index from the argument but leaves startIndex and endIndex at 0.
     */
    public IndexedRange(short index, CellRange range)
    {
        super(!range.isStartRowRelative(), range.startRow, !range.isStartColumnRelative(), range.startCol, !range.isEndRowRelative(), range.endRow, !range.isEndColumnRelative(), range.endCol);
        this.index = index;
    }

    /** 시작 인덱스와 끝 인덱스를 지정합니다.
    @param index 지정할 인덱스입니다.
    **/
    public final void setIndexes(int index)
    {
        this.startIndex = index;
        this.endIndex = index;
    }

    /** 인덱스의 범위를 설정합니다.
     @param startIndex 시작 인덱스입니다.
     @param endIndex 끝 인덱스입니다. **/
    public final void setIndexRange(int startIndex, int endIndex)
    {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    /** 주어진 인덱스보다 작지 않은 인덱스를 이동합니다.
     @param index 이 숫자보다 작지 않은 인덱스가 이동합니다.
     @param offset 인덱스가 이 _offset_ 만큼 증가됩니다.**/
    public final void shiftIndexes(int index, int offset)
    {
        // An index range starting at or above the point moves as a whole. One that straddles the
        // point only grows its end.
        if(this.startIndex >= index)
        {
            this.setIndexRange(this.startIndex + offset, this.endIndex + offset);
        }
        else if(this.endIndex >= index)
        {
            this.endIndex += offset;
        }
    }

    @Override
    public final boolean isSingleCell()
    {
        // A single cell also needs a single index, so one cell spanning two indexes is an area.
        return (this.startIndex == this.endIndex && super.isSingleCell());
    }

    @Override
    public final short getType()
    {
        return index;
    }

    /** The index of the reference to the range's sheets in the extern-sheet table. */
    public final short getIndex()
    {
        return index;
    }

    public final short getSheetRefIndex()
    {
        return index;
    }

    public final short getRefIndex()
    {
        return index;
    }

    public final short getSheetRef()
    {
        return index;
    }

    public final short getExternSheetIndex()
    {
        return index;
    }

    public final void setSheetIndex(int sheetIndex)
    {
        setIndexes(sheetIndex);
    }

    public final int getSheetIndex(ColumnMapper mapping)
    {
        return indexOf(mapping);
    }

    public final void setRow(int row)
    {
        setSingleRow(row);
    }

    public final void setColumn(short column)
    {
        setSingleColumn(column);
    }

    /** A copy with its bounds in order. */
    public final IndexedRange normalizeColumns()
    {
        IndexedRange result = copyIndexedRange();
        result.normalize();
        return result;
    }

    public final void setIndex(int index)
    {
        this.index = (short) index;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if ( obj instanceof IndexedRange ) {
        	IndexedRange indexedRange = (IndexedRange) obj;

        	// Either the same set index or the same index span is enough before the coordinates
        	// are compared; an unset index (-1) matches only through the span.
        	if((this.index != -1 && this.index == indexedRange.index) || (this.startIndex == indexedRange.startIndex && this.endIndex == indexedRange.endIndex)) {
        		result = super.equals(obj);
        	}
        } else
        if ( obj instanceof CellRange )
        	result = super.equals(obj);

        return result;
    }

    public IndexedRange copyIndexedRange()
    {
        IndexedRange result = new IndexedRange(this.startIndex, !isStartRowRelative(), startRow, !isStartColumnRelative(), this.startCol, this.endIndex, !isEndRowRelative(), this.endRow, !isEndColumnRelative(), this.endCol);
        result.index = index;
        return result;
    }

    /** 현재 인덱스 범위를 TypedIndexedRange 로 복제하여 돌려 줍니다.
    @return 현재 범위와 토큰 유형을 가진 TypedIndexedRange. **/
    public final Object copyAsTyped() {
    	// The token type is applied through setTokenClass, which normalizes it against the typed
    	// subclass's accepted families.
    	IndexedRange result = new TypedIndexedRange(startIndex, !isStartRowRelative(), startRow, !isStartColumnRelative(), startCol, endIndex, !isEndRowRelative(), endRow, !isEndColumnRelative(), endCol);
        result.index = index;
        result.setTokenClass(this.getTokenType());
        return result;
    }

    @Override
    public final int indexOf(ColumnMapper mapping)
    {
        return mapping.toColumnIndex(index);
    }

    @Override
    public final int lastIndexOf(ColumnMapper mapping)
    {
        return mapping.toColumnOffset(index);
    }

    @Override
    public final boolean setIndex(int index, ColumnMapper mapping)
    {
        int firstIndex = indexOf(mapping),
            lastIndex = lastIndexOf(mapping); 

        // Checks membership only and does not assign the index.
        return (firstIndex <= index && index <= lastIndex);
    }

    /**
     * Converts the range to a reference object.
     * @param factory
     * @return
     */
    @Override
    public final CellArea toReference(RangeFactory factory)
    {
        if (isSingleCell())
	    return factory.createCellRange(index, startRow, startCol);
        else
	    return factory.createCellRangeExt(index, startRow, startCol, endRow, endCol);
    }

    @Override
    protected void normalizeType(byte type)
    {
        // Types outside the 3-D families fall back to a single-cell or area default.
        if( TokenTypeUtil.isTypeFamily58(type) || TokenTypeUtil.isTypeFamily59(type) )
        { 
        	typeFlags = type; 
        }
        else 
        { 
        	if( isSingleCell() ) typeFlags = 0x3a;
        	else typeFlags = 0x3b; 
        }
    }

    @Override
    public String toString() {
    	String result = startIndex + " [Range]";

        result += RefFormatter.formatAddress(SheetLimits2.INSTANCE, this, false, 0, 0);

    	return result;
    }
}
