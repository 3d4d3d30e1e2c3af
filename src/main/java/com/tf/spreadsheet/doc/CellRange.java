package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.TokenTypeUtil;

/**
 * 시작 행/열과 끝 행/열, 그리고 각 경계의 플래그를 가지는 셀 범위입니다.
 */
public class CellRange extends com.tf.spreadsheet.doc.util.BaseRange implements AbsoluteCellArea, com.tf.spreadsheet.doc.formula.ClassifiedValue
{
    /**
     * Holds the token type byte; bits 0x60 carry the class (0x20 reference, 0x40 value, 0x60
     * array). Zero means no type has been chosen yet.
     */
    protected byte typeFlags;

    /**
     * A set flag means that boundary is absolute; the isXxxRelative methods return its negation.
     */
    private boolean rowFirstFlag = false;
    public boolean rowLastFlag = false;
    private boolean colFirstFlag = false;
    public boolean colLastFlag = false;


    /**
     *<p> This stores the row section of the start reference of the cell range.
     *<p> 
     */
    public int startRow;

    /**
     *<p> This stores the col section of the start reference of the cell range
     * eg: for the range B12:D45 the start col is B (1).
     *<p> 
     */
    public short startCol;

    /**
     * Not normalized by direct field writes; only the setters and setBoundsWithFlags swap ends so
     * that start never exceeds end.
     */
    public int endRow;
    public short endCol;

    /**
     *<p> 딥카피 클로닝 메서드. copy() 의 결과를 돌려준다.
     * @return 
     */
    @Override
    public Object clone() 
    {
        return copy();
    }

    public CellRange() {
    }

    /**
     * Columns are narrowed to short, so a column beyond the short range wraps. Rows and columns
     * are stored as given, without normalizing.
     */
    public CellRange(int startRow, int startColumn, int endRow, int endColumn)
    {
        this.startRow = startRow;
        this.startCol = (short)startColumn;

        this.endRow = endRow;
        this.endCol = (short)endColumn;
    }

    /**
     * Initializes a new instance of the CVCellRange class.
     * @param startRowAbs
     * @param startRow
     * @param startColAbs
     * @param startCol
     * @param endRowAbs
     * @param endRow
     * @param endColAbs
     * @param endCol
     */
    public CellRange(boolean startRowAbs, int startRow, boolean startColAbs, int startCol, boolean endRowAbs, int endRow,
    	boolean endColAbs, int endCol)
    {
        this.startRow = startRow;
        this.startCol = (short)startCol;

        this.endRow = endRow;
        this.endCol = (short)endCol;

        this.rowFirstFlag = startRowAbs ;
        this.rowLastFlag = endRowAbs ;
        this.colFirstFlag = startColAbs ;
        this.colLastFlag = endColAbs ;
    }

    /**
     *<p> Initializes a new instance of the CVCellRange class.<br>
     * with the given single reference values.
     *<p> 
     * @param rowAbs 
     * @param row 
     * @param colAbs 
     * @param col 
     */
    public CellRange(boolean rowAbs, int row, boolean colAbs, int col)
    {
        // A single cell is stored as a range whose start and end are the same, with matching flags
        // at both ends.
        this(rowAbs, row, colAbs, col, rowAbs, row, colAbs, col);
    }

    /** 시작 행과 끝 행의 쌍을 돌려줍니다.
    @return 행 범위 쌍. */
    public final com.tf.spreadsheet.doc.util.IntRange getRowPair()
    {
        return new com.tf.spreadsheet.doc.util.IntRange(startRow, endRow);
    }

    /** 시작 열과 끝 열의 쌍을 돌려줍니다.
    @return 열 범위 쌍. */
    public final com.tf.spreadsheet.doc.util.IntRange getColumnPair()
    {
        return new com.tf.spreadsheet.doc.util.IntRange(startCol, endCol);
    }

    @Override
    public final int startRow()
    {
        return this.startRow;
    }

