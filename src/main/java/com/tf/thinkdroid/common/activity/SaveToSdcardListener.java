/*
 * Callbacks that a SaveToSdcardTask makes before copying starts and after it ends.
 */
package com.tf.thinkdroid.common.activity;

public interface SaveToSdcardListener {
   void onFinish();

   void onStart2();
}
