/*
 * Base for writers of chart XML fragments. writeElement wraps whatever the subclass's
 * writePartElement prints in a c:-prefixed element named by the public name field, all written to
 * the shared PrintWriter.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartDocument;

import java.io.PrintWriter;

/**
 * Chart Part Exporter
 * 
 */
public abstract class ChartPartExporter {

    protected PrintWriter pw;

    private ChartDocument chartDoc;

    private AxisSet groupDoc;

    public int chartGroupIndex;

    /**
     * Must be set before writeElement; if it is null, the tag is written as "c:null".
     */
    public String name;

    /**
     * construct
     * 
     * @param chartDoc
     * @param groupDoc
     * @param pw
     */
    public ChartPartExporter(ChartDocument chartDoc, AxisSet groupDoc, PrintWriter pw) {
        super();
        this.chartDoc = chartDoc;
        this.pw = pw;
        this.groupDoc = groupDoc;
    }

    /**
     * write element with name.
     * 
     * @return true : success.
     */
    protected boolean writeElement() {
        pw.print("<c:" + name + ">");
        writePartElement();
        pw.print("</c:" + name + ">");

        // The result is always true, because PrintWriter does not throw on write errors and
        // nothing here checks its error state.
        return true;
    }

    protected ChartDocument getChartDoc() {
        return chartDoc;
    }

    protected PrintWriter getPrintWriter() {
        return pw;
    }

    protected AxisSet getGroupDoc() {
        return groupDoc;
    }

    /**
     * use writeElement()
     */
    protected abstract void writePartElement();

}
