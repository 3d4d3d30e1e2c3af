package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartLabel2;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.LabelFormat;
import com.tf.spreadsheet.doc.Sheet;

import java.io.PrintWriter;

/**
 * Writes the title of a chart or an axis as a "title" part: its text as rich text in the title's
 * font, its layout and overlay flag, and the shape properties of its frame.
 */
public class CalcDrawingChartTitleExporter extends ChartPartExporter {

    private SeriesFormat title;
    private Sheet sheet;
    private IChartImageExporter imageExporter;

    public CalcDrawingChartTitleExporter(SeriesFormat title, ChartDocument chartDoc, AxisSet axesSet, Sheet sheet,
            IChartImageExporter imageExporter, PrintWriter pw) {
        super(chartDoc, axesSet, pw);
        this.title = title;
        this.sheet = sheet;
        this.imageExporter = imageExporter;
        name = "title";
    }

    @Override
    protected void writePartElement() {
        // A title without text of its own is the automatic one, which the reader makes itself.
        if (title.formatRef != null && title.formatRef.text != null) {
            pw.print("<c:tx>");
            new CalcDrawingChartTextPropertiesExporter("rich", title.formatRef, title.dataInfo, sheet, getChartDoc(),
                    getGroupDoc(), pw).writeElement();
            pw.print("</c:tx>");
        }
        pw.print("<c:layout/>");
        pw.print("<c:overlay val=\"0\"/>");

        ChartLabel2 frame = title.frame;
        if (frame != null && XlsxWriteUtil.isWritableShpaeProperties(frame.areaFormat, frame.lineFormat)) {
            AreaFormat areaFormat = frame.areaFormat;
            LabelFormat lineFormat = frame.lineFormat;
            CalcDrawingChartElementShapePropertiesExporter exporter = new CalcDrawingChartElementShapePropertiesExporter(
                    imageExporter, areaFormat, lineFormat, getChartDoc(), getGroupDoc(), sheet, pw);
            exporter.setShadow(frame.hasShadow());
            exporter.setFillEffectFormat(frame.fillEffect);
            exporter.writeElement();
        }
        if (title.formatRef == null || title.formatRef.text == null) {
            new CalcDrawingChartTextPropertiesExporter("txPr", null, title.dataInfo, sheet, getChartDoc(), getGroupDoc(),
                    pw).writeElement();
        }
    }
}
