package com.tf.show.doc.anim;

/**
 * A value of an animation at a time (p:tav): the time (thousandths of the duration), formula and value.
 */
public class CTTLTimeAnimateValue extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLTimeAnimateValue(String name) {
        super(name);
    }

    public Integer getTime() {
        return integerValue("tm");
    }

    public void setTime(Integer value) {
        setAttribute("tm", value);
    }

    public String getFormula() {
        return stringValue("fmla");
    }

    public void setFormula(String value) {
        setAttribute("fmla", value);
    }

    public CTTLAnimVariant getValue() {
        return (CTTLAnimVariant) getChildNode("val");
    }

    public void setValue(CTTLAnimVariant value) {
        setChild("val", value);
    }
}
