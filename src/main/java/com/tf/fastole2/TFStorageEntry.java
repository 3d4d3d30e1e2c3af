/*
 * Storage entry that reads property sets and opens named entries as NativeInputStream through
 * native methods.
 */
package com.tf.fastole2;

import com.tf.io.native_.NativeInputStream;

public class TFStorageEntry extends zenrefen.jni.ZenrefenStub implements com.seltatec.ole.StorageEntry {
	protected TFStorageEntry() {} // cannot be instantiated.
	public native com.seltatec.ole.PropertySet getPropertySet(com.seltatec.ole.IOleFileSystem fileSystem, java.lang.String name);
	public native NativeInputStream openEntry(java.lang.String name);
}
