/*
 * Two int constants for memory state, shared by any class that implements the interface.
 */
package com.tf.write.memory;

/**
 * Memory state constants.
 */
public interface IWriteMemoryManagerConstants {
    
    public static final int MEMORY_ENOUGTH = 0x00;
    public static final int MEMORY_NOT_ENOUGTH = 0x02;
}
