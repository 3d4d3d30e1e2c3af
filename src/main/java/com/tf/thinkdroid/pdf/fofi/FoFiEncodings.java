/*
 * Holds two shared name tables for the font file readers: the Type 1 standard encoding, taken from
 * FontEncodingTables, and the compact font format standard strings, built once at class load by
 * make(). FoFiType1C reads type1CStdStrings in sid() to turn a SID below the table length into a
 * glyph name. It treats any larger SID as an index into the font's own String INDEX.
 */
package com.tf.thinkdroid.pdf.fofi;

import com.tf.thinkdroid.pdf.pdf.FontEncodingTables;

/**
 * Names font files share: the Type 1 standard encoding, and the 391 standard strings of the
 * compact font format by string id (SID).
 */
class FoFiEncodings {
    /**
     * The same array object as FontEncodingTables.standardEncoding, not a copy, so a write through
     * either name is seen through both.
     */
    static final String[] type1StandardEncoding = FontEncodingTables.standardEncoding;

    /**
     * Each name's position in the array is its SID, so the order of names in make() must not
     * change: adding or dropping one name shifts every later SID and misnames glyphs in every CFF
     * font.
     */
    static final String[] type1CStdStrings = make();

    /**
     * Builds all names as one space-separated string and splits it once; each appended piece must
     * end with a space, or its last name fuses with the first name of the next piece.
     */
    private static String[] make() {
        StringBuilder sb = new StringBuilder();
        sb.append(".notdef space exclam quotedbl numbersign dollar percent ampersand quoteright parenleft ")
          .append("parenright asterisk plus comma hyphen period slash zero one two three four five six seven ")
          .append("eight nine colon semicolon less equal greater question at ");
        // The capital letters A to Z, each its own glyph name, in alphabetical order.
        for (char c = 'A'; c <= 'Z'; ++c) sb.append(c).append(' ');
        sb.append("bracketleft backslash bracketright asciicircum underscore quoteleft ");
        for (char c = 'a'; c <= 'z'; ++c) sb.append(c).append(' ');
        sb.append("braceleft bar braceright asciitilde exclamdown cent sterling fraction yen florin section ")
          .append("currency quotesingle quotedblleft guillemotleft guilsinglleft guilsinglright fi fl endash ")
          .append("dagger daggerdbl periodcentered paragraph bullet quotesinglbase quotedblbase quotedblright ")
          .append("guillemotright ellipsis perthousand questiondown grave acute circumflex tilde macron breve ")
          .append("dotaccent dieresis ring cedilla hungarumlaut ogonek caron emdash AE ordfeminine Lslash ")
          .append("Oslash OE ordmasculine ae dotlessi lslash oslash oe germandbls onesuperior logicalnot mu ")
          .append("trademark Eth onehalf plusminus Thorn onequarter divide brokenbar degree thorn ")
          .append("threequarters twosuperior registered minus eth multiply threesuperior copyright Aacute ")
          .append("Acircumflex Adieresis Agrave Aring Atilde Ccedilla Eacute Ecircumflex Edieresis Egrave ")
          .append("Iacute Icircumflex Idieresis Igrave Ntilde Oacute Ocircumflex Odieresis Ograve Otilde ")
          .append("Scaron Uacute Ucircumflex Udieresis Ugrave Yacute Ydieresis Zcaron aacute acircumflex ")
          .append("adieresis agrave aring atilde ccedilla eacute ecircumflex edieresis egrave iacute ")
          .append("icircumflex idieresis igrave ntilde oacute ocircumflex odieresis ograve otilde scaron ")
          .append("uacute ucircumflex udieresis ugrave yacute ydieresis zcaron ");
        // the expert set
        sb.append("exclamsmall Hungarumlautsmall dollaroldstyle dollarsuperior ampersandsmall Acutesmall ")
          .append("parenleftsuperior parenrightsuperior twodotenleader onedotenleader ");
        // Shared by the oldstyle and inferior runs below, which give names such as "zerooldstyle"
        // and "nineinferior" in digit order.
        String[] digits = { "zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine" };
        for (String d : digits) sb.append(d).append("oldstyle ");
        sb.append("commasuperior threequartersemdash periodsuperior questionsmall asuperior bsuperior ")
          .append("centsuperior dsuperior esuperior isuperior lsuperior msuperior nsuperior osuperior ")
          .append("rsuperior ssuperior tsuperior ff ffi ffl parenleftinferior parenrightinferior ")
          .append("Circumflexsmall hyphensuperior Gravesmall ");
        // Small-capital names "Asmall" through "Zsmall".
        for (char c = 'A'; c <= 'Z'; ++c) sb.append(c).append("small ");
        sb.append("colonmonetary onefitted rupiah Tildesmall exclamdownsmall centoldstyle Lslashsmall ")
          .append("Scaronsmall Zcaronsmall Dieresissmall Brevesmall Caronsmall Dotaccentsmall Macronsmall ")
          .append("figuredash hypheninferior Ogoneksmall Ringsmall Cedillasmall questiondownsmall oneeighth ")
          .append("threeeighths fiveeighths seveneighths onethird twothirds zerosuperior foursuperior ")
          .append("fivesuperior sixsuperior sevensuperior eightsuperior ninesuperior ");
        for (String d : digits) sb.append(d).append("inferior ");
        sb.append("centinferior dollarinferior periodinferior commainferior Agravesmall Aacutesmall ")
          .append("Acircumflexsmall Atildesmall Adieresissmall Aringsmall AEsmall Ccedillasmall Egravesmall ")
          .append("Eacutesmall Ecircumflexsmall Edieresissmall Igravesmall Iacutesmall Icircumflexsmall ")
          .append("Idieresissmall Ethsmall Ntildesmall Ogravesmall Oacutesmall Ocircumflexsmall Otildesmall ")
          .append("Odieresissmall OEsmall Oslashsmall Ugravesmall Uacutesmall Ucircumflexsmall ")
          .append("Udieresissmall Yacutesmall Thornsmall Ydieresissmall 001.000 001.001 001.002 001.003 ")
          .append("Black Bold Book Light Medium Regular Roman Semibold");
        // The last piece ends without a space, and split drops trailing empty strings anyway, so
        // the array never ends in an empty name.
        return sb.toString().split(" ");
    }
}
