package com.tf.show.doc;

/**
 * A simple class to hold bit flags in a synchronized way.
 */
public final class FlagSet {
    int flags;
    
    public FlagSet(){}
    
    /**
     * Every bit of flag has to be set; a flag of 0 is always reported as present.
     */
    public final synchronized boolean hasFlag(int flag){
    	return (flags & flag) == flag;
    }
    
    public final synchronized void addFlag(int flag){
    	flags |= flag;
    }
    
}
