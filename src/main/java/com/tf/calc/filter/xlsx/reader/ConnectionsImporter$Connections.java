package com.tf.calc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

/** Handles the connections element; nothing is read. */
class ConnectionsImporter$Connections extends TagAction {
    
    /**
     * The root element carries nothing that is read; child elements get their own handlers.
     */
    public void start( final String name, final Attributes atts ) {
    }
    
    public void end( final String name ) {
        
    }

	private final ConnectionsImporter outer;

	ConnectionsImporter$Connections(ConnectionsImporter connectionsImporter) {
		outer = connectionsImporter;
	}
}
