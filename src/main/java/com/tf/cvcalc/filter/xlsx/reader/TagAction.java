package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * What a part importer does for one element name: start at its start tag, characters for its
 * text, end at its end tag. The base does nothing, which is what DUMMY_ACTION and the tags an
 * action does not care about get.
 */
public class TagAction {

	public void start(String name, Attributes attrs) throws SAXException {
	}

	public void characters(char[] ch, int start, int length) {
	}

	public void end(String name) {
	}
}
