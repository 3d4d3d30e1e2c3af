package com.tf.show.doc.text;

/**
 * An attribute map that can be written to.
 */
public class CharacterAttributes extends AttributeMap {

    private static final long serialVersionUID = 1L;

    /** Key of the paragraph's outline level (0 to 8), in the paragraph key range. */
    public static final int LEVEL_KEY = 100;

    public CharacterAttributes() {
    }

    public CharacterAttributes(AttributeMap source) {
        super(source);
    }

    /**
     * Stores the value under the key; a null value removes the key.
     */
    public void addAttribute(int key, Object value) {
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
    }

    public void removeAttribute(int key) {
        attributes.remove(key);
    }

    public void removeAttribute(ShowStyleConstants key) {
        removeAttribute(key.code);
    }

    /**
     * Copies every attribute stored locally in the source (its resolve parent included).
     */
    public void addAttributes(AttributeSet source) {
        if (source instanceof AttributeMap && source != this) {
            attributes.putAll(((AttributeMap) source).attributes);
        }
    }

    /**
     * Removes the keys the given set defines; passing this set clears it.
     */
    public void removeAttributes(AttributeMap keys) {
        if (keys == this) {
            attributes.clear();
        } else if (keys != null) {
            attributes.keySet().removeAll(keys.attributes.keySet());
        }
    }

    public void setResolveParent(AttributeSet parent) {
        addAttribute(RESOLVE_KEY, parent);
    }

    public AttributeSet getResolveParent() {
        return getResolveParentMap();
    }

    /**
     * Turns the flag attribute under the key off here, whatever the style gives.
     */
    public void setAttributeFlag(int key) {
        attributes.put(key, Boolean.FALSE);
    }

    public void setLevel(int level) {
        attributes.put(LEVEL_KEY, Integer.valueOf(level));
    }

    public int getLevel() {
        Object level = getAttribute(LEVEL_KEY);
        return level instanceof Integer ? ((Integer) level).intValue() : 0;
    }
}
