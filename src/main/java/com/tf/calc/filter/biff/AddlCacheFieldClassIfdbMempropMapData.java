/*
 * Reads a variable-length list of int indexes from a cache-field record and dumps each one under a
 * key built from its position, such as "index 0".
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddlCacheFieldClassIfdbMempropMapData extends AddlClassData {
    
    private List indexes;
    
    AddlCacheFieldClassIfdbMempropMapData( AddlClass parent ) {
        super(parent);
    }

    public void parse( BiffReader reader ) {
        
        // Six bytes are skipped, and the list is rebuilt on every parse, so a second parse
        // replaces the earlier indexes.
        reader.skip(6);
        indexes = new ArrayList();
        
        // Reading stops once getPos reaches getRecordLength() + 4, and this bound decides how many
        // ints are read. If the position is already there after the skip, the list stays empty.
        while ( reader.getPos() < ( reader.getRecordLength() + 4 ) ) {
            indexes.add( reader.readInt() );
        }         
    }
    
    public String getClassDataName() {
        return "SXDIfdbMempropMap" ;
    }
    
    public String toString () {
        Map map = new LinkedHashMap();
        map.put( "description" , parent.getName() );
        
        // indexes is null until parse runs, so before that only the description is printed.
        if ( indexes != null ) {
            for ( int i=0; i < indexes.size() ; i++ ) {
                map.put( "index " +i, indexes.get(i) );
            }
        }        
       return MapDumper.dump( map );                
    }
}