    public final void setStartRow(int value)
    {
        startRow = value;
        // Setting a start past the end swaps them, so after setStartRow(9) on rows 2..5 the range
        // becomes rows 5..9.
        normalizeRows();
    }

    @Override
    public final int startColumn()
    {
        return this.startCol;
    }

    public final void setStartColumn(int value)
    {
        startCol = (short)value;
        normalizeColumns();
    }

    @Override
    public final int endRow()
    {
        return this.endRow;
    }

    public final void setEndRow(int value)
    {
        endRow = value;
        normalizeRows();
    }

    @Override
    public final int endColumn()
    {
        return this.endCol;
    }

    public final void setEndColumn(int value)
    {
        endCol = (short)value;
        normalizeColumns();
    }

    public final void setStartCol(int value)
    {
        setStartColumn(value);
    }

    public final void setEndCol(int value)
    {
        setEndColumn(value);
    }

    /** 영역을 주어진 플래그를 가진 한 셀로 지정합니다.
    @param flagRow 행 플래그입니다.
    @param row 셀의 행입니다.
    @param flagCol 열 플래그입니다.
    @param col 셀의 열입니다. */
    public final void setStartWithFlags(boolean flagRow, int row, boolean flagCol, int col)
    {
        // Stores the cell without normalizing, since start and end are equal.
        startRow = row;
        startCol = (short)col;

        endRow = startRow;
        endCol = startCol;
        
        rowFirstFlag = flagRow;
        rowLastFlag = flagRow;
        colFirstFlag = flagCol;
        colLastFlag = flagCol;
    }

    public final void setBounds(int startRow, int startColumn, int endRow, int endColumn)
    {
        this.setBoundsWithFlags(false, startRow, false, startColumn, false, endRow, false, endColumn);
    }

    public final void set(int startRow, int startColumn, int endRow, int endColumn)
    {
        setBounds(startRow, startColumn, endRow, endColumn);
    }

    /** 셀 영역이 한 셀로 줄어듭니다. */
    public final void setCell(int row, int col)
    {
        setBoundsWithFlags(false, row, false, col, false, row, false, col);
    }

    public final void setBoundsWithFlags(boolean flagRowStart, int startRow, boolean flagColStart, int startColumn,
        boolean flagRowEnd, int endRow, boolean flagColEnd, int endColumn)
    {
        this.startRow = startRow;
        this.startCol = (short)startColumn;

        this.endRow = endRow;
        this.endCol = (short)endColumn;

        this.rowFirstFlag = flagRowStart;
        this.rowLastFlag = flagRowEnd;
        this.colFirstFlag = flagColStart;
        this.colLastFlag = flagColEnd;

        // Swaps any reversed pair after assignment, so the flags stay with their field positions
        // and do not follow the swapped values.
        normalize();
    }

    /**
     *<p> 다른 영역의 좌표와 플래그를 복사한다.
     *<p> 
     * @param another 
     */
    public final void copyFrom(AbsoluteCellArea another) 
    {
    	// Flags are stored inverted from the relative tests, so an absolute boundary on the source
    	// becomes a set flag here.
    	this.startRow = another.getTopRow() ;
    	this.startCol = (short)another.getLeftCol() ;

    	this.endRow = another.getBottomRow() ;
    	this.endCol = (short)another.getRightCol() ;

    	this.rowFirstFlag = !another.isTopAbsolute() ;
    	this.rowLastFlag = !another.isBottomAbsolute() ;
    	this.colFirstFlag = !another.isLeftAbsolute() ;
    	this.colLastFlag = !another.isRightAbsolute() ;
    }

    public final void setRows(int startRow, int endRow)
    {
        this.setRowsWithFlags(false, startRow, false, endRow);
    }

    public final void setRowsWithFlags(boolean flagRowStart, int startRow, boolean flagRowEnd, int endRow)
    {
        this.startRow = startRow;
        this.endRow = endRow;

        this.rowFirstFlag = flagRowStart;
        this.rowLastFlag = flagRowEnd;

        normalizeRows();
    }

