/*
 * Creates the export filter for a load by asking the subclass first. When the subclass returns
 * null, a FilterChainRunner is returned, built with the types 201, 203 and 211 and with this
 * factory.
 */
package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.filter.ExportFilter;
import com.seltatec.io.DocumentSession;

public abstract class FilterFactory {

	public final ExportFilter createFilter(DocumentSession session, int filterType,
			String documentName,
			CVDocument doc2) {
		ExportFilter filter = this.createFilterImpl(doc2, session, filterType, documentName);
		
		if (filter == null) {
			final int[] chain = new int[] {201, 203, 211};
			return new FilterChainRunner(this, doc2, session, documentName, chain);
		}
		
		return filter;
	}

	public abstract ExportFilter createFilterImpl(CVDocument doc2, DocumentSession session,
			int filterType, String documentName);
}
