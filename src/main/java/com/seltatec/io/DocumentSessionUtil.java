package com.seltatec.io;

import zenrefen.jni.ZenrefenStub;

/**
 * Static helper of document sessions.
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
    public static void remove(String path)
    {
        DocumentSession.removeDirectory(path);
    }
}
