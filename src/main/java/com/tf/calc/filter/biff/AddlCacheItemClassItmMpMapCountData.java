/*
 * Reads the property map count of a cache item as one int, skips two bytes and reports it as
 * memProps.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlCacheItemClassItmMpMapCountData extends AddlClassData {
    
    private int memProps;
    
    AddlCacheItemClassItmMpMapCountData( AddlClass parent ) {
        super(parent);
    }

    public void parse( BiffReader reader ) {
        
        memProps = reader.readInt();
        reader.skip(2); // Unused
    }
    
    public String getClassDataName() {
        return "SXDItmMpropMapCount" ;
    }
    
    /**
     * parent.getName() ends with SXDItmMpropMapCount here, because AddlClass.parse sets this
     * object as the parent's data.
     */
    public String toString () {
        Map map = new LinkedHashMap();
        map.put( "description" , parent.getName() );
        
        map.put( "memProps" , memProps);        
        return MapDumper.dump( map );                
    }
}
