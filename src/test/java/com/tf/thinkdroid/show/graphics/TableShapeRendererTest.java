package com.tf.thinkdroid.show.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.DocumentSessionAdapter;
import com.seltatec.io.RoBinary;
import com.seltatec.io.jproxy.IDocumentSessionDelegator;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TextBody;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.filter.IShowReader;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.ShowReaderTest;
import com.tf.thinkdroid.show.ShowEditorActivityTest;
import com.tf.thinkdroid.show.ShowUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;

/**
 * A table on a slide of a .pptx drawn by TableShapeRenderer, as the slide's shape factory wires it: the
 * cells take the default table style in the colors of the slide's theme (accent1 4F81BD), with white
 * borders, and the cell text is drawn over the fills.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableShapeRendererTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final int COLUMN = 2880;
    /** high enough for a line of the texts' default 50 pt font and the cell margins, so no row grows */
    private static final int ROW = 1440;

    private ShowEditorActivityTest.Editor editor;

    private Slide readSlide() throws Exception {
        File file = tmp.newFile("deck.pptx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ShowReaderTest.pptx());
        }
        editor = Robolectric.buildActivity(ShowEditorActivityTest.Editor.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).create().get();
        final File dir = tmp.newFolder();
        DocumentSession session = DocumentSessionAdapter.create$(file.toURI().toString(), new IDocumentSessionDelegator() {
            public void begin() {
            }

            public RoBinary createBinary4NonLocalUrl(String url) {
                return null;
            }

            public void end() {
            }

            public String getSessionDir() {
                return dir.getPath();
            }
        });
        session.begin();
        IShowReader reader = ShowReaderFactory.createReader(session.getBinary(), session);
        ShowDoc doc = new ShowDoc();
        reader.read(session.getBinary(), doc);
        return doc.getSlide(0);
    }

    /** A table of 3 rows and 2 columns with a header row and banded rows, its texts row by row. */
    private static ShowTableShape table(Slide slide, String... texts) throws Exception {
        ShowTableShape table = new ShowTableShape();
        TableProperties properties = new TableProperties("tblPr");
        properties.setFirstRow(true);
        properties.setBandedRows(true);
        table.setTableProperties(properties);
        table.tableGrid = new TableGrid("tblGrid");
        for (int i = 0; i < 2; i++) {
            TableGridColumn column = new TableGridColumn("gridCol");
            column.setWidth(STCoordinate.valueOf(Long.valueOf(COLUMN)));
            table.tableGrid.addGridColumn(column);
        }
        TableElementList rows = new TableElementList();
        for (int r = 0; r < 3; r++) {
            TableRow row = new TableRow("tr");
            row.setRowHeight(STCoordinate.valueOf(Long.valueOf(ROW)));
            for (int c = 0; c < 2; c++) {
                TableCell cell = new TableCell("tc");
                cell.setTableCellProperties(new TableCellProperties("tcPr"));
                TextBody body = new TextBody("txBody");
                body.doc = new DefaultStyledDocument();
                body.doc.insertString(0, texts[r * 2 + c], new SimpleAttributeSet());
                body.doc.setTableShape(table);
                cell.setTextBody(body);
                row.addTableCell(cell);
            }
            rows.add(row);
        }
        table.setTableRowList(rows);
        table.setContainer(slide);
        table.setBounds(new RectangularBounds(new Rectangle(0, 0, 2 * COLUMN, 3 * ROW)));
        return table;
    }

    private static Bitmap draw(TableShapeRenderer renderer, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        renderer.draw(new Canvas(bitmap), new Rect(0, 0, width, height), new RectF(0, 0, width, height), 1f);
        return bitmap;
    }

    private static String hex(int color) {
        return Integer.toHexString(color);
    }

    @Test
    public void cellsTakeTheStyleFillsBordersAndText() throws Exception {
        Slide slide = readSlide();
        ShowTableShape table = table(slide, "", "", "", "", "", "WWWW");
        int column = Math.round(ShowUtils.scaleDimension(COLUMN));
        int row = Math.round(ShowUtils.scaleDimension(ROW));
        Bitmap bitmap = draw(new TableShapeRenderer(editor, table), 2 * column, 3 * row);

        // header row: accent1; first band: accent1 at 40 %; second band: the whole table's 20 %
        assertEquals(hex(0xFF4F81BD), hex(bitmap.getPixel(column / 2, row / 2)));
        assertEquals(hex(0xFFB9CDE5), hex(bitmap.getPixel(column / 2, row + row / 2)));
        assertEquals(hex(0xFFDCE6F2), hex(bitmap.getPixel(column / 2, 2 * row + row / 2)));
        // the header's 3 pt white bottom border, and a 1 pt white inside border that lightens the band between the columns
        assertEquals(hex(Color.WHITE), hex(bitmap.getPixel(column / 2, row)));
        assertTrue(hex(bitmap.getPixel(column, row + row / 2)), Color.red(bitmap.getPixel(column, row + row / 2)) > 0xDA);
        // the text of the last cell is drawn over its fill, and no other cell has ink
        assertTrue("text ink " + ink(bitmap, column, 2 * row, column, row), ink(bitmap, column, 2 * row, column, row) > 20);
        assertEquals(0, ink(bitmap, 0, 2 * row, column, row));
        // anchored at the bottom, the text is lowered by the room its height leaves: it stays in its cell
        table.getCell(2, 1).getTableCellProperties().setAnchor(2);
        assertTrue(ink(draw(new TableShapeRenderer(editor, table), 2 * column, 3 * row), column, 2 * row, column, row) > 20);

        // a cell's own solid fill wins over the style
        TableFillContext own = new TableFillContext();
        own.fillType = TableFillContext.FillType.SolidFill;
        own.color = new MSOColor(new java.awt.Color(0x00FF00));
        table.getCell(1, 0).getTableCellProperties().setFillContext(own);
        bitmap = draw(new TableShapeRenderer(editor, table), 2 * column, 3 * row);
        assertEquals(hex(0xFF00FF00), hex(bitmap.getPixel(column / 2, row + row / 2)));
        assertEquals(hex(0xFFB9CDE5), hex(bitmap.getPixel(column + column / 2, row + row / 2)));
    }

    /** Dark pixels (text ink) in the rectangle. */
    private static int ink(Bitmap bitmap, int x, int y, int w, int h) {
        int n = 0;
        for (int i = x + 4; i < x + w - 4; i++) {
            for (int j = y + 4; j < y + h - 4; j++) {
                int p = bitmap.getPixel(i, j);
                if (Color.red(p) < 90 && Color.green(p) < 90 && Color.blue(p) < 90) {
                    n++;
                }
            }
        }
        return n;
    }
}
