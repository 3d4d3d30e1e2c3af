package com.tf.calc.doc.event;

import com.tf.calc.doc.formula.calculation.DataCutAndPasteInfo;
import com.tf.spreadsheet.doc.CVEvent;

/**
 * 잘라내기-붙여넣기가 일어났을 때 오는 이벤트.<br>
 * newValue에 DataCutAndPasteInfo가 넘어옵니다.
 * <li> EVENT_CUT_PASTED
 */
public class DataCutPastedEvent extends CVEvent
{
    //-----------------------------------------------------------------------
    // zenrefen compatible section start 
    //-----------------------------------------------------------------------
    public DataCutPastedEvent(Object source, DataCutAndPasteInfo oldValue, DataCutAndPasteInfo newValue) {
        super(source, "cut", oldValue, newValue);
    }

    //-----------------------------------------------------------------------
    // zenrefen compatible section end 
    //-----------------------------------------------------------------------

    /**
     * <br>
     * @jsdoc getter
     */
    @Override
    public DataCutAndPasteInfo getNewValue() {
        return (DataCutAndPasteInfo) super.getNewValue();
    }
}
