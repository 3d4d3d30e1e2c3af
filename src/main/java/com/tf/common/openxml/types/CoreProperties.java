/*
 * Collects docProps/core.xml as plain strings. Each element start clears a shared text buffer,
 * character events append to it, and each end stores the trimmed text in the field matching the
 * element's local name. Fields for elements absent from the part stay null.
 */
package com.tf.common.openxml.types;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The core properties of a package (docProps/core.xml), read by handing it the SAX events of that
 * part. Values are kept as the text of their elements.
 */
public class CoreProperties extends DefaultHandler {

    public String category;
    public String contentStatus;
    public String contentType;
    public String created;
    public String creator;
    /** the creator, under the name the property screens use */
    public String author;
    public String description;
    public String identifier;
    public String keywords;
    public String language;
    public String lastModifiedBy;
    public String lastPrinted;
    public String modified;
    public String revision;
    public String subject;
    public String title;
    public String version;

    /**
     * Because the buffer is cleared at every start and end, an element that has child elements is
     * left with only the text after its last child.
     */
    private final StringBuilder text = new StringBuilder();

    @Override
    public void startElement(String uri, String localName, String qName, org.xml.sax.Attributes attributes) {
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        text.setLength(0);
        // Matching uses the local name only, so the namespace is ignored. creator fills both
        // creator and author, names not listed are dropped, and a repeated element overwrites the
        // earlier value. Dates such as created are kept as written, without parsing.
        if ("category".equals(localName)) category = value;
        else if ("contentStatus".equals(localName)) contentStatus = value;
        else if ("contentType".equals(localName)) contentType = value;
        else if ("created".equals(localName)) created = value;
        else if ("creator".equals(localName)) author = creator = value;
        else if ("description".equals(localName)) description = value;
        else if ("identifier".equals(localName)) identifier = value;
        else if ("keywords".equals(localName)) keywords = value;
        else if ("language".equals(localName)) language = value;
        else if ("lastModifiedBy".equals(localName)) lastModifiedBy = value;
        else if ("lastPrinted".equals(localName)) lastPrinted = value;
        else if ("modified".equals(localName)) modified = value;
        else if ("revision".equals(localName)) revision = value;
        else if ("subject".equals(localName)) subject = value;
        else if ("title".equals(localName)) title = value;
        else if ("version".equals(localName)) version = value;
    }
}
