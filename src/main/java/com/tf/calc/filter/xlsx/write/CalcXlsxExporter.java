/*
 * Runs an xlsx export for a calc document. It creates a CalcWorkbookExporter for the "xl" folder,
 * hands it the VBA filter and runs it. Progress queries are forwarded to that workbook exporter
 * once it exists.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.spreadsheet.doc.SheetDocument;

/**
 * Calc xlsx exporter class.
 */
public class CalcXlsxExporter extends XlsxExporter implements IProgressCheckable {

	private IVBAFilter vbaFilter;

	public CalcXlsxExporter(SheetDocument book){
		super(book);

	}
	
	/**
	 * Set VBAFilter.
	 */
	public void setVBAFilter(IVBAFilter vbaFilter) {
		// Must be called before doExportWorkbook runs, since that method passes the current filter
		// on to the workbook exporter.
		this.vbaFilter = vbaFilter;	
	}
	
	/**
	 * Workbook export.
	 */
	protected void doExportWorkbook() {
		workbookExporter = new CalcWorkbookExporter(book, "xl");
		((CalcWorkbookExporter)workbookExporter).setVBAFilter(vbaFilter);
		workbookExporter.doExport();
	}

	/**
	 * @see XlsxExporter#isVBASupport()
	 */
	protected boolean isVBASupport() {
		// VBA support depends only on a filter being set, not on the workbook's own state.
		return vbaFilter != null;
	}
	
	//===============================================
    // implements IProgressCheckable
    //===============================================
    /**
     * @see com.tf.cvcalc.filter.IProgressCheckable#getProgressMax()
     */
    public int getProgressMax() {
        // Before the workbook exporter exists, the range defaults to 0..100 with value 0;
        // afterwards the maximum is the workbook's sheet count.
        int progressMax = workbookExporter != null ? ((CalcWorkbookExporter)workbookExporter).getProgressMax():100;
        return progressMax;
    }

    /**
     * @see com.tf.cvcalc.filter.IProgressCheckable#getProgressMin()
     */
    public int getProgressMin() {
        int progressMin = workbookExporter != null ? ((CalcWorkbookExporter)workbookExporter).getProgressMin():0;
        return progressMin;
    }

    /**
     * @see com.tf.cvcalc.filter.IProgressCheckable#getProgressValue()
     */
    public int getProgressValue() {
        int progressValue = workbookExporter != null ? ((CalcWorkbookExporter)workbookExporter).getProgressValue():0;
        return progressValue;
    }	
    
}
