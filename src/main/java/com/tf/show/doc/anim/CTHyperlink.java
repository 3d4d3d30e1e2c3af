package com.tf.show.doc.anim;

import java.net.URI;

/**
 * A hyperlink (a:hlinkClick, a:hlinkMouseOver): its action (a ppaction:// URI or none for a
 * plain link), tooltip and target, kept as the custom object (a URI).
 */
public class CTHyperlink extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTHyperlink(String name) {
        super(name);
    }

    public String getAction() {
        return (String) getAttribute("action");
    }

    public void setAction(String action) {
        setAttribute("action", action);
    }

    public String getTooltip() {
        return (String) getAttribute("tooltip");
    }

    public void setTooltip(String tooltip) {
        setAttribute("tooltip", tooltip);
    }

    /** The target of the link (its relationship target), usually a URI. */
    public Object getCustomObject() {
        return getAttribute("target");
    }

    public void setCustomObject(Object target) {
        setAttribute("target", target);
    }

    /**
     * The target as a URI, or null when it is none.
     */
    public URI getTargetUri() {
        Object target = getCustomObject();
        return target instanceof URI ? (URI) target : null;
    }

    /**
     * The slide id a slide jump (ppaction://hlinksldjump) goes to, the text after "id=" of its
     * target (presentation://slide?id=N), or -1 when it is no slide jump or has no target.
     */
    public int getJumpSlideId() {
        URI target = getTargetUri();
        String action = getAction();
        if (target == null || action == null || !action.startsWith("ppaction://hlinksldjump")
                || target.toString().indexOf("id=") < 0) {
            return -1;
        }
        try {
            return Integer.parseInt(target.toString().substring(target.toString().indexOf("id=") + 3));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
