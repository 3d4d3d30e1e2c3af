/*
 * Reads a comment record's data length and that many payload bytes into data; play draws nothing,
 * so comments are parsed and skipped over.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public class EMRGdiComment extends EMRRecords {
  int sizeOfData;
  byte[] data;

  static int counter = 0;

  public void load(LittleEndianInputStream is) throws IOException {
    super.load(is);

    is.setLimit(getSize() - 8);

    sizeOfData = is.readDWORD();
    // A length above nSize cannot fit in the record, so it is rejected before the bytes are read.
    if (sizeOfData < 0 || sizeOfData > getSize()) {
      throw new IOException("Invalid comment size: " + sizeOfData);
    }
    data = is.readByte(sizeOfData);
    
    is.skipRemains();
  }
  
  public void play(JDC jdc) {
  }
}
