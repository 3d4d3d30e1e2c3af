/*
 * Reuses the rclBox loaded by EMREllipse and replays it through rectangle instead.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.JDC;

public class EMRRectangle extends EMREllipse{
  public void play(JDC jdc){
    jdc.rectangle(rclBox);
  }
}
