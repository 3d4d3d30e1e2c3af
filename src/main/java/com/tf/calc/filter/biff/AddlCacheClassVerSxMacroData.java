/*
 * Reads the single version byte of a cache-class record and reports it in toString under a
 * descriptive key.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlCacheClassVerSxMacroData extends AddlClassData {
    
    private byte dwVer;
    
    AddlCacheClassVerSxMacroData( AddlClass parent ) {
        super(parent);
    }

    public void parse( BiffReader reader ) {
        // Only the first byte is kept. The next five bytes, skipped as 1, 2 and 2, are passed over
        // so the reader leaves this data at its end.
        dwVer = (byte) reader.readByte();
        reader.skip(1);
        reader.skip(2);
        reader.skip(2);
        
    }
    
    public String getClassDataName() {
        return "SXDVerSXMacro" ;
    }

    public String toString () {
        Map map = new LinkedHashMap();
        map.put( "description" , parent.getName() );
        
        map.put( "data functionality level that the PivotCache was created with" , dwVer);
        
        return MapDumper.dump( map );                
    }
}
