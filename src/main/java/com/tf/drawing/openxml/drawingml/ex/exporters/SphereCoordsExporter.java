/*
 * Writes spherical coordinates as the lat, lon and rev attributes. Each is read from a
 * DrawingMLSTPositiveFixedAngle field, and the element has no children. The three angles get the
 * same test, in that order.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSphereCoords;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import java.io.Writer;

public final class SphereCoordsExporter extends AbstractElementExporter {
    // constructor
    public SphereCoordsExporter(final String tagName, final DrawingMLCTSphereCoords object, final String namespace) {
        super(tagName, object, namespace);
    }

    @Override
    protected final void exportAttributes(final Writer writer) {
        DrawingMLSTPositiveFixedAngle lat = ((DrawingMLCTSphereCoords) getObject()).lat;
        // An angle is skipped when it is null or when its inner value's intValue is -1. For
        // example, a lat of -1 writes nothing, while a lat of 0 is written. Once lat is present,
        // lat.value and its value must be non-null, or this line throws NullPointerException.
        if (lat != null && lat.value.value.intValue() != -1)
            exportAttribute(writer, "lat", lat.value.value);
        DrawingMLSTPositiveFixedAngle lon = ((DrawingMLCTSphereCoords) getObject()).lon;
        if (lon != null && lon.value.value.intValue() != -1)
            exportAttribute(writer, "lon", lon.value.value);
        DrawingMLSTPositiveFixedAngle rev = ((DrawingMLCTSphereCoords) getObject()).rev;
        if (rev != null && rev.value.value.intValue() != -1)
            exportAttribute(writer, "rev", rev.value.value);
    }
}
