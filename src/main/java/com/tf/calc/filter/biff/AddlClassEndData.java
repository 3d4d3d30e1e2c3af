/*
 * Marks the end of a class: it skips six bytes and prints only the owner's name, which ends in
 * SXDEnd.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.filter.biff.BiffReader;

public class AddlClassEndData extends AddlClassData {
    
    AddlClassEndData( AddlClass parent ) {
        super(parent);
    }

    public void parse( BiffReader reader ) {
        reader.skip(6);
    }
    
    public String getClassDataName() {
        return "SXDEnd";
    }
    
    public String toString() {
        return " - description : " + parent.getName();
    }
}
