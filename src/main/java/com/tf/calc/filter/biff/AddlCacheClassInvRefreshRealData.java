/*
 * Reads two refresh flags from a cache-class record and reports them by name.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlCacheClassInvRefreshRealData extends AddlClassData {
    
    private boolean enableRefresh;
    private boolean invalid;
    
    AddlCacheClassInvRefreshRealData( AddlClass parent ) {
        super(parent);
    }

    public void parse( BiffReader reader ) {
        // The flags sit in the low bits: bit 0 sets enableRefresh and bit 1 sets invalid. So
        // 0x0002 gives enableRefresh false and invalid true. Higher bits are ignored, and two
        // trailing bytes are skipped.
        int data = reader.readInt();
        enableRefresh = 1 == ( ( data & 0x0001 ) >> 0 );
        invalid  =  1 == ( ( data & 0x0002 ) >> 1 );
        reader.skip(2);
    }
    
    public String getClassDataName() {
        return "SXDInvRefreshReal" ;
    }
    
    public String toString () {
        Map map = new LinkedHashMap();
        map.put( "description" , parent.getName() );
        
        map.put("enableRefresh" , enableRefresh);
        map.put("invalid" , invalid);
        
        return MapDumper.dump( map );                
    }
}
