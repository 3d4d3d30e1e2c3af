package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.spreadsheet.doc.func.FunctionException;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.regex.Pattern;

/**
 * A complex number as the engineering functions read and write it: "3+4i", "-2.5j", "i", "7".
 * The suffix is the letter of the imaginary unit ('i' or 'j'; 'i' for a real number).
 */
final class ComplexNumber {

    static final double LN2 = Math.log(2);
    static final double LN10 = Math.log(10);

    /** #NUM! */
    private static final byte NUM_ERROR = 5;
    private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

    double real;
    double imag;
    char suffix = 'i';

    ComplexNumber(double real, double imag, char suffix) {
        this.real = real;
        this.imag = imag;
        this.suffix = suffix;
    }

    /** The number the text stands for; #NUM! for text that is no complex number. */
    static ComplexNumber parse(String text) throws FunctionException {
        String s = text.trim();
        if (s.length() == 0) {
            throw new FunctionException(NUM_ERROR);
        }
        char last = s.charAt(s.length() - 1);
        if (last != 'i' && last != 'j') {
            return new ComplexNumber(number(s), 0, 'i');
        }
        String body = s.substring(0, s.length() - 1);
        int split = -1;
        for (int k = body.length() - 1; k > 0; k--) {
            char c = body.charAt(k);
            if ((c == '+' || c == '-') && body.charAt(k - 1) != 'e' && body.charAt(k - 1) != 'E') {
                split = k;
                break;
            }
        }
        double real = split > 0 ? number(body.substring(0, split)) : 0;
        String imagText = split > 0 ? body.substring(split) : body;
        double imag;
        if (imagText.length() == 0 || imagText.equals("+")) {
            imag = 1;
        } else if (imagText.equals("-")) {
            imag = -1;
        } else {
            imag = number(imagText);
        }
        return new ComplexNumber(real, imag, last);
    }

    private static double number(String text) throws FunctionException {
        if (!NUMBER.matcher(text).matches()) {
            throw new FunctionException(NUM_ERROR);
        }
        return Double.parseDouble(text);
    }

    double modulus() {
        return Math.hypot(real, imag);
    }

    double abs() {
        return modulus();
    }

    /** The angle in radians, in (-pi, pi]. */
    double argument() {
        return Math.atan2(imag, real);
    }

    /** The text: "4+i", "3-2.5j", "-i", "7", "0". */
    String format() throws FunctionException {
        if (Double.isInfinite(real) || Double.isNaN(real) || Double.isInfinite(imag) || Double.isNaN(imag)) {
            throw new FunctionException(NUM_ERROR);
        }
        if (imag == 0) {
            return text(real);
        }
        String imagText = (imag == 1 ? "" : imag == -1 ? "-" : text(imag)) + suffix;
        if (real == 0) {
            return imagText;
        }
        return text(real) + (imag > 0 ? "+" : "") + imagText;
    }

    /** At most 15 significant digits, as a spreadsheet shows a number. */
    private static String text(double value) {
        if (value == 0) {
            return "0";
        }
        return new BigDecimal(value).round(new MathContext(15)).stripTrailingZeros().toString();
    }
}
