package com.tf.calc.doc.event;

import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.CVSelection;

/**
 * 해당 시트에서의 선택 영역이 변했을 때 오는 이벤트.<br>
 * newValue에 CVSelection이 넘어옵니다.
 * <li> EVENT_SELECTION_CHANGE
 */
public class SelectionChangeEvent extends CVEvent
{
    //-----------------------------------------------------------------------
    // zenrefen compatible section start 
    //-----------------------------------------------------------------------
    public SelectionChangeEvent(Object source, CVSelection oldValue, CVSelection newValue) {
        super(source, "selction", oldValue, newValue);
    }

    //-----------------------------------------------------------------------
    // zenrefen compatible section end 
    //-----------------------------------------------------------------------

    /**
     * <br>
     * @jsdoc getter
     */
    @Override
    public CVSelection getNewValue() {
        return (CVSelection) super.getNewValue();
    }

}
