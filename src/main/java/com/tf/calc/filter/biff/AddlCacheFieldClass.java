/*
 * Picks the data parser for a cache-field record from its id. -1 ends the class, 0 reads a string
 * id and 5 reads a property index. The named constants select the caption, property name, map
 * count, property map and item count parsers. Caption and property name share AddlClassStringData
 * and differ only in the name string passed to it. Any other id returns null, and AddlClass.parse
 * then reads nothing.
 */
package com.tf.calc.filter.biff;

public class AddlCacheFieldClass extends AddlClass implements ISXADDLContstant {
    
    // Cache field specific
    private static final short SXD_CAPTION               = 0x002F ;
    /**
     * The named ids are the record ids createData accepts besides -1, 0 and 5, and they must stay
     * distinct from those literals.
     */
    private static final short SXD_SXRM_ITM_COUNT     = 0x002D ;
    private static final short SXD_IF_DBMEM_PROP_MAP         = 0x0030 ;
    private static final short SXD_IF_DBMP_MAP_COUNT     = 0x0031 ;
        
    private static final short SXD_PROP_NAME                = 0x0040 ;
   
    protected AddlClassData createData ( short recordId ) {
        AddlClassData data = null;
        switch ( recordId ) {
            case -1:
                data = new AddlClassEndData(this);
                break;
                
            case 0:
                data = new AddlClassStringIdData(this);
                break;
                
            case SXD_CAPTION:
                data = new AddlClassStringData(this, "SXDCaption");
                break;
                
            case SXD_PROP_NAME:
                data = new AddlClassStringData(this, "SXDPropName");
                break;
                
            case SXD_IF_DBMP_MAP_COUNT:
                data = new AddlCacheFieldClassIfdbMpMapCountData(this);
                break;
                
            case SXD_IF_DBMEM_PROP_MAP:
                data = new AddlCacheFieldClassIfdbMempropMapData(this);
                break;
             
            case SXD_SXRM_ITM_COUNT:
                data = new AddlCacheFieldClassSxrmitmCountData(this);
                break;
                
            case 5:
                data = new AddlCacheFieldClassPropertyData(this);
                break;
                
            default:
                break;
        }
        return data;
    }
    
    protected String getClassName() {
        return "SXCCacheField_";
    }
}
