/*
 * Loads xlsx into a document through an XlsxImporter that carries this loader's VBA filter, and
 * picks the preferred export filter ID by whether such a filter is set.
 */
package com.tf.calc.filter.xlsx;

import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.calc.filter.xlsx.reader.XlsxImporter;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.tf.cvcalc.filter.xlsx.reader.CVXlsxImporter;
import com.tf.io.CachedZipFile;
import com.seltatec.io.DocumentSession;

public class XlsxLoader extends CVXlsxLoader {
    private IVBAFilter vbaFilter;

    public XlsxLoader(CVDocument doc, DocumentSession session){
        super(doc, session);
    }

    /**
     * The importer reads vbaFilter when it is created, so setVBAFilter must be called before this
     * runs.
     */
    protected CVXlsxImporter createXlsxImporetr(CVDocument doc, CachedZipFile zip, DocumentSession session){
        XlsxImporter importer = new XlsxImporter(doc, zip, session);
        importer.setVBAFilter(vbaFilter);     
        return importer;
    }

    /**
     * set the VBAFilter.
     */
    public void setVBAFilter(IVBAFilter vbaFilter){
        this.vbaFilter = vbaFilter;
    }

    @Override
    public int getPreferredExportFilterID() {
        // Returns one fixed ID when a VBA filter is present and another when it is absent.
        return vbaFilter!= null? 255 : 254;
    }
    
}
