/*
 * Saves CalcWorkbooks through the xlsx writer the CalcFilter facade creates. It checks the files
 * in three ways: with the editor's own loader, with POI's XSSF classes and, where element order
 * matters, with the raw chart XML read from the zip. save() is the shared path, also used by
 * XlsChartTest; it writes to a temporary file and returns it. Source books come from the xlsx
 * builders here and in XlsxLoaderTest, CVXlsxLoaderTest, XlsxChartTest and ConditionalFormatTest.
 * Each is loaded with XlsxLoaderTest.load, sometimes altered in memory, then saved.
 */
package com.tf.calc.filter.xlsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.filter.facade.CalcFilter;
import com.tf.calc.filter.xlsx.write.CalcDrawingMLExportEGLineFillProperties;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartMarker;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoaderTest;
import com.tf.cvcalc.filter.xlsx.XlsxChartTest;
import com.tf.io.BackupFile;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.ImportFilter;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFPicture;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The editor's xlsx writer, made by the CalcFilter facade as the editor's save makes it. */
@RunWith(RobolectricTestRunner.class)
public class CalcXlsxWriterTest {

    /**
     * Writes the book to a new temporary .xlsx through the writer from
     * CalcFilter.getInstance().createCalcXlsxWriter(null) and returns the file. The book travels
     * under the "book" property of a BackupFile-backed context, and a false doFilter fails the
     * calling test.
     */
    public static File save(CalcWorkbook book) throws Exception {
        File file = File.createTempFile("h83", ".xlsx");
        file.deleteOnExit();
        ImportFilter writer = CalcFilter.getInstance().createCalcXlsxWriter(null);
        FileFilterContext ffc = new FileFilterContext(new BackupFile(file.getPath()));
        ffc.setProperty("book", book);
        writer.setFileFilterContext(ffc);
        assertTrue(writer.doFilter());
        return file;
    }

    @Test
    public void theEditorsSaveWritesABookThatReadsBackAndThatPoiReads() throws Exception {
        CalcWorkbook book = XlsxLoaderTest.load(CVXlsxLoaderTest.xlsx());
        File file = save(book);

        // The saved bytes are loaded into a fresh book, so the checks see only what the file
        // holds.
        CalcWorkbook again = XlsxLoaderTest.load(Files.readAllBytes(file.toPath()));
        CVXlsxLoaderTest.assertBook(again);
        short style = again.getSheet2(0).getCell(0, 0).getStyleIndex();
        // A1's style index leads through the style table to the format index, and from there to
        // the format string.
        assertEquals("0.000", again.formatSet.getFormat(again.styleTable.getFormat(style).formatIndex).toString());

        try (FileInputStream in = new FileInputStream(file); XSSFWorkbook poi = new XSSFWorkbook(in)) {
            Sheet data = poi.getSheet("Data");
            assertEquals(1.5, data.getRow(0).getCell(0).getNumericCellValue(), 0);
            // POI gives formulas without the leading equals sign.
            assertEquals("A1*2+SUM(A1,4)", data.getRow(0).getCell(2).getCellFormula());
            // getMergedRegion(0) is the first merged region; A5:B6 must still be merged.
            assertEquals("A5:B6", data.getMergedRegion(0).formatAsString());
        }
    }

    @Test
    public void theEditorsSaveKeepsAChartThatPoiAndTheEditorReadAgain() throws Exception {
        CalcWorkbook book = XlsxLoaderTest.load(XlsxChartTest.chartXlsx());
        // Checked once before saving, so a failure after the save points at the writer, not the
        // loader.
        XlsxChartTest.assertChart(book);
        File file = save(book);

        XlsxChartTest.assertChart(XlsxLoaderTest.load(Files.readAllBytes(file.toPath())));
        try (FileInputStream in = new FileInputStream(file); XSSFWorkbook poi = new XSSFWorkbook(in)) {
            XSSFChart chart = ((XSSFSheet) poi.getSheet("Data")).getDrawingPatriarch().getCharts().get(0);
            XDDFChartData.Series series = chart.getChartSeries().get(0).getSeries(0);
            assertEquals("Data!$B$1:$B$3", series.getValuesData().getDataRangeReference());
            assertEquals("Data!$A$1:$A$3", series.getCategoryData().getDataRangeReference());
        }
    }

