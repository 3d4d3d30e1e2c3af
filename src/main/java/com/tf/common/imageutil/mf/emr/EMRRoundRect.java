/*
 * Reads a rounded-rectangle record (the box, then the corner width and height) and replays all
 * three through roundRect on the device context.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.MFRectF;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRRoundRect extends EMRRecords {
    MFRectF rclBox;
    int roundWidth;
    int roundHeight;
    
    public void load(LittleEndianInputStream is) throws IOException {
        super.load(is);
        is.setLimit(getSize() - 8);

        rclBox = is.readRect2DDoubleL();

        // The width is read before the height, and roundRect receives them in that same order.
        roundWidth = is.readDWORD();
        roundHeight = is.readDWORD();
    }
    
    public void play(JDC jdc) {
        jdc.roundRect(rclBox, roundWidth, roundHeight);
    }
}
