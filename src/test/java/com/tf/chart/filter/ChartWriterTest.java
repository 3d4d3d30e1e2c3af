/*
 * Builds a one-sheet book with labels in A1:A3 and numbers in B1:B3, plots B against A in a chart,
 * and writes the chart with ChartWriter into memory. It then walks the output as little-endian
 * records, each a two-byte id, a two-byte length and a body. The first record's body is checked
 * field by field, nesting depth is tracked across all records, and the full id sequence is
 * compared with the expected list.
 */
package com.tf.chart.filter;

import static org.junit.Assert.assertEquals;

import com.seltatec.io.DocumentSession;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.FormulaEvaluator;
import com.tf.cvchart.doc.rec.DataFormatRecord;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.Sheet;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ChartWriter writes a chart over a sheet's range as BIFF records that read back in order. */
@RunWith(RobolectricTestRunner.class)
public class ChartWriterTest {

    @Test
    public void chartRecordsReadBack() throws Exception {
        CVDocument book = new CVDocument();
        book.createSheets(1);
        Sheet sheet = book.getSheet(0);
        for (int row = 0; row < 3; row++) {
            sheet.setRichTextAt(row, 0, new RichText("R" + row), (short) 0);
            sheet.setDoubleAt(row, 1, row + 0.5, (short) 0);
        }
        ChartDocument chart = new ChartDocument(null);
        chart.formulaEvaluator = new FormulaEvaluator(book);
        ChartPlot plot = new ChartPlot(chart);
        plot.valueRef = link(book, "Sheet1!$B$1:$B$3");
        plot.categoryRef = link(book, "Sheet1!$A$1:$A$3");
        chart.addItem(plot);
        chart.dataLabels.chartRecord.x = 7;
        chart.dataLabels.chartRecord.width = 3;

        // Only the root path is overridden, so the session keeps its files in the JVM temp
        // directory.
        DocumentSession session = new DocumentSession("file:///chart.xls") {
            @Override
            public String getRootPath() {
                return System.getProperty("java.io.tmpdir");
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ChartWriter(book, session).writeChart(out, chart);

        ByteBuffer in = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        List<Integer> ids = new ArrayList<Integer>();
        int depth = 0;
        while (in.remaining() >= 4) {
            // Masking reads both header fields as unsigned values from 0 to 65535.
            int id = in.getShort() & 0xffff;
            int length = in.getShort() & 0xffff;
            // Only the first record is inspected. Its body is 16 bytes, x = 7 is read unscaled
            // from the first int, and width = 3 is expected as 3 * 65536 = 196608 at byte 8.
            // getInt with an index reads without moving the position.
            if (ids.isEmpty()) {
                assertEquals(16, length);
                assertEquals(7, in.getInt(in.position()));
                assertEquals(3 * 65536, in.getInt(in.position() + 8));
            }
            ids.add(id);
            // Id 4147 opens a nesting level and 4148 closes one, so depth ends at 0 only if every
            // opened block is closed.
            depth += id == 4147 ? 1 : id == 4148 ? -1 : 0;
            // Skipping by the declared length lands on the next header, so one wrong length would
            // misalign every later id.
            in.position(in.position() + length);
        }
        // The loop stops when fewer than 4 bytes remain, so zero left over means the last record
        // ended exactly at the end of the stream.
        assertEquals(0, in.remaining());
        assertEquals(0, depth);
        // Chart, begin, scale, plot growth, the series with its four links, text and axes used, end.
        assertEquals(Arrays.asList(4098, 4147, 160, 4196, 4099, 4147, 4177, 4177, 4177, 4177, 4165, 4148,
                4164, 4132, 4133, 4147, 4175, 4134, 4177, 4148, 4166, 4148), ids);
    }

    /**
     * Builds a link record of kind 2 whose formula is the reference parsed against the book.
     */
    private static DataFormatRecord link(CVDocument book, String reference) {
        DataFormatRecord record = new DataFormatRecord((byte) 1);
        record.kind = 2;
        record.formula = book.getFormulaParser().getParser().parse(reference, 0, 0, 0, 0, false, (byte) 105);
        return record;
    }
}
