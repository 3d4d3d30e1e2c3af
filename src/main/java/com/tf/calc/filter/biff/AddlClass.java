/*
 * Base for one additional record class. parse asks the subclass for a data parser by record id and
 * runs it, and getName and toString then describe that data.
 */
package com.tf.calc.filter.biff;

import com.tf.calc.doc.pivot.PivotTable;
import com.tf.spreadsheet.filter.biff.BiffReader;

public abstract class AddlClass {
    
    protected PivotTable model;   
    protected AddlClassData data;
    
    public void parse ( short recordId ,BiffReader reader)  {
        data = createData( recordId );
        if ( data != null ) {
            data.parse(reader);
        }
    }
    
    /**
     * data must have been set by a parse whose id matched a case. After an unmatched id, data is
     * null and this call throws NullPointerException.
     */
    public String getName() {
        return "SXAddl_" + getClassName() + data.getClassDataName();   
    }
    
    /**
     * Unlike getName, this tolerates an unmatched id and returns an empty string.
     */
    public String toString () {
        return data != null ? data.toString() : "";
    }
    
    protected abstract AddlClassData createData ( short recordId );
    
    protected abstract String getClassName();
}
