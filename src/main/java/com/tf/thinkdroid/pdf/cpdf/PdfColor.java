package com.tf.thinkdroid.pdf.cpdf;

/**
 * Class to represent colors.
 *
 */
public class PdfColor
{
    private int alpha;
    private int red;
    private int green;
    private int blue;
    /**
     * Used as a marker in alpha; it lies outside 0..255, so no real color can clash with it.
     */
    private static final int INVALID = Integer.MAX_VALUE;

    /**
     * Constructs a PdfColor object from an alpha,red,green,blue integer representation.
     * A value of zero gives an invalid color.
     *
     * @param argb A 32bit integer value with the structure 0xAARRGGBB.
     */
    PdfColor(int argb)
    {
        // Fully transparent black is 0 as well, and it reads as invalid, not as a color.
        if (argb == 0)
            alpha = INVALID;

        else
        {
            // The shift sign-extends, and the mask keeps alpha at 0..255; e.g. 0x80FF0000 gives
            // alpha 128, red 255.
            alpha = (argb >> 24) & 0x00FF;
            red = (argb >> 16) & 0x00FF;
            green = (argb >> 8) & 0x00FF;
            blue = argb & 0x00FF;
        }
    }

    /**
     * Constructs an opaque PdfColor object from red, green and blue
     * values in the range 0.0 to 1.0.
     *
     * @param r The red value.
     * @param g The green value.
     * @param b The blue value.
     */
    PdfColor(double r, double g, double b)
    {
        alpha = 0x0FF;
        // Rounds to the nearest value, e.g. 0.5 gives (127.5+0.5) = 128; inputs outside 0..1 give
        // values outside 0..255.
        red = (int)((r * 255.0) + 0.5);
        green = (int)((g * 255.0) + 0.5);
        blue = (int)((b * 255.0) + 0.5);
    }

    /**
     * Returns the 0xAARRGGBB integer equivalent of the color, or 0 if the
     * color is invalid.
     *
     * @return The integer equivalent of the color.
     */
    public int intValue()
    {
        int icolor = 0;
        if (alpha == INVALID)
            icolor = 0;

        else
        {
            // Alpha 255 moves into the sign bit, so an opaque color is a negative int.
            icolor |= (alpha << 24);    // alpha
            icolor |= (red << 16);      // red
            icolor |= (green << 8);     // green
            icolor |= blue;             // blue
        }
        return icolor;
    }

    boolean isGrayscale()
    {
        return (alpha != INVALID) && (red == green) && (green == blue);
    }

    boolean isValid()
    {
        return alpha != INVALID;
    }

    String toGrayString()
    {
        // Only red is used, so this is meaningful when isGrayscale is true.
        return PdfUtils.intToNumberStr(red, 10, 255);
    }

    /**
     * Creates a hex representation of the color, not including alpha. This
     * can be a maximum of six characters, "RRGGBB".
     */
    String toHexString()
    {
        StringBuffer sb = new StringBuffer();
        // Pads to two digits, e.g. red 10 gives "0A", so the result is always six characters for
        // values 0..255.
        if (red < 16)
            sb.append('0');
        sb.append(Integer.toHexString(red).toUpperCase());
        if (green < 16)
            sb.append('0');
        sb.append(Integer.toHexString(green).toUpperCase());
        if (blue < 16)
            sb.append('0');
        sb.append(Integer.toHexString(blue).toUpperCase());
        return sb.toString();
    }

    /**
     * The toPDFString() method creates a RGB PDF specifier "[R G B]".
     */
    String toPDFString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append('[');
        sb.append(PdfUtils.intToFloatStr(red, 10, 255));
        sb.append(' ');
        sb.append(PdfUtils.intToFloatStr(green, 10, 255));
        sb.append(' ');
        sb.append(PdfUtils.intToFloatStr(blue, 10, 255));
        sb.append(']');
        return sb.toString();
    }

    /**
     * Creates a string representation of a color.
     *
     * @return A string representation of the color.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(PdfUtils.intToNumberStr(red, 10, 255));
        sb.append(' ');
        sb.append(PdfUtils.intToNumberStr(green, 10, 255));
        sb.append(' ');
        sb.append(PdfUtils.intToNumberStr(blue, 10, 255));
        return sb.toString();
    }
}
