/*
 * Reads the list of int indexes in a cache item's property map and dumps each one under its
 * position.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddlCacheItemClassItmMpMapData extends AddlClassData {
    
    private List indexes;
    
    AddlCacheItemClassItmMpMapData( AddlClass parent ) {
        super(parent);
    }

    public void parse( BiffReader reader ) {
        
        // Six bytes are skipped, and a fresh list is made, so parsing again drops the previous
        // indexes.
        reader.skip(6);
        indexes = new ArrayList();
        
        // Ints are read until getPos reaches getRecordLength() + 4. If the position is already
        // there after the skip, the list stays empty.
        while ( reader.getPos() < ( reader.getRecordLength() + 4 ) ) {
            indexes.add( reader.readInt() );
        }
    }
    
    public String getClassDataName() {
        return "SXDItmMpropMap" ;
    }
    
    public String toString () {
        Map map = new LinkedHashMap();
        map.put( "description" , parent.getName() );
        
        // Before parse runs, indexes is null and only the description is printed.
        if ( indexes != null ) {
            for ( int i=0; i < indexes.size() ; i++ ) {
                map.put( "index " +i, indexes.get(i) );
            }
        }        
       return MapDumper.dump( map );                
    }

}
