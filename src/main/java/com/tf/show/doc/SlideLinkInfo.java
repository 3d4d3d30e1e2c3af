package com.tf.show.doc;

import java.io.Serializable;

/**
 * How a slide follows its master or layout: the id of that master or layout, and whether the
 * slide shows the master's objects and uses its color scheme and background.
 */
public class SlideLinkInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The slide id of the layout (or, in .ppt, the master) this slide follows; 0 for none. */
    public int masterId;

    private boolean followMasterObjects = true;
    private boolean followMasterScheme = true;
    private boolean followMasterBackground = true;
    private boolean hidden;
    private boolean locked;
    private boolean resolved;
    private Object customObject;

    /** Whether the master's shapes are shown on this slide. */
    public final void setLinkedFlag(boolean linked) {
        followMasterObjects = linked;
    }

    public final boolean isLinked() {
        return followMasterObjects;
    }

    public final boolean isFollowMasterObjects() {
        return followMasterObjects;
    }

    public final void setLinkedHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final boolean isShown() {
        return !hidden;
    }

    public final void setLinkedLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setFollowMasterScheme(boolean follow) {
        followMasterScheme = follow;
    }

    public final boolean isFollowMasterScheme() {
        return followMasterScheme;
    }

    public final boolean usesMasterColorScheme() {
        return followMasterScheme;
    }

    public final void setFollowMasterBackground(boolean follow) {
        followMasterBackground = follow;
    }

    public final boolean isFollowMasterBackground() {
        return followMasterBackground;
    }

    public final boolean usesMasterBackground() {
        return followMasterBackground;
    }

    /** Whether the placeholders of the slide have been resolved against the layout. */
    public final boolean isResolved() {
        return resolved;
    }

    public final void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    public final Object getCustomObject() {
        return customObject;
    }

    public final void setCustomObject(Object customObject) {
        this.customObject = customObject;
    }
}
