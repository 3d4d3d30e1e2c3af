/*
 * Reads the non-visual properties of a connector. start creates the model object. Each stCxn or
 * endCxn child is read by a ConnectionHandler from its id and idx attributes, and notifyElementEnd
 * stores the result in the field named by the element. Other children get no handler.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnection;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualConnectorProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTDrawingElementId;

import org.xml.sax.Attributes;

/**
 * cNvCxnSpPr (CT_NonVisualConnectorProperties): the start (stCxn) and end (endCxn) connections of
 * a connector.
 */
public final class ConnectorPropertiesHandler extends TagHandler {

    public ConnectorPropertiesHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLCTNonVisualConnectorProperties();
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        if (name.equals("stCxn") || name.equals("endCxn")) {
            TagHandler h = new ConnectionHandler(getContext());
            h.setParent(this);
            return h;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        // Both connections share one handler class, so the element name, not the handler type,
        // picks the field. A second stCxn replaces the first.
        if ("stCxn".equals(name)) {
            ((DrawingMLCTNonVisualConnectorProperties) object).stCxn = (DrawingMLCTConnection) child.getObject();
        } else if ("endCxn".equals(name)) {
            ((DrawingMLCTNonVisualConnectorProperties) object).endCxn = (DrawingMLCTConnection) child.getObject();
        }
    }

    /** stCxn, endCxn (CT_Connection). */
    static final class ConnectionHandler extends TagHandler {
        ConnectionHandler(DrawingMLImportContext context) {
            super(context);
        }

        @Override
        public final void start(String name, Attributes attributes) {
            DrawingMLCTConnection connection = new DrawingMLCTConnection();
            // The connection names the target shape by id and its connection site by idx, for
            // example id 4 with idx 2.
            connection.id = DrawingMLSTDrawingElementId.parse(attributes.getValue("id"));
            // idx is required: Long.parseLong throws NumberFormatException when it is missing or
            // not a number.
            connection.idx = Long.parseLong(attributes.getValue("idx"));
            object = connection;
        }
    }
}
