/*
 * Chooses the parser for each type code of this class. 0 gives an id entry, -1 the end marker, and
 * any other code null.
 */
package com.tf.calc.filter.biff;

public class AddlSXFilters12Class extends AddlClass implements ISXADDLContstant{

    public AddlSXFilters12Class(){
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
        
        return data;
    }
    
    protected String getClassName(){
        return "SXCSXFilters12_";
    }
}
