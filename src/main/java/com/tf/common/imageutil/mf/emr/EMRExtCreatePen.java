/*
 * Reads an extended pen record (an object index, the offsets and sizes of an optional bitmap, and
 * the pen description) and replays it by passing all of these unchanged to the device context's
 * extCreatePen.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.data.ExtLogPen;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRExtCreatePen extends EMRRecords {
  int ihPen;
  int offBmi;
  int cbBmi;
  int offBits;
  int cbBits;
  ExtLogPen elp;

  public void load(LittleEndianInputStream is) throws IOException {
    super.load(is);

    // The limit covers only the record body, because nSize counts the 8-byte type and size header
    // already read; any bitmap bytes after the pen are skipped, not read.
    is.setLimit(getSize() - 8);

    ihPen = is.readDWORD();
    offBmi = is.readDWORD();
    cbBmi = is.readDWORD();
    offBits = is.readDWORD();
    cbBits = is.readDWORD();
    elp = new ExtLogPen(is);

    // skip the remaining bytes of the record
    is.skipRemains();
  }

  public void play(JDC jdc) {
    jdc.extCreatePen(ihPen, offBmi, cbBmi, offBits, cbBits, elp);
  }
}
