/*
 * Reads an int id, skips two bytes and prints the id after the owner's name.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.filter.biff.BiffReader;

public class AddlClassIdData extends AddlClassData {
    
    private int id;
    
    AddlClassIdData( AddlClass parent ) {
        super(parent);
    }

    public void parse( BiffReader reader ) {
        id  = reader.readInt();
        reader.skip(2);
    }
    
    public String getClassDataName() {
        return "SXDId";
    }
    
    public String toString() {
        return " - description : " + parent.getName() + " : " + id;
    }
}
