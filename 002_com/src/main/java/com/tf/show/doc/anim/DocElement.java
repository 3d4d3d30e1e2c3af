package com.tf.show.doc.anim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * An element of a slide's timing or transition tree (PresentationML p:timing, p:transition):
 * its tag name, attributes and child elements.
 */
public class DocElement implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private LinkedHashMap<String, Object> attributes = new LinkedHashMap<String, Object>();
    private ArrayList<DocElement> childNodes = new ArrayList<DocElement>();

    public DocElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
    }

    public List<DocElement> getChildNodes() {
        return childNodes;
    }

    public void appendChildNode(DocElement child) {
        childNodes.add(child);
    }

    public boolean removeChildNode(DocElement child) {
        return childNodes.remove(child);
    }

    /**
     * The first child with the tag name, or null.
     */
    public DocElement findChild(String childName) {
        for (DocElement child : childNodes) {
            if (child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Puts the child in place of the first child with its tag name, or appends it; null removes
     * the child with the given name.
     */
    protected void setChild(String childName, DocElement child) {
        DocElement old = findChild(childName);
        int index = old != null ? childNodes.indexOf(old) : -1;
        if (old != null) {
            childNodes.remove(old);
        }
        if (child != null) {
            childNodes.add(index >= 0 ? index : childNodes.size(), child);
        }
    }

    /**
     * A deep copy: attributes and child elements are copied.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        try {
            DocElement copy = (DocElement) super.clone();
            copy.attributes = (LinkedHashMap<String, Object>) attributes.clone();
            copy.childNodes = new ArrayList<DocElement>();
            for (DocElement child : childNodes) {
                copy.childNodes.add((DocElement) child.clone());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
