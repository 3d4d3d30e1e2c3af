/*
 * Keeps the runtime node in a val attribute.
 */
package com.tf.show.doc.anim;

/**
 * The runtime node a condition waits for (p:rtn).
 */
public class CTTLTriggerRuntimeNode extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLTriggerRuntimeNode(String name) {
        super(name);
    }

    public STTLTriggerRuntimeNode getValue() {
        // Returns the constant set by setValue, or the constant whose schema value matches the
        // file's text; null if absent or unmatched.
        return enumValue("val", STTLTriggerRuntimeNode.class);
    }

    public void setValue(STTLTriggerRuntimeNode value) {
        setAttribute("val", value);
    }
}
