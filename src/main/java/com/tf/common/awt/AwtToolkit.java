package com.tf.common.awt;

public abstract class AwtToolkit {
    public static AwtToolkit instance;
    
    public static void ensureInitialized() {
    	if (instance == null) {
			// Until a platform sets its own, the screen resolution of TFToolkit is the value.
			instance = new AwtToolkit() {
				@Override
				public int readValue() {
					return TFToolkit.getScreenResolution();
				}

				@Override
				public void applyValue(int value) {
					TFToolkit.setScreenResolution(value);
				}
			};
		}
    }
    
    /** The toolkit, made on first use. */
    public static AwtToolkit getInstance() {
    	ensureInitialized();
    	return instance;
    }

    /** The screen resolution in dots per inch; same as {@link #currentValue()}. */
    public static int getScreenResolution() {
    	return currentValue();
    }

    /** Same as {@link #currentValue()}. */
    public static int getResolution() {
    	return currentValue();
    }

    /** Same as {@link #setValue(int)}. */
    public static void setResolution(int value) {
    	setValue(value);
    }

    public static int currentValue() {
    	ensureInitialized();
    	return instance.readValue();   
    }
    protected abstract int readValue();
    
	/**
	 * Unlike currentValue, this does nothing while no instance is set.
	 */
	public static void setValue(int value) {
	    if (instance != null) {
	    	instance.applyValue(value);
	    }
	}
	protected abstract void applyValue(int value);
}
