/*
 * Exposes the OLE file system interfaces through native methods for disposal, cache file paths and
 * the root storage entry.
 */
package com.tf.fastole;

public class FastOleFileSystem extends zenrefen.jni.ZenrefenStub implements com.seltatec.ole.IOleFileSystem, com.tf.common.libwrapper.IFastOleFileSystem {
	protected FastOleFileSystem() {} // cannot be instantiated.
	public native void dispose();
	public native java.lang.String getCacheFilePath(java.lang.String name);
	public native com.seltatec.ole.StorageEntry getRoot();
}
