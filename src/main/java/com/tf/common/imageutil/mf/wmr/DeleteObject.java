/*
 * Reads one object handle and asks the device context to delete that object when played.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class DeleteObject implements MetaFileRecord{
    private int handle;

    public final void load(LittleEndianInputStream lis) throws IOException {
        handle = lis.readWORD();
    }

    public final void play(JDC jdc ){
     jdc.deleteObject(this.handle);
    }

    public String toString(){
     return "[DeleteObject] handle = "+handle;
    }
}
