/*
 * Chooses the parser for each type code of this class. 0 gives an empty id entry, 0x0014 a filter
 * entry, 0x0015 an item-index list and -1 the end marker; other codes give null.
 */
package com.tf.calc.filter.biff;

public class AddlSXfiltClass extends AddlClass implements ISXADDLContstant{

    /**
     * These are the case labels for createData, and each maps to exactly one data class.
     */
    private static final short SXD_SXFILT = 0x0014;
    private static final short SXD_SXITM = 0x0015;
    
    public AddlSXfiltClass(){
        super();
    }

    protected AddlClassData createData(short type){
        AddlClassData data = null;
        
        switch(type){
        case 0: 
            data =new AddlClassEmptyIdData(this);
            break;
        case SXD_SXFILT:
            data = new AddlClassSXfiltData(this);
            break;
        case SXD_SXITM:
            data = new AddlSXfiltClassSXItmData(this);
            break;
        case -1:
            data = new AddlClassEndData(this);
            break;
        }
        
        return data;
    }
    
    
    protected String getClassName(){
        return "SXCSXfilt_";
    }

}
