/*
 * A callback interface with one method, which reports used memory as a long.
 */
package com.tf.write.memory.jproxy;

public interface IWriteMemoryManager {

	long getPlatformDependentUsedMemory();

}
