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
    	return Class.forName( className.replace('/', '.'), true, gClassLoader);
    }

    // With no native library, a stub is a plain Java object: equality is identity, the hash code
    // is the identity hash code, and there is no native object to clone or release.

    public final static boolean eqaulsNative(Object lhs, Object rhs) {
        return lhs == rhs;
    }

    /**
     * A field-by-field copy of a stub whose class is Cloneable, as Object.clone makes it.
     *
     * @throws CloneNotSupportedException for other objects
     */
    public final static Object cloneNative(Object lhs) throws CloneNotSupportedException {
        if (lhs instanceof ZenrefenStub) {
            return ((ZenrefenStub) lhs).objectClone();
        }
        throw new CloneNotSupportedException(lhs == null ? "null" : lhs.getClass().getName());
    }

    private Object objectClone() throws CloneNotSupportedException {
        return super.clone();
    }

    public final static int hashCodeNative(Object lhs) {
        return System.identityHashCode(lhs);
    }

    public final static String toStringNative(Object lhs) {
        return lhs.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(lhs));
    }

    /** Releases the native object of the handle; a Java stub holds none, so this gives 0. */
    public static int detachNativeObject(int handle) {
        return 0;
    }

    /** The native heap limit in kilobytes, kept for the native code; 0 until set. */
    private static int maxNativeHeapKiloBytes;
    /** The most JNI global references the native code may hold; 0 until set. */
    private static int safeJniGlobalRefMaxCount;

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
    public static void setMaxNativeHeapSize(int maxKiloByte) {
        maxNativeHeapKiloBytes = maxKiloByte;
    }

    public static final void setSafeJniGlobalRefMaxCount(int count) {
        safeJniGlobalRefMaxCount = count;
    }
}
