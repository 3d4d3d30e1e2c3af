package com.tf.calc.filter;

import com.seltatec.io.DocumentSession;
import com.tf.cvcalc.doc.CVSheet;

/**
 * The editor's reader of an embedded BIFF chart: made by XlsLoader.newChartParser for the sheet
 * whose substream holds the chart, with the BIFF version of the file.
 */
public class CalcChartParser {

    protected final DocumentSession session;

    protected final CVSheet sheet;

    protected final boolean biff7;

    public CalcChartParser(DocumentSession session, CVSheet sheet, boolean biff7) {
        this.session = session;
        this.sheet = sheet;
        this.biff7 = biff7;
    }
}
