package com.tf.spreadsheet.filter.biff;

import static org.junit.Assert.assertEquals;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.ExternalName;
import com.tf.spreadsheet.doc.SheetData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** External name tokens as the BIFF5 formula writer numbers the names. */
@RunWith(RobolectricTestRunner.class)
public class RefRecordWriterTest {

    private CVDocument book;
    private int xti;

    @Before
    public void setUp() {
        book = new CVDocument();
        book.createSheets(1);
        SheetData addIn = new SheetData(book, 1);
        addIn.locked = true;
        xti = book.cellRefs.addRef(book.sheetTable.add(addIn), 0, 0);
        book.rowItems.add(new ExternalName("B", null, (short) 0));
        book.rowItems.add(new ExternalName("A", null, (short) 0));
    }

    /** The 1-based name index written for the tNameX of the book's name at nameIndex. */
    private static int writtenNameIndex(RefRecordWriter writer, int xti, int nameIndex) {
        byte[] formula = { 5, 0, 0x39, (byte) xti, (byte) (xti >> 8), (byte) nameIndex, (byte) (nameIndex >> 8) };
        byte[] out = writer.convertFormula(formula);
        // length, token, sheet index, 8 reserved bytes, then the name index
        return (out[13] & 0xFF) | (out[14] & 0xFF) << 8;
    }

    @Test
    public void nameKeepsTheIndexWrittenForItWhenAnEarlierSortingNameComes() {
        RefRecordWriter writer = new RefRecordWriter(book);

        int first = writtenNameIndex(writer, xti, 0);
        int second = writtenNameIndex(writer, xti, 1);

        assertEquals(1, first);
        assertEquals(2, second);
        assertEquals(first, writtenNameIndex(writer, xti, 0));
        assertEquals("B", writer.internalNames.get(first - 1));
        assertEquals("A", writer.internalNames.get(second - 1));
    }
}
