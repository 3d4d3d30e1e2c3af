/*
 * Chooses a loader from CalcFilterLoader by the numeric type: 201 and 202 share createXlsLoader,
 * 203 uses createXlsxLoader, and 211 uses createTxtLoader. Any other type returns null.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.dex.CalcFilterLoader;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.CalcSession;
import com.tf.spreadsheet.filter.ExportFilter;
import com.tf.thinkdroid.calc.FilterFactory;
import com.seltatec.io.DocumentSession;

public final class SpreadsheetFilterFactory extends FilterFactory {
    @Override
    public final ExportFilter createFilterImpl(CVDocument cVDocument, DocumentSession documentSession, int type, String textEncoding) {
        ExportFilter exportFilter = null;
        switch (type) {
            case 201:
            case 202:
                return CalcFilterLoader.loadFilter().createXlsLoader(cVDocument, documentSession);
            case 203:
                return CalcFilterLoader.loadFilter().createXlsxLoader(cVDocument, documentSession);
            case 211:
                // A non-null encoding is stored on the current CalcSession before the text loader
                // is created. A null encoding keeps the session's existing value.
                if (textEncoding != null) {
                    CalcSession.getCurrent().textEncoding = textEncoding;
                }
                return CalcFilterLoader.loadFilter().createTxtLoader(cVDocument, documentSession, true);
            default:
                return exportFilter;
        }
    }
}
