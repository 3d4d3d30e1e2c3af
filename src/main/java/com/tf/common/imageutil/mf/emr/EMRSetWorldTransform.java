/*
 * Reads a transform from the record by handing the stream to the Xform constructor, and on
 * playback installs it as the world transform through JDC.setWorldTrasnform.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.Xform;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

/**
 *	This class reads and plays the
 *	EMF SetWorldTransform record.
 *
 */
public class EMRSetWorldTransform extends EMRRecords { 
    
    Xform xform;
    
    public void load(LittleEndianInputStream in)  throws IOException  {
        super.load(in);
        in.setLimit(this.getSize() - 8);
        xform = new Xform(in);
        in.skipRemains();
    }
    
    public void play(JDC out) { 
        out.setWorldTrasnform(xform);
    }    
    
    /**
     * Dereferences xform, so calling this before load has run throws NullPointerException. It
     * prints the two offsets first, then the four matrix elements.
     */
    public String toString() {
        return "[" + getClass().getName() + "]" +"\tED X : " + xform.getEDx() + 
               "ED Y : "+ xform.getEDy() + "\n\t\tEM 11: "+ xform.getEM11() +
               "ED 12: " + xform.getEM12() + "ED 21: "+ xform.getEM21() + 
               "ED 22: "+ xform.getEM22();
    }
}
