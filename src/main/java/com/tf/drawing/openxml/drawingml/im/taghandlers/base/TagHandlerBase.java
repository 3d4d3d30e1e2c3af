package com.tf.drawing.openxml.drawingml.im.taghandlers.base;

import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * A handler of an element group (a choice such as EG_FillProperties): it has no element of its
 * own, so it is started under the group's name by its parent, and it ends together with the one
 * element it holds, reporting to the parent under that group name.
 */
public abstract class TagHandlerBase extends TagHandler {

    /** The group name the parent started this handler with. */
    private String groupName = null;

    public TagHandlerBase(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        groupName = markerValue;
    }

    /** An end without a name (from the parent) is reported under the group name. */
    @Override
    public void end(String markerValue) {
        super.end(markerValue != null ? markerValue : groupName);
    }

    /** The group's element has ended, and with it the group. */
    @Override
    public void notifyElementEnd(String markerValue, TagHandler child) {
        if (this.child == child) {
            this.child = null;
        }
        if (getParent() != null) {
            end(groupName);
        }
    }
}
