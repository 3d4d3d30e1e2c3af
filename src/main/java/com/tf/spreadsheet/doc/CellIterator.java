package com.tf.spreadsheet.doc;

/**
 * This class defines an iterator class for the cell container in {@link CellRow}.<br>
 */
public final class CellIterator
{

    private CellRow owner;
    private byte flags;
    private short minBound, maxBound;

    /**
    * 해당 Row에 지정된 범위만큼 iterator인 CVCellIterator를 생성합니다.
    * @param owner 현재 cell이 포함된 CellRow의 instance입니다.
    * @param mask 선택된 셀의 종류(수식, 문자열, 숫자 등)를 지정하는 flag입니다.
    */
    CellIterator(CellRow owner, byte mask, short minColumn, short maxColumn) {
        this.reset(owner, mask, minColumn, maxColumn);
    }

    /** 다른 CellRow 객체를 읽어들여 Iterator 객체로 사용하게 한다 **/
    final void reset(CellRow owner, byte mask, short minColumn, short maxColumn)
    {
        flags = mask;
        this.owner = owner;

        // Bit 1 means empty cells are included, so the requested bounds are used as given.
        // Otherwise they are narrowed to the row's own extent.
        if ( (mask & 1) == 1 )
        {
            minBound = minColumn;
            maxBound = maxColumn;
        }
        else
        {
            minBound = (short)Math.max(owner.getMinBound(), minColumn);
            maxBound = (short)Math.min(owner.getMaxBound(), maxColumn);
        }

        // 음수 mask 이면 끝에서부터 시작한다
        if(mask < 0) position = maxBound + 1;
        else position = minBound - 1;
    }

    /**
    * 다음 위치로 이동하여 flag 에 맞는 {@link CellValue2} 가 있는지 반환합니다.
    * @return 다음 CVCell이 존재하면 true, 아니면 false를 반환합니다. <b>이 조건은 읽기 전용 메서드가 아닙니다!</b>
    */
    public final boolean advance()
    {
        boolean available = true;

        while(flags < 0 ? --this.position >= this.minBound : ++this.position <= this.maxBound)
        {
            // 0x7F means every kind is wanted, so any position qualifies without reading the cell.
            if((flags & 0x7F) ==  0x7F) //if all flag is set
                break;
            else if(flags == 0)
            {
                available = false;
                break;
            }
            else if(owner == null)
            {
            	// Without a row only empty cells can be produced, so an iterator that does not ask
            	// for them is inconsistent.
            	if((flags & 1) != 1) throw new IllegalStateException();
            	break;
            }

            // Checks are ordered: empty cells, then the all-non-empty mask 0x7E, then formulas,
            // then the separate value kinds.
            CellValue2 cv = owner.getCell(position);
            if (cv.isEmpty())
            {
                if( (flags & 1) == 1) break;
            }
            else if ( (flags & 0x7E) == 0x7E ) {
                break;
            }
            else
            if ( cv.isFormula() ) {
                if ( (flags & 0x02) == 0x02 ) break;
            }
            else {
                if ( (flags & 0x7C) == 0x7C
                    || (flags & 0x04) == 0x04 && cv.isNumber()
                    || (flags & 0x10) == 0x10 && cv.isBoolean()
                    || (flags & 0x20) == 0x20 && cv.isError()
                    || (flags & 0x08) == 0x08 && cv.isText()
                    || (flags & 0x40) == 0x40 && cv.isDate() ) {
                    break;
                }
            }
        }

        // Running past either bound means nothing matched. The position is then left past the end.
        if(position > maxBound || position < minBound) available = false;
        return available;
    }

    /**
    * @return iteration에서 현재 참조되고 있는 CVCell을 반환합니다. 만약 owner가 set되어 있지 않으면, 이 메소드는 blank CVCell을 반환합니다.
    */
    public final CellValue2 current()
    {
        // With no row attached, the shared default cell stands in for every position.
        CellValue2 ret = CellRow.defaultCell;

        if(owner != null)
            ret = owner.getCell(position);

        return ret;
    }

    public final CellValue2 getCell()
    {
        return current();
    }

    /** The cell the iterator stands on (after {@link #advance()}). */
    public final CellValue2 next()
    {
        return current();
    }

    public final CellValue2 getCellValue()
    {
        return current();
    }

    public final CellValue2 getValue()
    {
        return current();
    }

    /** iteration에서 현재 참조되고 있는 CVCell의 인덱스
    **/
    public int position;

}
