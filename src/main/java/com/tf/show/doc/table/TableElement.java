/*
 * Models one node of a table's XML tree as a tag name, an insertion-ordered attribute map and an
 * ordered child list, and subclasses add typed accessors over it. toString renders the subtree as
 * indented XML through appendXML, which recurses into the children, and clone copies the whole
 * subtree.
 */
package com.tf.show.doc.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An element of a table (DrawingML a:tbl tree): a tag name, attributes and child elements.
 */
public class TableElement implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private final String name;
    /**
     * A LinkedHashMap keeps the attributes in first-set order, so setting an existing key again
     * keeps its place in the written XML.
     */
    private LinkedHashMap<String, Object> attributes = new LinkedHashMap<String, Object>();
    private ArrayList<TableElement> children = new ArrayList<TableElement>();

    public TableElement(String tagName) {
        this.name = tagName;
    }

    public String getName() {
        return name;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public void removeAttribute(String key) {
        attributes.remove(key);
    }

    public void appendChild(TableElement child) {
        children.add(child);
    }

    public void appendChild(int index, TableElement child) {
        children.add(index, child);
    }

    public boolean removeChild(TableElement child) {
        // Removes only the first child equal to the argument and reports whether one was found.
        return children.remove(child);
    }

    public ArrayList<TableElement> getChildren() {
        // This is the live list, so a change made through it changes this element.
        return children;
    }

    /**
     * The children of the given kind, in order.
     */
    public ArrayList getChildren(Class kind) {
        // Unlike getChildren(), this builds a new list, so changing the result does not touch this
        // element.
        ArrayList<TableElement> list = new ArrayList<TableElement>();
        for (TableElement child : children) {
            if (kind.isInstance(child)) {
                list.add(child);
            }
        }
        return list;
    }

    /**
     * Takes a child read from a file; subclasses keep only the kinds they hold.
     */
    public void addChildElement(TableElement child) {
        appendChild(child);
    }

    protected void appendXMLStartTag(StringBuilder result, int level) {
        for (int i = 0; i < level; i++) {
            result.append("  ");
        }
        result.append('<').append(name);
        for (Map.Entry<String, Object> e : attributes.entrySet()) {
            // Each value is written with its toString, and a null value appears as null.
            result.append(' ').append(e.getKey()).append("=\"").append(e.getValue()).append('"');
        }
    }

    protected void appendXML(StringBuilder result, int level) {
        appendXMLStartTag(result, level);
        // For tag a:tcPr with anchor 1 at level 1, this gives two spaces followed by <a:tcPr
        // anchor="1"/>.
        if (children.isEmpty()) {
            result.append("/>\n");
            return;
        }
        result.append(">\n");
        for (TableElement child : children) {
            child.appendXML(result, level + 1);
        }
        // The closing tag takes the same indent as its start tag, so the nested levels line up.
        for (int i = 0; i < level; i++) {
            result.append("  ");
        }
        result.append("</").append(name).append(">\n");
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        appendXML(result, 0);
        return result.toString();
    }

    /**
     * A deep copy: attributes and child elements are copied.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        try {
            TableElement copy = (TableElement) super.clone();
            // The map copy is shallow, so the attribute values themselves are shared with this
            // element.
            copy.attributes = (LinkedHashMap<String, Object>) attributes.clone();
            copy.children = new ArrayList<TableElement>();
            for (TableElement child : children) {
                // Children are cloned recursively, so the copy's subtree shares no element with
                // this one.
                copy.children.add((TableElement) child.clone());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
