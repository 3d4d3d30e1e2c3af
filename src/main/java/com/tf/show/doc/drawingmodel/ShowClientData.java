package com.tf.show.doc.drawingmodel;

import com.tf.drawing.IClientData;

import java.io.Serializable;

/**
 * The presentation data of a shape: its placeholder properties, if it is a placeholder.
 */
public class ShowClientData implements IClientData, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public PlaceholderProperty phProp;
    /** the ids of the external hyperlink objects followed on click and on hover, or null */
    public Integer hlinkClickID;
    public Integer hlinkHoverID;
    /** Whether the shape has click or hover actions (hlinkClickID, hlinkHoverID) to write. */
    public boolean bInteractiveInfo;
    /** The reference of an embedded OLE object shape to its object, or null. */
    public com.tf.show.doc.binaryrecord.ExObjRefAtom oleRef;

    public boolean hasOleRef() {
        return oleRef != null;
    }


    public PlaceholderProperty getPlaceholderProperty() {
        return phProp;
    }

    /** The hyperlink a click on the shape follows, or null. */
    public Integer getHyperlinkClickID() {
        return hlinkClickID;
    }

    public ShowClientData() {
    }

    /**
     * A copy with its own placeholder properties.
     */
    @Override
    public Object clone() {
        ShowClientData copy = new ShowClientData();
        if (phProp != null) {
            copy.phProp = (PlaceholderProperty) phProp.clone();
        }
        return copy;
    }
}
