/*
 * Shares one clipboard context through a static field that may be null.
 */
package com.tf.thinkdroid.calc.edit.copypaste;

public final class ClipboardHolder
{
    public static ClipboardContext instance;


    public static boolean hasInstance()
    {
        return instance != null;
    }
}
