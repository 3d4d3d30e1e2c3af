package com.tf.thinkdroid.textview;

/**
 * Memory Checker Class
 * 
 */
public class MemoryChecker {

    static public double start;

    /**
     * Constructor
     */
    public MemoryChecker() {
    }
}
