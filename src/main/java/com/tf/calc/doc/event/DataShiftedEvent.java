package com.tf.calc.doc.event;

import com.tf.calc.doc.DataShiftedInfo;
import com.tf.spreadsheet.doc.CVEvent;

/**
 * 삽입이나 삭제로 Shifting이 일어났을 때 오는 이벤트.<br>
 * newValue에 DataShiftedInfo가 넘어옵니다.<br>
 * <li>EVENT_SHIFT
 */
public class DataShiftedEvent extends CVEvent
{
    //-----------------------------------------------------------------------
    // zenrefen compatible section start 
    //-----------------------------------------------------------------------
    public DataShiftedEvent(Object source, DataShiftedInfo oldValue, DataShiftedInfo newValue) {
        super(source, "shift", oldValue, newValue);
    }

    //-----------------------------------------------------------------------
    // zenrefen compatible section end 
    //-----------------------------------------------------------------------

    /**
     * <br>
     * @jsdoc getter
     */
    @Override
    public DataShiftedInfo getNewValue() {
        return (DataShiftedInfo) super.getNewValue();
    }
}
