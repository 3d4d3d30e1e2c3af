package com.tf.common.openxml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.util.Stack;

/**
 * Handles the elements of the tag names it is made with; a reader hands it their starts and ends.
 */
public abstract class TagHandler {

    private final String[] tagNames;

    protected TagHandler(String[] tagNames) {
        this.tagNames = tagNames;
    }

    public String[] getTagNames() {
        return tagNames;
    }

    public void startElement(String type, Attributes attributes) throws SAXException {
    }

    public void endElement(String type) {
    }

    /**
     * Returns the name of the element that encloses the current one, or null at the top.
     *
     * @param tagContext names of the open elements, the current one on top
     */
    protected String getParentName(Stack tagContext) {
        return tagContext.size() < 2 ? null : (String) tagContext.get(tagContext.size() - 2);
    }
}
