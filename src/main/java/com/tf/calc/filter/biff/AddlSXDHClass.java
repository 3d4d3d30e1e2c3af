/*
 * Chooses the parser for each type code of this class. 0 gives an id entry, 0x001A an SXDH data
 * entry and -1 the end marker.
 */
package com.tf.calc.filter.biff;

public class AddlSXDHClass extends AddlClass implements ISXADDLContstant{

    private static final short SXD_SXDH = 0x001A;
    
    public AddlSXDHClass(){
        super();
    }
    
    protected AddlClassData createData(short type){
        AddlClassData data = null;
        
        switch(type){
        case 0:
            data = new AddlClassIdData(this);
            break;
        case SXD_SXDH:
            data = new AddlClassSXDHData(this);
            break;
        case -1:
            data = new AddlClassEndData(this);
            break;
        }
        
        // Unmatched codes fall through the switch and return null.
        return data;
    }
    
    protected String getClassName(){
        return "SXCSXDH_";
    }
}
