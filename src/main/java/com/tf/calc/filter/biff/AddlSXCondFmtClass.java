/*
 * Chooses the parser for each type code of this class. 0x0035 builds a conditional-format entry,
 * -1 the end marker, and any other code returns null.
 */
package com.tf.calc.filter.biff;

public class AddlSXCondFmtClass extends AddlClass implements ISXADDLContstant{

    /**
     * This is the only type code handled besides -1.
     */
    private static final short SXD_SX_CONDFMT = 0x0035;
    
    public AddlSXCondFmtClass(){
        super();
    }
    
    protected AddlClassData createData(short type){
        AddlClassData data = null;
        
        switch(type){
        case SXD_SX_CONDFMT: 
            data =new AddlSXCondFmtClassCondFmtData(this);
            break;
        case -1:
            data = new AddlClassEndData(this);
            break;
        }
        
        return data;
    }
    
    protected String getClassName(){
        return "SXCSXCondFmt_";
    }
}
