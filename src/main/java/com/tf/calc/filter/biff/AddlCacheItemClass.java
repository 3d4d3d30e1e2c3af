/*
 * Picks the data parser for a cache-item record from its id. -1 ends the class, 0 reads an int id,
 * and the three constants select the display string, property map count and property map parsers.
 * Any other id returns null, so AddlClass.parse reads nothing for it.
 */
package com.tf.calc.filter.biff;

public class AddlCacheItemClass extends AddlClass implements ISXADDLContstant {
    
    /**
     * The display string id reuses AddlClassStringData and only passes a different name string
     * from the cache-field captions.
     */
    private static final short SXD_SXRMITM_DISP          = 0x002E ;
    private static final short SXD_ITM_M_PROP_MAP = 0x0032 ;
    private static final short SXD_ITM_M_PROP_MAP_COUNT = 0x0033 ;
   
    
    protected AddlClassData createData ( short recordId ) {
        AddlClassData data = null;
        switch ( recordId ) {
            case -1:
                data = new AddlClassEndData(this);
                break;
                
            case 0:
                data = new AddlClassIdData(this);
                break;

           case SXD_SXRMITM_DISP:
                data = new AddlClassStringData(this, "SXDSxrmitmDisp");
                break;
           
           case SXD_ITM_M_PROP_MAP_COUNT:
                data = new AddlCacheItemClassItmMpMapCountData(this);
                break;
           
           case SXD_ITM_M_PROP_MAP:
                data = new AddlCacheItemClassItmMpMapData(this);
                break;
       
                
            default:
                break;
        }
        return data;
    }

    protected String getClassName() {
        return "SXCCacheItem_";
    }

}
