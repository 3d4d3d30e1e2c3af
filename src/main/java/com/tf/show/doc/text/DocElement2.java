package com.tf.show.doc.text;

/**
 * An element of a text document (the root, a paragraph or a run). The element is its own
 * attribute set; a value it does not hold is looked up in its parent element.
 */
public abstract class DocElement2 extends SimpleAttributeSet implements Element {

    private static final long serialVersionUID = 1L;

    protected DocElement2 parent;

    protected DocElement2(DocElement2 parent, AttributeMap attributes) {
        super(attributes);
        this.parent = parent;
    }

    @Override
    public Object getAttribute(int key) {
        Object value = super.getAttribute(key);
        if (value == null && parent != null && key != RESOLVE_KEY) {
            value = parent.getAttribute(key);
        }
        return value;
    }

    @Override
    public AttributeMap getAttributes() {
        return this;
    }

    public DocElement2 getParentElement() {
        return parent;
    }

    @Override
    public abstract DocElement2 getElement(int index);

    public DocElement2 getChildAt(int index) {
        return getElement(index);
    }

    /**
     * The index of the child holding the offset (the last child for an offset past the end).
     */
    public int getElementIndex(int offset) {
        int count = getElementCount();
        for (int i = 0; i < count; i++) {
            if (offset < getElement(i).getEndOffset()) {
                return i;
            }
        }
        return count - 1;
    }

    public String getName() {
        return isLeaf() ? "content" : (parent == null ? "section" : "paragraph");
    }
}
