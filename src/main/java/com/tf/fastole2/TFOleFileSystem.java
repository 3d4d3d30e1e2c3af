/*
 * OLE file system whose root storage entry comes from native code.
 */
package com.tf.fastole2;

public class TFOleFileSystem extends zenrefen.jni.ZenrefenStub implements com.seltatec.ole.IOleFileSystem {
	protected TFOleFileSystem() {} // cannot be instantiated.
	public native com.seltatec.ole.StorageEntry getRoot();
}
