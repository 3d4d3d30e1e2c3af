/*
 * Reads one int index from a cache-field property record, skips two bytes and reports the index as
 * ihdb.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlCacheFieldClassPropertyData extends AddlClassData {
    
    private int ihdb;
    
    AddlCacheFieldClassPropertyData( AddlClass parent ) {
        super(parent);
    }

    public void parse( BiffReader reader ) {
        // The int must be read before the skip, because the two unused bytes follow it in the
        // record.
        ihdb = reader.readInt();
        reader.skip(2); // Unused
    }
    
    public String getClassDataName() {
        return "SXDProperty" ;
    }
    
    public String toString () {
        Map map = new LinkedHashMap();
        map.put( "description" , parent.getName() );
        
        map.put( "ihdb" , ihdb);        
        return MapDumper.dump( map );                
    }
}