    @Test
    public void theSavedPartsHoldTheValuesTheFormatAsksFor() throws Exception {
        CalcWorkbook book = XlsxLoaderTest.load(CVXlsxLoaderTest.xlsx());
        // A zoom of 1.25 is 125 per cent, the zoom scale expected in the first sheet view.
        book.getSheet2(0).setZoom(1.25f);
        try (FileInputStream in = new FileInputStream(save(book)); XSSFWorkbook poi = new XSSFWorkbook(in)) {
            // the zoom as a whole percent, and an id of each sheet's own
            assertEquals(125, poi.getSheetAt(0).getCTWorksheet().getSheetViews().getSheetViewArray(0).getZoomScale());
            assertTrue(poi.getCTWorkbook().getSheets().getSheetArray(0).getSheetId() != poi.getCTWorkbook().getSheets().getSheetArray(1).getSheetId());
        }
        // the series' own format is no data point (whose number can't be -1)
        try (FileInputStream in = new FileInputStream(save(XlsxLoaderTest.load(XlsxChartTest.chartXlsx()))); XSSFWorkbook poi = new XSSFWorkbook(in)) {
            XSSFChart chart = ((XSSFSheet) poi.getSheet("Data")).getDrawingPatriarch().getCharts().get(0);
            assertEquals(0, chart.getCTChart().getPlotArea().getBarChartArray(0).getSerArray(0).sizeOfDPtArray());
        }
        // an automatic color of a color scale is no ARGB value
        try (FileInputStream in = new FileInputStream(save(XlsxLoaderTest.load(ConditionalFormatTest.conditionalXlsx()))); XSSFWorkbook poi = new XSSFWorkbook(in)) {
            // getCfRuleArray(2) is the third rule of the first conditional format block; its first
            // colour must carry the auto flag.
            assertTrue(poi.getSheetAt(0).getCTWorksheet().getConditionalFormattingArray(0).getCfRuleArray(2).getColorScale().getColorArray(0).getAuto());
        }
    }

    @Test
    public void aPathGradientWithNoFillToRectIsSavedAsChartXmlThatReads() throws Exception {
        CalcWorkbook book = XlsxLoaderTest.load(XlsxChartTest.chartXlsx());
        FillFormat fill = new FillFormat(false);
        fill.setFillType(FillFormat.GRADIENT_FILL);
        GradientProperty gradient = new GradientProperty();
        gradient.path = 1; // a circle, no fill-to rectangle
        fill.setGradient(gradient);
        DefaultShape shape = new DefaultShape();
        shape.setFillFormat(fill);
        ChartDocument chart = (ChartDocument) XlsxChartTest.findChart(book.getSheet2(0)).getDataSource();
        ((ChartPlot) chart.ranges.groups.get(0)).plotInfo.fillEffect = new FillEffectFormat(shape);
        try (FileInputStream in = new FileInputStream(save(book)); XSSFWorkbook poi = new XSSFWorkbook(in)) {
            XSSFChart saved = ((XSSFSheet) poi.getSheet("Data")).getDrawingPatriarch().getCharts().get(0);
            // isSetPath being true means the gradient was written as a path gradient, even without
            // a fill-to rectangle.
            assertTrue(saved.getCTChart().getPlotArea().getBarChartArray(0).getSerArray(0).getSpPr().getGradFill().isSetPath());
        }
    }

