package zenrefen.jni;

/**
 * Base class for Java wrappers of native objects.
 */
public class ZenrefenStub {
    /**
     * Kept so native code can load classes through the loader that loaded the stub.
     */
    private static ClassLoader gClassLoader = ZenrefenStub.class.getClassLoader(); 

    static {
        System.err.println("ZenrefenStub classLoader initialized.");
    } 
    
	// Handle of the attached native object.
	private int nativeHandle;

	protected Object clone() throws CloneNotSupportedException {
		return cloneNative(this);
	}
	
	public boolean equals(Object anObject){
		// Only other ZenrefenStub instances can compare equal; anything else, including null, gives
		// false.
		return (anObject instanceof ZenrefenStub) ? eqaulsNative(this, anObject) : false;
	}
	
	protected void finalize(){		
		// Releases the native object when the Java wrapper is collected.
		detachNativeObject(this.nativeHandle);
	}	

	public int  hashCode(){
		return hashCodeNative(this);
	}
	
	
	public String toString(){
		return toStringNative(this);
	}	
	
    /* 
     * Loads a class given in JNI form ('/'-separated) with the stub's class loader.
     */
    public static Class loadClass(String className) throws ClassNotFoundException
    {
    	// JNI names use '/', Class.forName needs '.', e.g. "java/awt/Shape" becomes
    	// "java.awt.Shape"; the class is also initialized.
    	Class retval = Class.forName( className.replace('/', '.'), true, gClassLoader);
    	return retval;
    }

    public final static native boolean eqaulsNative(Object lhs, Object rhs);
    public final static native Object cloneNative(Object lhs) throws CloneNotSupportedException;
    public final static native int    hashCodeNative(Object lhs);
    public final static native String toStringNative(Object lhs);
    
    public static native int detachNativeObject(int handle);	

    private static void bigAlloc() {
    }
    /**
     * Only requests a collection; System.gc gives no guarantee that finalizers and their native
     * detach run.
     */
    public static void doJavaGC() {
    	bigAlloc();
    	System.gc();
    }
    /**
     * The limit is given in kilobytes.
     */
    public static native void setMaxNativeHeapSize(int maxKiloByte);
    public static final native void setSafeJniGlobalRefMaxCount(int count);        
}
