/*
 * Writes a dash stop list whose children are ds elements, one for each entry of the model's dss
 * collection, in iteration order.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDashStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDashStopList;

import java.io.Writer;
import java.util.Iterator;

public final class DashStopListExporter extends AbstractElementExporter {

	public DashStopListExporter(String tagNmae, DrawingMLCTDashStopList object, String nameSpace){
		super(tagNmae, object, nameSpace);
	}

	@Override
	protected final void exportElements(Writer ps) {
		// Each entry is cast to DrawingMLCTDashStop and written under the fixed tag ds in this
		// list's namespace.
		for(Iterator it = ((DrawingMLCTDashStopList)this.getObject()).dss.iterator(); it.hasNext();){
			new DashStopExporter("ds", (DrawingMLCTDashStop)it.next(), this.getNamespace()).export(ps);
		}
	}
}
