/*
 * Reads a CalGray color space array into white point, black point and gamma fields and converts
 * its one component to gray, RGB and CMYK. parse fills the fields from the dictionary in the
 * array's second element, clone copies them into a new object, and the getters expose them. The
 * conversions shown use only the first color component passed through clip01, so the stored
 * calibration values do not change a converted color.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * CalGray color space: one component, converted here as plain gray without applying white point,
 * black point or gamma.
 */
class GfxCalGrayColorSpace extends GfxColorSpace
{
    /**
     * Initial values match the fallbacks parse uses, so a fresh instance already holds white 1,
     * black 0 and gamma 1.
     */
    private double whiteZ = 1.0D;

    private double whiteY = 1.0D;

    private double whiteX = 1.0D;

    private double blackZ = 0.0D;

    private double blackY = 0.0D;

    private double blackX = 0.0D;

    private double gamma = 1.0D;

    GfxColor getDefaultColor()
    {
        return new GfxColor();
    }

    /**
     * Returns null and reports an error when the second array element is not a dictionary. Missing
     * or non-numeric entries take defaults: white point 1, black point 0, gamma 1.
     */
    static GfxColorSpace parse(PDFArray arr) {
        GfxCalGrayColorSpace cs = null;
        // Index 0 holds the family name, so the parameters dictionary is the second element.
        Object dictObj = arr.get(1);
        if (dictObj instanceof PDFDict) {
            cs = new GfxCalGrayColorSpace();
            Object obj;

            Object wpObj = ((PDFDict)dictObj).lookup("/WhitePoint");
            PDFArray wpArr;
            // An array whose length is not exactly three is ignored as a whole; with length three,
            // each non-numeric element falls back on its own, e.g. [0.95 /x 1.09] gives white X
            // 0.95, Y 1.0, Z 1.09.
            if ((wpObj instanceof PDFArray) && (((PDFArray)wpObj).getLength() == 3)) {
                wpArr = (PDFArray)wpObj;
                cs.whiteX = ((obj = wpArr.get(0)) instanceof Number ? ((Number)obj).doubleValue() : 1.0D);

                cs.whiteY = (((obj = wpArr.get(1)) instanceof Number) ? ((Number)obj).doubleValue() : 1.0D);

                cs.whiteZ = (((obj = wpArr.get(2)) instanceof Number) ? ((Number)obj).doubleValue() : 1.0D);
            }
            else
            {
                cs.whiteX = 1.0D;
                cs.whiteY = 1.0D;
                cs.whiteZ = 1.0D;
            }

            Object bpObj = ((PDFDict)dictObj).lookup("/BlackPoint");
            PDFArray bpArr;
            if ((bpObj instanceof PDFArray) && (((PDFArray)bpObj).getLength() == 3)) {
                bpArr = (PDFArray)bpObj;
                cs.blackX = ((obj = bpArr.get(0)) instanceof Number ? ((Number)obj).doubleValue() : 0.0D);

                cs.blackY = (((obj = bpArr.get(1)) instanceof Number) ? ((Number)obj).doubleValue() : 0.0D);

                cs.blackZ = (((obj = bpArr.get(2)) instanceof Number) ? ((Number)obj).doubleValue() : 0.0D);
            }
            else
            {
                cs.blackX = (cs.blackY = cs.blackZ = 0.0D);
            }

            // dictObj is reused to hold the Gamma entry, so the dictionary is not reachable
            // through it after this line.
            dictObj = ((PDFDict)dictObj).lookup("/Gamma");
            if ((dictObj instanceof Number))
                cs.gamma = ((Number)dictObj).doubleValue();
            else
                cs.gamma = 1.0D;
        }
        else
        {
            PDFError.error(-1, "Bad CalGray color space");
        }
        return cs;
    }

    public Object clone() {
        // Every field is a primitive double, so the copy shares no state with the source.
        GfxCalGrayColorSpace cs = new GfxCalGrayColorSpace();
        cs.whiteX = this.whiteX;
        cs.whiteY = this.whiteY;
        cs.whiteZ = this.whiteZ;
        cs.blackX = this.blackX;
        cs.blackY = this.blackY;
        cs.blackZ = this.blackZ;
        cs.gamma = this.gamma;
        return cs;
    }

    int getMode()
    {
        return 1;
    }

    int getNComps()
    {
        return 1;
    }

    int getGray(GfxColor color) {
        return clip01(color.c[0]);
    }

    GfxRGB getRGB(GfxColor color) {
        // All three RGB channels take the same clipped value, so the result stays neutral gray.
        int gray = clip01(color.c[0]);
        return new GfxRGB(gray, gray, gray);
    }

    GfxCMYK getCMYK(GfxColor color) {
        // Components look fixed-point with 65536 as full scale, so black ink is the complement of
        // gray, e.g. gray 65536 gives K 0.
        return new GfxCMYK(0, 0, 0, clip01(65536 - color.c[0]));
    }

    double getWhiteX()
    {
        return this.whiteX;
    }

    double getWhiteY()
    {
        return this.whiteY;
    }

    double getWhiteZ()
    {
        return this.whiteZ;
    }

    double getBlackX()
    {
        return this.blackX;
    }

    double getBlackY()
    {
        return this.blackY;
    }

    double getBlackZ()
    {
        return this.blackZ;
    }

    double getGamma()
    {
        return this.gamma;
    }
}
