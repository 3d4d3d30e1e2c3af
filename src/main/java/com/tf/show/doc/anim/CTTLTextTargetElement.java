package com.tf.show.doc.anim;

/**
 * A text range of a shape target (p:txEl): a character range or paragraph range.
 */
public class CTTLTextTargetElement extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLTextTargetElement(String name) {
        super(name);
    }

    public CTIndexRange getCharacterRange() {
        return (CTIndexRange) getChildNode("charRg");
    }

    public void setCharacterRange(CTIndexRange value) {
        setChild("charRg", value);
    }

    public CTIndexRange getParagraphTextRange() {
        return (CTIndexRange) getChildNode("pRg");
    }

    public void setParagraphTextRange(CTIndexRange value) {
        setChild("pRg", value);
    }
}
