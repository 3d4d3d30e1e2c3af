/*
 * Hands the XML and the element name "connection" to SmbLoginDataXMLParser and wraps the string it
 * returns as the connection ID; that parser's exceptions pass through unchanged.
 */
package com.tf.common.net.login.smb;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads a domain server's answer to a domain login ({@code <login><connection>..</connection></login>}).
 */
public class SmbDomainLoginDataXMLParser {

	public static class DomainLoginData {
		private final String connectionID;

		/**
		 * Package-private, so only this package builds the result.
		 */
		DomainLoginData(String connectionID) {
			this.connectionID = connectionID;
		}

		public String getConnectionID() {
			return connectionID;
		}
	}

	public static DomainLoginData getDomainLoginDataStructure(String xml)
			throws SAXException, IOException, ParserConfigurationException {
		return new DomainLoginData(SmbLoginDataXMLParser.getText(SmbLoginDataXMLParser.getDocument(xml), "connection"));
	}
}
