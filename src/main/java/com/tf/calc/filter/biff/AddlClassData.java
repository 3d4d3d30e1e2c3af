/*
 * Base for a parser of one record's payload. Each parser keeps its owning AddlClass so its
 * toString can include the owner's name.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.filter.biff.BiffReader;

public abstract class AddlClassData {
    
    protected AddlClass parent;
       
    AddlClassData( AddlClass parent ) {
        this.parent = parent;
    }
    
    public abstract void parse( BiffReader reader ) ;
    
    public abstract String getClassDataName( );
    
    public abstract String toString ();
}
