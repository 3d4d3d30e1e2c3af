/*
 * Represents a connections.xml part that reports exportable content yet produces none: doExport
 * returns false, and its contents, content type and relationship type are null.
 */
package com.tf.calc.filter.xlsx.write;

import java.io.InputStream;
import java.net.URI;

public class ConnectionsExporter extends ParentPartExporter {

    public ConnectionsExporter(String target) {
        super(target);
    }

    @Override
    public boolean isExportContent() {
        return true;
    }

    @Override
    public String getName() {
        return "connections.xml";
    }

    @Override
    public InputStream getContents() {
        return null;
    }

    @Override
    protected String getContentType() {
        return null;
    }

    @Override
    public URI getType() {
        return null;
    }

    @Override
    public void clearContents() {
    }

    /**
     * false is the only result; no bytes are ever built for this part.
     */
    @Override
    public boolean doExport() {
        return false;
    }

}
