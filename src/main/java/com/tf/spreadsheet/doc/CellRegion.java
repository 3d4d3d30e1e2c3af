package com.tf.spreadsheet.doc;

import java.util.Iterator;

/**
<p> 여러 셀 범위로 이루어진 영역을 나타냅니다.</p>
<p>
꼭 하나로 연결된 직사각형 영역으로 이루어지지 않습니다.<br>
예) A1:A15 와 D2:D12.
</p>
**/
public class CellRegion extends CellRangeList implements com.tf.spreadsheet.doc.util.ClassifiedRange
{
    private static RowThenColumnComparator rowThenColumnComparator = null ;
    private static RowStartComparator rowComparator = null ;
    public static RangeSizeComparator sizeComparator = null ;
    private static ColumnStartComparator columnComparator = null ;
	
    private byte valueClass;

    
    /** 시트 색인, 없으면 -1 **/
    public int sheetIndex;

    /** Set when a chart's series refers to this region. */
    private boolean referenced;

    /** Puts the start of each range before its end, as the array formula writes them; the flag is not used. */
    public final void normalize(boolean all) {
        for (int i = 0; i < ranges.size(); i++) {
            ((CellRange) ranges.get(i)).normalize();
        }
    }

    public final void setReferenced(boolean referenced) {
        this.referenced = referenced;
    }

    /** Set on a region a formula worked out (an intersection, a union, a name's value). */
    private boolean derived;

    /** Set on a region of a volatile function's result. */
    private boolean volatileFlag;

    public final void setDerived(boolean derived) {
        this.derived = derived;
    }

    public final void setVolatile(boolean volatileFlag) {
        this.volatileFlag = volatileFlag;
    }

    /** The number of plain ranges (those that are no formula ranges). */
    public final int getRowCount() {
        return getVisibleCount();
    }

    /** The number of all ranges. */
    public final int getColumnCount() {
        return size();
    }

    public final int getAreaCount() {
        return size();
    }

    public final CellRange getArea(int index) {
        return getRange(index);
    }

    public final void append(CellRange range) {
        add(range);
    }

    public final void addAll(CellRegion region) {
        addRegions(region);
    }

    public final void set(int index, CellRange range) {
        setRange(index, range);
    }

    /** Whether the region holds no formula ranges. */
    public final boolean isComplete() {
        return getVisibleCount() == size();
    }

    public final boolean isStatic() {
        return isComplete() && !volatileFlag;
    }

    /** Whether every boundary of every range is absolute. */
    public final boolean isAllAbsolute() {
        for (int i = 0; i < size(); i++) {
            if (!getRange(i).hasNoFlags()) {
                return false;
            }
        }
        return true;
    }

    public final boolean isConstant() {
        return isAllAbsolute();
    }

    @Override
    public Object clone() {
    	return copy() ;
    }

    /**
     *<p> clone() 과 같이 복사본을 돌려준다.
     *<p> 
     * @return 
     */
    @Override
    public CellRangeList duplicate() {
    	return copy() ;
    }


    /**
     *  Constructs a new instance without a sheet index.
     */
    public CellRegion()
    {
        this.sheetIndex = -1;
    }

    public CellRegion( int sheetIndex, int row, int col ) {
    	this( sheetIndex );
    	setCell( row, col );
    }

    /**
     *  Constructs a new instance with the given bounds.
     */
    public CellRegion(int sheetIndex, int startRow, int startColumn, int endRow, int endColumn)
    {
    	this( sheetIndex );
    	setBounds(startRow, startColumn, endRow, endColumn);
    }

    /**
     *  Constructs a new instance on the given sheet.
     *
     *  @param sheetIndex The sheet index.
     */
    public CellRegion(int sheetIndex)
    {
        this.sheetIndex = sheetIndex;
    }

