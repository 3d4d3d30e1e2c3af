/*
 * Tests how differential cell formats, each a set of typed values keyed by a byte, are applied to
 * a cell style and a font through a shared FormatState. It also tests that adding a value under an
 * existing key replaces the old one. rule() builds formats whose keys 2, 25 and 28 hold its color,
 * weight and italic arguments.
 */
package com.tf.spreadsheet.doc.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.spreadsheet.doc.util.ColorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DifferentialCellFormatTest {

    private static DifferentialCellFormat rule(int argb, short weight, byte italic) {
        DifferentialCellFormat f = new DifferentialCellFormat();
        f.add(new ColorFormat((byte) 2, new ColorInfo(2, argb)));
        f.add(new ShortFormat((byte) 25, weight));
        f.add(new ByteFormat((byte) 28, italic));
        return f;
    }

    @Test
    public void earlierRuleKeepsWhatItSet() {
        CellFormat style = CellFormat.createDefault();
        FontDescriptor font = new FontDescriptor("Arial", 10f, (byte) 0, false, false, (byte) 0, false, (byte) 0);
        FormatState state = new FormatState();
        DifferentialCellFormat red = rule(0xFFFF0000, (short) 700, (byte) 0);
        // Removing the italic entry leaves this rule setting only the fill and the weight, so
        // italic is left to the second rule.
        red.values.remove(red.getFormat((byte) 28));
        red.apply(style, font, state);
        // Applied with the same state, the second rule leaves the red fill and the bold weight as
        // the first rule set them and only adds italic.
        rule(0xFF00FF00, (short) 400, (byte) 1).applyTo(style, font, state);

        // The palette value is masked to its low 24 bits, so only the RGB part is compared.
        assertEquals(0xFF0000, new ColorPalette().getRgb(style.fillBlue) & 0xFFFFFF);
        assertTrue(font.isBold());
        assertTrue(font.isItalic());

        // the next cell starts over
        state.reset();
        // After reset the same green rule sets the fill and weight again, and weight 400 is not
        // bold.
        rule(0xFF00FF00, (short) 400, (byte) 0).apply(style, font, state);
        assertEquals(0x00FF00, new ColorPalette().getRgb(style.fillBlue) & 0xFFFFFF);
        assertFalse(font.isBold());
    }

    @Test
    public void addReplacesTheValueOfTheSameKind() {
        DifferentialCellFormat f = rule(0xFFFF0000, (short) 700, (byte) 0);
        // Key 25 already holds 700, so the count stays 3 and the rule becomes equal to one built
        // with 400.
        f.addFormat(new ShortFormat((byte) 25, (short) 400));
        assertEquals(3, f.size());
        assertEquals(400, ((ShortFormat) f.findFormat((byte) 25)).shortValue);
        assertEquals(rule(0xFFFF0000, (short) 400, (byte) 0), f);
    }
}
