package com.tf.calc.doc.event;

import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.Selection2;

/**
 * 해당 시트에서의 선택 영역이 변했을 때 오는 이벤트.<br>
 * newValue에 Selection2가 넘어옵니다.
 * <li> EVENT_SELECTION_CHANGE
 */
public class SelectionChangeEvent extends CVEvent
{
    //-----------------------------------------------------------------------
    // zenrefen compatible section start 
    //-----------------------------------------------------------------------
    public SelectionChangeEvent(Object source, Selection2 oldValue, Selection2 newValue) {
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
    public Selection2 getNewValue() {
        return (Selection2) super.getNewValue();
    }

}
