/*
 * Reads the sort direction of an auto-sort entry and dumps it, with the owner's name, as an
 * ordered map.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlAutoSortClassIdData extends AddlClassData {
    
    private boolean isAscendSort;
    
    AddlAutoSortClassIdData ( AddlClass parent ) {
        super(parent);
    }
    
    public void parse( BiffReader reader ) {
        // Only bit 0 of the int counts, so 0x0003 gives true and 0x0002 gives false. The two bytes
        // after it are skipped so the reader moves past the end of this data.
        isAscendSort =( ( reader.readInt() & 0x0001) == 1 ) ? true : false; 
        reader.skip(2);
    }
    
    public String getClassDataName() {
        return "SXDId" ;
    }
    
    public String toString () {
        Map map = new LinkedHashMap();
        map.put( "description" , parent.getName() );
        
        map.put("isAscendSort" , isAscendSort);
        
        return MapDumper.dump( map );                
    }
}