    /** 시작 행과 끝 행을 주어진 행으로 지정하고 행 플래그를 지웁니다. */
    public final void setSingleRow(int row)
    {
        // Unlike setRowsWithFlags, this does not call normalizeRows, because start and end are
        // equal.
        this.startRow = row;
        this.endRow = row;

        this.rowFirstFlag = false;
        this.rowLastFlag = false;
    }

    /** 시작 열과 끝 열을 주어진 열로 지정하고 열 플래그를 지웁니다. */
    public final void setSingleColumn(int column)
    {
        this.startCol = (short)column;
        this.endCol = (short)column;

        this.colFirstFlag = false;
        this.colLastFlag = false;
    }

    public final void setColumns(int startColumn, int endColumn)
    {
        this.setColumnsWithFlags(false, startColumn, false, endColumn);
    }

    public final void setColumnsWithFlags(boolean flagColStart, int startColumn, boolean flagColEnd, int endColumn)
    {
        this.startCol = (short)startColumn;
        this.endCol = (short)endColumn;

        this.colFirstFlag = flagColStart;
        this.colLastFlag = flagColEnd;

        normalizeColumns();
    }

    @Override
    public final boolean isStartRowRelative()
    {
        return !rowFirstFlag;
    }

    @Override
    public final boolean isStartColumnRelative()
    {
        return !colFirstFlag;
    }

    @Override
    public final boolean isEndRowRelative()
    {
        return !rowLastFlag;
    }

    @Override
    public final boolean isEndColumnRelative()
    {
        return !colLastFlag;
    }

    /**
     * Inclusive count. For rows 3..7 this gives 5. A reversed range gives zero or a negative
     * count.
     */
    public final int getRowCount()
    {
        return endRow - startRow + 1;
    }

    public final int getColumnCount()
    {
        return endCol - startCol + 1;
    }

    public final int getColCount()
    {
        return getColumnCount();
    }

    public final boolean startsAt(int row, int col) {
    	return ( startRow == row && startCol == col );
    }

    public final boolean containsRowsOf(CellRange other)
    {
        return this.coversRows(other.startRow, other.endRow);
    }

    public final boolean containsColumnsOf(CellRange other)
    {
        return this.coversColumns(other.startCol, other.endCol);
    }

    public final boolean coversRows(int startRow, int endRow)
    {
        boolean result = false;

        if (this.startRow <= startRow && this.endRow >= endRow)
        {
            result = true;
        }

        return result;
    }

    /** 주어진 열 범위를 모두 포함하는지 여부를 판단합니다.
    @return 포함하는 경우에만 true */
    public final boolean coversColumns(int startColumn, int endColumn)
    {
        boolean result = false;

        if (this.startCol <= startColumn && this.endCol >= endColumn)
        {
            result = true;
        }

        return result;
    }

    /** (시작행 쌍과 끝행 쌍이 똑같은 지 여부를 판단한다)
    @param startRow 주어진 행의 시작.
    @param endRow 주어진 행의 끝.
    @return true: 주어진 범위 행이 해당 범위 행과 일치합니다.<br> 
            false: 주어진 범위 행이 해당 범위 행과 일치하지 않습니다.*/
    public final boolean matchesRows(int startRow, int endRow)
    {
        boolean result = false;

        if (this.startRow == startRow && this.endRow == endRow)
        {
            result = true;
        }

        return result;
    }

    /** (시작열 쌍과 끝열 쌍이 똑같은 지 여부를 판단한다)
    @param startColumn 주어진 열의 시작.
    @param endColumn 주어진 열의 끝.
    @return <b> true </b> 주어진 범위의 열이 해당 범위의 열과 일치합니다.<br> 
            <b> false </b> 일치하지 않습니다.*/
    public final boolean matchesColumns(int startColumn, int endColumn)
    {
        boolean result = false;

        if (this.startCol == startColumn && this.endCol == endColumn)
        {
            result = true;
        }

        return result;
    }

