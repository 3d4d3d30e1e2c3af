/*
 * Holds one mapping from a PDF font name and writing mode to a PostScript font name and encoding,
 * set once in the constructor.
 */
package com.tf.thinkdroid.pdf.pdf;

class PSFontParam
{
    String pdfFontName;
    int wMode;
    String psFontName;
    String encoding;
    
    PSFontParam(String pdfFontNameA, int wModeA,
                String psFontNameA, String encodingA)
    {
        pdfFontName = pdfFontNameA;
        wMode = wModeA;
        psFontName = psFontNameA;
        encoding = encodingA;
    }
}
