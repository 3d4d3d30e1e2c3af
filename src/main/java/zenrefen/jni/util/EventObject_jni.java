package zenrefen.jni.util;

import zenrefen.jni.ZenrefenStub;

/*
 * Interface class for ZenrefenStub.
 */
 
public class EventObject_jni extends ZenrefenStub {
    




    
}