    /** 이 범위의 행이 주어진 범위의 행과 일치하는지 여부를 결정합니다.
    @param other 비교할 범위입니다.
    @return true: 주어진 범위의 행은 이 범위의 행과 일치합니다.<br> 
            false: 일치하지 않습니다.<br> 
    */
    public final boolean matchesRowsOf(CellRange other)
    {
        return this.matchesRows(other.startRow, other.endRow);
    }

    /** 이 범위의 열이 주어진 범위의 열과 일치하는지 여부를 결정합니다.
    @param range 비교할 범위입니다.
    @return <b>true</b>: 주어진 범위의 열은 이 범위의 열과 일치합니다.<br> 
            <b>false</b>: 일치하지 않습니다.*/
    public final boolean matchesColumnsOf(CellRange range)
    {
        return this.matchesColumns(range.startCol, range.endCol);
    }

    /**<p> Determines whether the cell occupies this area.
     *<p><br><p>
     * @param row
     * @param col
     * @return
     */
    public final boolean containsCell(int row, int col) {
    	boolean result = false;

        // A cell is contained when it lies inside both the row span and the column span, bounds
        // included.
        if (this.coversRows(row, row) && this.coversColumns(col, col)) {
        	result = true;
        }

        return result;
    }

    /** 이 영역에 주어진 영역이 있으면 true를 돌려줍니다.
    @param other 포함 여부를 확인할 범위입니다.
    @return true: 주어진 범위가 이 범위에 포함됩니다.<br> 
            false: 이 범위에서는 지정된 범위가 포함되지 않습니다.*/
    public final boolean containsRange(CellRange other)
    {
        return this.containsRect(other.startRow, other.startCol, other.endRow, other.endCol);
    }

    public final boolean contains(CellRange other)
    {
        return containsRange(other);
    }

    public final boolean contains(int row, int col)
    {
        return containsCell(row, col);
    }

    /** 특정한 직사각형이 이 영역 내부에 있으면 <b>true</b>를 돌려줍니다.
    @param top 직사각형의 위쪽 좌표입니다.
    @param left 사각형 왼쪽 좌표입니다.
    @param bottom 사각형의 아래쪽 좌표입니다.
    @param right 사각형 오른쪽 좌표입니다.
    @return <b>true</b>: 이 범위에 주어진 직사각형이 있습니다.<br> 
            <b>false</b>: 이 범위에서는 지정된 직사각형이 발견되지 않습니다.*/
    public final boolean containsRect(int top, int left, int bottom, int right)
    {
        // Testing the two opposite corners is enough for a rectangular area, assuming top is not
        // greater than bottom and left is not greater than right.
        return this.containsCell(top, left) && this.containsCell(bottom, right);
    }

    /**<p> 주어진 영역과 이 영역의 교집합이 비어 있지 않으면 true 를 돌려준다.
     *<p><br><p>
     * @param area 
     * @return 
     */
    @Override
    public final boolean intersects(CellArea area) {

    	// Builds the overlap as the larger start and smaller end on each axis. The overlap is
    	// empty when either axis comes out reversed.
    	CellRange tmpRange = new CellRange(0,0,0,0);
    	tmpRange.startCol = (short)(startColumn() <= area.getLeftCol() ? area.getLeftCol() : startColumn());
    	tmpRange.endCol = (short)(endColumn() >= area.getRightCol() ? area.getRightCol() : endColumn());
    	tmpRange.startRow = (startRow() <= area.getTopRow() ? area.getTopRow() : startRow());
    	tmpRange.endRow = (endRow() >= area.getBottomRow() ? area.getBottomRow() : endRow());
    	
    	return (tmpRange.startRow <= tmpRange.endRow && tmpRange.startCol <= tmpRange.endCol);
    }

