/*
 * Reads a rectangle stored bottom, right, top, left and asks the device context to exclude it from
 * clipping when played.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.ExcludeClipRectRecord;
import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class ExcludeClipRect implements MetaFileRecord, ExcludeClipRectRecord{

    private int bottom;

    private int left;

    private int right;

    private int top;
    
    public final void load(LittleEndianInputStream lis) 
                 throws IOException {
	    bottom = lis.readWORD();
	    right = lis.readWORD();
	    top = lis.readWORD();
	    left = lis.readWORD();       
    }

    public final void play(JDC jdc){
     // The edges are passed as plain ints in left, top, right, bottom order, and reversed edges
     // are not swapped.
     jdc.excludeClipRect(left, top, right, bottom);
    }
    
    
    
}
