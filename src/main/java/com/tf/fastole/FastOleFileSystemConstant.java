/*
 * Fixed entry, file and marker names shared by the fast OLE file system code.
 */
package com.tf.fastole;

public interface FastOleFileSystemConstant {
	public static final String NAME_ROOT_ENTRY = "Root Entry";
	public static final String FILENAME_CACHE_VERSION = ".cachever";
	public static final String FILENAME_CLSID = ".clsid";
	public static final String NAME_CACHED_MARKER = "__CACHED__";
}
