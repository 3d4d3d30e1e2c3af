package com.tf.show.doc.anim;

/**
 * A command (p:cmd): an event, call or verb sent to the target.
 */
public class CTTLCommandBehavior extends ShowAnimationNode {

    private static final long serialVersionUID = 1L;

    public CTTLCommandBehavior(String name) {
        super(name);
    }

    public STTLCommandType getCommandType() {
        return enumValue("type", STTLCommandType.class);
    }

    public void setCommandType(STTLCommandType value) {
        setAttribute("type", value);
    }

    public String getCommand() {
        return stringValue("cmd");
    }

    public void setCommand(String value) {
        setAttribute("cmd", value);
    }

    /** The target of the command's behavior data, or null. */
    public CTTLTimeTargetElement getTargetElementSpecifier() {
        CTTLCommonBehaviorData data = getBehaviorData();
        return data != null ? data.getTargetElement() : null;
    }
}
