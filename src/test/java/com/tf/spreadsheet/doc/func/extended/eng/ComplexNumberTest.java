/*
 * Parses complex numbers from spreadsheet text, adds them part by part and formats the sum back.
 * It also checks that text that is not a complex number raises an error.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tf.spreadsheet.doc.func.FunctionException;

import org.junit.Test;

public class ComplexNumberTest {

    /**
     * Adds into the first operand, so the result keeps its suffix: i plus i, or j as in 3+1.5j.
     */
    private static String sum(String a, String b) {
        ComplexNumber x = ComplexNumber.parse(a);
        ComplexNumber y = ComplexNumber.parse(b);
        x.real += y.real;
        x.imag += y.imag;
        return x.format();
    }

    @Test
    public void textInAndOutAsTheSpreadsheetWritesIt() {
        assertEquals("4+i", sum("1+2i", "3-i"));
        assertEquals("3+1.5j", sum("3+4j", "-2.5j"));
        // A zero imaginary part drops out, and a unit one prints as i, not 1i.
        assertEquals("0", sum("i", "-i"));
        assertEquals("107-0.15i", sum("7", "1e2-1.5e-1i"));
        // Expects 0.3, not the binary sum 0.30000000000000004, so format must round.
        assertEquals("0.3+0.3i", sum("0.1+0.2i", "0.2+0.1i"));
        assertEquals(5.0, ComplexNumber.parse("3+4i").modulus(), 0);
    }

    @Test
    public void textThatIsNoComplexNumberIsNumError() {
        // The empty string is refused too.
        for (String text : new String[] { "1+2k", "abc", "1d", "++1i", "1,5", "" }) {
            try {
                ComplexNumber.parse(text);
                fail(text);
            } catch (FunctionException e) {
                assertEquals(text, 5, e.m_error);
            }
        }
    }
}