    /** 주어진 범위 하나로 이루어진 영역을 만듭니다.
    @param sheetIndex 시트 색인.
    @param a1Cell 셀 범위. */
    public CellRegion(int sheetIndex, CellRange a1Cell)
    {
        this(sheetIndex);
        // Empties the inherited list so that the region holds exactly the given range.
        clear();
        add(a1Cell);
    }

    /** 주어진 범위들로 이루어진 영역을 만듭니다.
    @param sheetIndex
    @param ranges 영역을 이루는 CVCellRange 아이템. */
    public CellRegion(int sheetIndex, CellRange[] ranges)
    {
        super(ranges);
        this.sheetIndex = sheetIndex;
    }
	
	/** 	sheetIndex 가 음수이면 -1 을 돌려줍니다.
	@param doc 참조하는 문서입니다.
		@return 문서에서 이 시트 색인에 해당하는 값. */
	public final int findSheetIndex(SheetDocument doc)
	{
		// A negative sheetIndex means no sheet, and -1 is returned without touching the document.
		return this.sheetIndex < 0 ? -1 : ((ExternSheetRef) doc.cellRefs.get(this.sheetIndex)).firstTab;
	}
	
	public final int resolveSheetIndex(SheetDocument doc) {
		return findSheetIndex(doc);
	}

	public final int getSheetIndex(SheetDocument doc) {
		return findSheetIndex(doc);
	}

	public CellRegion copy() {
		// The ranges themselves are shared with the copy unless toArray copies them.
		CellRange[] copiedRanges = this.toArray();
		return new CellRegion(this.sheetIndex, copiedRanges);
	}

	/**
	 * Override the equals method.
	 */
	@Override
	public boolean equals(Object other)
	{
		boolean result = false ;
		
		// Regions on different sheets are never equal, even when their ranges match.
		if(other instanceof CellRegion && ((CellRegion) other).sheetIndex == this.sheetIndex )
		{
			result = super.equals( other ) ;
		}
		
		return result;
	}

	@Override
	public String toString()
	{
		String result = "CVRegion::, Sheet=" + this.sheetIndex + "ItemCount=" + this.getVisibleCount() + "\n" ; 

		Iterator ranges = this.ranges.iterator() ;

		while( ranges.hasNext() )
		{
			CellRange tmpRange = (CellRange) ranges.next() ;
			result += tmpRange.toString() + "\n" ;
		}

		return result;
	}

	@Override
	public final void setTokenClass(byte valueClass) 
	{
		// The first call stores the byte as given. Later calls only change the class bits and push
		// them down to each range.
		if( this.valueClass == 0 ) this.valueClass = valueClass;
		else {
			if ( valueClass - 0x60 >= 0 ) setArrayClass();
			else if ( valueClass - 0x40 >= 0 ) setValueClass();
			else setReferenceClass();
		}
	}

	@Override
	public final void setArrayClass() {
		valueClass = (byte) ( ( valueClass & ~0x60 ) | 0x60 );
		// Iterates only the visible count of ranges, so ranges past it keep their old class.
		for ( int i = 0; i < getVisibleCount(); i++ )
			getRange( i ).setArrayClass();
	}

	@Override
	public final void setValueClass() {
		valueClass = (byte) ( ( valueClass & ~0x60 ) | 0x40 );
		for ( int i = 0; i < getVisibleCount(); i++ )
			getRange( i ).setValueClass();
	}

	@Override
	public final void setReferenceClass() {
		valueClass = (byte) ( ( valueClass & ~0x60 ) | 0x20 );
		for ( int i = 0; i < getVisibleCount(); i++ )
			getRange( i ).setReferenceClass();
	}

	@Override
	public final boolean isReferenceClass() {
		return ( valueClass & 0x60 ) == 0x20;
	}

	@Override
	public final boolean isValueClass() {
		return ( valueClass & 0x60 ) == 0x40;
	}

	@Override
	public final boolean isArrayClass() {
		return ( valueClass & 0x60 ) == 0x60;
	}

	@Override
	public final byte getTokenType() {
		return this.valueClass;
	}
}
