/*
 * Measures the Java heap in use (total minus free) and the native heap's size, allocated and free
 * bytes, and prints them in kilobytes. startCapture records a baseline in a separate nested
 * snapshot, and endCapture then captures into this object. printSnapShot prints each value as
 * "before ==> after[delta]". Without startCapture it prints only this object's own values, which
 * stay zero until endCapture runs. Deltas are computed in bytes and then divided by KB, so they
 * truncate toward zero and go negative when memory shrinks.
 */
package com.tf.thinkdroid.calc;

import android.os.Debug;

/**
 * This class is used for memory snapshot capturing.
 * - you can compare memory usage between two captures.
 */
class MemorySnapShot {
    private static final int KB = 1024;
    long mDalvikUsedHeapSize;       //Byte

    long mNativeHeapSize;           //Byte
    long mNativeHeapAllocSize;      //Byte
    long mNativeHeapFreeSize;       //Byte
    MemorySnapShot mPreviousSnapShot;

    public void startCapture() {
        this.mPreviousSnapShot = new MemorySnapShot();
        this.mPreviousSnapShot.captureMemory();
    }

    public void endCapture() {
        captureMemory();
    }

    /**
     * For example, a total of 20,971,520 bytes with 8,388,608 free gives 12,582,912 used bytes,
     * printed as 12288KB.
     */
    private void captureMemory() {
        Runtime rt = Runtime.getRuntime();
        this.mDalvikUsedHeapSize = rt.totalMemory() - rt.freeMemory();

        this.mNativeHeapSize = Debug.getNativeHeapSize();
        this.mNativeHeapAllocSize = Debug.getNativeHeapAllocatedSize();
        this.mNativeHeapFreeSize = Debug.getNativeHeapFreeSize();
    }

    public void printSnapShot(String title) {
        if (this.mPreviousSnapShot != null) {
            System.out.println(title);
            // A baseline of 10,485,760 bytes and a later 12,582,912 print "10240KB ==>
            // 12288KB[2048KB]".
            System.out.println("\tUsed Heap Size: " + this.mPreviousSnapShot.mDalvikUsedHeapSize / KB
                    + "KB ==> " + mDalvikUsedHeapSize / KB + "KB["
                    + (mDalvikUsedHeapSize - this.mPreviousSnapShot.mDalvikUsedHeapSize) / KB + "KB]");
            System.out.println("\tNative Heap Size: " + this.mPreviousSnapShot.mNativeHeapSize / KB
                    + "KB ==> " + mNativeHeapSize / KB + "KB["
                    + (mNativeHeapSize - this.mPreviousSnapShot.mNativeHeapSize) / KB + "KB]");
            System.out.println("\tNative Alloc Size: " + this.mPreviousSnapShot.mNativeHeapAllocSize / KB
                    + "KB ==> " + mNativeHeapAllocSize / KB + "KB["
                    + (mNativeHeapAllocSize - this.mPreviousSnapShot.mNativeHeapAllocSize) / KB + "KB]");
            System.out.println("\tNative Free Size: " + this.mPreviousSnapShot.mNativeHeapFreeSize / KB
                    + "KB ==> " + mNativeHeapFreeSize / KB + "KB["
                    + (mNativeHeapFreeSize - this.mPreviousSnapShot.mNativeHeapFreeSize) / KB + "KB]");
        } else {
            // Reached when no baseline exists, so only this capture's four values are printed on
            // one line.
            System.out.println(title + ", Used Heap Size: " + mDalvikUsedHeapSize / KB + "KB" + ", Native Heap Size: " + mNativeHeapSize / KB
                    + "KB" + ", Native Alloc Size: " + mNativeHeapAllocSize / KB + "KB" + ", Native Free Size: "
                    + mNativeHeapFreeSize / KB + "KB");
        }
    }
}