    /** 이 범위가 주어진 범위와 교차하면 true를 돌려줍니다.
    @param range 교차 여부를 알고 싶은 범위입니다.
    @return true가 돌아오면 두 범위가 교차합니다. */
    public final boolean overlaps(CellRange range)
    {
        // intersectWith writes the raw clamped bounds without normalizing, so a reversed axis here
        // means there is no overlap.
        CellRange tmpRange = new CellRange(0,0,0,0);
        tmpRange.intersectWith(this, range);

        return tmpRange.startRow <= tmpRange.endRow && tmpRange.startCol <= tmpRange.endCol;
    }

    /**
     * True when the given range spans at least these rows, shares some column, and reaches past
     * this range on the left or the right.
     */
    public final boolean extendsRowsOf(CellRange range)
    {
        boolean flag = false;

        flag = range.containsRowsOf(this) && this.overlapsColumns(range.startCol, range.endCol);

        if (flag)
        {
            flag = (range.startCol < this.startCol || range.endCol > this.endCol);
        }

        return flag;
    }

    public final boolean extendsColumnsOf(CellRange range)
    {
        boolean flag = false;
        flag = range.containsColumnsOf(this) && this.overlapsRows(range.startRow, range.endRow);

        if (flag)
        {
            flag = (range.startRow < this.startRow || range.endRow > this.endRow);
        }

        return flag;
    }

    /** 이 범위와 주어진 직사각형이 교차하면 true 를 돌려줍니다.
    @param top 직사각형의 위쪽 좌표입니다.
    @param left 사각형 왼쪽 좌표입니다.
    @param bottom 사각형의 아래쪽 좌표입니다.
    @param right 사각형 오른쪽 좌표입니다.
    @return true:이 범위와 주어진 직사각형이 교차합니다.<br> 
            false:이 범위와 지정된 직사각형이 교차하지 않습니다.*/
    public final boolean intersectsRect(int top, int left, int bottom, int right)
    {
        return this.startRow <= bottom && this.endRow >= top && this.startCol <= right && this.endCol >= left;
    }

    /** 지정된 행 범위의 어느 부분이든 이 CVCellRange 의 어떤 부분과 겹치면 true 를 돌려줍니다.
    @param startRow 행 범위가 시작됩니다.
    @param endRow 행범위의 끝번입니다.
    @return 겹친다면 true, 아니면 false.*/
    public final boolean overlapsRows(int startRow, int endRow)
    {
        return ((this.startRow <= endRow) && (this.endRow >= startRow));
    }

    /** 지정된 열 범위의 어느 부분이든 이 CVCellRange 의 어떤 부분과 겹치면 true 를 돌려줍니다.
    @param startColumn 열 범위의 시작.
    @param endColumn 열범위가 끝입니다.
    @return true가 돌아오면 주어진 열의 범위와 이 범위의 열이 겹쳐 있습니다.<br> 
            false: 이 영역의 어떤 부분과도 중첩되지 않습니다.*/
    public final boolean overlapsColumns(int startColumn, int endColumn)
    {
        return ((this.startCol <= endColumn) && (this.endCol >= startColumn));
    }

    /** 범위와 겹치면 true 를 돌려주고 범위가 일치하거나 한쪽이 다른쪽을 포함하면 false 를 돌려줍니다.
    @return 이 범위가 주어진 범위와 일치하거나 포함관계인 경우 false 를 돌려줍니다. */
    public final boolean isProperSubrange(CellRange range)
    {
        // Despite the name, true only for a partial overlap: the ranges overlap, are not equal,
        // and neither contains the other.
        return (this.overlaps(range) && !this.equals(range) && !this.containsRange(range) && !range.containsRange(this));
    }

    /** 이 영역이 모든 행을 차지하면 true 를 돌려줍니다.
    @param limits 이 시트에 사용되는 제한.
    @return 이 범위가 0 행부터 마지막 행까지인 경우에만 true 가 돌아옵니다. */
    public final boolean coversAllRows(SheetLimits limits)
    {
        // Both ends must match exactly; a range starting at row 1 is not counted.
        return (this.startRow == 0 && this.endRow == limits.getMaxRow());
    }

