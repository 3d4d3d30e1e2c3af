/*
 * Reads a region-fill record (bounds, region byte count, brush object index and region data) and
 * replays it by selecting the brush by index and then filling the region.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.MFRect;
import com.tf.common.imageutil.mf.data.RgnData;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRFillRgn extends EMRRecords {
  MFRect rclBounds;
  int cbRgnData;
  int ihBrush;
  RgnData rgnData;

  public void load(LittleEndianInputStream is) throws IOException {
    super.load(is);

    is.setLimit(getSize() - 8);

    rclBounds = is.readRectL();
    cbRgnData = is.readDWORD();
    ihBrush = is.readDWORD();
    rgnData = new RgnData(is, cbRgnData);

    is.skipRemains();
  }

  public void play(JDC jdc) {
    // The brush is selected before fillRgn is called, because fillRgn itself is given only the
    // region and no brush.
    jdc.selectObject(ihBrush);
    jdc.fillRgn(rgnData);
  }

}
