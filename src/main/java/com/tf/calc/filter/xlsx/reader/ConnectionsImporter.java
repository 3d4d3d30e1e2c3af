/*
 * Reads a workbook connections part by binding the element names connections, connection and dbPr
 * to tag handlers. The prefilled action table and createTagAction both yield these same three
 * handlers, each holding a back-reference to this importer. The handlers only read attributes into
 * locals, and none writes to the importer or document.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.SheetDocument;
import com.seltatec.io.DocumentSession;
import org.xml.sax.Attributes;

public class ConnectionsImporter extends XMLPartImporter {
    public ConnectionsImporter(SheetDocument book, XMLPartImporter parent, CachedZipFile zip, String path,
                    DocumentSession session) {
        super(parent, zip, path, session);
    }

    /**
     * Prefills the actions table, keyed by element name, with one new handler instance per name.
     */
    protected void initTagActions() {
        actions.put("connections", new Connections(this));
        actions.put("connection", new Connection(this));
        actions.put("dbPr", new DbPr(this));
    }

    /**
     * Builds a fresh handler for the same three names on demand; matching is exact and
     * case-sensitive.
     */
    protected TagAction createTagAction(String name) {
        if (name.equals("connections")) {
            return new Connections(this);
        } else if (name.equals("connection")) {
            return new Connection(this);
        } else if (name.equals("dbPr")) {
            return new DbPr(this);
        }

        // Any other element name gets no handler from this importer.
        return null;
    }

    /** Handles the connections element; nothing is read. */
    static class Connections extends TagAction {
    
        /**
         * Empty: the root element has no effect in either start or end.
         */
        public void start( final String name, final Attributes atts ) {
        }
    
        public void end( final String name ) {
        
        }

    	/**
    	 * Back-reference to the owning importer; only the constructor sets it, and this handler
    	 * never reads it.
    	 */
    	private final ConnectionsImporter outer;

    	Connections(ConnectionsImporter connectionsImporter) {
    		outer = connectionsImporter;
    	}
    }

    /** Reads the attributes of a connection element; the values are not used. */
    static class Connection extends TagAction {
    
        /**
         * Each getValue returns null when the attribute is absent, per the SAX Attributes
         * contract; nothing here checks the values, so a missing attribute does not fail the
         * import.
         */
        public void start( final String name, final Attributes atts ) {
            // connection attributes - start
            final String _Xlsx_ATT_background            = atts.getValue("background");
            final String _Xlsx_ATT_credentials           = atts.getValue("credentials");
            final String _Xlsx_ATT_deleted               = atts.getValue("deleted");
            final String _Xlsx_ATT_description           = atts.getValue("description");
            final String _Xlsx_ATT_id                    = atts.getValue("id");
            final String _Xlsx_ATT_interval              = atts.getValue("interval");
            final String _Xlsx_ATT_keepAlive             = atts.getValue("keepAlive");
            final String _Xlsx_ATT_minRefreshableVersion = atts.getValue("minRefreshableVersion");
            final String _Xlsx_ATT_name                  = atts.getValue("name");
            final String _Xlsx_ATT_new                   = atts.getValue("new");
            final String _Xlsx_ATT_odcFile               = atts.getValue("odcFile");
            final String _Xlsx_ATT_onlyUseConnectionFile = atts.getValue("onlyUseConnectionFile");
            final String _Xlsx_ATT_reconnectionMethod    = atts.getValue("reconnectionMethod");
            final String _Xlsx_ATT_refreshedVersion      = atts.getValue("refreshedVersion");
            final String _Xlsx_ATT_refreshOnLoad         = atts.getValue("refreshOnLoad");
            final String _Xlsx_ATT_saveData              = atts.getValue("saveData");
            final String _Xlsx_ATT_savePassword          = atts.getValue("savePassword");
            final String _Xlsx_ATT_singleSignOnId        = atts.getValue("singleSignOnId");
            final String _Xlsx_ATT_sourceFile            = atts.getValue("sourceFile");
            final String _Xlsx_ATT_type                  = atts.getValue("type");
            // connection attributes - end
        }
    
    
        /**
         * No closing work, since start collected nothing to finish.
         */
        public void end( final String name ) {

        }

    	/**
    	 * Set once by the constructor; like the other handlers, this one never reads it.
    	 */
    	private final ConnectionsImporter outer;

    	Connection(ConnectionsImporter connectionsImporter) {
    		outer = connectionsImporter;
    	}
    }

    /** Reads the attributes of a dbPr element; the values are not used. */
    static class DbPr extends TagAction {

        /**
         * Same pattern as Connection.start: four dbPr attributes are read by name, each null when
         * missing.
         */
        public void start( final String name, final Attributes atts ) {
            // dbPr attributes - start
            final String _Xlsx_ATT_command        = atts.getValue("command");   
            final String _Xlsx_ATT_commandType    = atts.getValue("commandType");   
            final String _Xlsx_ATT_connection     = atts.getValue("connection");   
            final String _Xlsx_ATT_serverCommand  = atts.getValue("serverCommand");   
            // dbPr attributes - end
        }
  
        /**
         * No closing work for dbPr.
         */
        public void end( final String name ) {
        
        }

    	private final ConnectionsImporter outer;

    	/**
    	 * Created by both initTagActions and createTagAction, always with this importer as the
    	 * argument.
    	 */
    	DbPr(ConnectionsImporter connectionsImporter) {
    		outer = connectionsImporter;
    	}
    }
}
