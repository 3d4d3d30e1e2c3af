/*
 * Emits the vbaProject.bin part: doExport asks the VBA filter for the saved storage bytes and
 * holds them for getContents until clearContents drops them. No content type string is supplied
 * here.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.filter.xlsx.reader.XlsxConstants;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;

public class VBAProjectExporter extends PartExporter {

    private byte[] contents;
    private IVBAFilter vbaFilter;
    private CalcWorkbook book;
    
    public VBAProjectExporter(CVDocument book, String exportPath, IVBAFilter vbaFilter){
        super(exportPath);
        this.vbaFilter = vbaFilter;
        this.book = (CalcWorkbook)book;
    }
    
    /**
     * Gets name of this
     */
    public String getName() {
        return "vbaProject.bin";
    }

    @Override
    public boolean doExport() {
        // Only a nonzero structureLocked value produces contents, and it is passed on to
        // saveVBAStorage; zero makes doExport return false and leaves contents unset.
        int structureLocked = book.structureLocked;
        if(structureLocked != 0) {
            contents = vbaFilter.saveVBAStorage(structureLocked);
            return true;
        }
        return false;
    }
    
    public InputStream getContents() {
        return new ByteArrayInputStream(contents);
    }

    public URI getType() {
        return XlsxConstants.TYPE_VBAPROJECT;
      
    }

    public void clearContents() {
        contents = null;
    }

    protected String getContentType() {
        return null;
    }

    public boolean isExportContent() {
        return true;
    }

}
