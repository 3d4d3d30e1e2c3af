/*
 * Puts a text header over 12.5 stored with a currency number format, then checks that
 * SheetPivotSource over those two cells gives a filter holding a NumberValue.
 */
package com.tf.calc.doc.pivot;

import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.format.CellFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SheetPivotSourceTest {

    /** A currency number is read as a money value, whatever font its style uses. */
    @Test
    public void currencyCellIsReadAsMoney() {
        CalcWorkbook book = new CalcWorkbook();
        book.createSheets(1);
        CalcSheet sheet = (CalcSheet) book.getSheet(0);
        // The new style starts from style 0, with only its number format and font index set; the
        // index addFormat returns is the style stored with 12.5.
        CellFormat format = (CellFormat) book.styleTable.getFormat(0).clone();
        format.formatIndex = book.formatSet.addFormat("\"$\"#,##0.00");
        format.fontIndex = 0;
        sheet.setRichTextAt(0, 0, new RichText("Price"), (short) 0);
        sheet.setDoubleAt(1, 0, 12.5, (short) book.styleTable.addFormat(format));

        // The range covers the header and the number; the filter must stay default and visible yet
        // carry a NumberValue.
        PivotItemFilter filter = new SheetPivotSource(book, sheet, new CellRange(0, 0, 1, 0)).getFilter();
        assertTrue(filter.isDefault() && filter.isVisible());
        assertTrue(filter.getFilterValue() instanceof NumberValue);
    }
}
