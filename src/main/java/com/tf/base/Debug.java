/*
 * Debug output and switches; println writes to whatever the public stream field holds when it is
 * called, which starts as System.err.
 */
package com.tf.base;

import java.io.PrintStream;

public class Debug {
    public static PrintStream stream = System.err;
    
    /**
     * Boolean.getBoolean is true only when the property tfo.debug equals true, ignoring case; it
     * is read once, when the class loads.
     */
    private static final boolean debug = Boolean.getBoolean("tfo.debug");

    
    public static boolean isDebug(){
        return debug;
    }
    
    /** Whether debug mode is on now; see {@link DebugFlags#isEnabled()}. */
    public static boolean isEnabled(){
        return DebugFlags.isEnabled();
    }

    public static void println(String message){
        stream.println(message);
    }

    public static void println(String tag, String message) {
        stream.println("[" + tag + "] " + message);
    }
}
