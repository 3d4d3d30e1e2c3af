/*
 * Column information manager whose column count, last column, margins, zoomed standard width and
 * pixel-to-character conversion are all computed natively. It also creates or fetches CVColInfo
 * entries by column or by position in its info array.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.AColInfoMgr;
import com.tf.spreadsheet.doc.CVColInfo;

public class CVColInfoMgr extends AColInfoMgr {
    public static final short CHWIP_RATE = 256;

    protected CVColInfoMgr() {}

    /**
     * Pixels arrive as a short, so values above 32767 cannot be passed.
     */
    public native double getCharsFromPixels(short pixels);

    public native int getColCount();

    public native CVColInfo getColInfoAtOfInfoArray(int index);

    public native short getDefaultMargin();

    public native double getDefaultMarginInChars();

    public native int getLastCol();

    public native short getViewStandardColWidth(float zoomRatio);

    public native CVColInfo newColInfo(int col);
}
