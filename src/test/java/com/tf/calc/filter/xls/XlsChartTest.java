/*
 * Builds an .xls whose "Data" sheet holds a POI bar chart and checks it from three sides. The
 * viewer's and the editor's loaders must both turn it into a chart shape. The editor's XlsWriter
 * must save it so that both the editor and POI find it again. The xlsx writer behind
 * CalcXlsxWriterTest.save must carry it into an .xlsx. chartXls() supplies the bytes to every
 * test, and assertChart() holds the checks shared by each load.
 */
package com.tf.calc.filter.xls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.filter.xlsx.CalcXlsxWriterTest;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.io.BackupFile;
import com.tf.cvcalc.filter.xlsx.XlsxChartTest;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.rec.charttype.BarChartRecord;
import com.tf.spreadsheet.filter.FileFilterContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;

import org.apache.poi.hssf.record.chart.ChartRecord;
import org.apache.poi.hssf.usermodel.HSSFChart;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chart embedded in an .xls sheet (its drawing anchor and chart substream) opens as a chart shape. */
@RunWith(RobolectricTestRunner.class)
public class XlsChartTest {

    /** Sheet "Data": quarters in A1:A3, amounts in B1:B3, and POI's bar chart of them. */
    public static byte[] chartXls() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet("Data");
        String[] quarters = {"Q1", "Q2", "Q3"};
        for (int i = 0; i < 3; i++) {
            sheet.createRow(i).createCell(0).setCellValue(quarters[i]);
            // B1:B3 get 10, 20 and 30, so the third value read back later is 30.
            sheet.getRow(i).createCell(1).setCellValue(10 * (i + 1));
        }
        // POI makes an .xls chart only through an instance of its chart reader
        Constructor<HSSFChart> maker = HSSFChart.class.getDeclaredConstructor(HSSFSheet.class, ChartRecord.class);
        // setAccessible is needed because the constructor is not public; the instance is dropped
        // once createBarChart has run.
        maker.setAccessible(true);
        maker.newInstance(sheet, null).createBarChart(wb, sheet);
        // The chart is looked up again from the sheet to reach its first series, whose ranges are
        // then pointed at the data.
        HSSFChart.HSSFSeries series = HSSFChart.getSheetCharts(sheet)[0].getSeries()[0];
        // CellRangeAddress takes first row, last row, first column, last column: rows 0 to 2 of
        // column A for the categories, then of column B for the values.
        series.setCategoryLabelsCellRange(new CellRangeAddress(0, 2, 0, 0));
        series.setValuesCellRange(new CellRangeAddress(0, 2, 1, 1));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        wb.close();
        return out.toByteArray();
    }

    private static void assertChart(CVDocument doc) {
        // findChart searches the first sheet; a null means the load produced no chart shape.
        CVHostControlShape shape = XlsxChartTest.findChart(doc.getSheet2(0));
        assertNotNull(shape);
        // POI anchors its chart from E11 to O33
        ShapeBounds bounds = (ShapeBounds) shape.getBounds();
        // Anchor rows and columns are zero-based: E11 is column 4, row 10, and O33 is column 14,
        // row 32.
        assertEquals(10, bounds.anchor.startRow);
        assertEquals(4, bounds.anchor.startCol);
        assertEquals(32, bounds.anchor.endRow);
        assertEquals(14, bounds.anchor.endCol);
        ChartDocument chart = (ChartDocument) shape.getDataSource();
        assertTrue(chart.getGroup(0).getSeriesGroup(0).chartType instanceof BarChartRecord);
        // Exactly one group is expected, the bar chart's own.
        assertEquals(1, chart.ranges.groups.size());
        // Three values, one per row of B1:B3; the last is 10 * (2 + 1) = 30.
        Double[] values = chart.getXValues(0);
        assertEquals(3, values.length);
        assertEquals(30, values[2], 0);
        // the legend at the right, a category and a value axis
        assertEquals(3, chart.getGroup(0).getSeriesGroup(0).range.legendRecord.type);
        assertNotNull(chart.getGroup(0).getGroup((byte) 0));
        assertNotNull(chart.getGroup(0).getGroup((byte) 1));
    }

    @Test
    public void theViewerAndTheEditorOpenTheChartOfAnXls() throws Exception {
        byte[] bytes = chartXls();
        // One context feeds both loaders in turn, so the editor reads the same bytes after the
        // viewer has finished.
        FileFilterContext ffc = new FileFilterContext();
        ffc.binary = RoBinary.ofBytes(bytes);

        CVXlsLoader viewer = new CVXlsLoader(new CVDocument(), null);
        viewer.setFileFilterContext(ffc);
        assertTrue(viewer.doFilter());
        assertChart((CVDocument) viewer.getBook());

        XlsLoader editor = new XlsLoader(new CalcWorkbook(), null);
        editor.setFileFilterContext(ffc);
        assertTrue(editor.doFilter());
        // The editor's book goes through the same checks, cast to CVDocument as assertChart needs.
        assertChart((CVDocument) editor.getBook());
    }

    @Test
    public void theEditorSavesTheChartOfAnXlsIntoAnXls() throws Exception {
        FileFilterContext ffc = new FileFilterContext();
        ffc.binary = RoBinary.ofBytes(chartXls());
        CalcWorkbook book = new CalcWorkbook();
        XlsLoader editor = new XlsLoader(book, null);
        editor.setFileFilterContext(ffc);
        assertTrue(editor.doFilter());

        File file = File.createTempFile("chart", ".xls");
        file.deleteOnExit();
        FileFilterContext out = new FileFilterContext(new BackupFile(file.getPath()));
        out.setProperty("book", book);
        // This writer gets a document session made from the target file's URI, unlike write() in
        // XlsWriterTest, which passes null.
        XlsWriter writer = new XlsWriter(false, DocumentSession.createSession(file.toURI().toString()));
        writer.setFileFilterContext(out);
        assertTrue(writer.doFilter());

        // opened again, the chart is on the sheet with its anchor, type, series and axes
        FileFilterContext in = new FileFilterContext();
        in.binary = RoBinary.ofBytes(java.nio.file.Files.readAllBytes(file.toPath()));
        // A fresh CalcWorkbook is used, so nothing from the first load can satisfy the checks.
        XlsLoader again = new XlsLoader(new CalcWorkbook(), null);
        again.setFileFilterContext(in);
        assertTrue(again.doFilter());
        assertChart((CVDocument) again.getBook());
        // and POI finds the chart over the same cells
        try (FileInputStream stream = new FileInputStream(file); HSSFWorkbook poi = new HSSFWorkbook(stream)) {
            HSSFChart[] charts = HSSFChart.getSheetCharts(poi.getSheet("Data"));
            assertEquals(1, charts.length);
            // Zero-based again: column 1 is B and last row 2 is row 3, matching the values range
            // set in chartXls().
            org.apache.poi.ss.util.CellRangeAddressBase values = charts[0].getSeries()[0].getValuesCellRange();
            assertEquals(1, values.getFirstColumn());
            assertEquals(2, values.getLastRow());
        }
    }

    @Test
    public void theEditorSavesTheChartOfAnXlsIntoAnXlsx() throws Exception {
        FileFilterContext ffc = new FileFilterContext();
        ffc.binary = RoBinary.ofBytes(chartXls());
        CalcWorkbook book = new CalcWorkbook();
        XlsLoader editor = new XlsLoader(book, null);
        editor.setFileFilterContext(ffc);
        assertTrue(editor.doFilter());

        // save() writes through the xlsx writer the CalcFilter facade makes and returns the
        // temporary file.
        File file = CalcXlsxWriterTest.save(book);
        try (FileInputStream in = new FileInputStream(file); XSSFWorkbook poi = new XSSFWorkbook(in)) {
            XSSFChart chart = ((XSSFSheet) poi.getSheet("Data")).getDrawingPatriarch().getCharts().get(0);
            XDDFChartData.Series series = chart.getChartSeries().get(0).getSeries(0);
            // POI reports the ranges as absolute references on the Data sheet, matching B1:B3 and
            // A1:A3 from chartXls().
            assertEquals("Data!$B$1:$B$3", series.getValuesData().getDataRangeReference());
            assertEquals("Data!$A$1:$A$3", series.getCategoryData().getDataRangeReference());
        }
    }
}
