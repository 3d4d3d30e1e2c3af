/*
 * Builds an xlsx with two cell comments through POI, loads it with the editor and checks the
 * comment shapes found through the first sheet's view: their text, their font runs and whether
 * they are hidden. assertComments runs on the fixture as loaded and again after the editor saves
 * and reloads it, and the saved file is also reopened with POI. A last test changes two text box
 * fields of one comment before saving and expects the same values back.
 */
package com.tf.calc.filter.xlsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.spreadsheet.doc.FormattedText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The comments of an xlsx (the comments part placed by the sheet's VML drawing): read, and kept on save. */
@RunWith(RobolectricTestRunner.class)
public class XlsxCommentTest {

    /** B2 holds a comment whose first word is bold, C4 a shown plain one. */
    static byte[] commentXlsx() throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        XSSFSheet sheet = wb.createSheet("Data");
        // Row 1, column 1 is B2, the cell that setAddress binds the first comment to.
        sheet.createRow(1).createCell(1).setCellValue(1);
        Drawing<?> drawing = sheet.createDrawingPatriarch();
        ClientAnchor anchor = wb.getCreationHelper().createClientAnchor();
        // The anchor only places the box, from C2 to E5; the cell the comment belongs to comes
        // from setAddress below.
        anchor.setCol1(2);
        anchor.setRow1(1);
        anchor.setCol2(4);
        anchor.setRow2(4);
        Comment comment = drawing.createCellComment(anchor);
        XSSFRichTextString text = new XSSFRichTextString("Check this");
        XSSFFont bold = wb.createFont();
        bold.setBold(true);
        // Characters 0 to 4, the word Check, take the bold font, and the rest keeps the default,
        // so the text splits into a bold run and a plain one.
        text.applyFont(0, 5, bold);
        comment.setString(text);
        comment.setAuthor("Ann");
        // setAddress takes the row then the column: (1, 1) is B2, and (3, 2) below is C4.
        comment.setAddress(1, 1);
        ClientAnchor second = wb.getCreationHelper().createClientAnchor();
        second.setCol1(3);
        second.setRow1(3);
        second.setCol2(5);
        second.setRow2(6);
        Comment shown = drawing.createCellComment(second);
        shown.setString(new XSSFRichTextString("Shown"));
        shown.setAddress(3, 2);
        // Only this comment is made visible; the first keeps POI's default and is expected to load
        // as hidden.
        shown.setVisible(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        wb.close();
        return out.toByteArray();
    }

    static void assertComments(CalcWorkbook book) {
        // findComment takes the row then the column, as setAddress does, so (1, 1) looks up B2.
        CommentInfo2 info = book.getSheet2(0).getSheetView().findComment(1, 1);
        assertNotNull(info);
        FormattedText text = (FormattedText) info.shape.getClientTextbox();
        assertEquals("Check this", text.text);
        assertTrue(book.styleSet.getFont(text.runs[0].fontIndex).isBold());
        // The last run covers the plain tail of the text.
        assertFalse(book.styleSet.getFont(text.runs[text.runs.length - 1].fontIndex).isBold());
        assertTrue(info.shape.isHidden());
        CommentInfo2 shown = book.getSheet2(0).getSheetView().findComment(3, 2);
        assertEquals("Shown", ((FormattedText) shown.shape.getClientTextbox()).text);
        assertFalse(shown.shape.isHidden());
        // A1 has no comment, so the lookup must return null.
        assertNull(book.getSheet2(0).getSheetView().findComment(0, 0));
    }

    @Test
    public void theCommentsOfAnXlsxAreReadOntoTheirCells() throws Exception {
        assertComments(XlsxLoaderTest.load(commentXlsx()));
    }

    @Test
    public void theEditorsSaveKeepsTheCommentsForTheEditorAndPoi() throws Exception {
        File file = CalcXlsxWriterTest.save(XlsxLoaderTest.load(commentXlsx()));
        assertComments(XlsxLoaderTest.load(Files.readAllBytes(file.toPath())));
        try (FileInputStream in = new FileInputStream(file); XSSFWorkbook poi = new XSSFWorkbook(in)) {
            // CellAddress(1, 1) is row 1, column 1, that is B2.
            Comment comment = poi.getSheet("Data").getCellComment(new org.apache.poi.ss.util.CellAddress(1, 1));
            assertEquals("Check this", comment.getString().getString());
        }
    }

    @Test
    public void theEditorsSaveKeepsTheAlignmentOfAComment() throws Exception {
        CalcWorkbook book = XlsxLoaderTest.load(commentXlsx());
        // The two fields are changed on the loaded text object itself, so the save must write them
        // and the second load must read the same numbers back.
        FormattedText text = (FormattedText) book.getSheet2(0).getSheetView().findComment(1, 1).shape.getClientTextbox();
        text.color = 0x1000000; // centered
        text.alignment = 0x100000; // at the bottom
        CalcWorkbook again = XlsxLoaderTest.load(Files.readAllBytes(CalcXlsxWriterTest.save(book).toPath()));
        FormattedText kept = (FormattedText) again.getSheet2(0).getSheetView().findComment(1, 1).shape.getClientTextbox();
        assertEquals(0x1000000, kept.color);
        assertEquals(0x100000, kept.alignment);
    }
}
