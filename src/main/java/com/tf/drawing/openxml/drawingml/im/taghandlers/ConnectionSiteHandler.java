/*
 * Builds a DrawingMLCTConnectionSite from a cxn element: the ang attribute at start and a single
 * pos child, parsed by AdjPoint2DHandler and copied in when it ends. getConnectionPoint and
 * getConnectionAngle then convert the stored site into the picture-import values that
 * ConnectionSiteListHandler collects.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.ConnectionValueConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.ConnectionPoint;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSite;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;

import org.xml.sax.Attributes;

public final class ConnectionSiteHandler extends TagHandler {

    /**
     * Only the first pos child gets a handler; later ones get null here and are absorbed by the
     * SAX handler's no-op handler.
     */
    private boolean posCreated = false;

    public ConnectionSiteHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);

        this.object = new DrawingMLCTConnectionSite();

        String value = attributes.getValue("ang");
        if (value != null) {
            ((DrawingMLCTConnectionSite)this.object).ang = DrawingMLSTAdjAngle.parse(value);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final TagHandler getNewHandler(String markerValue) {
        TagHandler handler = null;
        if (markerValue.equals("pos") && !posCreated) {
            handler = new AdjPoint2DHandler(this.getContext());
            handler.setParent(this);
            posCreated = true;
        }
        return handler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void notifyElementEnd(String markerValue, TagHandler self) {
        // Called from the pos handler's TagHandler.end, which passes on the element's local name.
        if (markerValue.equals("pos")) {
            ((DrawingMLCTConnectionSite)this.object).pos = (DrawingMLCTAdjPoint2D)self.getObject();
        }
    }

    /**
     * Reads the stored pos, so it depends on the pos child having ended first;
     * ConnectionSiteListHandler calls it only once the whole cxn element has ended.
     */
    public final ConnectionPoint getConnectionPoint() {
        return new ConnectionPoint(ConnectionValueConverter.fromCoordinate(((DrawingMLCTConnectionSite)this.object).getPos().getX()),
                ConnectionValueConverter.fromCoordinate(((DrawingMLCTConnectionSite)this.object).getPos().getY()));
    }

    public final ConnectionValueConverter getConnectionAngle() {
        return ConnectionValueConverter.fromAngle(((DrawingMLCTConnectionSite)this.object).getAng());
    }
}
