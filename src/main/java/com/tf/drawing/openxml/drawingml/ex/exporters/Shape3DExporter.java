/*
 * Writes a 3D shape element. The z, extrusionH and contourW attributes are written when set, and
 * prstMaterial is always written. The children follow in fixed order: bevelT, bevelB,
 * extrusionClr, contourClr, extLst. BevelExporter and ColorExporter each serve two children, told
 * apart only by the tag name passed in.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;

import java.io.Writer;

public final class Shape3DExporter extends AbstractElementExporter {
    // constructor
    public Shape3DExporter(final String tagName, final DrawingMLCTShape3D object, final String namespace) {
        super(tagName, object, namespace);
    }

    @Override
    protected final void exportAttributes(final Writer writer) {
        // Each of the three measures is skipped when null, and only its wrapped value is written.
        if (((DrawingMLCTShape3D) getObject()).getZ() != null) {
            exportAttribute(writer, "z", ((DrawingMLCTShape3D) getObject()).getZ().value); 
        }    
        if (((DrawingMLCTShape3D) getObject()).getExtrusionH() != null) {
            exportAttribute(writer, "extrusionH", ((DrawingMLCTShape3D) getObject()).getExtrusionH().value);
        }
        if (((DrawingMLCTShape3D) getObject()).getContourW() != null) {
            exportAttribute(writer, "contourW", ((DrawingMLCTShape3D) getObject()).getContourW().value);
        }
        // prstMaterial has no null check here, so a null value reaches exportAttribute as is.
        exportAttribute(writer, "prstMaterial", ((DrawingMLCTShape3D) getObject()).getPrstMaterial());
    }

    @Override
    protected final void exportElements(final Writer writer) {
        // All five children are exported without null checks, unlike the guarded attributes above.
        // Their output order follows the call order.
        new BevelExporter("bevelT", ((DrawingMLCTShape3D) getObject()).getBevelT(), getNamespace()).export(writer);
        new BevelExporter("bevelB", ((DrawingMLCTShape3D) getObject()).getBevelB(), getNamespace()).export(writer);
        
        new ColorExporter("extrusionClr", ((DrawingMLCTShape3D) getObject()).getExtrusionClr(), getNamespace()).export(writer); 
        new ColorExporter("contourClr", ((DrawingMLCTShape3D) getObject()).getContourClr(), getNamespace()).export(writer); 
        
        new ExtensionListExporter("extLst", ((DrawingMLCTShape3D) getObject()).getExtLst(), getNamespace()).export(writer);
    }
}
