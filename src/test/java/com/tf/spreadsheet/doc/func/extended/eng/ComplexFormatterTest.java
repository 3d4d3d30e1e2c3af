/*
 * Tests conversion between integers and ten-digit hex, octal and binary text, where a top bit set
 * means a negative value in two's complement. It also checks the error raised for values too wide
 * for the base, too few places or bad digits.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tf.spreadsheet.doc.func.FunctionException;

import org.junit.Test;

public class ComplexFormatterTest {

    @Test
    public void tenDigitsWithTheTopBitSetAreNegative() {
        assertEquals(-1, ComplexFormatter.parseHex("FFFFFFFFFF"));
        assertEquals(255, ComplexFormatter.parseHex("ff"));
        // Ten octal digits hold 30 bits: 7777777000 is 2^30 - 512, so -512.
        assertEquals(-512, ComplexFormatter.parseOctal("7777777000"));
        assertEquals("1111111111", ComplexFormatter.toBinary(-1));
        // -256 becomes 2^30 - 256, which is 7777777400 in octal.
        assertEquals("7777777400", ComplexFormatter.toOctal(-256));
        // HEX2BIN("F", 8) and OCT2BIN("3", 3)
        assertEquals("00001111", ComplexFormatter.toBinaryWithPlaces(ComplexFormatter.parseHex("F"), 8));
        assertEquals("011", ComplexFormatter.toBinary(ComplexFormatter.parseOctal("3"), 3));
    }

    @Test
    public void valuesTheBaseCantHoldAndTooFewPlacesAreNumError() {
        // Ten binary digits cover -512 to 511, and ten octal digits -2^29 to 2^29-1. 8 needs four
        // binary places, the hex text has eleven digits, and 8 is no octal digit.
        Runnable[] calls = {
            () -> ComplexFormatter.toBinary(512),
            () -> ComplexFormatter.toOctal(1L << 29),
            () -> ComplexFormatter.toBinaryWithPlaces(8, 3),
            () -> ComplexFormatter.parseHex("1FFFFFFFFFF"),
            () -> ComplexFormatter.parseOctal("8"),
        };
        for (int i = 0; i < calls.length; i++) {
            try {
                calls[i].run();
                fail("call " + i);
            } catch (FunctionException e) {
                // Every call must throw FunctionException with m_error 5; a call that returns
                // falls into fail.
                assertEquals(5, e.m_error);
            }
        }
    }
}
