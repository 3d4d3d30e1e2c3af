/*
 * Reads one int from a cache-field record, skips two bytes and reports the int as ifdbMemProp.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlCacheFieldClassIfdbMpMapCountData extends AddlClassData {
    
    private int ifdbMemProp;
    
    AddlCacheFieldClassIfdbMpMapCountData( AddlClass parent ) {
        super(parent);
    }

    public void parse( BiffReader reader ) {
        ifdbMemProp = reader.readInt();
        reader.skip(2);  // Unused 
    }
    
    public String getClassDataName() {
        return "SXDIfdbMpMapCount" ;
    }
    
    /**
     * parent.getName() ends with this object's getClassDataName, because AddlClass.parse stores
     * this object as the parent's data.
     */
    public String toString () {
        Map map = new LinkedHashMap();
        map.put( "description" , parent.getName() );
        
        map.put( "ifdbMemProp" , ifdbMemProp);        
        return MapDumper.dump( map );                
    }
}
