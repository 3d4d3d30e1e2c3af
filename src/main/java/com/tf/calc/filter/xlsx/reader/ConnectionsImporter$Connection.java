package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

/** Reads the attributes of a connection element; the values are not used. */
class ConnectionsImporter$Connection extends TagAction {
    
    /**
     * Every attribute value is read into a local and dropped, so a connection leaves no trace in
     * the book; absent attributes yield null.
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
    
    
    public void end( final String name ) {

    }

	/**
	 * Kept for access to the owning importer; no method here uses it.
	 */
	private final ConnectionsImporter outer;

	ConnectionsImporter$Connection(ConnectionsImporter connectionsImporter) {
		outer = connectionsImporter;
	}
}
