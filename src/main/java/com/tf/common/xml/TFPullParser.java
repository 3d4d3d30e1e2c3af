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

    private final XmlPullParser parser;

    public TFPullParser() throws XmlPullParserException {
        parser = XmlPullParserFactory.newInstance().newPullParser();
    }

    @Override
    public void setFeature(String a0, boolean a1) throws XmlPullParserException {
        parser.setFeature(a0, a1);
    }

    @Override
    public boolean getFeature(String a0) {
        return parser.getFeature(a0);
    }

    @Override
    public void setProperty(String a0, Object a1) throws XmlPullParserException {
        parser.setProperty(a0, a1);
    }

    @Override
    public Object getProperty(String a0) {
        return parser.getProperty(a0);
    }

    @Override
    public void setInput(Reader a0) throws XmlPullParserException {
        parser.setInput(a0);
    }

    @Override
    public void setInput(InputStream a0, String a1) throws XmlPullParserException {
        parser.setInput(a0, a1);
    }

    @Override
    public String getInputEncoding() {
        return parser.getInputEncoding();
    }

    @Override
    public void defineEntityReplacementText(String a0, String a1) throws XmlPullParserException {
        parser.defineEntityReplacementText(a0, a1);
    }

    @Override
    public int getNamespaceCount(int a0) throws XmlPullParserException {
        return parser.getNamespaceCount(a0);
    }

    @Override
    public String getNamespacePrefix(int a0) throws XmlPullParserException {
        return parser.getNamespacePrefix(a0);
    }

    @Override
    public String getNamespaceUri(int a0) throws XmlPullParserException {
        return parser.getNamespaceUri(a0);
    }

    @Override
    public String getNamespace(String a0) {
        return parser.getNamespace(a0);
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

    @Override
    public char[] getTextCharacters(int[] a0) {
        return parser.getTextCharacters(a0);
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
    public String getAttributeNamespace(int a0) {
        return parser.getAttributeNamespace(a0);
    }

    @Override
    public String getAttributeName(int a0) {
        return parser.getAttributeName(a0);
    }

    @Override
    public String getAttributePrefix(int a0) {
        return parser.getAttributePrefix(a0);
    }

    @Override
    public String getAttributeType(int a0) {
        return parser.getAttributeType(a0);
    }

    @Override
    public boolean isAttributeDefault(int a0) {
        return parser.isAttributeDefault(a0);
    }

    @Override
    public String getAttributeValue(int a0) {
        return parser.getAttributeValue(a0);
    }

    @Override
    public String getAttributeValue(String a0, String a1) {
        return parser.getAttributeValue(a0, a1);
    }

    @Override
    public int getEventType() throws XmlPullParserException {
        return parser.getEventType();
    }

    @Override
    public int next() throws XmlPullParserException, IOException {
        return parser.next();
    }

    @Override
    public int nextToken() throws XmlPullParserException, IOException {
        return parser.nextToken();
    }

    @Override
    public void require(int a0, String a1, String a2) throws XmlPullParserException, IOException {
        parser.require(a0, a1, a2);
    }

    @Override
    public String nextText() throws XmlPullParserException, IOException {
        return parser.nextText();
    }

    @Override
    public int nextTag() throws XmlPullParserException, IOException {
        return parser.nextTag();
    }
}
