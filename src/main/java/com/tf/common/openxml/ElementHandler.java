package com.tf.common.openxml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Takes the SAX events of the elements of one namespace, handed on by the importer of a part.
 */
public interface ElementHandler {

    void start(String uri, String localName, Attributes attributes) throws SAXException;

    void end(String uri, String localName);

    void charactersForNsHandler(char[] ch, int start, int length) throws SAXException;
}
