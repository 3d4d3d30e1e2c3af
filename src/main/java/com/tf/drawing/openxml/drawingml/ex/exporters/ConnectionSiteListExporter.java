/*
 * Writes a cxnLst element holding one cxn child per connection site, in the order the model's
 * iterator returns them.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSite;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSiteList;

import java.io.Writer;
import java.util.Iterator;

public final class ConnectionSiteListExporter extends
		AbstractElementExporter {

	public ConnectionSiteListExporter(DrawingMLCTConnectionSiteList object, String nameSpace) {
		super("cxnLst", object, nameSpace);
	}

	@Override
	protected final void exportElements(Writer ps) {
		// Each site is cast to DrawingMLCTConnectionSite and written in this list's namespace; an
		// empty list writes no cxn children.
		for(Iterator it = ((DrawingMLCTConnectionSiteList)this.getObject()).iterateConnectionSites(); it.hasNext();){
			new ConnectionSiteExporter((DrawingMLCTConnectionSite)it.next(), this.getNamespace()).export(ps);
		}
	}

}
