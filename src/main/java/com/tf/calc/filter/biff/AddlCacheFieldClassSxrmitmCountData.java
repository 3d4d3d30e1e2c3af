/*
 * Reads an item count as one int from a cache-field record, skips two bytes and reports the count
 * as citm.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlCacheFieldClassSxrmitmCountData extends AddlClassData {
    
    private int citm;
    
    AddlCacheFieldClassSxrmitmCountData( AddlClass parent ) {
        super(parent);
    }

    public void parse( BiffReader reader ) {
        citm  = reader.readInt();
        reader.skip(2); // Unused                 
    }
    
    public String getClassDataName() {
        return "SXDSxrmitmCount" ;
    }
    
    /**
     * The description comes from the parent, whose data is this object once AddlClass.parse has
     * run.
     */
    public String toString () {
        Map map = new LinkedHashMap();
        map.put( "description" , parent.getName() );
        
        map.put( "citm" , citm);        
        return MapDumper.dump( map );                
    }   
}
