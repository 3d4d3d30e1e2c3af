/*
 * Writes a 3D scene element with no attributes. It delegates four children in a fixed order:
 * camera, lightRig, backdrop and extLst, each through its own exporter under the same namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;

import java.io.Writer;

public final class Scene3DExporter extends AbstractElementExporter {
    // constructor
    public Scene3DExporter(final String tagName, final DrawingMLCTScene3D object, final String namespace) {
        super(tagName, object, namespace);
    }

    @Override
    protected final void exportElements(final Writer writer) {
        // The children are written with no null checks, and the call order sets the element order
        // in the output. Keep that order when adding or moving a child.
        new CameraExporter("camera", ((DrawingMLCTScene3D) getObject()).getCamera(), getNamespace()).export(writer);
        new LightRigExporter("lightRig", ((DrawingMLCTScene3D) getObject()).getLightRig(), getNamespace()).export(writer);
        new BackdropExporter("backdrop", ((DrawingMLCTScene3D) getObject()).getBackdrop(), getNamespace()).export(writer);
        new ExtensionListExporter("extLst", ((DrawingMLCTScene3D) getObject()).getExtLst(), getNamespace()).export(writer);
    }
}
