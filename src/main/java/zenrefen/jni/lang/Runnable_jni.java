package zenrefen.jni.lang;

import zenrefen.jni.ZenrefenStub;

/*
 * Interface class for ZenrefenStub.
 */
 
public class Runnable_jni extends ZenrefenStub implements java.lang.Runnable {
    // Handle of the attached native object.
    private int nativeHandle;    

    /**
     * Only other Runnable_jni instances can compare equal; anything else, including null, gives
     * false.
     */
    public boolean equals(java.lang.Object anObject){
        return (anObject instanceof Runnable_jni) ? ZenrefenStub.eqaulsNative(this, anObject) : false;
    }
    protected void finalize(){      
        // Releases this class's own handle, which is separate from the field of the same name in
        // ZenrefenStub.
        ZenrefenStub.detachNativeObject(this.nativeHandle);
    }

    public int  hashCode(){
        return ZenrefenStub.hashCodeNative(this);
    }
    
    public java.lang.Object clone() throws java.lang.CloneNotSupportedException {
        return ZenrefenStub.cloneNative(this);
    }    

    /**
     * The task body runs in native code.
     */
    public native void run();

    public String toString(){
        return ZenrefenStub.toStringNative(this);
    }   




    
}
