package com.tf.thinkdroid.common.sensor;

/**
 * Receives the motions a MotionProvider detects; motionType is one of the provider's TYPE_ codes
 * (1 left to right, 2 right to left, 3 top to bottom, 4 bottom to top, 11 cover, 12 long cover).
 */
public interface IMotionHandler {
    void onMotionDetect(int motionType);
}
