/*
 * Chooses the data parser for each type code of a query class. Codes 4 to 6 become string entries
 * tagged with fixed names, 7 becomes a reconnect-condition entry and -1 the end marker.
 */
package com.tf.calc.filter.biff;

public class AddlQueryClass extends AddlClass implements ISXADDLContstant{

    /**
     * These are the type codes matched in createData, and each selects the name or class of the
     * data object built.
     */
    private static final short SXD_XML_SOURCE = 4; 
    private static final short SXD_SRC_DATA_FILE = 5;
    private static final short SXD_SRC_CONN_FILE = 6;
    private static final short SXD_RECONN_COND = 7;
    
    public AddlQueryClass(){
        super();
    }
    
    protected AddlClassData createData(short type){
        AddlClassData data = null;
        
        switch(type){
        case SXD_XML_SOURCE: 
            data = new AddlClassStringData(this, "XSDXMLSource");
            break;
        case SXD_SRC_DATA_FILE:
            data = new AddlClassStringData(this, "SXDSrcDataFile");
            break;
        case SXD_SRC_CONN_FILE:
            data = new AddlClassStringData(this, "SXDSrcConnFile");
            break;
        case SXD_RECONN_COND:
            data = new AddlQueryClassReconnCondData(this);
            break;
        case -1:
            data = new AddlClassEndData(this);
            break;
        }
        
        // Codes with no case, including 0, leave data null, and null is returned.
        return data;
    }
    
    protected String getClassName(){
        return "SXCQuery_";
    }
}
