package com.tf.show.doc.external;

import com.tf.show.doc.anim.CTHyperlink;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A hyperlink of the presentation.
 */
public class ExternalHyperlinkObject extends ExternalObject {

    private static final long serialVersionUID = 1L;

    public CTHyperlink hyperlink;

    public ExternalHyperlinkObject(CTHyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }

    /**
     * The action URI (ppaction://...) of an action link, else the link's target.
     */
    public URI getTarget() {
        URI action = getActionUri();
        // An action that fails to parse counts as no action, so the plain target is returned
        // instead.
        return action != null ? action : hyperlink.getTargetUri();
    }

    /**
     * The target of an action link (a slide, file or presentation), else null.
     */
    public URI getSubAddress() {
        return getActionUri() != null ? hyperlink.getTargetUri() : null;
    }

    public URI getUri() {
        return hyperlink.getTargetUri();
    }

    private URI getActionUri() {
        String action = hyperlink.getAction();
        // An action with another scheme, or no action at all, does not make an action link.
        if (action == null || !action.startsWith("ppaction://")) {
            return null;
        }
        try {
            return new URI(action);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ExternalHyperlinkObject)) {
            return false;
        }
        ExternalHyperlinkObject other = (ExternalHyperlinkObject) o;
        // Two links with the same action and custom object are equal even when their target URIs
        // differ.
        return equal(hyperlink.getAction(), other.hyperlink.getAction())
                && equal(hyperlink.getCustomObject(), other.hyperlink.getCustomObject());
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Only the custom object is hashed, and equal links share it, so the hash agrees with
        // equals.
        Object target = hyperlink.getCustomObject();
        return target != null ? target.hashCode() : 0;
    }
}
