package com.tf.common.awt;

public abstract class AwtToolkit {
    public static AwtToolkit instance;
    
    public static void ensureInitialized() {
    	if (instance == null) {
			// currentValue cannot run until something sets instance.
			throw new IllegalStateException("TOOLKIT");
		}
    }
    
    public static int currentValue() {
    	ensureInitialized();
    	return instance.readValue();   
    }
    public abstract int readValue();
    
	/**
	 * Unlike currentValue, this does nothing while no instance is set.
	 */
	public static void setValue(int value) {
	    if (instance != null) {
	    	instance.applyValue(value);
	    }
	}
	public abstract void applyValue(int value);
}
