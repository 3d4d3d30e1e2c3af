package zenrefen.jni;

/**
 * Every Object method here is delegated to native code that works on the attached native object.
 */
public class ZenrefenInterface {
	// Handle of the attached native object.
	private int nativeHandle;

	/**
	 * A field-by-field copy when the class is Cloneable, as Object.clone makes it.
	 */
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	
	public boolean equals(Object anObject){
		// Only other ZenrefenInterface instances can compare equal; anything else, including null,
		// gives false.
		return (anObject instanceof ZenrefenInterface) ? ZenrefenStub.eqaulsNative(this, anObject) : false;
	}
	protected void finalize(){
		// Releases the native object when the Java wrapper is collected.
		ZenrefenStub.detachNativeObject(this.nativeHandle);
	}

	public int hashCode(){
		return ZenrefenStub.hashCodeNative(this);
	}
	
	
	public String toString(){
		return ZenrefenStub.toStringNative(this);
	}	
}
