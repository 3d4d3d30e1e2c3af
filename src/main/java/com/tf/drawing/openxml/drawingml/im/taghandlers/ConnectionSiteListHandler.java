/*
 * Collects the cxn children of a connection site list. In picture import each site is reduced to a
 * ConnectionPoint and a converted angle kept in two lists; in other imports the site model objects
 * are added to a DrawingMLCTConnectionSiteList.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSite;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSiteList;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class ConnectionSiteListHandler extends TagHandler {

    /**
     * Connection points, filled only for picture import
     */
    ArrayList connectionPoints = null;
    /**
     * Filled in step with connectionPoints, so the angle at an index belongs to the point at the
     * same index; both lists stay null outside picture import.
     */
    ArrayList connectionAngles = null;

    public ConnectionSiteListHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);

        this.object = new DrawingMLCTConnectionSiteList();

        if(this.getContext().type == DrawingMLImportContext.Type.PICTURE) {
            connectionPoints = new ArrayList();
            connectionAngles = new ArrayList();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final TagHandler getNewHandler(String markerValue) {
        TagHandler handler = null;
        // Every cxn child gets its own handler; unlike the single-child handlers, there is no
        // repeat limit.
        if (markerValue.equals("cxn")) {
            handler = new ConnectionSiteHandler(this.getContext());
            handler.setParent(this);
        }
        return handler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void notifyElementEnd(String markerValue, TagHandler self) {
        if(this.getContext().type == DrawingMLImportContext.Type.PICTURE) {
            if (markerValue.equals("cxn")) {
                // The site's pos and ang are already set at this point because the cxn handler has
                // ended, and its pos child with it, before reporting.
                ConnectionSiteHandler csh = (ConnectionSiteHandler) self;
                connectionPoints.add(csh.getConnectionPoint());
                connectionAngles.add(csh.getConnectionAngle());
            }
        } else {
            if (markerValue.equals("cxn")) {
                ((DrawingMLCTConnectionSiteList) this.object).addSite((DrawingMLCTConnectionSite) self.getObject());
            }
        }
    }
}
