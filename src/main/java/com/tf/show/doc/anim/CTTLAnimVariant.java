/*
 * Holds an animation value as one named child element, boolVal, intVal, fltVal, strVal or clrVal.
 * Each getter fetches the child by that name and casts it to the matching class, and each setter
 * stores the given element under the same name through setChild.
 */
package com.tf.show.doc.anim;

import com.tf.drawing.MSOColor;

/**
 * A value of an animation (p:val, p:to, p:progress): a boolean, integer, float, string or colour.
 */
public class CTTLAnimVariant extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLAnimVariant(String name) {
        super(name);
    }

    /**
     * A null from getChildNode passes through the cast, but a child of another class under this
     * name would throw ClassCastException.
     */
    public CTTLAnimVariantBooleanVal getBooleanValue() {
        return (CTTLAnimVariantBooleanVal) getChildNode("boolVal");
    }

    public void setBooleanValue(CTTLAnimVariantBooleanVal value) {
        setChild("boolVal", value);
    }

    public CTTLAnimVariantIntegerVal getIntegerValue() {
        return (CTTLAnimVariantIntegerVal) getChildNode("intVal");
    }

    public void setIntegerValue(CTTLAnimVariantIntegerVal value) {
        setChild("intVal", value);
    }

    public CTTLAnimVariantFloatVal getFloatValue() {
        return (CTTLAnimVariantFloatVal) getChildNode("fltVal");
    }

    public void setFloatValue(CTTLAnimVariantFloatVal value) {
        setChild("fltVal", value);
    }

    public CTTLAnimVariantStringVal getStringValue() {
        return (CTTLAnimVariantStringVal) getChildNode("strVal");
    }

    public void setStringValue(CTTLAnimVariantStringVal value) {
        setChild("strVal", value);
    }

    /**
     * The cast cannot check the MSOColor type argument because generics are erased, which is why
     * the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    public CustomElement<MSOColor> getColorValue() {
        return (CustomElement<MSOColor>) getChildNode("clrVal");
    }

    public void setColorValue(CustomElement<MSOColor> value) {
        setChild("clrVal", value);
    }
}
