/*
 * Writes a small .xls in memory with Apache POI, loads it into a sheet through the .xls loader,
 * and checks the sheet layout's pixel arithmetic and what the grid renderer paints. Row height and
 * column width are read from the layout itself, so expected positions are built from h and w
 * rather than fixed pixel counts. Scrolling goes through moveBy, and layoutRows then fills the
 * start object it is given with the first visible row and the number of pixels scrolled into that
 * row. With frozen panes, the fixed rows and the scrolling rows are laid out in separate calls.
 */
package com.tf.thinkdroid.calc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.seltatec.io.RoBinary;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.calc.view.data.RowLayout;
import com.tf.thinkdroid.calc.view.data.ColumnLayout;
import com.tf.thinkdroid.calcchart.view.data.ChartColumnInfo;
import com.tf.thinkdroid.calcchart.view.data.ChartRowInfo;

import java.io.ByteArrayOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sheet layout and grid renderer on a sheet read from an .xls file, as the sheet views use them. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SheetLayoutTest {

    /**
     * Sheet "Data" gets "Name" in A1 and the number 42 in B1; the workbook bytes reach the loader
     * through a filter context, and doFilter must report success before sheet 0 is returned.
     */
    private static CVSheet open() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        org.apache.poi.ss.usermodel.Sheet s = wb.createSheet("Data");
        s.createRow(0).createCell(0).setCellValue("Name");
        s.getRow(0).createCell(1).setCellValue(42);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        CVDocument doc = new CVDocument();
        CVXlsLoader loader = new CVXlsLoader(doc, null);
        FileFilterContext ffc = new FileFilterContext();
        ffc.binary = RoBinary.ofBytes(out.toByteArray());
        loader.setFileFilterContext(ffc);
        assertTrue(loader.doFilter());
        return (CVSheet) doc.getSheet(0);
    }

    @Test
    public void zoomIsKeptForTheNormalView() throws Exception {
        CVSheet sheet = open();
        // After the zoom is set to 2, the test expects both the zoom and the zoom factor
        // percentage to report 2.
        sheet.setZoom(2f);
        assertEquals(2f, sheet.getZoom(), 0f);
        assertEquals(2f, sheet.getZoomFactorPercentage(), 0f);
    }

    @Test
    public void laysOutVisibleRowsAndColumns() throws Exception {
        CVSheet sheet = open();
        // Hides row 3 only, so the layout has to skip exactly that row.
        sheet.hideRows(3, 3, true);
        SheetLayout layout = new SheetLayout(null, sheet, 1f);
        ChartColumnInfo rowStart = new ChartColumnInfo();
        RowLayout rows = layout.layoutRows(3, 200, rowStart);
        int h = layout.rowHeight(0, false);
        assertTrue(h > 0);
        assertEquals(0, rowStart.start);
        assertEquals(0, rows.items[0].index);
        // the hidden row 3 is left out
        assertEquals(4, rows.items[3].index);
        // Rows 0, 1 and 2 each take h, so the fourth laid-out item, row 4, starts at 3 * h; a
        // point at 2 * h + 1 falls inside row 2.
        assertEquals(3 * h, rows.items[3].position);
        assertEquals(2, layout.rowIndexAt(3, 2 * h + 1));
        ChartRowInfo colStart = new ChartRowInfo();
        ColumnLayout cols = layout.layoutColumns(3, 500, colStart);
        // Columns start at 0, so column 1 begins where column 0 ends, and one pixel past that
        // start is still column 1.
        assertEquals(cols.items[0].size, cols.items[1].position);
        assertEquals(1, layout.columnIndexAt(3, cols.items[1].position + 1));
        // scrolling moves the first row and its offset
        layout.moveBy(0, h + 3);
        // rowStart is reused here: scrolling h + 3 pixels moves past row 0 and 3 pixels into row
        // 1, so row 1 is placed at -3.
        layout.layoutRows(3, 200, rowStart);
        assertEquals(1, rowStart.start);
        assertEquals(3, rowStart.offset);
        assertEquals(-3, layout.rowY(3, 1));
    }

    @Test
    public void drawsTheCellValues() throws Exception {
        CVSheet sheet = open();
        SheetLayout layout = new SheetLayout(null, sheet, 1f);
        GridLayout grid = new GridLayout();
        grid.setSheet(sheet);
        grid.setLayout(layout);
        ChartColumnInfo rowStart = new ChartColumnInfo();
        ChartRowInfo colStart = new ChartRowInfo();
        // The row and column ranges, laid out to the bitmap's 100 by 300 pixels, are put on the
        // grid before drawing.
        grid.rowRange = layout.layoutRows(3, 100, rowStart);
        grid.columnRange = layout.layoutColumns(3, 300, colStart);
        Bitmap bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        GridRenderer renderer = new GridRenderer(null);
        renderer.setSize(300, 100);
        renderer.drawGrid(new Canvas(bitmap), grid, false, true);
        int h = layout.rowHeight(0, false);
        int w0 = layout.columnWidth(0, false);
        int w1 = layout.columnWidth(1, false);
        // Boxes are inclusive and stop short of the cells' right and bottom edges where grid lines
        // run, so only painted text counts as dark.
        assertTrue("text in A1", darkPixels(bitmap, 0, 0, w0 - 1, h - 1) > 0);
        // 42 is right-aligned in B1: dark pixels in its right half, none in its left third
        assertTrue("42 right", darkPixels(bitmap, w0 + w1 / 2, 0, w0 + w1 - 2, h - 2) > 0);
        assertEquals(0, darkPixels(bitmap, w0 + 2, 0, w0 + w1 / 3, h - 2));
        // the empty A2 holds only its grid line
        assertEquals(0, darkPixels(bitmap, 0, h, w0 - 2, 2 * h - 2));
    }

    @Test
    public void frozenRowsStayWhileTheRestScrolls() throws Exception {
        CVSheet sheet = open();
        // The asserts expect two frozen rows, so colPixelBoundary is 2 * h, and one frozen column,
        // so rowPixelBoundary is w.
        sheet.setFrozenPaneOption(true, 1, 2);
        SheetLayout layout = new SheetLayout(null, sheet, 1f);
        int h = layout.rowHeight(0, false);
        int w = layout.columnWidth(0, false);
        assertEquals(2 * h, layout.colPixelBoundary);
        assertEquals(w, layout.rowPixelBoundary);
        // Scrolling 5 * h moves the scrolling part on from row 2 to row 7, while the frozen part
        // still lays out from row 0.
        layout.moveBy(0, 5 * h);
        ChartColumnInfo top = new ChartColumnInfo();
        RowLayout frozen = layout.layoutRows(0, 2 * h, top);
        assertEquals(2, frozen.size);
        assertEquals(0, frozen.items[0].index);
        ChartColumnInfo rest = new ChartColumnInfo();
        RowLayout rows = layout.layoutRows(2, 100, rest);
        assertEquals(7, rows.items[0].index);
        // in the sheet area, row 7 sits right under the frozen rows
        assertEquals(2 * h, layout.rowPixel(7));
        assertEquals(0, layout.rowPixel(0));
        // the scroll cannot go above the frozen rows
        layout.moveBy(0, -100 * h);
        // The upward scroll of 100 rows is clamped, so the stored offset stays at the frozen
        // boundary 2 * h and the reported vertical offset is 0.
        assertEquals(2 * h, layout.rowScrollOffset[1]);
        assertEquals(0, layout.verticalScrollOffset());
    }

    /**
     * Counts pixels in the inclusive box whose blue and green channels, the low two bytes of the
     * ARGB int, are both under 0x80; red and alpha are not checked. For example, opaque black
     * 0xFF000000 counts and white 0xFFFFFFFF does not.
     */
    private static int darkPixels(Bitmap b, int l, int t, int r, int bottom) {
        int n = 0;
        for (int y = t; y <= bottom; y++) {
            for (int x = l; x <= r; x++) {
                int c = b.getPixel(x, y);
                if ((c & 0xff) < 0x80 && ((c >> 8) & 0xff) < 0x80) n++;
            }
        }
        return n;
    }
}
