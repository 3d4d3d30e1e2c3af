/*
 * Static native calls that register an IWriteMemoryManager, release memory, and report whether
 * there is enough memory.
 */
package com.tf.write.memory;

import com.tf.write.memory.jproxy.IWriteMemoryManager;

import zenrefen.jni.ZenrefenStub;

public class WriteMemoryManager extends ZenrefenStub  {

	protected WriteMemoryManager() {}

	public static native void releaseMemory();
	/**
	 * Hands native code a Java object whose only method returns used memory as a long.
	 */
	public static native void setInstance(IWriteMemoryManager manager);
	public static native boolean isEnoughMemory();
	public static native boolean isMemoryNotEnough();

}
