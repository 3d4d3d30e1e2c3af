/*
 * Builds the data parser for one auto-sort record. Record id -1 yields an end marker and 0 yields
 * the sort-direction data. Any other id yields null, and AddlClass.parse then reads nothing for
 * that record.
 */
package com.tf.calc.filter.biff;

public class AddlAutoSortClass extends AddlClass implements ISXADDLContstant {
    
    protected AddlClassData createData ( short recordId ) {
        AddlClassData data = null;
        switch ( recordId ) {
            case -1:
                data = new AddlClassEndData(this);
                break;
                
            case 0:
                data = new AddlAutoSortClassIdData(this);
                break;
                
            default:
                break;
        }
        return data;
    }
    
    protected String getClassName() {
        return "SXCAutoSort_";
    }    
}
