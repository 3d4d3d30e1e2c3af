/*
 * Checks that the tables behind the number format dialog match the preset format tables in length.
 * It also checks that the accounting presets contain the marks where a currency symbol is
 * inserted, and uses FormatStringUtil.replace to put one in.
 */
package com.tf.spreadsheet.doc.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormatPresetsTest {

    @Test
    public void dialogTablesNameEveryPreset() {
        for (int i = 0; i < FormatPresets.BUILT_IN_FORMATS.length; i++) {
            // Every index into BUILT_IN_FORMATS must have a currency symbol name, and index 0
            // names none.
            assertNotNull(FormatResources.getCurrencySymbol(i));
        }
        assertEquals("None", FormatResources.getCurrencySymbol(0));
        DateFormatSymbols symbols = new DateFormatSymbols();
        assertEquals(symbols.dateFormatStrings.length, FormatResources.getDateFormatNames(true).length);
        assertEquals(symbols.timeFormatStrings.length, FormatResources.getTimeStrings(true).length);
        assertEquals(FormatPresets.formatGroups[7].length, FormatResources.getFractionTypes().length);
    }

    @Test
    public void accountingPresetsHoldTheMarksTheSymbolGoesAt() {
        String[] accounting = FormatPresets.categoryFormats[3];
        assertTrue(accounting[0].contains("-*") && accounting[0].contains("_-;"));
        assertTrue(accounting[1].contains("_-*") && accounting[1].contains("_-;") && accounting[1].contains("\\-"));
        assertTrue(accounting[2].contains("-*"));
        assertTrue(accounting[3].contains("_ *") && accounting[3].contains("_ ;"));
        assertTrue(accounting[4].contains("_(*"));
        // Replacing _(* with _($* puts the dollar sign after each padding mark and ahead of the *
        // fill in the positive, negative and zero sections; the text section _(@_) has no such
        // mark and stays as it is.
        assertEquals("_($* #,##0_);_($* \\(#,##0\\);_($* \"-\"_);_(@_)", FormatStringUtil.replace(accounting[4], "_(*", "_($*"));
        assertEquals("0.00%", FormatStringUtil.replace(FormatPresets.FORMATS[6][0], "0", "0.00"));
        // @ formats a value as text.
        assertEquals("@", FormatPresets.PRESETS[9][0]);
    }
}
