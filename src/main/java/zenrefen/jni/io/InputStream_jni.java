/*
 * Input stream whose reading, marking, skipping and closing are all native, while equality, hash,
 * text and clone use ZenrefenStub's identity-based helpers.
 */
package zenrefen.jni.io;

import zenrefen.jni.ZenrefenStub;

/*
 * Interface class for ZenrefenStub.
 */
 
public abstract class InputStream_jni extends java.io.InputStream {
    // Handle of the attached native object.
    private int nativeHandle;    

    /**
     * Bytes readable without blocking, as the native side reports.
     */
    public native int available() throws java.io.IOException;

    public native void close() throws java.io.IOException;

    public boolean equals(java.lang.Object anObject){
        return (anObject instanceof InputStream_jni) ? ZenrefenStub.eqaulsNative(this, anObject) : false;
    }
    protected void finalize(){      
        ZenrefenStub.detachNativeObject(this.nativeHandle);
    }

    public int  hashCode(){
        return ZenrefenStub.hashCodeNative(this);
    }
    
    /**
     * Not a ZenrefenStub, so cloneNative throws CloneNotSupportedException with the class name.
     */
    public java.lang.Object clone() throws java.lang.CloneNotSupportedException {
        return ZenrefenStub.cloneNative(this);
    }    
    public native void mark(int readlimit);

    public native boolean markSupported();

    /**
     * Single-byte read; InputStream's contract is the byte 0 to 255, or -1 at end of stream.
     */
    public native int read() throws java.io.IOException;

    /**
     * InputStream.read(byte[]) delegates here, so whole-array reads also reach native code.
     */
    public native int read(byte[] b, int off, int len) throws java.io.IOException;

    public native void reset() throws java.io.IOException;

    /**
     * Returns how many bytes were actually skipped, which may be fewer than n.
     */
    public native long skip(long n) throws java.io.IOException;

    public String toString(){
        return ZenrefenStub.toStringNative(this);
    }   




}
