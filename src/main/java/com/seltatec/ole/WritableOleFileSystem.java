package com.seltatec.ole;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An OLE2 compound file that is being built and is then written out.
 */
public interface WritableOleFileSystem extends IOleFileSystem {

    /**
     * Adds a property set stream of that name to the root storage.
     */
    void addPropertySet(String name, PropertySet propertySet);

    void writeTo(OutputStream out) throws IOException;
}
