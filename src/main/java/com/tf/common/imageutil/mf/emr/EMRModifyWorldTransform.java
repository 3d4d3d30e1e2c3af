/*
 * Reads a world-transform change (an Xform followed by a mode) and replays it by passing both to
 * the device context's modifyWorldTransform. toString formats the matrix entries and the mode name
 * for debugging.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.Xform;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRModifyWorldTransform extends EMRRecords {
    Xform xform;
    int iMode;

    public void load(LittleEndianInputStream is) throws IOException {
        super.load(is);

        is.setLimit(getSize() - 8);

        // The Xform comes before the mode in the record, so reversing these two reads would
        // misread both.
        xform = new Xform(is);

        iMode = is.readDWORD();

        is.skipRemains();
    }

    public void play(JDC jdc) {
        jdc.modifyWorldTransform(xform, iMode);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        String[] modeCmp = {
                            "",
                            "MWT_IDENTITY",
                            "MWT_LEFTMULTIPLY",
                            "MWT_RIGHTMULTIPLY",
        };

        // Mode values index the name table, so 1 gives MWT_IDENTITY and 3 gives MWT_RIGHTMULTIPLY,
        // while 4 or more gives UNKNOWN; index 0 maps to an empty string.
        String imodeString = (iMode < modeCmp.length) ? modeCmp[iMode] : "UNKNOWN";

        sb.append("[" + getClass().getName() + "]");
        sb.append("\tED X : " + xform.getEDx());
        sb.append("ED Y : " + xform.getEDy() + "\n");
        sb.append("\t\tEM 11: " + xform.getEM11());
        sb.append("ED 12: " + xform.getEM12());
        sb.append("ED 21: " + xform.getEM21());
        sb.append("ED 22: " + xform.getEM22());
        sb.append("IMode: " + imodeString);

        return sb.toString();
    }

}
