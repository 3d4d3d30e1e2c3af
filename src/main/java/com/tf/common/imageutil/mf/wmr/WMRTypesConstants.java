/*
 * Declares the integer record type codes of a metafile format as shared constants, so code can
 * compare record types by name rather than by raw number. WMRDebugHash implements this interface
 * and maps most of these values back to names. Every value here is distinct, so each code
 * identifies exactly one constant.
 */
package com.tf.common.imageutil.mf.wmr;

/**
 * Holds only constants. Implementing it, as WMRDebugHash does, puts the names in scope without the
 * interface prefix.
 */
public interface WMRTypesConstants {
    
    /**
     * The only negative value, and far larger in magnitude than any record code below. It is an
     * int like the rest, so it can share tables keyed by these constants.
     */
    public static final int PWMR_HEADER = -1698247209;
    /**
     * Values from here down are positive codes written in decimal, except WMR_SETLAYOUT and
     * WMR_POLYBEZIER16, which are written in hexadecimal. The notation does not change how a value
     * compares.
     */
    public static final int WMR_SETBKMODE = 258;
    public static final int WMR_SELECTOBJECT  = 301;
    public static final int WMR_SETTEXTALIGN = 302;
    public static final int WMR_SETTEXTCOLOR = 521;
    public static final int WMR_DELETEOBJECT = 496;
    public static final int WMR_SETBKCOLOR  = 513;
    public static final int WMR_SETWINDOWORG = 523;
    public static final int WMR_SETWINDOWEXT = 524;
    public static final int WMR_LINETO  = 531;
    public static final int WMR_MOVETO  = 532;
    public static final int WMR_ELLIPSE = 1048;
    public static final int WMR_RECTANGLE = 1051;
    public static final int WMR_SETPIXEL = 1055;
    public static final int WMR_ROUNDRECT  = 1564;
    public static final int WMR_PATBLT  = 1565;
    public static final int WMR_ARC = 2071;
    public static final int WMR_PIE = 2074;
    public static final int WMR_SAVEDC  = 30;
    public static final int WMR_REALIZEPALETTE  = 53;
    public static final int WMR_SETPALENTRIES = 55;
    public static final int WMR_SETMAPMODE  = 259;
    public static final int WMR_SETROP2 = 260;
    public static final int WMR_SETRELABS = 261;
    public static final int WMR_SETPOLYFILLMODE = 262;
    public static final int WMR_SETSTRETCHBLTMODE  = 263;
    public static final int WMR_SETTEXTCHAREXTRA = 264;
    public static final int WMR_RESTOREDC = 295;
    public static final int WMR_SELECTCLIPREGION = 300;
    public static final int WMR_RESIZEPALETTE = 313;
    public static final int WMR_SETTEXTJUSTIFICATION  = 522;
    public static final int WMR_SETVIEWPORTORG = 525;
    public static final int WMR_SETVIEWPORTEXT  = 526;
    public static final int WMR_OFFSETWINDOWORG = 527;
    public static final int WMR_OFFSETVIEWPORTORG  = 529;
    public static final int WMR_OFFSETCLIPRGN = 544;
    public static final int WMR_SETMAPPERFLAGS  = 561;
    public static final int WMR_SELECTPALETTE  = 564;
    public static final int WMR_SCALEWINDOWEXT = 1040;
    public static final int WMR_SCALEVIEWPORTEXT = 1042;
    public static final int WMR_EXCLUDECLIPRECT = 1045;
    public static final int WMR_INTERSECTCLIPRECT  = 1046;
    public static final int WMR_FLOODFILL = 1049;
    public static final int WMR_CHORD = 2096;
    public static final int WMR_SETDIBTODEV = 3379;
    public static final int WMR_ABORTDOC = 82;
    public static final int WMR_ENDDOC = 94;
    public static final int WMR_ENDPAGE = 80;
    public static final int WMR_EXTFLOODFILL = 1352;
    /**
     * WMR_FILLREGION and WMR_FILLRGN are separate constants with different values. WMRDebugHash
     * names only WMR_FILLRGN, so getNameByType(552) yields "552".
     */
    public static final int WMR_FILLREGION = 552;
    public static final int WMR_FILLRGN = 40;
    public static final int WMR_FRAMEREGION = 1065;
    public static final int WMR_INVERTREGION = 298;
    public static final int WMR_PAINTREGION = 299;
    public static final int WMR_RESETDC = 332;
    public static final int WMR_STARTDOC = 333;
    public static final int WMR_STARTPAGE = 79;
    /**
     * 0x0149 is 329 in decimal. It has no WMRDebugHash entry, so getNameByType returns "329" for
     * it.
     */
    public static final int WMR_SETLAYOUT = 0x0149;
    public static final int WMR_CREATEPALETTE = 247;
    public static final int WMR_CREATEPATTERNBRUSH = 505;
    public static final int WMR_DIBCREATEPATTERNBRUSH = 322;
    public static final int WMR_CREATEPENINDIRECT = 762;
    public static final int WMR_CREATEFONTINDIRECT = 763;
    public static final int WMR_CREATEBRUSHINDIRECT = 764;
    public static final int WMR_CREATEBITMAPINDIRECT = 765;
    public static final int WMR_CREATEBITMAP = 1790;
    /**
     * 0x1000 is 4096, the largest positive code here. Like WMR_SETLAYOUT,
     * WMR_CREATEBITMAPINDIRECT, WMR_CREATEBITMAP and WMR_SCALEVIEWPORTEXT, it has no WMRDebugHash
     * entry.
     */
    public static final int WMR_POLYBEZIER16 = 0x1000;
    public static final int WMR_POLYGON = 804;
    public static final int WMR_POLYLINE = 805;
    public static final int WMR_TEXTOUT = 1313;
    public static final int WMR_EXTTEXTOUT = 2610;
    public static final int WMR_POLYPOLYGON = 1336;
    public static final int WMR_STRETCHDIB = 3907;
    public static final int WMR_ANIMATEPALETTE = 1078;
    public static final int WMR_ESCAPE = 1574;
    public static final int WMR_DRAWTEXT = 1583;
    public static final int WMR_CREATEREGION = 1791;
    public static final int WMR_BITBLT  = 2338;
    public static final int WMR_DIBBITBLT = 2368;
    public static final int WMR_STRETCHBLT  = 2851;
    public static final int WMR_DIBSTRETCHBLT = 2881;
}
