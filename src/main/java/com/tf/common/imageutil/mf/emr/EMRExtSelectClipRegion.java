/*
 * Reads a clip-region record (region byte count, combine mode and region data) and replays it by
 * passing all three to the device context's extSelectClipRegion.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.RgnData;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRExtSelectClipRegion extends EMRRecords {
  int cbRgnData;
  int iMode;
  RgnData rgnData;

  public void load(LittleEndianInputStream is) throws IOException {
    super.load(is);

    is.setLimit(getSize() - 8);

    cbRgnData = is.readDWORD();
    iMode = is.readDWORD();
    // cbRgnData has to be read first because it is passed to the RgnData constructor as the size
    // of the region.
    rgnData = new RgnData(is, cbRgnData);
    
    is.skipRemains();
  }

  public void play(JDC jdc) {
    jdc.extSelectClipRegion(cbRgnData, iMode, rgnData);
  }
}
