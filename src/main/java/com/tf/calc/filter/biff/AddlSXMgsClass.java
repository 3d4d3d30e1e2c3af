/*
 * Chooses the parser for each type code of this class. 0 builds an id entry, 0x0023 an iKey/iVal
 * map entry and -1 the end marker.
 */
package com.tf.calc.filter.biff;

public class AddlSXMgsClass extends AddlClass implements ISXADDLContstant{

    private static final short SXD_MGRP_SXDH_MAP = 0x0023;
    
    public AddlSXMgsClass(){
        super();
    }
    
    protected AddlClassData createData(short type){
        AddlClassData data = null;
        
        switch(type){  
        case 0: 
            data =new AddlClassIdData(this);
            break;
        case SXD_MGRP_SXDH_MAP:
            data =new AddlSXMgsClassMGrpSXDHMap(this);
            break;
        case -1:
            data = new AddlClassEndData(this);
            break;
        }
        
        // Codes with no case give null.
        return data;
    }
    
    protected String getClassName(){
        return "SXCSXMgs_";
    }
}
