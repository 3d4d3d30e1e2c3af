/*
 * Writes a cxn connection site element with an ang attribute and a pos child point.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.base.TFLog;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSite;

import java.io.IOException;
import java.io.Writer;

public final class ConnectionSiteExporter extends AbstractElementExporter {

	public ConnectionSiteExporter(DrawingMLCTConnectionSite object, String nameSpace) {
		super("cxn", object, nameSpace);
	}

	@Override
	protected final void exportAttributes(Writer ps) {
		try {
			// ang is written as the literal 0 and is not read from the model; a write failure is
			// logged and not rethrown, so the export carries on.
			ps.write(" ang=\"0\" ");
		} catch (IOException e) {
			TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
		}
	}

	@Override
	protected final void exportElements(Writer ps) {
		// pos comes from the model and is written through AdjPointExporter in this namespace.
		new AdjPointExporter("pos", ((DrawingMLCTConnectionSite)this.getObject()).getPos(), this.getNamespace()).export(ps);
	}

}
