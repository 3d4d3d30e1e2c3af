package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.SheetDocument;
import com.seltatec.io.DocumentSession;

public class ConnectionsImporter extends XMLPartImporter {
    public ConnectionsImporter(SheetDocument book, XMLPartImporter parent, CachedZipFile zip, String path,
                    DocumentSession session) {
        super(parent, zip, path, session);
    }

    /**
     * Registers one shared handler per tag; createTagAction builds a fresh handler on demand for
     * the same three names.
     */
    protected void initTagActions() {
        actions.put("connections", new ConnectionsImporter$Connections(this));
        actions.put("connection", new ConnectionsImporter$Connection(this));
        actions.put("dbPr", new ConnectionsImporter$DbPr(this));
    }

    protected TagAction createTagAction(String name) {
        if (name.equals("connections")) {
            return new ConnectionsImporter$Connections(this);
        } else if (name.equals("connection")) {
            return new ConnectionsImporter$Connection(this);
        } else if (name.equals("dbPr")) {
            return new ConnectionsImporter$DbPr(this);
        }

        // Any other tag name gets no handler.
        return null;
    }
}
