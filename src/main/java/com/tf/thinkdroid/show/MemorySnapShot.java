/*
 * Captures Java heap use and native heap figures at two moments and prints how they changed. Call
 * startCapture first: it stores a separate baseline snapshot. endCapture then fills this object's
 * own fields. printSnapShot prints "before ==> after [delta]" in KB for each figure.
 */
package com.tf.thinkdroid.show;

import android.os.Debug;

class MemorySnapShot
{
	/**
	 * Baseline set by startCapture; while it stays null, printSnapShot prints one summary line
	 * instead of a comparison.
	 */
	MemorySnapShot mPreviousSnapShot;
	long mDalvikUsedHeapSize;
	long mNativeHeapSize;
	long mNativeHeapAllocSize;
	long mNativeHeapFreeSize;
	private static final int KB = 1024;
	
	public void startCapture()
	{
		mPreviousSnapShot = new MemorySnapShot();
		mPreviousSnapShot.captureMemory();
	}
	
	public void endCapture()
	{
		captureMemory();
	}
	
	private void captureMemory() {
		Runtime runtime = Runtime.getRuntime();
		// Used heap is total minus free, so 8192 KB total with 3072 KB free gives 5120 KB.
		mDalvikUsedHeapSize = runtime.totalMemory() - runtime.freeMemory();
		
		mNativeHeapSize = Debug.getNativeHeapSize();
		mNativeHeapAllocSize = Debug.getNativeHeapAllocatedSize();
		mNativeHeapFreeSize = Debug.getNativeHeapFreeSize();
	}
	public void printSnapShot(String title)
	{
		if(mPreviousSnapShot!=null){
			System.out.println(title);
			// Dalvik Heap
			System.out.println("\tUsed Heap Size: " + (mPreviousSnapShot.mDalvikUsedHeapSize/KB) + "KB ==> " + (mDalvikUsedHeapSize/KB)+"KB"
						+ "["+ ((mDalvikUsedHeapSize-mPreviousSnapShot.mDalvikUsedHeapSize)/KB) + "KB" +"]");
			
			// Native heap
			System.out.println("\tNative Heap Size: " + (mPreviousSnapShot.mNativeHeapSize/KB)+ "KB ==> "+(mNativeHeapSize/KB)+"KB"
						+ "[" + ((mNativeHeapSize-mPreviousSnapShot.mNativeHeapSize)/KB)+"KB" + "]");
			
			// Native allocated
			System.out.println("\tNative Alloc Size: " + (mPreviousSnapShot.mNativeHeapAllocSize/KB) + "KB ==> " + (mNativeHeapAllocSize/KB)+"KB"
						+ "["+ ((mNativeHeapAllocSize-mPreviousSnapShot.mNativeHeapAllocSize)/KB) + "KB" +"]");
	
			// Native Free
			System.out.println("\tNative Free Size: " + (mPreviousSnapShot.mNativeHeapFreeSize/KB)+"KB ==> " +(mNativeHeapFreeSize/KB)+"KB"
						+ "[" + ((mNativeHeapFreeSize-mPreviousSnapShot.mNativeHeapFreeSize)/KB)+"KB" + "]");
		}else{
			// Without startCapture, these values are all zero unless endCapture already ran.
			System.out.println(title+", Used Heap Size: "+ (mDalvikUsedHeapSize/KB)+"KB"
					+ ", Native Heap Size: "+(mNativeHeapSize/KB)+"KB"
					+", Native Alloc Size: "+(mNativeHeapAllocSize/KB)+"KB"
					+", Native Free Size: "+(mNativeHeapFreeSize/KB)+"KB");
		}
	}
}
