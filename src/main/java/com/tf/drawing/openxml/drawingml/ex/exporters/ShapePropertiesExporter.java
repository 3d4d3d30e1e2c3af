/*
 * Writes the spPr element for a shape. The order is: transform and geometry, then fill, line and
 * effect properties, then the 3D scene and 3D shape, each only when the model holds it. Every
 * child uses the fixed "a" prefix instead of this exporter's own namespace. The WordArt check
 * casts the model to DrawingMLExportCTShapeProperties to reach its shape, so callers must pass
 * that subtype even though the constructor accepts the base type.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;
import com.tf.drawing.util.ShapeUtil;

import java.io.Writer;

public class ShapePropertiesExporter extends AbstractElementExporter {
    public ShapePropertiesExporter(final DrawingMLCTShapeProperties object, final String namespace) {
        // The tag name is fixed as spPr; callers choose only the namespace.
        super("spPr", object, namespace);
    }

    @Override
    public void exportElements(final Writer writer) {
        // Each part has its own null check, so an absent part produces no child element rather
        // than an empty one.
        if (((DrawingMLCTShapeProperties) getObject()).getXfrm() != null)
            (new Transform2DExporter(((DrawingMLCTShapeProperties) getObject()).getXfrm(), "a")).export(writer);
        if (((DrawingMLCTShapeProperties) getObject()).getGeometry() != null)
            (new GeometryExporter(((DrawingMLCTShapeProperties) getObject()).getGeometry(), "a")).export(writer);

        // WordArt shapes export no fill, line or effect properties here
        boolean isWordArt = ShapeUtil.isWordArtType(((DrawingMLExportCTShapeProperties) getObject()).getShape().getShapeType());
        if (!isWordArt) {
            if (((DrawingMLCTShapeProperties) getObject()).getFillProperties() != null) {
                (new FillPropertiesExporter(((DrawingMLCTShapeProperties) getObject()).getFillProperties(), "a")).export(
                        writer);
            }
            if (((DrawingMLCTShapeProperties) getObject()).getLineProperties() != null) {
                (new LinePropertiesExporter("ln", ((DrawingMLCTShapeProperties) getObject()).getLineProperties(), "a")).export(
                        writer);
            }
            if (((DrawingMLCTShapeProperties) getObject()).getEffectProperties() != null) {
                (new EffectPropertiesExporter(((DrawingMLCTShapeProperties) getObject()).getEffectProperties(), "a"))
                        .export(writer);
            }
        }

        // The scene and 3D shape sit outside the WordArt block, so they are still written for
        // WordArt shapes.
        if (((DrawingMLCTShapeProperties) getObject()).getScene3d() != null) {
            (new Scene3DExporter("scene3d", ((DrawingMLCTShapeProperties) getObject()).getScene3d(), "a")).export(writer);
        }
        if (((DrawingMLCTShapeProperties) getObject()).getShape3d() != null) {
            (new Shape3DExporter("sp3d", ((DrawingMLCTShapeProperties) getObject()).getShape3d(), "a")).export(writer);
        }
    }
}
