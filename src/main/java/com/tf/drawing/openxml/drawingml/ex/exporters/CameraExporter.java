/*
 * Writes a camera element with prst, with fov and zoom only when they are set, and with a rot
 * child only when at least one of its three angles is set. Each numeric value is compared with -1,
 * so unset values are left out of the output.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCamera;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSphereCoords;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFOVAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

import java.io.Writer;

public final class CameraExporter extends AbstractElementExporter {

	public CameraExporter(String tagName, DrawingMLCTCamera object, String nameSpace){
		super(tagName, object, nameSpace);
	}

	// -1 marks a value that is not set
	@Override
	protected final void exportAttributes(Writer ps) {
		this.exportAttribute(ps, "prst", ((DrawingMLCTCamera)this.getObject()).prst);
		DrawingMLSTFOVAngle fov = ((DrawingMLCTCamera)this.getObject()).fov;
		// Both null and -1 skip the attribute; for example, a fov holding -1 produces no fov
		// attribute at all.
		if(fov != null && fov.value.value.intValue() != -1){
			this.exportAttribute(ps, "fov", fov.value.value);
		}
		DrawingMLSTPositivePercentage zoom = ((DrawingMLCTCamera)this.getObject()).zoom;
		if(zoom != null && zoom.value.value.intValue() != -1){
			this.exportAttribute(ps, "zoom", zoom.value.value);
		}
	}

	@Override
	protected final void exportElements(Writer ps) {
		DrawingMLCTSphereCoords rot = ((DrawingMLCTCamera)this.getObject()).rot;
		if(rot != null){
			DrawingMLSTPositiveFixedAngle lat = rot.lat;
			DrawingMLSTPositiveFixedAngle lon = rot.lon;
			DrawingMLSTPositiveFixedAngle rev = rot.rev;
			// isRotExist becomes true if any of lat, lon or rev is non-null and not -1. If all
			// three are unset, no rot element is written, even though rot itself exists.
			boolean isRotExist = lat!=null && lat.value.value.intValue()!= -1;
			isRotExist = isRotExist || (lon!=null && lon.value.value.intValue()!= -1);
			isRotExist = isRotExist || (rev!=null && rev.value.value.intValue()!= -1);
			if(isRotExist){
				// The whole rot object is passed on, including any angles that are unset.
				new SphereCoordsExporter("rot", rot, this.getNamespace()).export(ps);
			}
		}
	}

}
