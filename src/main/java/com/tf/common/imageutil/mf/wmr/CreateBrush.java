/*
 * Reads a brush definition (style, a 32-bit color and a hatch type) and asks the device context to
 * create that brush when played.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class CreateBrush implements MetaFileRecord{
    
    private int style;

    private int color;

    private int hatchType;


    public final void load(LittleEndianInputStream lis)throws IOException {
        style = lis.readWORD();
        color = lis.readDWORD();
        hatchType = lis.readWORD();
    }

    public final void play(JDC jdc ){
     // No record-specific handle exists here; -1 is passed on every play.
     jdc.createBrush(-1, style, color, hatchType);
    }

    public String toString(){
     return  "[Brush]\t style = "+style+" color = "+
      Integer.toHexString(color)+" hatchType = "+hatchType;
    }

}
