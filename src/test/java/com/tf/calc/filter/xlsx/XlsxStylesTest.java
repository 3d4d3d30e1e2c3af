/*
 * Applies font, fill, alignment and border to A1 and a percentage format to B1 through the
 * editor's action delegator, then saves the book with CalcXlsxWriterTest.save. The result is
 * checked two ways: the product's loader reads it back into a new workbook, whose formats are
 * compared with the snapshot taken before saving, and POI opens the same file to read the styles
 * it wrote. A second test checks that the style table gives one index to a format and to its
 * clone.
 */
package com.tf.calc.filter.xlsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.thinkdroid.calc.CalcAndroidNoguiContext;
import com.tf.thinkdroid.calc.edit.action.delegation.ActionDelegator;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cell formats given in the editor, kept by its xlsx save and read back by its loader and by POI. */
@RunWith(RobolectricTestRunner.class)
public class XlsxStylesTest {

    @Test
    public void fontFillBorderAlignmentAndNumberFormatSurviveTheEditorsSave() throws Exception {
        CalcWorkbook book = new CalcWorkbook();
        book.createSheets(1);
        CalcSheet sheet = (CalcSheet) book.getSheet(0);
        sheet.setRichTextAt(0, 0, new RichText("Total"), (short) 0);
        sheet.setDoubleAt(0, 1, 0.25, (short) 0);
        // The delegator acts on the current selection of the book it is given, so setBook must
        // come before any format call, and each setSelection picks the cell the following calls
        // change.
        ActionDelegator delegator = ActionDelegator.create$(CalcAndroidNoguiContext.create$(null));
        delegator.setBook(book);
        sheet.setSelection(new Selection2(0, new CellRange[] { new CellRange(0, 0, 0, 0) }));
        // The checks after the round trip expect these calls to give bold, 14 points, red text,
        // yellow fill, centered alignment and a bottom border.
        delegator.doFontMisc(2);
        delegator.doFontSize((short) 14);
        delegator.doFontColor(false, false, 0xFF0000);
        delegator.doFillColor(0xFFFF00);
        delegator.doAlign(1);
        delegator.doBorder(9);
        sheet.setSelection(new Selection2(0, new CellRange[] { new CellRange(0, 1, 0, 1) }));
        // With only B1 selected, the expected read-back is the two-decimal "0.00%" format.
        delegator.doFormatPercentage(2);
        // The snapshot is taken before the save so that fields compared raw below are checked
        // against the editor's own values rather than constants.
        CellFormat given = sheet.getCellFormat(0, 0);

        File file = CalcXlsxWriterTest.save(book);
        CalcWorkbook again = XlsxLoaderTest.load(Files.readAllBytes(file.toPath()));
        CalcSheet read = (CalcSheet) again.getSheet(0);
        CellFormat format = read.getCellFormat(0, 0);
        FontDescriptor font = read.getFontFor(format);
        assertTrue(font.isBold());
        assertEquals(14f, font.fontSize, 0);
        // The font holds a color index that the format table resolves; masking with 0xFFFFFF drops
        // the alpha byte, so 0xFF0000 matches whatever alpha the stored color carries.
        assertEquals(0xFF0000, again.getFormatTable().getColor(font.color).getRGB() & 0xFFFFFF);
        assertEquals(given.fillGreen, format.fillGreen);
        // format.fillBlue is passed to the table's getRgb, and its result is masked to RGB the
        // same way as the font color.
        assertEquals(0xFFFF00, again.getFormatTable().getRgb(format.fillBlue) & 0xFFFFFF);
        // Only the flag bits under the mask are compared, so bits outside it may differ after the
        // round trip.
        assertEquals(given.flags & 0x3FF80000, format.flags & 0x3FF80000);
        assertEquals(given.bottomBorder, format.bottomBorder);
        assertEquals("0.00%", again.formatSet.getFormat(read.getCellFormat(0, 1).formatIndex).name);

        try (FileInputStream in = new FileInputStream(file); XSSFWorkbook poi = new XSSFWorkbook(in)) {
            XSSFCellStyle style = poi.getSheetAt(0).getRow(0).getCell(0).getCellStyle();
            assertTrue(style.getFont().getBold());
            assertEquals(14, style.getFont().getFontHeightInPoints());
            assertEquals(FillPatternType.SOLID_FOREGROUND, style.getFillPattern());
            // getARGBHex gives eight hex digits with alpha first, and substring(2) leaves the six
            // RGB digits.
            assertEquals("FFFF00", style.getFillForegroundXSSFColor().getARGBHex().substring(2));
            assertEquals(HorizontalAlignment.CENTER, style.getAlignment());
            assertTrue(style.getBorderBottom() != BorderStyle.NONE);
            assertEquals("0.00%", poi.getSheetAt(0).getRow(0).getCell(1).getCellStyle().getDataFormatString());
        }
    }

    /** A filled format equal to one in the table is found there instead of being added again. */
    @Test
    public void aFilledFormatIsFoundInTheTable() {
        CalcWorkbook book = new CalcWorkbook();
        CellFormat filled = CellFormat.createDefault();
        filled.fillPattern = 1;
        int index = book.styleTable.indexFor(filled);
        // The clone is a separate object, so a matching index shows that the lookup compares
        // formats by content, not by identity.
        assertEquals(index, book.styleTable.indexFor((CellFormat) filled.clone()));
    }
}
