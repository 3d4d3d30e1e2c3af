/*
 * Reads a fill-path record, keeping its bounds rectangle, and replays it by asking the device
 * context to fill the current path; the bounds are not passed on.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.MFRect;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRFillPath extends EMRRecords {
  MFRect rclBounds;

  public void load(LittleEndianInputStream is) throws IOException {
    super.load(is);

    is.setLimit(getSize() - 8);

    rclBounds = is.readRectL();

    is.skipRemains();
  }

  public void play(JDC jdc) {
    jdc.fillPath();
  }

}
