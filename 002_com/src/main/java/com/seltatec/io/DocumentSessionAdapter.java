package com.seltatec.io;

import com.seltatec.io.jproxy.IDocumentSessionDelegator;

/**
 * Session whose begin, end, session directory and non-local binaries are served by a Java
 * delegator.
 */
public class DocumentSessionAdapter extends DocumentSession
{
    //------------- Methods inherited by jppTransServerStubs -------------

    protected DocumentSessionAdapter()
    {
    }

    /**
     * Factory that pairs a native session for the URI with the given delegator.
     */
    public native static DocumentSessionAdapter create$(String uri, IDocumentSessionDelegator delegator);
}
