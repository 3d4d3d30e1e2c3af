/*
 * Parses an XML string into a DOM Document for subclasses, creating a new default
 * DocumentBuilderFactory on each call.
 */
package com.tf.filemanager.sync.impl.smb.parser;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Base of the parsers of the web office server's XML answers.
 */
public class SmbDataXMLParser {

	/**
	 * Malformed XML throws SAXException to the caller.
	 */
	protected static Document getDocument(String xml) throws SAXException, IOException, ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}
}
