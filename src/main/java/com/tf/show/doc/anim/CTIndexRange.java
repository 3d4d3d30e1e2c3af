/*
 * Stores a range's start and end indexes in the st and end attributes; both setters take a boxed
 * Long and both getters read back through longValue.
 */
package com.tf.show.doc.anim;

/**
 * A range of characters or paragraphs (p:charRg, p:pRg).
 */
public class CTIndexRange extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTIndexRange(String name) {
        super(name);
    }

    public Long getStart() {
        return longValue("st");
    }

    public void setStart(Long value) {
        setAttribute("st", value);
    }

    public Long getEnd() {
        return longValue("end");
    }

    public void setEnd(Long value) {
        setAttribute("end", value);
    }
}
