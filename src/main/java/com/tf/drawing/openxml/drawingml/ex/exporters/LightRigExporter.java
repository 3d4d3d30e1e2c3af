/*
 * Writes a light rig element with its rig and dir attributes. A rot child is added through
 * SphereCoordsExporter only when the rotation carries at least one set angle, so a rotation whose
 * angles are all unset produces no element.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLightRig;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSphereCoords;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import java.io.Writer;

public final class LightRigExporter extends AbstractElementExporter {

    public LightRigExporter(String prefix, DrawingMLCTLightRig lightRig, String currentNS) {
        super(prefix, lightRig, currentNS);
    }

    @Override
    protected final void exportAttributes(Writer writer) {

        // rig and dir are passed as the model holds them, without null checks.
        exportAttribute(writer, "rig", ((DrawingMLCTLightRig) getObject()).rig);
        exportAttribute(writer, "dir", ((DrawingMLCTLightRig) getObject()).dir);
    }

    @Override
    protected final void exportElements(Writer writer) {

        // A null rotation skips the child entirely.
        DrawingMLCTSphereCoords rot = ((DrawingMLCTLightRig) getObject()).rot;

        if (rot != null) {
            DrawingMLSTPositiveFixedAngle lat = rot.lat;
            DrawingMLSTPositiveFixedAngle lon = rot.lon;
            DrawingMLSTPositiveFixedAngle rev = rot.rev;

            // rot is written only when at least one angle is set (-1 marks an unset angle)
            boolean isNecessary = ((lat == null ? false : lat.value.value.intValue() != -1) || (lon == null ? false : lon.value.value.intValue() != -1)
                    || (rev == null ? false : rev.value.value.intValue() != -1));

            // Example: lat null, lon -1 and rev 30 evaluate to false, false and true, so rot is
            // written. If all three are null or -1, it is skipped.
            if (isNecessary) {
                new SphereCoordsExporter("rot", rot, this.getNamespace()).export(writer);
            }
        }
    }
}
