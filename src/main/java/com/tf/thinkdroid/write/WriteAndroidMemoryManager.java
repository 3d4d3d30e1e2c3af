/*
 * Reports used memory as the native heap bytes currently allocated, read from Android's Debug
 * class on each call.
 */
package com.tf.thinkdroid.write;

import android.os.Debug;

import com.tf.write.memory.jproxy.IWriteMemoryManager;

public class WriteAndroidMemoryManager implements IWriteMemoryManager {
    
    @Override
    public long getPlatformDependentUsedMemory() {
        long retVal;
        
        retVal = Debug.getNativeHeapAllocatedSize();
        
        return retVal;
    }
    
}
