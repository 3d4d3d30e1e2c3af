package com.tf.calc.doc.dex;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.filter.ExportFilter;
import com.tf.spreadsheet.filter.ImportFilter;
import com.seltatec.io.DocumentSession;

/**
 * Creates the Calc {@link ImportFilter}s and {@link ExportFilter}s,
 * which live outside this core project.
 */
public interface FilterFactory {
    /**
     * Create Calc's {@link ExportFilter} for *.csv, *.txt. 
     * 
     * @param doc           	document to import text
     * @param session       	documentSession for doc
     * @param delimitsSetted	whether delimiters are already set
     * @return {@link ExportFilter}
     */
    public abstract ExportFilter createTxtLoader(CVDocument doc
        , DocumentSession session, boolean delimitsSetted);
    
    /**
     * Create Calc's {@link ExportFilter} for *.xls. 
     * 
     * @param doc        	document to import
     * @param session    	documentSession for doc
     * @return {@link ExportFilter}
     */
    public abstract ExportFilter createXlsLoader(CVDocument doc
            , DocumentSession session);
    
    /**
     * Create Calc's {@link ExportFilter} for *.xlsx. 
     * 
     * @param doc           	document to import
     * @param session       	documentSession for doc
     * @return {@link ExportFilter}
     */
    public abstract ExportFilter createXlsxLoader(CVDocument doc
        , DocumentSession session);
    
    /**
     * Create Calc's {@link ImportFilter} for *.xls. 
     * 
     * @return {@link ImportFilter}
     */
    public abstract ImportFilter createXlsWriter(boolean isExcel2007, DocumentSession session);
    
    /**
     * Returns the scope of dex for the given workbook.
     */
    public abstract int getScope(CalcWorkbook wb);
    
    /**
     * Creates the xlsx ImportFilter for the given session.
     */
    public abstract ImportFilter createCalcXlsxWriter(DocumentSession session);

}
