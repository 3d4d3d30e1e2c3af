/*
 * Reads a clip rectangle stored bottom, right, top, left and puts it in order when it is fully
 * inverted. Play then intersects the clip region with it.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.LittleEndianSerializable;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class IntersectClipRect implements MetaFileRecord, LittleEndianSerializable{
  
  private int left, top, right, bottom, temp;
  
  public IntersectClipRect() {}
  
  public final void load(LittleEndianInputStream lis)
      throws IOException {
    bottom  = lis.readWORD();
    right   = lis.readWORD();
    top     = lis.readWORD();
    left    = lis.readWORD();

    // Swaps only when both the width and the height are negative. For example, left 100, right 10,
    // top 50, bottom 5 becomes left 10, right 100, top 5, bottom 50. A rectangle with only one
    // reversed axis stays unchanged.
    if((right - left) < 0 && (bottom - top) < 0) {
      temp = left;
      left = right;
      right = temp;
      temp = bottom;
      bottom = top;
      top = temp;
    }
  }

  
  public final void play(JDC jdc){
    jdc.intersectClipRect(left, top, right, bottom);
  }

  public String toString() {
    return "[" + this.getClass().getName() + "]\t"+ "left = " + left
        + "  top = " + top + "  right = " + right + "  bottom = " + bottom;
  }

}
