package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

/**
 * The base class for EMR records.
 */
public class EMRRecords implements MetaFileRecord {
    /**
     * Total record length in bytes, including the type and size fields; subclasses limit the body
     * reads to nSize - 8.
     */
    int nSize;

    public int getSize() {
        return nSize;
    }
    
    /**
     * Reads only nSize, so the caller must already have consumed the record type.
     */
    public void load(LittleEndianInputStream is)  throws IOException{
        this.nSize = is.readDWORD();
    }
    
    /**
     * Every EMR records has this method.
     * @param jdc
     */
    public void play(JDC jdc){
        /* do nothing */
    }
}
