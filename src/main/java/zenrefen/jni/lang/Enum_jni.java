package zenrefen.jni.lang;

import zenrefen.jni.ZenrefenStub;

/*
 * Interface class for ZenrefenStub.
 */
 
public class Enum_jni extends ZenrefenStub {
    




    
}
