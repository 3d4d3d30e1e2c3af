/*
 * Picks the data parser for a cache-class record from the id passed to createData. Ids -1, 0, 1
 * and 2 and the three constants below each get their own parser. Any other id returns null, and
 * AddlClass.parse then leaves the reader untouched for that record.
 */
package com.tf.calc.filter.biff;

public class AddlCacheClass extends AddlClass implements ISXADDLContstant {
    
    /**
     * These ids share the switch with the literal ids, so a new one must not repeat an existing
     * case value or the class will not compile.
     */
    private static final short SXD_INFO_12                              = 0x0041 ;
    private static final short SXD_INV_REFRESH_REAL          = 0x0034 ;
    private static final short SXD_VER_SXMACRO                  = 0x0018 ;

    protected AddlClassData createData ( short recordId ) {
        AddlClassData data = null;
        switch ( recordId ) {
            case -1:
                data = new AddlClassEndData(this);
                break;
                
            case 0:
                data = new AddlClassIdData(this);
                break;
                
            case 1:
                data = new AddlClassVerUpdInvData(this);
                break;
                
            case 2:
                data = new AddlCacheClassVer10InfoData(this);
                break;
                
           case SXD_INV_REFRESH_REAL:
                data = new AddlCacheClassInvRefreshRealData(this);
                break;
                
           case SXD_INFO_12:
                data = new AddlClassInfo12Data(this);
                break;
                
           case SXD_VER_SXMACRO:
                data = new AddlCacheClassVerSxMacroData(this);
                break;
                
           default:
                break;
        }
        return data;
    }

    protected String getClassName() {
        return "SXCCache_";
    }
}
