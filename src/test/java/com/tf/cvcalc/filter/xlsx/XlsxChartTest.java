/*
 * Builds an .xlsx with POI that holds a sheet of three quarters and a column chart over them,
 * opens it through CVXlsxLoaderTest.load, and checks the chart shape the loader puts on the sheet.
 * chartXlsx() and assertChart() are public helpers, so another test can reuse this book and these
 * checks. findChart() picks the chart shape out of the sheet's shapes for both tests.
 */
package com.tf.cvcalc.filter.xlsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.rec.charttype.BarChartRecord;
import com.tf.drawing.IShape;

import java.io.ByteArrayOutputStream;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xddf.usermodel.chart.AxisPosition;
import org.apache.poi.xddf.usermodel.chart.BarDirection;
import org.apache.poi.xddf.usermodel.chart.ChartTypes;
import org.apache.poi.xddf.usermodel.chart.LegendPosition;
import org.apache.poi.xddf.usermodel.chart.XDDFBarChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFCategoryAxis;
import org.apache.poi.xddf.usermodel.chart.XDDFChartData;
import org.apache.poi.xddf.usermodel.chart.XDDFDataSourcesFactory;
import org.apache.poi.xddf.usermodel.chart.XDDFValueAxis;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chart of an .xlsx (a drawing part anchoring a chart part) opens as a chart shape on its sheet. */
@RunWith(RobolectricTestRunner.class)
public class XlsxChartTest {

    /** A book whose sheet "Data" has three quarters with amounts and a column chart of them at D2:J16. */
    public static byte[] chartXlsx() throws Exception {
        // Column A holds Q1 to Q3 and column B holds 10 * (i + 1), which gives 10, 20 and 30 in
        // rows 0 to 2.
        XSSFWorkbook wb = new XSSFWorkbook();
        XSSFSheet sheet = wb.createSheet("Data");
        String[] quarters = {"Q1", "Q2", "Q3"};
        for (int i = 0; i < 3; i++) {
            sheet.createRow(i).createCell(0).setCellValue(quarters[i]);
            sheet.getRow(i).createCell(1).setCellValue(10 * (i + 1));
        }
        XSSFDrawing drawing = sheet.createDrawingPatriarch();
        // The anchor's first column and row are 3 and 1, which is cell D2; assertChart checks
        // those two values.
        XSSFClientAnchor anchor = drawing.createAnchor(0, 0, 0, 0, 3, 1, 10, 16);
        XSSFChart chart = drawing.createChart(anchor);
        chart.setTitleText("Sales");
        chart.getOrAddLegend().setPosition(LegendPosition.BOTTOM);
        XDDFCategoryAxis bottom = chart.createCategoryAxis(AxisPosition.BOTTOM);
        XDDFValueAxis left = chart.createValueAxis(AxisPosition.LEFT);
        // ChartTypes.BAR gives bar data, and setBarDirection(COL) below turns it into vertical
        // columns.
        XDDFBarChartData data = (XDDFBarChartData) chart.createData(ChartTypes.BAR, bottom, left);
        data.setBarDirection(BarDirection.COL);
        // One series takes its categories from A1:A3 and its values from B1:B3, both zero-based
        // ranges in column 0 and column 1.
        XDDFChartData.Series series = data.addSeries(
                XDDFDataSourcesFactory.fromStringCellRange(sheet, new CellRangeAddress(0, 2, 0, 0)),
                XDDFDataSourcesFactory.fromNumericCellRange(sheet, new CellRangeAddress(0, 2, 1, 1)));
        // The title is literal text, with no cell reference.
        series.setTitle("Amount", null);
        // plot() writes the series and axes into the chart part; without it the saved chart would
        // have no data.
        chart.plot(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        wb.close();
        return out.toByteArray();
    }

    /** The chart shape of the sheet, or null. */
    public static CVHostControlShape findChart(CVSheet sheet) {
        // Shapes are scanned in list order and the first host control shape whose data source is a
        // ChartDocument wins; a sheet with none gives null.
        for (int i = 0; i < sheet.getShapes().size(); i++) {
            IShape shape = sheet.getShapes().getShape(i);
            if (shape instanceof CVHostControlShape && ((CVHostControlShape) shape).getDataSource() instanceof ChartDocument) {
                return (CVHostControlShape) shape;
            }
        }
        return null;
    }

    /** The chart of chartXlsx(): a column chart of one series over A1:A3 and B1:B3, anchored at D2. */
    public static void assertChart(CVDocument doc) {
        CVHostControlShape shape = findChart(doc.getSheet2(0));
        assertNotNull(shape);
        // The bounds are cast to ShapeBounds to read the cell anchor; row 1 and column 3 are D2,
        // as anchored in chartXlsx().
        assertEquals(1, ((ShapeBounds) shape.getBounds()).anchor.startRow);
        assertEquals(3, ((ShapeBounds) shape.getBounds()).anchor.startCol);
        ChartDocument chart = (ChartDocument) shape.getDataSource();
        // The first series group of the first group must hold a bar chart record, the type written
        // by chartXlsx().
        assertTrue(chart.getGroup(0).getSeriesGroup(0).chartType instanceof BarChartRecord);
        assertEquals(1, chart.ranges.groups.size());
        // The chart title "Sales" is compared against the text of the data table's format
        // reference.
        assertEquals("Sales", chart.dataTable.formatRef.text);
        // The values read back are B1:B3 from the sheet, so index 2 is the third amount, 10 * 3 =
        // 30.
        Double[] values = chart.getXValues(0);
        assertEquals(3, values.length);
        assertEquals(30, values[2], 0);
    }

    @Test
    public void theViewerOpensTheChartOfAnXlsxOnItsSheet() throws Exception {
        assertChart(CVXlsxLoaderTest.load(chartXlsx()));
    }

    /** Editing the chart of a copied chart shape leaves the original's chart as it was. */
    @Test
    public void aCopiedChartShapeHasAChartOfItsOwn() throws Exception {
        CVHostControlShape shape = findChart(CVXlsxLoaderTest.load(chartXlsx()).getSheet2(0));
        // The copy's chart is changed by clearing its range groups; the original must still have
        // its single group, so copy() must not share the chart document.
        CVHostControlShape copy = (CVHostControlShape) shape.copy();
        copy.getChartData().ranges.groups.clear();
        assertEquals(1, shape.getChartData().ranges.groups.size());
        // The copy's chart data and its data source must be the same object, so clearing one is
        // seen through the other.
        assertTrue(copy.getChartData() == copy.getDataSource());
    }
}
