/*
 * Adapts DocumentSession so that session start and close, the root directory and the opening of
 * non-local URLs are passed to the IDocumentSessionDelegator given at construction.
 */
package com.seltatec.io;

import com.seltatec.io.jproxy.IDocumentSessionDelegator;

import java.io.IOException;

public class DocumentSessionAdapter extends DocumentSession
{
    //------------- Methods inherited by jppTransServerStubs -------------

    private IDocumentSessionDelegator delegator;

    protected DocumentSessionAdapter(String uri, IDocumentSessionDelegator delegator)
    {
        super(uri);
        this.delegator = delegator;
    }

    /**
     * Factory that pairs a session for the URI with the given delegator.
     */
    public static DocumentSessionAdapter create$(String uri, IDocumentSessionDelegator delegator)
    {
        return new DocumentSessionAdapter(uri, delegator);
    }

    @Override
    public void start()
    {
        // The base start runs before the delegator's begin, and close likewise runs the base close
        // before end.
        super.start();
        delegator.begin();
    }

    @Override
    public void close()
    {
        super.close();
        delegator.end();
    }

    @Override
    public String getRootPath()
    {
        // The root path comes only from the delegator, not from the superclass.
        return delegator.getSessionDir();
    }

    @Override
    protected RoBinary openUrl(String uri) throws IOException
    {
        try
        {
            return delegator.createBinary4NonLocalUrl(uri);
        }
        catch(IOException e)
        {
            // An IOException passes through unchanged, while any other exception, runtime ones
            // included, is wrapped so callers see only IOException.
            throw e;
        }
        catch(Exception e)
        {
            throw new IOException(e);
        }
    }
}
