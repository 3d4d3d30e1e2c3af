/*
 * Exports a backdrop element with no attributes and four children, each written by a delegate
 * exporter: the anchor point, the normal vector, the up vector and the extension list. Every
 * delegate uses this exporter's namespace and writes straight into the same writer.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBackdrop;

import java.io.Writer;

/**
 * CT_Backdrop
 */
public final class BackdropExporter extends AbstractElementExporter {

    /**
     * Constructor.
     * @param tagName  The tag name of this element
     * @param elem  The instance to be written out
     * @param namespace  The namespace
     */
    public BackdropExporter(String tagName, DrawingMLCTBackdrop elem, String namespace) {
        super(tagName, elem, namespace);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.ex.exporters.AbstractElementExporter#exportElements(java.io.Writer)
     */
    @Override
    protected final void exportElements(Writer writer) {
        // Children are written in the order anchor, norm, up, extLst, and reordering these calls
        // reorders the output XML. Null model fields are passed to the delegates without a check.
        Point3DExporter anchor = new Point3DExporter("anchor", ((DrawingMLCTBackdrop)getObject()).anchor, getNamespace());
        anchor.export(writer);

        Vector3DExporter norm = new Vector3DExporter("norm", ((DrawingMLCTBackdrop)getObject()).norm, getNamespace());
        norm.export(writer);

        Vector3DExporter up = new Vector3DExporter("up", ((DrawingMLCTBackdrop)getObject()).up, getNamespace());
        up.export(writer);

        ExtensionListExporter extLst = new ExtensionListExporter("extLst", ((DrawingMLCTBackdrop)getObject()).extLst, getNamespace());
        extLst.export(writer);
    }
}
