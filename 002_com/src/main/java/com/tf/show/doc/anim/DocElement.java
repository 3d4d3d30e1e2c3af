package com.tf.show.doc.anim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An element of a slide's timing or transition tree (PresentationML p:timing, p:transition):
 * its tag name, attributes (in the order they were set), child elements and text. The typed
 * subclasses read and write their attributes and children under the schema's names, so a tree
 * read from a file and one built by the editor are the same.
 */
public class DocElement implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private DocElement parentNode;
    private ArrayList<DocAttribute> attributes = new ArrayList<DocAttribute>();
    private ArrayList<DocElement> childNodes = new ArrayList<DocElement>();
    private DocTextNode textNode;

    public DocElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DocElement getParentNode() {
        return parentNode;
    }

    // ---------------------------------------------------------------------------- attributes

    public List<DocAttribute> getAttributes() {
        return attributes;
    }

    public DocAttribute[] getAttributesToArray() {
        return attributes.toArray(new DocAttribute[attributes.size()]);
    }

    public DocAttribute getAttributeNode(String key) {
        for (int i = 0; i < attributes.size(); i++) {
            DocAttribute attribute = attributes.get(i);
            if (attribute.getName().equals(key)) {
                return attribute;
            }
        }
        return null;
    }

    public Object getAttribute(String key) {
        return getAttributeValue(key);
    }

    public Object getAttributeValue(String key) {
        DocAttribute attribute = getAttributeNode(key);
        return attribute != null ? attribute.getValue() : null;
    }

    /**
     * The value as the file writes it (enumerations by their schema value), or null.
     */
    public String getAttributeValueToString(String key) {
        DocAttribute attribute = getAttributeNode(key);
        return attribute != null ? attribute.getValueToString() : null;
    }

    /**
     * Sets the value of the attribute, adding it after the others when it is new; null removes
     * it.
     */
    public void setAttribute(String key, Object value) {
        DocAttribute attribute = getAttributeNode(key);
        if (value == null) {
            if (attribute != null) {
                attributes.remove(attribute);
            }
        } else if (attribute != null) {
            attribute.setValue(value);
        } else {
            attributes.add(new DocAttribute(key, value));
        }
    }

    public void setAttributeValue(String key, Object value) {
        setAttribute(key, value);
    }

    public DocAttribute removeAttributeNode(String key) {
        DocAttribute attribute = getAttributeNode(key);
        if (attribute != null) {
            attributes.remove(attribute);
        }
        return attribute;
    }

    // ---------------------------------------------------------------------------- children

    public List<DocElement> getChildNodes() {
        return childNodes;
    }

    public DocElement[] getChildNodesToArray() {
        return childNodes.toArray(new DocElement[childNodes.size()]);
    }

    public boolean hasChildNodes() {
        return !childNodes.isEmpty();
    }

    /** The child at the index, or null when there is none. */
    public DocElement getChildNode(int index) {
        return index >= 0 && index < childNodes.size() ? childNodes.get(index) : null;
    }

    /** The first child with the tag name, or null. */
    public DocElement getChildNode(String childName) {
        return findChild(childName);
    }

    public DocElement getFirstChildNode() {
        return getChildNode(0);
    }

    public void appendChildNode(DocElement child) {
        if (child != null) {
            child.parentNode = this;
            childNodes.add(child);
        }
    }

    public void insertChildNode(int index, DocElement child) {
        child.parentNode = this;
        childNodes.add(index, child);
    }

    public boolean removeChildNode(DocElement child) {
        boolean removed = childNodes.remove(child);
        if (removed && child.parentNode == this) {
            child.parentNode = null;
        }
        return removed;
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
            removeChildNode(old);
        }
        if (child != null) {
            insertChildNode(index >= 0 ? index : childNodes.size(), child);
        }
    }

    // ---------------------------------------------------------------------------- text

    public DocTextNode getTextNode() {
        return textNode;
    }

    public void setTextNode(DocTextNode textNode) {
        this.textNode = textNode;
    }

    /**
     * A deep copy: attributes and child elements are copied; the copy has no parent.
     */
    @Override
    public Object clone() {
        try {
            DocElement copy = (DocElement) super.clone();
            copy.parentNode = null;
            copy.attributes = new ArrayList<DocAttribute>();
            for (DocAttribute attribute : attributes) {
                copy.attributes.add(new DocAttribute(attribute.getName(), attribute.getValue()));
            }
            copy.childNodes = new ArrayList<DocElement>();
            for (DocElement child : childNodes) {
                copy.appendChildNode((DocElement) child.clone());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
