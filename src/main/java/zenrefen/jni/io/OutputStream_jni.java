/*
 * Output stream whose three write forms, flush and close are native, so none of OutputStream's
 * default byte-by-byte loops run; identity helpers from ZenrefenStub supply equality, hash and
 * text.
 */
package zenrefen.jni.io;

import zenrefen.jni.ZenrefenStub;

/*
 * Interface class for ZenrefenStub.
 */
 
public abstract class OutputStream_jni extends java.io.OutputStream {
    // Handle of the attached native object.
    private int nativeHandle;    

    public native void close() throws java.io.IOException;

    /**
     * Equal only to the same instance; eqaulsNative compares references.
     */
    public boolean equals(java.lang.Object anObject){
        return (anObject instanceof OutputStream_jni) ? ZenrefenStub.eqaulsNative(this, anObject) : false;
    }
    protected void finalize(){      
        ZenrefenStub.detachNativeObject(this.nativeHandle);
    }

    public native void flush() throws java.io.IOException;

    public int  hashCode(){
        return ZenrefenStub.hashCodeNative(this);
    }
    
    /**
     * Not a ZenrefenStub, so cloneNative always throws CloneNotSupportedException.
     */
    public java.lang.Object clone() throws java.lang.CloneNotSupportedException {
        return ZenrefenStub.cloneNative(this);
    }    
    
    public String toString(){
        return ZenrefenStub.toStringNative(this);
    }   
    public native void write(int b) throws java.io.IOException;

    /**
     * Overridden natively, unlike the base class, which would forward to write(b, 0, b.length).
     */
    public native void write(byte[] b) throws java.io.IOException;

    public native void write(byte[] b, int off, int len) throws java.io.IOException;




}
