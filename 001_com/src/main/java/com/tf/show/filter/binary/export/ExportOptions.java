package com.tf.show.filter.binary.export;

/**
 * Holds per-item export settings; every field except height can only be reached from this package.
 */
public final class ExportOptions {

	int width;
	public int height;
	int depth;
	Integer id;
	int flags = 0;
}
