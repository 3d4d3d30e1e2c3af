package com.seltatec.io;

import zenrefen.jni.ZenrefenStub;

/**
 * Native-backed static helper.
 */
public class DocumentSessionUtil extends ZenrefenStub
{
    //------------- Methods inherited by jppTransServerStubs -------------

    protected DocumentSessionUtil()
    {
    }

    /**
     * Removes the session data at the given path.
     */
    public native static void remove(String path);
}