    /** 이 영역이 모든 열을 차지하면 true 를 돌려줍니다.
    @param limits 이 시트에 사용되는 제한.
    @return 이 범위가 0 열부터 마지막 열까지인 경우에만 true 가 돌아옵니다.*/
    public final boolean coversAllColumns(SheetLimits limits)
    {
        return (this.startCol == 0 && this.endCol == limits.getMaxColumn());
    }

    /** 이 영역이 시트 전체를 차지하면 true 를 돌려줍니다.
    @param limits 이 시트에 사용되는 제한.
    @return 이 범위가 모든 행과 열을 차지할 경우 true 를 돌려줍니다. */
    public final boolean coversAll(SheetLimits limits)
    {
        return this.coversAllRows(limits) && this.coversAllColumns(limits);
    }

    /** Whole rows: the range covers every column. */
    public final boolean isEntireRows(SheetLimits limits)
    {
        return coversAllColumns(limits);
    }

    /** Whole columns: the range covers every row. */
    public final boolean isEntireColumns(SheetLimits limits)
    {
        return coversAllRows(limits);
    }

    public final boolean isEntireSheet(SheetLimits limits)
    {
        return coversAll(limits);
    }

    /** 이 CVCellRange 가 하나의 행이면 true 를 돌려줍니다. */
    public final boolean isSingleRow()
    {
        return (this.startRow == this.endRow);
    }

    /** 이 CVCellRange 가 하나의 열이면 true 를 돌려줍니다. */
    public final boolean isSingleColumn()
    {
        return (this.startCol == this.endCol);
    }

    /** 이 CVCellRange 가 한 셀이면 true를 돌려줍니다. */
    public boolean isSingleCell()
    {
        return this.isSingleRow() && this.isSingleColumn();
    }

    /** 시작 값이 끝 값보다 크지 않도록 행과 열을 정리합니다. */
    public final void normalize()
    {
        normalizeRows();
        normalizeColumns();
    }

    private void normalizeRows() {
        if (this.startRow > this.endRow)
		{
			int tempRow = startRow;
			this.startRow = this.endRow;
			this.endRow = tempRow;
		}
    }

    private void normalizeColumns() {
        if (this.startCol > this.endCol)
		{
            short tempCol = startCol;
            this.startCol = this.endCol;
            this.endCol = tempCol;
        }
    }

    /**
     * Takes the larger start and smaller end on each axis. A boundary stays absolute only if it is
     * absolute in both inputs. The result is not normalized.
     */
    public final void setIntersection(CellRange first, CellRange second) {
        intersectWith(first, second);
    }

    final public void intersectWith(CellRange first, CellRange second) {
        this.startCol = first.startCol <= second.startCol ? second.startCol : first.startCol;
        this.colFirstFlag = !(first.isStartColumnRelative() || second.isStartColumnRelative());

        this.endCol = first.endCol >= second.endCol ? second.endCol : first.endCol;
        this.colLastFlag = !(first.isEndColumnRelative() || second.isEndColumnRelative());

        this.startRow = (first.startRow <= second.startRow ? second.startRow : first.startRow);
        this.rowFirstFlag = !(first.isStartRowRelative() || second.isStartRowRelative());

        this.endRow = (first.endRow >= second.endRow ? second.endRow : first.endRow);
        this.rowLastFlag = !(first.isEndRowRelative() || second.isEndRowRelative());

    }

    /**<p> 딥카피 클로닝 메서드
     *<p><br><p>
     * @return 
     */
    public CellRange copy()
    {
        // Flags are passed as absolute markers, which is the inverted form of the relative tests.
        CellRange cr = new CellRange(!isStartRowRelative(), startRow, !isStartColumnRelative(), this.startCol, !isEndRowRelative(), this.endRow, !isEndColumnRelative(), this.endCol);
        return cr;
    }

