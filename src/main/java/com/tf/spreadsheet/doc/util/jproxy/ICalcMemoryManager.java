package com.tf.spreadsheet.doc.util.jproxy;

public interface ICalcMemoryManager {
	
	/**
	 * @return the allocated size of the native heap
	 */
	public long getNativeHeapAllocatedSize();
}
