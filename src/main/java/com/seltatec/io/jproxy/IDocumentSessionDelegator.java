/*
 * Session callbacks: begin and end around the session's life, its directory, and opening non-local
 * URLs as RoBinary.
 */
package com.seltatec.io.jproxy;

import com.seltatec.io.RoBinary;

public interface IDocumentSessionDelegator
{
    //------------- Methods inherited by jppTransServerStubs -------------

    public void begin() ;

    public RoBinary createBinary4NonLocalUrl(String url) throws Exception;

    public void end() ;

    public String getSessionDir() ;
}
