/*
 * Writes a single dash stop element with d and sp attributes, each taken from the model's nested
 * value and left out when null.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDashStop;

import java.io.Writer;

public final class DashStopExporter extends AbstractElementExporter {

	public DashStopExporter(String tagNmae, DrawingMLCTDashStop object,	String nameSpace){
		super(tagNmae, object, nameSpace);
	}

	@Override
	protected final void exportAttributes(Writer ps) {
		// d and sp are checked separately, so a stop with only one of them set writes just that
		// attribute.
		if(((DrawingMLCTDashStop)this.getObject()).d != null){
			this.exportAttribute(ps, "d", ((DrawingMLCTDashStop)this.getObject()).d.value.value);
		}
		if(((DrawingMLCTDashStop)this.getObject()).sp != null){
			this.exportAttribute(ps, "sp", ((DrawingMLCTDashStop)this.getObject()).sp.value.value);
		}
	}

}
