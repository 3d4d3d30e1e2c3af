/*
 * Wraps the XmlPullParser that XmlPullParserFactory supplies and forwards every call of the
 * XmlPullParser interface to it unchanged. The wrapper keeps no state of its own, so features,
 * input and the parse position all live in the wrapped parser. As with any pull parser, setInput
 * must come before next, nextToken or the event getters, and features are set before parsing
 * starts.
 */
package com.tf.common.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * The program's XML pull parser: the platform's parser, which also reads XML in relaxed mode
 * ("http://xmlpull.org/v1/doc/features.html#relaxed").
 */
public class TFPullParser implements XmlPullParser {

    /**
     * The factory's parser, made once per wrapper and kept for the wrapper's whole life; every
     * method reads or moves its state.
     */
    private final XmlPullParser parser;

    /**
     * Throws XmlPullParserException when the factory cannot find or create a parser
     * implementation.
     */
    public TFPullParser() throws XmlPullParserException {
        parser = XmlPullParserFactory.newInstance().newPullParser();
    }

    /**
     * Features pass through as given, and the wrapped parser throws when it does not support one
     * or can no longer change it once parsing has begun.
     */
    @Override
    public void setFeature(String name, boolean state) throws XmlPullParserException {
        parser.setFeature(name, state);
    }

    @Override
    public boolean getFeature(String name) {
        return parser.getFeature(name);
    }

    @Override
    public void setProperty(String name, Object value) throws XmlPullParserException {
        parser.setProperty(name, value);
    }

    @Override
    public Object getProperty(String name) {
        return parser.getProperty(name);
    }

    @Override
    public void setInput(Reader in) throws XmlPullParserException {
        parser.setInput(in);
    }

    /**
     * A null encoding leaves the wrapped parser to detect the encoding from the stream, as the
     * XmlPullParser contract allows.
     */
    @Override
    public void setInput(InputStream inputStream, String inputEncoding) throws XmlPullParserException {
        parser.setInput(inputStream, inputEncoding);
    }

    @Override
    public String getInputEncoding() {
        return parser.getInputEncoding();
    }

    @Override
    public void defineEntityReplacementText(String entityName, String replacementText) throws XmlPullParserException {
        parser.defineEntityReplacementText(entityName, replacementText);
    }

    /**
     * Namespace counts and positions come from the wrapped parser's namespace stack, so
     * getNamespacePrefix and getNamespaceUri take positions below the count for the current depth.
     */
    @Override
    public int getNamespaceCount(int depth) throws XmlPullParserException {
        return parser.getNamespaceCount(depth);
    }

    @Override
    public String getNamespacePrefix(int pos) throws XmlPullParserException {
        return parser.getNamespacePrefix(pos);
    }

    @Override
    public String getNamespaceUri(int pos) throws XmlPullParserException {
        return parser.getNamespaceUri(pos);
    }

    @Override
    public String getNamespace(String prefix) {
        return parser.getNamespace(prefix);
    }

    @Override
    public int getDepth() {
        return parser.getDepth();
    }

    @Override
    public String getPositionDescription() {
        return parser.getPositionDescription();
    }

    @Override
    public int getLineNumber() {
        return parser.getLineNumber();
    }

    @Override
    public int getColumnNumber() {
        return parser.getColumnNumber();
    }

    @Override
    public boolean isWhitespace() throws XmlPullParserException {
        return parser.isWhitespace();
    }

    @Override
    public String getText() {
        return parser.getText();
    }

    /**
     * The holder receives the start and length of the text inside the returned array. That array
     * belongs to the wrapped parser and may be reused on the next event.
     */
    @Override
    public char[] getTextCharacters(int[] holderForStartAndLength) {
        return parser.getTextCharacters(holderForStartAndLength);
    }

    @Override
    public String getNamespace() {
        return parser.getNamespace();
    }

    @Override
    public String getName() {
        return parser.getName();
    }

    @Override
    public String getPrefix() {
        return parser.getPrefix();
    }

    @Override
    public boolean isEmptyElementTag() throws XmlPullParserException {
        return parser.isEmptyElementTag();
    }

    @Override
    public int getAttributeCount() {
        return parser.getAttributeCount();
    }

    @Override
    public String getAttributeNamespace(int index) {
        return parser.getAttributeNamespace(index);
    }

    @Override
    public String getAttributeName(int index) {
        return parser.getAttributeName(index);
    }

    @Override
    public String getAttributePrefix(int index) {
        return parser.getAttributePrefix(index);
    }

    @Override
    public String getAttributeType(int index) {
        return parser.getAttributeType(index);
    }

    @Override
    public boolean isAttributeDefault(int index) {
        return parser.isAttributeDefault(index);
    }

    @Override
    public String getAttributeValue(int index) {
        return parser.getAttributeValue(index);
    }

    @Override
    public String getAttributeValue(String namespace, String name) {
        return parser.getAttributeValue(namespace, name);
    }

    @Override
    public int getEventType() throws XmlPullParserException {
        return parser.getEventType();
    }

    /**
     * next reports only the main events and merges adjacent text, while nextToken also reports
     * comments, entity references and other tokens; both move the wrapped parser's single
     * position.
     */
    @Override
    public int next() throws XmlPullParserException, IOException {
        return parser.next();
    }

    @Override
    public int nextToken() throws XmlPullParserException, IOException {
        return parser.nextToken();
    }

    @Override
    public void require(int type, String namespace, String name) throws XmlPullParserException, IOException {
        parser.require(type, namespace, name);
    }

    /**
     * nextText and nextTag also advance the wrapped parser, so afterwards getName and getText
     * describe the new position.
     */
    @Override
    public String nextText() throws XmlPullParserException, IOException {
        return parser.nextText();
    }

    @Override
    public int nextTag() throws XmlPullParserException, IOException {
        return parser.nextTag();
    }
}
