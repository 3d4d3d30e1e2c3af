/*
 * Maps a type code to the data object that will parse it for this class. 0 yields a string-id
 * entry and -1 the end marker.
 */
package com.tf.calc.filter.biff;

public class AddlQsiClass extends AddlClass implements ISXADDLContstant{
    
    public AddlQsiClass(){
        super();
    }
    
    protected AddlClassData createData(short type){
        AddlClassData data = null;
        
        switch(type){
        case 0:
            data = new AddlClassStringIdData(this);
            break;
        case -1:
            data = new AddlClassEndData(this);
            break;
        }
        
        // Any other code returns null.
        return data;
    }
    
    protected String getClassName(){
        return "SXCQsi_";
    }
}
