package com.tf.calc.doc.event;

import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.CVRange;

/**
 * 복사-붙여넣기가 일어났을 때 오는 이벤트.
 * newValue로 CVRange의 배열이 넘어오는데, 배열의 첫번째 값은 원하는 복사영역이고, 두번째 값은
 * 붙여넣기 범위가 넘어옵니다.<br>
 * <li>EVENT_COPY_PASTED
 *
 */
public class DataCopyPastedEvent extends CVEvent
{
    //-----------------------------------------------------------------------
    // zenrefen compatible section start 
    //-----------------------------------------------------------------------
    public DataCopyPastedEvent(Object source, CVRange[] oldValue, CVRange[] newValue) {
        super(source, "copy", oldValue, newValue);
    }

    //-----------------------------------------------------------------------
    // zenrefen compatible section end 
    //-----------------------------------------------------------------------

    /**
     * <br>
     * @jsdoc getter
     */        
    @Override
    public CVRange[] getNewValue() {
        return (CVRange[]) super.getNewValue();
    }
}
