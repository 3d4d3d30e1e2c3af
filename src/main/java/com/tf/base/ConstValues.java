/*
 * Shared byte codes: market codes, zoom bits that are powers of two so they can be OR-ed together
 * as BuildConst.ZOOM_TYPE does, and sequential local-home choices from 0 to 3.
 */
package com.tf.base;

public class ConstValues {

    /**
     * Market type
     */
    public static final byte MARKET_ANDROID = 0x01;
    public static final byte MARKET_AMAZON  = 0x02;
    
    /**
     * Zoom type
     */
    public static final byte ZOOM_TYPE_TRADITIONAL = 0x01;
    public static final byte ZOOM_TYPE_PINCH = 0x02;
    public static final byte ZOOM_TYPE_ONE_FINGER_SAMSUNG = 0x04;

    public static final byte LOCAL_HOME_SDCARD = 0x00;
    public static final byte LOCAL_HOME_MYDOCUMENTS = 0x01;
    public static final byte LOCAL_HOME_SDCARD_PARENT = 0x02;
    public static final byte LOCAL_HOME_DOCUMENTS = 0x03;
}