    /**<p> this CellRange can be compared to other CellRanges 
     * or other objects that extend CellRange class. 
     *<p><br><p>
     * @param range 
     * @return 
     */
    @Override
    public boolean equals(Object range) {
    	// Compares coordinates only. The absolute flags and token type are ignored.
    	boolean result = false ;

    	if (range instanceof CellRange)
    	{
    		CellRange cvRange = (CellRange) range;
    		if(this.matchesRowsOf(cvRange) && this.matchesColumnsOf(cvRange))
    		{
    			result = true ;
    		}
    	}
        return result;
    }

    /** From the same coordinates as {@link #equals(Object)}. */
    @Override
    public int hashCode() {
        return ((startRow * 31 + startCol) * 31 + endRow) * 31 + endCol;
    }

    /**
     * obtain ranges that contain all cell ranges in this range and
     * the inlcuded parameter range.
     */
    public final void includeRange(CellRange range)
    {
        // Each setter normalizes on its own, but min and max already keep start at or below end.
        this.setStartRow(Math.min(this.startRow, range.startRow));
        this.setStartColumn(Math.min(this.startCol, range.startCol));

        this.setEndRow(Math.max(this.endRow, range.endRow));
        this.setEndColumn(Math.max(this.endCol, range.endCol));
    }

    /**
     *<p> 크기를 유지한 채 범위의 시작을 주어진 위치로 옮긴다.
     *<p> 
     * @param targetRow 
     * @param targetCol 
     */
    public final void moveTo(int targetRow, int targetCol ) 
    {
    	// Keeps the size: a 3x2 range moved to (10,4) ends at (12,5). Flags are carried over
    	// unchanged.
    	int originVGoal = getRowCount() ;
    	int originHGoal = getColumnCount() ;
    	setBoundsWithFlags(!isStartRowRelative(), targetRow, !isStartColumnRelative(), targetCol, 
    	!isEndRowRelative(), targetRow+originVGoal-1, !isEndColumnRelative(), targetCol+originHGoal-1);
    }

    /**
     *<p> 자신의 범위를 offset 만큼 옮기는 메서드.
     *<p> 
     * @param movedRow 
     * @param movedCol 
     */
    public final void offsetBy(int movedRow, int movedCol) {
        // Offsetting resets all four flags to relative, because setBounds passes false for each.
        this.setBounds(startRow+movedRow, startCol+movedCol, endRow+movedRow, endCol+movedCol);
    }

    /**
     *<p> 현재 시트 크기를 벗어나는지 체크한다.
     *<p>
     * @param limits 
     * @return 
     */
    final public boolean isOutsideSheet(SheetLimits limits) {
        // Also treats a reversed range as out of sheet, for example what clampToSheet leaves
        // behind.
        return com.tf.spreadsheet.doc.util.RangeUtil.isOutOfBounds(this, limits) || endRow < startRow || endCol < startCol;
    }

    /**
     * Limit this range to a sheet of dimensions given by the limits parameter.
     * If the range lies completely outside the sheet, its numbers may cross over
     * one another.
     * @param limits Limits describing the sheet.
     */
    final public void clampToSheet(SheetLimits limits) 
    {
    	// Each setter may swap ends, so a range lying entirely past the limits can come out
    	// reversed.
    	if ( startRow < 0 ) { setStartRow(0) ; }
        if ( limits.getMaxRow() < endRow ) { setEndRow(limits.getMaxRow()) ; }

        if ( startCol < 0 ) { setStartColumn(0) ; }
        if ( limits.getMaxColumn() < endCol ) { setEndColumn(limits.getMaxColumn()) ; }
    }

    @Override
    public String toString() {
    	String result = "[Range]";

        result += RefFormatter.formatAddress(SheetLimits2.INSTANCE, this, false, 0, 0);

    	return result;
    }

    /**
     *<p> Converts the range to a reference object.
     *<p>
     * @param factory 
     * @return 
     */
    public CellArea toReference(RangeFactory factory) {
    	if (isSingleCell())
    		return factory.createCellPosition(startRow, startCol);
    	else
    		return factory.createRefRange(startRow, startCol, endRow, endCol);
    }

