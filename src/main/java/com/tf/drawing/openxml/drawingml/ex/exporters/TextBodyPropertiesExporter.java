/*
 * Writes body properties for a text body. A long run of attributes comes first, then the children
 * prstTxWarp, the autofit group, scene3d, the 3D text group and extLst, in that order. Attributes
 * held in wrapper objects are null-checked and unwrapped. Plain fields go straight to
 * exportAttribute, which then owns any null handling. Attribute order in the output follows the
 * call order here.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBodyProperties;

import java.io.Writer;

// CT_TextBodyProperties
public final class TextBodyPropertiesExporter extends AbstractElementExporter {
    // constructor
    public TextBodyPropertiesExporter(final String tagName, final DrawingMLCTTextBodyProperties object, final String namespace) {
        super(tagName, object, namespace);
    }

    @Override
    protected final void exportAttributes(final Writer writer) {
        // rot is optional; when present, only its wrapped value is written.
        if (((DrawingMLCTTextBodyProperties) getObject()).rot != null) {
            exportAttribute(writer, "rot", ((DrawingMLCTTextBodyProperties) getObject()).rot.value);
        }
        // These five attributes have no null check. vertOverflow is read through its getter, while
        // the others are read as fields.
        exportAttribute(writer, "spcFirstLastPara", ((DrawingMLCTTextBodyProperties) getObject()).spcFirstLastPara);
        exportAttribute(writer, "vertOverflow", ((DrawingMLCTTextBodyProperties) getObject()).getVertOverflow());
        exportAttribute(writer, "horzOverflow", ((DrawingMLCTTextBodyProperties) getObject()).horzOverflow);
        exportAttribute(writer, "vert", ((DrawingMLCTTextBodyProperties) getObject()).vert);
        exportAttribute(writer, "wrap", ((DrawingMLCTTextBodyProperties) getObject()).wrap);
        // The insets follow in left, top, right, bottom order, and each one is skipped when null.
        if (((DrawingMLCTTextBodyProperties) getObject()).lIns != null) {
            exportAttribute(writer, "lIns", ((DrawingMLCTTextBodyProperties) getObject()).lIns.value);
        }
        if (((DrawingMLCTTextBodyProperties) getObject()).tIns != null) {
            exportAttribute(writer, "tIns", ((DrawingMLCTTextBodyProperties) getObject()).tIns.value);
        }
        if (((DrawingMLCTTextBodyProperties) getObject()).rIns != null) {
            exportAttribute(writer, "rIns", ((DrawingMLCTTextBodyProperties) getObject()).rIns.value);
        }
        if (((DrawingMLCTTextBodyProperties) getObject()).bIns != null) {
            exportAttribute(writer, "bIns", ((DrawingMLCTTextBodyProperties) getObject()).bIns.value);
        }
        if (((DrawingMLCTTextBodyProperties) getObject()).numCol != null) {
            exportAttribute(writer, "numCol", ((DrawingMLCTTextBodyProperties) getObject()).numCol.value);
        }
        if (((DrawingMLCTTextBodyProperties) getObject()).spcCol != null) {
            // spcCol is unwrapped two levels deep. Once spcCol is set, its inner value must be
            // non-null, or this line throws NullPointerException.
            exportAttribute(writer, "spcCol", ((DrawingMLCTTextBodyProperties) getObject()).spcCol.value.value);
        }
        exportAttribute(writer, "rtlCol", ((DrawingMLCTTextBodyProperties) getObject()).rtlCol);
        exportAttribute(writer, "fromWordArt", ((DrawingMLCTTextBodyProperties) getObject()).fromWordArt);
        if (((DrawingMLCTTextBodyProperties) getObject()).anchor != null) {
            // anchor is written through its toString result rather than a value field, so that
            // text is what appears in the output.
            exportAttribute(writer, "anchor", ((DrawingMLCTTextBodyProperties) getObject()).anchor.toString());
        }
        exportAttribute(writer, "anchorCtr", ((DrawingMLCTTextBodyProperties) getObject()).anchorCtr);
        exportAttribute(writer, "forceAA", ((DrawingMLCTTextBodyProperties) getObject()).forceAA);
        exportAttribute(writer, "upright", ((DrawingMLCTTextBodyProperties) getObject()).upright);
        exportAttribute(writer, "compatLnSpc", ((DrawingMLCTTextBodyProperties) getObject()).compatLnSpc);
    }

    @Override
    protected final void exportElements(final Writer writer) {
        new PresetTextShapeExporter("prstTxWarp", ((DrawingMLCTTextBodyProperties) getObject()).prstTxWarp, getNamespace()).export(writer);
        // The autofit and 3D text exporters receive the _EG_ fields and no tag name, unlike the
        // other children.
        new TextAutofitExporter(((DrawingMLCTTextBodyProperties) getObject())._EG_TextAutofit, getNamespace()).export(writer);
        // All children here are exported without null checks, in the order written.
        new Scene3DExporter("scene3d", ((DrawingMLCTTextBodyProperties) getObject()).scene3d, getNamespace()).export(writer);
        new Text3DExporter(((DrawingMLCTTextBodyProperties) getObject())._EG_Text3D, getNamespace()).export(writer);

        new ExtensionListExporter("extLst", ((DrawingMLCTTextBodyProperties) getObject()).extLst, getNamespace()).export(writer);
    }
}
