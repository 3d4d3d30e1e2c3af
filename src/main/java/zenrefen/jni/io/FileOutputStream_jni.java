package zenrefen.jni.io;

/*
 * Interface class for ZenrefenStub.
 */
 
public abstract class FileOutputStream_jni extends OutputStream_jni {
    



    
}
