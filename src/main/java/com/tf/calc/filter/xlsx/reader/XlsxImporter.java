/*
 * Runs the package import for a calc document and supplies the WorkbookImporter subclass, so the
 * calc-specific sheet handling is used. A VBA filter, if set, is handed to the workbook importer
 * when that importer is created.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.filter.xlsx.reader.CVWorkbookImporter;
import com.tf.cvcalc.filter.xlsx.reader.CVXlsxImporter;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.SheetDocument;
import com.seltatec.io.DocumentSession;

public class XlsxImporter extends CVXlsxImporter {
    /**
     * Read only when createWorkbookImporter runs, so setVBAFilter must be called before then to
     * take effect.
     */
    private IVBAFilter vbaFilter;

    public XlsxImporter(CVDocument doc, CachedZipFile zipFile, DocumentSession session) {
        super(doc, zipFile, session);
    }

    @Override
    protected CVWorkbookImporter createWorkbookImporter(final SheetDocument doc, final XMLPartImporter importer,
            final CachedZipFile zipFile, final String workbookUri, DocumentSession session) {
        
        WorkbookImporter workbookImporter = new WorkbookImporter(doc, this,
                zipFile, workbookUri, session);
		// The filter may still be null here if setVBAFilter was never called, and it is passed on
		// as it stands.
		workbookImporter.setVBAFilter(vbaFilter);
		return workbookImporter;
    }
    
    /**
	 * Sets VBA filter.
	 */
    public void setVBAFilter(IVBAFilter vbaFilter) {
        this.vbaFilter = vbaFilter;
    }

}
