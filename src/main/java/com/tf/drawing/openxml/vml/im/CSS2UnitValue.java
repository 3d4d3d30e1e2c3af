/*
 * Parses a CSS2 length string such as "12pt" or "2.5cm" and converts it to twips, centimeters,
 * points, pixels or EMUs. Every public method delegates to parseLength. It takes the unit from a
 * recognized suffix when there is one and otherwise uses the caller's orig unit. It then converts
 * through twips as a common base, using the codes carried by the Unit enum. Pixel conversions
 * depend on a screen resolution that is read once when the class loads.
 */
package com.tf.drawing.openxml.vml.im;

import com.tf.common.awt.AwtToolkit;

/**
 * It converts the given css2 units to other units.
 */
final public class CSS2UnitValue
{
    /**
     * Read once at class load and used as pixels per inch: 1440 twips per inch divided by this
     * value gives twips per pixel.
     */
    private static float screenResolution = AwtToolkit.currentValue();

    /**
     * Same as parseLength(token, orig, Unit.twip)
     */
    public static float toTwips(String token, Unit orig)
    {
        return parseLength(token, orig, Unit.twip);
    }

    /**
     * Same as parseLength(token, orig, Unit.cm)
     */
    public static float toCentimeters(String token, Unit orig)
    {
        return parseLength(token, orig, Unit.cm);
    }

    /**
     * Same as parseLength(token, orig, Unit.pt)
     */
    public static float toPoints(String token, Unit orig)
    {
        return parseLength(token, orig, Unit.pt);
    }

    /**
     * Same as parseLength(token, orig, Unit.px)
     */
    public static float toPixels(String token, Unit orig)
    {
        return parseLength(token, orig, Unit.px);
    }

    /**
     * These singular methods are aliases of toPoints, toPixels and toTwips and behave the same
     * way.
     */
    public static float toPoint(String token, Unit orig)
    {
        return toPoints(token, orig);
    }

    public static float toPixel(String token, Unit orig)
    {
        return toPixels(token, orig);
    }

    public static float toTwip(String token, Unit orig)
    {
        return toTwips(token, orig);
    }

    public static float toEmu(String token, Unit orig)
    {
        return parseLength(token, orig, Unit.emu);
    }

    private static float parseLength(String token, Unit orig, Unit dest)
    {
        // A null token fails the same way as an unparsable number, with NumberFormatException.
        if (token == null)
        {
            throw new NumberFormatException();
        }
        // Suffix matching is case-insensitive because the lowercased copy is tested, and a
        // recognized suffix overrides orig.
        final String lower = token.toLowerCase();
        if (lower.endsWith("mm"))
        {
            orig = Unit.mm;
            // At least one character must come before the two-letter suffix, so a bare "mm" throws
            // here.
            if (lower.length() < 3)
            {
                throw new NumberFormatException();
            }
            token = lower.substring(0, lower.length() - 2);
        }
        else if (lower.endsWith("cm"))
        {
            orig = Unit.cm;
            if (lower.length() < 3)
            {
                throw new NumberFormatException();
            }
            token = lower.substring(0, lower.length() - 2);
        }
        else if (lower.endsWith("in"))
        {
            orig = Unit.in;
            if (lower.length() < 3)
            {
                throw new NumberFormatException();
            }
            token = lower.substring(0, lower.length() - 2);
        }
        else if (lower.endsWith("pt"))
        {
            orig = Unit.pt;
            if (lower.length() < 3)
            {
                throw new NumberFormatException();
            }
            token = lower.substring(0, lower.length() - 2);
        }
        else if (lower.endsWith("px"))
        {
            orig = Unit.px;
            if (lower.length() < 3)
            {
                throw new NumberFormatException();
            }
            token = lower.substring(0, lower.length() - 2);
        }
        else if (lower.endsWith("pc"))
        {
            orig = Unit.pc;
            if (lower.length() < 3)
            {
                throw new NumberFormatException();
            }
            token = lower.substring(0, lower.length() - 2);
        }

        // With no recognized suffix the whole token is parsed, so "72" is taken in the orig unit,
        // while an unknown suffix such as "em" makes parseFloat throw. Trimming also accepts a
        // space before the suffix, as in "12 pt".
        float value = Float.parseFloat(token.trim());
        final int origCode = orig.getCode();
        final int destCode = dest.getCode();
        // When the source and destination are the same, conversion is skipped and the parsed
        // number is returned as is.
        if (origCode != destCode)
        {
            // convert to twips first, then from twips to the destination unit
            switch (origCode)
            {
                // Example: "2in" to points is 2 * 1440 = 2880 twips, then 2880 / 20 = 144 pt.
                // "36pt" to pixels at 96 per inch is 720 twips, then 720 / 1440 * 96 = 48 px.
                case 0:
                    break;
                case 1:
                    value *= 1440f;
                    break;
                case 2:
                    value *= 20f;
                    break;
                case 3:
                    value = value * 1440f / screenResolution;
                    break;
                case 4:
                    value *= 240f;
                    break;
                case 5:
                    value = 2400f / value;
                    break;
                case 6:
                    value *= 56.7f;
                    break;
                case 7:
                    value *= 567f;
                    break;
                case 8:
                    value *= 0.0451074f;
                    break;
                // At 914400 EMU per inch and 1440 twips per inch there are 635 EMU per twip, so
                // dividing yields twips and the destination step multiplies back. Example: 1cm =
                // 567 twips = 360045 EMU.
                case 9:
                    value /= 635f;
                    break;
                default:
                    value = 0f;
            }
            switch (destCode)
            {
                case 0:
                    break;
                case 1:
                    value /= 1440f;
                    break;
                case 2:
                    value /= 20f;
                    break;
                case 3:
                    value = value / 1440f * screenResolution;
                    break;
                case 4:
                    value /= 240f;
                    break;
                case 5:
                    value = 2400f / value;
                    break;
                case 6:
                    value /= 56.7f;
                    break;
                case 7:
                    value /= 567f;
                    break;
                case 8:
                    value *= 22.169312f;
                    break;
                case 9:
                    value *= 635f;
                    break;
                default:
                    value = 0f;
            }
        }
        return value;
    }

    /**
     * The length units, by the code the conversion above goes by (twips being code 0).
     */
    public enum Unit
    {
        /**
         * Each constant's code selects its factor in both switches of parseLength, and the
         * uppercase fields below are aliases of these same constants.
         */
        twip(0), in(1), pt(2), px(3), pc(4), mm(6), cm(7), emu(9);

        public static final Unit TWIP = twip;
        public static final Unit PT = pt;
        public static final Unit PX = px;
        public static final Unit PIXEL = px;
        public static final Unit EMU = emu;

        private final int code;

        private Unit(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }
    }
}
