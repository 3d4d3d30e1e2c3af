package com.tf.spreadsheet.doc.format;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * The digits of a number as text: in full (up to 15 significant digits, as formulas and typed
 * values show numbers) or compact (at most eleven characters for the digits, as a cell shows a
 * number in the General format), switching to scientific notation where plain digits would not
 * do.
 */
public final class DecimalDigits {

    private final double value;
    private final boolean compact;
    private final int decimals;

    public DecimalDigits(double value, boolean compact) {
        this(value, compact, 0, -1);
    }

    /** The value rounded to the given number of decimals ({@link #getValue()}). */
    public DecimalDigits(double value, int decimals) {
        this(value, false, 0, decimals);
    }

    /**
     * The value times ten to the exponent, rounded to the decimals ({@link #getDigits()}).
     */
    public DecimalDigits(double value, boolean compact, int exponent, int decimals) {
        this.value = exponent == 0 ? value : BigDecimal.valueOf(value).scaleByPowerOfTen(exponent).doubleValue();
        this.compact = compact;
        this.decimals = decimals;
    }

    private BigDecimal rounded() {
        BigDecimal bd = BigDecimal.valueOf(value);
        return decimals >= 0 ? bd.setScale(decimals, RoundingMode.HALF_UP) : bd;
    }

    /** The value rounded to the decimals given. */
    public double getValue() {
        return rounded().doubleValue();
    }

    /** The rounded value in plain digits, without trailing zeros. */
    public char[] getDigits() {
        return plain(rounded()).toCharArray();
    }

    private static String plain(BigDecimal bd) {
        if (bd.signum() == 0) {
            return "0";
        }
        return bd.stripTrailingZeros().toPlainString();
    }

    private static String scientific(BigDecimal bd, int mantissaDigits) {
        int exponent = bd.precision() - bd.scale() - 1;
        BigDecimal mantissa = bd.movePointLeft(exponent).setScale(mantissaDigits, RoundingMode.HALF_UP);
        if (mantissa.abs().compareTo(BigDecimal.TEN) >= 0) {
            exponent++;
            mantissa = bd.movePointLeft(exponent).setScale(mantissaDigits, RoundingMode.HALF_UP);
        }
        String e = Integer.toString(Math.abs(exponent));
        return plain(mantissa) + (exponent < 0 ? "E-" : "E+") + (e.length() < 2 ? "0" + e : e);
    }

    public String format() {
        if (value == 0 || Double.isNaN(value) || Double.isInfinite(value)) {
            return value == 0 ? "0" : Double.toString(value);
        }
        BigDecimal bd = BigDecimal.valueOf(value);
        double magnitude = Math.abs(value);
        if (!compact) {
            bd = bd.round(new MathContext(15, RoundingMode.HALF_UP));
            if (magnitude >= 1e15 || magnitude < 1e-9) {
                return scientific(bd, 14);
            }
            return plain(bd);
        }
        if (magnitude >= 99999999999.5 || magnitude < 1e-5) {
            return scientific(bd, 5);
        }
        int intLength = magnitude < 1 ? 1 : bd.precision() - bd.scale();
        int places = Math.max(0, 10 - intLength);
        return plain(bd.setScale(places, RoundingMode.HALF_UP));
    }

    public char[] toChars() {
        return format().toCharArray();
    }

    public String toText() {
        return format();
    }

    public String getText() {
        return format();
    }

    @Override
    public String toString() {
        return format();
    }
}
