/*
 * Chooses the parser for each type code of this class. 0 builds an id entry and -1 the end marker.
 */
package com.tf.calc.filter.biff;

public class AddlSXCondFmtsClass extends AddlClass implements ISXADDLContstant{

    public AddlSXCondFmtsClass(){
        super();
    }
    
    protected AddlClassData createData(short type){
        AddlClassData data = null;
        
        switch(type){
        case 0: 
            data =new AddlClassIdData(this);
            break;
        case -1:
            data = new AddlClassEndData(this);
            break;
        }
        
        // Every other code yields null.
        return data;
    }
    
    protected String getClassName(){
        return "SXCSXCondFmts_";
    }
}
