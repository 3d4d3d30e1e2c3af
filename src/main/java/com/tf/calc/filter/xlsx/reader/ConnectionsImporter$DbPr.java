package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

/** Reads the attributes of a dbPr element; the values are not used. */
class ConnectionsImporter$DbPr extends TagAction {

    /**
     * The command values are read but not stored, so database queries are not imported.
     */
    public void start( final String name, final Attributes atts ) {
        // dbPr attributes - start
        final String _Xlsx_ATT_command        = atts.getValue("command");   
        final String _Xlsx_ATT_commandType    = atts.getValue("commandType");   
        final String _Xlsx_ATT_connection     = atts.getValue("connection");   
        final String _Xlsx_ATT_serverCommand  = atts.getValue("serverCommand");   
        // dbPr attributes - end
    }
  
    public void end( final String name ) {
        
    }

	private final ConnectionsImporter outer;

	ConnectionsImporter$DbPr(ConnectionsImporter connectionsImporter) {
		outer = connectionsImporter;
	}
}
