/*
 * Turns the login server's XML replies into objects. getDocument parses the whole string into a
 * DOM and getText reads the first element of a tag from it; the two public methods use these
 * helpers to build a SmbLoginDataStructure or to return the user's name.
 */
package com.tf.common.net.login.smb;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the login server's answers: a sign-in
 * ({@code <login><vkey>..</vkey><domain did="" uid="" url="" syncurl=""/>...</login>}) and a user
 * ({@code <user><name>..</name></user>}).
 */
public class SmbLoginDataXMLParser {

	static Document getDocument(String xml) throws SAXException, IOException, ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	static String getText(Document doc, String tag) {
		NodeList list = doc.getElementsByTagName(tag);
		// Only the first match counts, wherever it sits in the document, and its text is trimmed;
		// a missing tag gives null.
		return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
	}

	public static SmbLoginDataStructure getLoginDataStructure(String xml)
			throws SAXException, IOException, ParserConfigurationException {
		Document doc = getDocument(xml);
		List<LoginDomain> domains = new ArrayList<LoginDomain>();
		NodeList list = doc.getElementsByTagName("domain");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			// Each domain element becomes one LoginDomain, in document order. getAttribute gives
			// an empty string for a missing attribute, so a missing or non-numeric did or uid
			// throws NumberFormatException out of this method.
			domains.add(new LoginDomain(Integer.parseInt(e.getAttribute("did")), Integer.parseInt(e.getAttribute("uid")),
					e.getAttribute("url"), e.getAttribute("syncurl")));
		}
		// With no vkey element the key is null; with no domain elements the list is empty.
		return new SmbLoginDataStructure(getText(doc, "vkey"), domains);
	}

	public static String getUserName(String xml) throws SAXException, IOException, ParserConfigurationException {
		return getText(getDocument(xml), "name");
	}
}
