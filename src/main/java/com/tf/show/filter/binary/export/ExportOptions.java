/*
 * A plain mutable holder of five public settings; only flags has an explicit default, zero, and id
 * may be null.
 */
package com.tf.show.filter.binary.export;

public final class ExportOptions {

	public int width;
	public int height;
	public int depth;
	public Integer id;
	public int flags = 0;
}
