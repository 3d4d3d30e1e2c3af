/*
 * Storage entry whose property-set lookup and entry opening run in native code, the opened entry
 * being read through a NativeInputStream.
 */
package com.tf.fastole;

import com.tf.io.native_.NativeInputStream;

public class FastStorageEntry extends zenrefen.jni.ZenrefenStub implements com.seltatec.ole.StorageEntry {
	protected FastStorageEntry() {} // cannot be instantiated.
	public native com.seltatec.ole.PropertySet getPropertySet(com.seltatec.ole.IOleFileSystem fileSystem, java.lang.String name);
	public native NativeInputStream openEntry(java.lang.String name);
}
