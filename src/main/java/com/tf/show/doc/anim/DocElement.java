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

    /** The children with the tag name, in order. */
    public DocElement[] getChildNodesToArray(String childName) {
        List<DocElement> found = getChildNodes(childName);
        return found.toArray(new DocElement[found.size()]);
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

    /** The children with the tag name, in order. */
    public List<DocElement> getChildNodes(String childName) {
        List<DocElement> found = new java.util.ArrayList<DocElement>();
        for (DocElement child : childNodes) {
            if (childName.equals(child.getName())) {
                found.add(child);
            }
        }
        return found;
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

    // ---------------------------------------------------------------------------- typed values

    /**
     * The text of the element: its text node's value, or null.
     */
    public String getTextContent() {
        return textNode != null ? textNode.getValue() : null;
    }

    public void setTextContent(String text) {
        textNode = text != null ? new DocTextNode(text) : null;
    }

    protected final AnimTime timeValue(String key) {
        return AnimTime.toTime(getAttributeValue(key));
    }

    protected final AnimPercentage percentValue(String key) {
        return AnimPercentage.toPercentage(getAttributeValue(key));
    }

    /** A boolean attribute: a Boolean set by the model, or the schema's 1, 0, true or false. */
    protected final Boolean booleanValue(String key) {
        Object value = getAttributeValue(key);
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = value.toString().trim();
        return Boolean.valueOf("1".equals(text) || "true".equals(text) || "on".equals(text));
    }

    protected final Long longValue(String key) {
        Object value = getAttributeValue(key);
        if (value == null || value instanceof Long) {
            return (Long) value;
        } else if (value instanceof Number) {
            return Long.valueOf(((Number) value).longValue());
        }
        try {
            return Long.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    protected final Integer integerValue(String key) {
        Long value = longValue(key);
        return value != null ? Integer.valueOf(value.intValue()) : null;
    }

    protected final Float floatValue(String key) {
        Object value = getAttributeValue(key);
        if (value == null || value instanceof Float) {
            return (Float) value;
        } else if (value instanceof Number) {
            return Float.valueOf(((Number) value).floatValue());
        }
        try {
            return Float.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    protected final String stringValue(String key) {
        return getAttributeValueToString(key);
    }

    /**
     * An enumerated attribute: the constant set by the model, or the one whose schema value the
     * file wrote; null when there is none.
     */
    protected final <E extends Enum<E>> E enumValue(String key, Class<E> type) {
        Object value = getAttributeValue(key);
        if (value == null || type.isInstance(value)) {
            return type.cast(value);
        }
        String text = value.toString();
        for (E constant : type.getEnumConstants()) {
            if (((SimpleTypeEnum) constant).value().equals(text)) {
                return constant;
            }
        }
        return null;
    }

    /** The ordinal of an enumerated attribute, -1 when it is not set. */
    protected final <E extends Enum<E>> int enumOrdinal(String key, Class<E> type) {
        E value = enumValue(key, type);
        return value != null ? value.ordinal() : -1;
    }

    /** Sets an enumerated attribute to the constant of the ordinal; an unknown ordinal removes it. */
    protected final <E extends Enum<E>> void setEnumOrdinal(String key, Class<E> type, int ordinal) {
        E[] constants = type.getEnumConstants();
        setAttribute(key, ordinal >= 0 && ordinal < constants.length ? constants[ordinal] : null);
    }

    /** The children (in order) that are of the type. */
    protected final <T> List<T> childrenOf(Class<T> type) {
        List<T> list = new ArrayList<T>();
        for (DocElement child : childNodes) {
            if (type.isInstance(child)) {
                list.add(type.cast(child));
            }
        }
        return list;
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
