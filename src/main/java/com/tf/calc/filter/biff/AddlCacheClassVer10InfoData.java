/*
 * Reads version and refresh details of a cache: a count of unused items, two one-byte version
 * values and the last refresh time as a double. The double is also converted to date fields, with
 * the first argument set to true, but only to write debug log lines. The fields keep the raw
 * values, and toString prints them in read order.
 */
package com.tf.calc.filter.biff;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.format.DateUtil;
import com.tf.spreadsheet.doc.format.SerialNumberConversionException;
import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlCacheClassVer10InfoData extends AddlClassData {
    
    private int unusedCacheItemCount;
    private int verCacheLastRefresh;
    private int verCacheRefreshableMin;
    private double lastRefreshedTime;
    
    AddlCacheClassVer10InfoData( AddlClass parent ) {
        super(parent);
    }

    public void parse( BiffReader reader ) {
        
        // Six leading bytes come before the fields, which must then be read in exactly this order.
        reader.skip(6);
        
        unusedCacheItemCount = reader.readInt();
        // readByte results are stored in int fields, so toString prints them as plain numbers.
        verCacheLastRefresh = reader.readByte();
        verCacheRefreshableMin = reader.readByte();
        lastRefreshedTime = reader.readDouble();
        
        // A serial number that cannot be converted is logged and swallowed, so parsing still
        // reaches the final skip and the reader ends at the same place either way.
        try {
            boolean isDate = true;
            int date[] = DateUtil.toDateFields( true, lastRefreshedTime );                          
            TFLog.debug( TFLog.Category.CALC,  "IBiffRecordReader.sxdbex()");
            TFLog.debug( TFLog.Category.CALC,  "is1904Date = " + isDate );
            for ( int i = 0; i < date.length; i++ ) {
                TFLog.debug( TFLog.Category.CALC,  i + " = "  + date[i] );
            }
            
        } catch ( SerialNumberConversionException e ) {
            TFLog.debug( TFLog.Category.CALC, e.getMessage(), e );
        }      
        
        reader.skip(2);
    }
    
    public String getClassDataName() {
        return "SXDVer10Info" ;
    }
    
    public String toString () {
        Map map = new LinkedHashMap();
        map.put( "description" , parent.getName() );
        
        map.put( "unusedCacheItemCount" , unusedCacheItemCount);
        map.put( "verCacheLastRefresh" , verCacheLastRefresh);
        map.put( "verCacheRefreshableMin" , verCacheRefreshableMin);
        map.put( "lastRefreshedTime" , lastRefreshedTime);
        
        return MapDumper.dump( map );                
    }
}