    @Test
    public void theNameOfAStockOrPieSeriesComesBeforeItsShapeProperties() throws Exception {
        // LINE is turned into a stock chart below; PIE is saved as loaded.
        for (ChartTypes type : new ChartTypes[] {ChartTypes.LINE, ChartTypes.PIE}) {
            XSSFWorkbook wb = new XSSFWorkbook();
            XSSFSheet sheet = wb.createSheet("Data");
            for (int i = 0; i < 3; i++) {
                XSSFRow row = sheet.createRow(i);
                for (int j = 0; j < 4; j++) {
                    // Rows 0 to 2 by columns 0 to 3 get 10 * row + column, so column A holds 0, 10
                    // and 20, and columns B to D hold the series values.
                    row.createCell(j).setCellValue(10 * i + j);
                }
            }
            // createAnchor's last four arguments are first column, first row, last column and last
            // row: columns 5 to 10 by rows 1 to 16.
            XSSFChart chart = sheet.createDrawingPatriarch().createChart(sheet.getDrawingPatriarch().createAnchor(0, 0, 0, 0, 5, 1, 10, 16));
            // A pie chart gets no axes, so both axis arguments are null.
            XDDFChartData data = type == ChartTypes.PIE ? chart.createData(type, null, null)
                    : chart.createData(type, chart.createCategoryAxis(AxisPosition.BOTTOM), chart.createValueAxis(AxisPosition.LEFT));
            for (int j = 1; j < 4; j++) {
                // Three series share A1:A3 as categories and take their values from B, C and D in
                // turn, titled S1, S2 and S3.
                data.addSeries(XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(0, 2, 0, 0)),
                        XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(0, 2, j, j))).setTitle("S" + j, null);
            }
            chart.plot(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            wb.write(out);
            wb.close();
            CalcWorkbook book = XlsxLoaderTest.load(out.toByteArray());
            ChartDocument doc = (ChartDocument) XlsxChartTest.findChart(book.getSheet2(0)).getDataSource();
            if (type == ChartTypes.LINE) {
                // high-low lines over three series make a stock chart
                doc.getGroup(0).getSeriesGroup(0).markerFormat = new ChartMarker((short) 1);
            }
            try (ZipFile zip = new ZipFile(save(book))) {
                String xml = new String(zip.getInputStream(zip.getEntry("xl/charts/chart1.xml")).readAllBytes(), "UTF-8");
                // Everything from the chart-type element on is searched. If that element is
                // missing, indexOf yields -1 and substring throws, failing the test.
                String ser = xml.substring(xml.indexOf(type == ChartTypes.LINE ? "<c:stockChart>" : "<c:pieChart>"));
                // The first <c:tx> after that point must exist and come before the first <c:spPr>;
                // the message names the chart type and the XML it searched.
                assertTrue(type + ": " + ser, ser.indexOf("<c:tx>") >= 0 && ser.indexOf("<c:tx>") < ser.indexOf("<c:spPr>"));
            }
        }
    }

    /** A book with a 2x2 PNG picture anchored at C3:E6 on its sheet, and a formula whose result is not computed in B1. */
    static byte[] pictureXlsx() throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        XSSFSheet sheet = wb.createSheet("Data");
        sheet.createRow(0).createCell(0).setCellValue(1);
        // The formula is not evaluated, so B1 is saved with no cached result.
        sheet.getRow(0).createCell(1).setCellFormula("A1*2");
        // A 2x2 image written as PNG is enough to give the drawing a picture part.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        int index = wb.addPicture(png.toByteArray(), Workbook.PICTURE_TYPE_PNG);
        XSSFDrawing drawing = sheet.createDrawingPatriarch();
        // The picture starts at column 2, row 2, zero-based, the start the POI check below reads
        // back.
        drawing.createPicture(drawing.createAnchor(0, 0, 0, 0, 2, 2, 5, 6), index);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        wb.close();
        return out.toByteArray();
    }

    @Test
    public void savingASemiTransparentLineLeavesTheLinesOwnColor() {
        LineFormat line = new LineFormat();
        line.setColor(new DrawingMLMSOColor(Color.BLUE));
        // Opacity 0.5 is set on the line, not in its colour, so the colour starts fully opaque.
        line.setOpacity(0.5);
        CalcDrawingMLExportEGLineFillProperties fill = new CalcDrawingMLExportEGLineFillProperties(new PictureBundle(null));
        fill.setLineFormat(line);
        fill.setShape(new DefaultShape());
        // getObject runs twice, so an export that changed the colour on either run would show up
        // in the check below.
        fill.getObject();
        fill.getObject();
        // The line's own colour must still have alpha 255: the export must leave the opacity out
        // of it.
        assertEquals(255, line.getColor().getColor((IShape) null).getAlpha());
    }

    @Test
    public void theEditorsSaveKeepsAPicture() throws Exception {
        File file = save(XlsxLoaderTest.load(pictureXlsx()));
        // the editor opens the copy with the picture (a shape of type 75 with its image) and the formula
        com.tf.cvcalc.doc.CVSheet again = XlsxLoaderTest.load(Files.readAllBytes(file.toPath())).getSheet2(0);
        assertEquals(75, again.getShapes().getShape(0).getShapeType());
        assertTrue(again.getShapes().getShape(0).getBlipFormat() != null);
        // B1 must come back as a FormulaCell, even though the source file held no computed result
        // for it.
        assertTrue(again.getCell(0, 1) instanceof com.tf.calc.doc.FormulaCell);
        try (FileInputStream in = new FileInputStream(file); XSSFWorkbook poi = new XSSFWorkbook(in)) {
            assertEquals("A1*2", poi.getSheet("Data").getRow(0).getCell(1).getCellFormula());
            XSSFPicture picture = (XSSFPicture) ((XSSFSheet) poi.getSheet("Data")).getDrawingPatriarch().getShapes().get(0);
            assertEquals(2, picture.getClientAnchor().getCol1());
            assertEquals(2, picture.getClientAnchor().getRow1());
            // The package must hold exactly one picture, so the save did not duplicate the image.
            assertEquals(1, poi.getAllPictures().size());
        }
    }

    @Test
    public void theEditorsSaveKeepsALinkToARelativePath() throws Exception {
        CalcWorkbook book = XlsxLoaderTest.load(CVXlsxLoaderTest.xlsx());
        // The comment's range uses 3 for each bound, and POI is then asked for the hyperlink at
        // row 3, column 3.
        com.tf.cvcalc.doc.CellComment link = new com.tf.cvcalc.doc.CellComment(new com.tf.spreadsheet.doc.CellRange(3, 3, 3, 3));
        // The note holds a relative path with a backslash; the saved hyperlink is expected with a
        // forward slash.
        link.setNote("docs\\a.xlsx");
        book.getSheet2(0).commentList.add(link);
        try (FileInputStream in = new FileInputStream(save(book)); XSSFWorkbook poi = new XSSFWorkbook(in)) {
            assertEquals("docs/a.xlsx", poi.getSheetAt(0).getHyperlink(3, 3).getAddress());
        }
    }

    /** A book with a chart of the kind over A1:A3 (x or categories) and B1:B3. */
    static byte[] chartXlsx(ChartTypes type) throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        XSSFSheet sheet = wb.createSheet("Data");
        for (int i = 0; i < 3; i++) {
            sheet.createRow(i).createCell(0).setCellValue(i + 1);
            // Column A gets 1, 2 and 3, and column B gets 10, 20 and 30.
            sheet.getRow(i).createCell(1).setCellValue(10 * (i + 1));
        }
        XSSFDrawing drawing = sheet.createDrawingPatriarch();
        XSSFChart chart = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, 3, 1, 10, 16));
        // Pie charts take no axes; scatter charts take a value axis at the bottom instead of a
        // category axis.
        XDDFChartData data = type == ChartTypes.PIE ? chart.createData(type, null, null)
                : chart.createData(type, type == ChartTypes.SCATTER ? chart.createValueAxis(AxisPosition.BOTTOM)
                        : chart.createCategoryAxis(AxisPosition.BOTTOM), chart.createValueAxis(AxisPosition.LEFT));
        data.addSeries(XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(0, 2, 0, 0)),
                XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(0, 2, 1, 1)));
        chart.plot(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        wb.close();
        return out.toByteArray();
    }

    @Test
    public void lineAndPieAndScatterChartsSurviveTheEditorsSave() throws Exception {
        // Each type is built, loaded, saved and read by POI in turn, and its name is the assertion
        // message.
        for (ChartTypes type : new ChartTypes[] {ChartTypes.LINE, ChartTypes.PIE, ChartTypes.SCATTER}) {
            File file = save(XlsxLoaderTest.load(chartXlsx(type)));
            try (FileInputStream in = new FileInputStream(file); XSSFWorkbook poi = new XSSFWorkbook(in)) {
                XSSFChart chart = ((XSSFSheet) poi.getSheet("Data")).getDrawingPatriarch().getCharts().get(0);
                assertEquals(type.toString(), "Data!$B$1:$B$3",
                        chart.getChartSeries().get(0).getSeries(0).getValuesData().getDataRangeReference());
            }
        }
    }
}
