package com.tf.show.doc.text;

/**
 * The attributes of one outline level of a text style (master, layout, shape or document
 * default). A style inherits what it does not define from its parent style.
 */
public class TextStyle extends SimpleAttributeSet implements Style {

    private static final long serialVersionUID = 1L;

    public TextStyle() {
    }

    public TextStyle(AttributeMap source) {
        super(source);
    }

    /**
     * Makes the given style the one this style inherits from; null leaves it unchanged.
     */
    public void inheritFrom(TextStyle parent) {
        if (parent != null && parent != this) {
            setResolveParent(parent);
        }
    }

    /**
     * The attributes this style gives by default, its inherited ones included through the parent.
     */
    public AttributeMap getDefaults() {
        return this;
    }
}
