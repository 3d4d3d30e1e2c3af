/*
 * Writes the workbook behind a chart to a temporary .xlsx file in the session's transient
 * directory and returns the path written, or null. exportXLSXforChart proceeds only when the
 * shape's data source is a sheet, and hands that sheet's book to exportXLSX. exportXLSX wraps the
 * target path in a filter context that carries the book under the "book" property, then runs an
 * XlsxWriter over that context.
 */
package com.tf.calc.filter.xlsx.util;

import com.tf.base.TFLog;
import com.tf.calc.filter.xlsx.XlsxWriter;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.io.BackupFile;
import com.tf.io.custom.provider.local.LocalFileObject;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.ImportFilter;
import com.seltatec.io.DocumentSession;

import java.io.IOException;

public class ChartExportUtil {
    public static final String CHARTML_NAME = "chart";
    public static final String CALC_WORKSHEET_PATH = "Seltatec_Office_Calc_Worksheet";


    /**
     * Returns null without writing anything when the shape's data source is not a sheet.
     */
    public static String exportXLSXforChart(DocumentSession session, int chartDocIndex, CVHostControlShape shape) {

        if(shape.isSheetDataSource()) {
            CVSheetDataSource dataSource = (CVSheetDataSource) shape.getDataSource();

            return exportXLSX(session, chartDocIndex, dataSource.sheet.getBook());
        }
        return null;
    }
    
    public static String exportXLSX(DocumentSession session, int chartDocIndex, SheetDocument sheetDocument) {
    	// The index is appended twice, so index 3 gives "Seltatec_Office_Calc_Worksheet33.xlsx";
    	// each chart index gets its own file name.
    	String realPath = session.getTransientPath() + "/"+ CALC_WORKSHEET_PATH + chartDocIndex + chartDocIndex + ".xlsx";
    	BackupFile ctx = new BackupFile(new LocalFileObject(realPath));
        
        FileFilterContext associateContext = new FileFilterContext(ctx);
        // The book reaches the writer only through this "book" property, so it has to be set
        // before the filter runs.
        associateContext.setProperty("book", sheetDocument);

        ImportFilter importFilter = new XlsxWriter(session);
 
        try {
			// The context must be attached before doFilter, which works on whatever context it was
			// given.
			importFilter.setFileFilterContext(associateContext);
			importFilter.doFilter();
			// The returned path is read back from the context after filtering rather than reusing
			// the built string.
			realPath = associateContext.getSourcePath();
		} catch (Exception e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			// Any exception from the filter is logged, and the caller gets null instead of a path.
			realPath = null;
		}
		return realPath;
    }
}
