package com.tf.spreadsheet.doc.util;

/**
 * Memory-check thresholds: one row value and one native-heap value each for XLS and for XLSX.
 */
public interface IMemoryConstant {
	static final int MEMORY_CHECK_ROW_XLS = 50;
	static final int MEMORY_CHECK_NATIVE_HEAP_XLS = 300;
	static final int MEMORY_CHECK_ROW_XLSX = 10;
	static final int MEMORY_CHECK_NATIVE_HEAP_XLSX = 100;
}
