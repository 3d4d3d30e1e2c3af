package com.tf.show.doc.text;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Text attributes stored under integer keys (the keys TextAttributes reads and writes).
 * A value missing here is looked up in the resolve parent, a style kept under
 * {@link #RESOLVE_KEY}, so a run or paragraph inherits what its style defines.
 */
public class AttributeMap implements AttributeSet, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /** Key under which the resolve parent (a style) is kept. */
    public static final int RESOLVE_KEY = 0;

    protected HashMap<Integer, Object> attributes = new HashMap<Integer, Object>();

    public AttributeMap() {
    }

    public AttributeMap(AttributeMap source) {
        if (source != null) {
            attributes.putAll(source.attributes);
        }
    }

    /**
     * The value stored here, else the value the resolve parent gives.
     */
    public Object getAttribute(int key) {
        Object value = attributes.get(key);
        if (value == null && key != RESOLVE_KEY) {
            AttributeMap parent = getResolveParentMap();
            if (parent != null && parent != this) {
                value = parent.getAttribute(key);
            }
        }
        return value;
    }

    /**
     * The value stored here only.
     */
    public Object getLocalAttribute(int key) {
        return attributes.get(key);
    }

    public boolean isDefined(int key) {
        return attributes.containsKey(key);
    }

    /**
     * The keys stored here in ascending order, or null when there are none.
     */
    public int[] getAttributeKeys() {
        if (attributes.isEmpty()) {
            return null;
        }
        int[] keys = new int[attributes.size()];
        int i = 0;
        for (Integer key : attributes.keySet()) {
            keys[i++] = key.intValue();
        }
        Arrays.sort(keys);
        return keys;
    }

    public int getAttributeCount() {
        return attributes.size();
    }

    public AttributeMap getResolveParentMap() {
        Object parent = attributes.get(RESOLVE_KEY);
        return parent instanceof AttributeMap ? (AttributeMap) parent : null;
    }

    public AttributeMap getAttributeMap() {
        return this;
    }

    @Override
    public AttributeSet copyAttributes() {
        return new SimpleAttributeSet(this);
    }

    @Override
    public int getAttributeInteger(ShowStyleConstants.CharacterConstants key) {
        Object value = getAttribute(key.code);
        return value instanceof Integer ? ((Integer) value).intValue() : 0;
    }

    @Override
    public boolean isDefined(ShowStyleConstants.CharacterConstants key) {
        return isDefined(key.code);
    }

    @Override
    public boolean isDefined(ShowStyleConstants.ParagraphConstants key) {
        return isDefined(key.code);
    }

    public boolean isEqual(AttributeMap other) {
        return other != null && attributes.equals(other.attributes);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        try {
            AttributeMap copy = (AttributeMap) super.clone();
            copy.attributes = (HashMap<Integer, Object>) attributes.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    @Override
    public String toString() {
        return attributes.toString();
    }
}
