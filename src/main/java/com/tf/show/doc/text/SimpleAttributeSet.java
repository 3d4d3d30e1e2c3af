package com.tf.show.doc.text;

/**
 * A writable attribute set that can also be used as a Style.
 */
public class SimpleAttributeSet extends CharacterAttributes implements MutableAttributeSet {

    private static final long serialVersionUID = 1L;

    public SimpleAttributeSet() {
    }

    public SimpleAttributeSet(AttributeSet source) {
        super(source instanceof AttributeMap ? (AttributeMap) source : null);
    }

    @Override
    public void addAttributes(AttributeSet attr) {
        super.addAttributes(attr);
    }

    @Override
    public void setResolveParent(AttributeSet parent) {
        super.setResolveParent(parent);
    }
}
