/*
 * Picks a document loader for a filter id through the DexFactory singleton, bound to the given
 * book and session: ids 201 and 202 get the XLS loader, 203 and 205 the XLSX loader, and 211 the
 * text loader.
 */
package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.filter.ExportFilter;
import com.seltatec.io.DocumentSession;

public final class LoaderFactory extends FilterFactory {
     @Override
     public final ExportFilter createFilterImpl(CVDocument book, DocumentSession stream, int filterId, String path) {
          ExportFilter loader = null;
          switch(filterId) {
          case 201:
          case 202:
               loader = com.tf.cvcalc.doc.dex.DexFactory.getInstance().createCVXlsLoader(book, stream);
               break;
			case 203:
			case 205:
				loader = com.tf.cvcalc.doc.dex.DexFactory.getInstance().createCVXlsxLoader(book, stream);
				break;
          case 211:
               loader = com.tf.cvcalc.doc.dex.DexFactory.getInstance().createCVTxtLoader(book, stream, true);
          }

          // Any other id, 212 included, returns null, which FilterChainRunner skips to try its
          // next id.
          return loader;
     }
}