	@Override
	public final void setTokenClass(byte valueClass) 
	{
		// The first call picks a base token type. Later calls only rewrite the class bits.
		if( typeFlags == 0 ) 
		{ 
			normalizeType(valueClass);
		}

		// 0x60 and above means array, 0x40 and above means value, anything lower means reference.
		if ( valueClass - 0x60 >= 0 ) setArrayClass();
		else if ( valueClass - 0x40 >= 0 ) setValueClass();
		else setReferenceClass();
	}

	protected void normalizeType(byte type)
	{
		// A type byte already in a recognised reference or area family is kept as is. Otherwise a
		// default is chosen by cell count.
		if( TokenTypeUtil.isTypeFamily36(type) || TokenTypeUtil.isTypeFamily37(type)
			|| TokenTypeUtil.isTypeFamily44(type) || TokenTypeUtil.isTypeFamily45(type)  )
		{ 
			typeFlags = type; 
		}
		else
		{ 
			if( isSingleCell() ) typeFlags = 0x24;
			else typeFlags = 0x25; 
		}
	}

	@Override
	public final void setArrayClass() {
		// Clears bits 0x60 and then sets the class, leaving the other type bits unchanged.
		this.typeFlags =
			(byte) ( ( this.typeFlags & ~0x60 ) | 0x60 );
	}

	@Override
	public final void setValueClass() {
		this.typeFlags =
			(byte) ( ( this.typeFlags & ~0x60 ) | 0x40 );
	}

	@Override
	public final void setReferenceClass() {
		this.typeFlags =
			(byte) ( ( this.typeFlags & ~0x60 ) | 0x20 );
	}

	@Override
	public final boolean isReferenceClass() {
		return ( this.typeFlags & 0x60 ) == 0x20;
	}

	@Override
	public final boolean isValueClass() {
		return ( this.typeFlags & 0x60 ) == 0x40;
	}

	@Override
	public final boolean isArrayClass() {
		return ( this.typeFlags & 0x60 ) == 0x60;
	}

	@Override
	public final byte getTokenType() {
		return this.typeFlags;
	}

	public final void setOperandClass(byte valueClass) {
		setTokenClass(valueClass);
	}

	public final void setType(byte type) {
		setTokenType(type);
	}

	public final void setTypeFlags(byte type) {
		setTokenType(type);
	}

	/** Whether all four boundaries are absolute. */
	public final boolean isAbsolute() {
		return hasNoFlags();
	}

	/** Whether the end row is not marked relative, so the range operator leaves it open. */
	public final boolean isOpenRows() {
		return !rowLastFlag;
	}

	public final boolean isOpenColumns() {
		return !colLastFlag;
	}

	public final boolean coversRowsOf(CellRange other) {
		return containsRowsOf(other);
	}

	public final boolean coversColumnsOf(CellRange other) {
		return containsColumnsOf(other);
	}

	public final boolean containsRows(int startRow, int endRow) {
		return coversRows(startRow, endRow);
	}

	public final boolean containsColumns(int startColumn, int endColumn) {
		return coversColumns(startColumn, endColumn);
	}

	public final CellRange copyRange() {
		return copy();
	}

	/** Set on a range a formula worked out. */
	private boolean derived;

	public final void setDerived(boolean derived) {
		this.derived = derived;
	}

	/** Sets the token type byte as it is, class bits included. */
	public final void setTokenType(byte type) {
		this.typeFlags = type;
	}

	/**
	 * True only when all four boundaries are absolute.
	 */
	final public boolean hasNoFlags() {
		return !isStartRowRelative() && !isStartColumnRelative()
			&& !isEndRowRelative() && !isEndColumnRelative();
	}

	final public void setAllFlags(boolean flag) {
		rowFirstFlag = flag;
		rowLastFlag = flag;
		colFirstFlag = flag;
		colLastFlag = flag;
	}
}
