/*
 * Checked IOException whose equality, hash code, text and clone all go through ZenrefenStub's
 * static helpers; finalization passes its own handle to detachNativeObject.
 */
package zenrefen.jni.io;

import zenrefen.jni.ZenrefenStub;

/*
 * Interface class for ZenrefenStub.
 */
 
public class IOException_jni extends java.io.IOException {
    // Handle of the attached native object.
    private int nativeHandle;    

    /**
     * Equal only to itself, since eqaulsNative compares references.
     */
    public boolean equals(java.lang.Object anObject){
        return (anObject instanceof IOException_jni) ? ZenrefenStub.eqaulsNative(this, anObject) : false;
    }
    protected void finalize(){      
        ZenrefenStub.detachNativeObject(this.nativeHandle);
    }

    public int  hashCode(){
        return ZenrefenStub.hashCodeNative(this);
    }
    
    /**
     * This class is not a ZenrefenStub, so cloneNative throws CloneNotSupportedException naming
     * the class.
     */
    public java.lang.Object clone() throws java.lang.CloneNotSupportedException {
        return ZenrefenStub.cloneNative(this);
    }    
    
    /**
     * Class name plus identity hash in hex, so the message is not part of this text.
     */
    public String toString(){
        return ZenrefenStub.toStringNative(this);
    }   
    



    
}
