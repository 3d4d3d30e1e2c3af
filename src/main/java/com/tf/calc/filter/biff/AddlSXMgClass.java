/*
 * Chooses the parser for each type code of this class. 31 builds a string entry named
 * SXDUserCaption, 0 a string-id entry and -1 the end marker.
 */
package com.tf.calc.filter.biff;

public class AddlSXMgClass extends AddlClass implements ISXADDLContstant{

    public AddlSXMgClass(){
        super();
    }
    
    protected AddlClassData createData(short type){
        AddlClassData data = null;
        
        switch(type){
        case 31:
            data = new AddlClassStringData(this,"SXDUserCaption");
            break;
        case 0: 
            data =new AddlClassStringIdData(this);
            break;
        case -1:
            data = new AddlClassEndData(this);
            break;
        }
        
        // Other codes return null.
        return data;
    }
    
    protected String getClassName(){
        return "SXCSXMg_";
    }
}
