/*
 * Defines the integer codes that identify each EMF record type, plus the signature value from the
 * enhanced metafile header. Classes can use them unqualified by implementing the interface, or
 * refer to them as EMRTypesConstants.NAME. As interface fields they are compile-time constants, so
 * classes that use them get the values inlined and must be recompiled if a value changes.
 */
package com.tf.common.imageutil.mf.emr;

/**
 *  This interface declares constants for the EMR record types
 *  and the enhanced metafile signature.
 *
 */

public interface EMRTypesConstants {

  /**
   * This is a header signature, not a record type. It lies far outside the 1 to 120 range of the
   * codes below, so it cannot be mistaken for one.
   */
  public static final int ENHMETA_SIGNATURE =0x464D4520;
  /**
   * Record type codes begin at 1 with the header record and rise by one per constant up to 68.
   */
  public static final int EMR_HEADER = 1;
  /**
   * Codes 2 through 8 are the poly-drawing records. The same names reappear with a 16 suffix at 85
   * through 91 as separate codes.
   */
  public static final int EMR_POLYBEZIER = 2;
  public static final int EMR_POLYGON = 3;
  public static final int EMR_POLYLINE = 4;
  public static final int EMR_POLYBEZIERTO = 5;
  public static final int EMR_POLYLINETO = 6;
  public static final int EMR_POLYPOLYLINE = 7;
  public static final int EMR_POLYPOLYGON = 8;
  /**
   * Codes 9 through 13 are the extent and origin settings for the window, viewport and brush.
   */
  public static final int EMR_SETWINDOWEXTEX = 9;
  public static final int EMR_SETWINDOWORGEX = 10;
  public static final int EMR_SETVIEWPORTEXTEX = 11;
  public static final int EMR_SETVIEWPORTORGEX = 12;
  public static final int EMR_SETBRUSHORGEX = 13;
  /**
   * Value 14 is not the highest code, so a check for this record must compare against this
   * constant and not assume it is last.
   */
  public static final int EMR_EOF = 14;
  public static final int EMR_SETPIXELV = 15;
  public static final int EMR_SETMAPPERFLAGS = 16;
  public static final int EMR_SETMAPMODE = 17;
  public static final int EMR_SETBKMODE = 18;
  public static final int EMR_SETPOLYFILLMODE = 19;
  public static final int EMR_SETROP2 = 20;
  public static final int EMR_SETSTRETCHBLTMODE = 21;
  public static final int EMR_SETTEXTALIGN = 22;
  public static final int EMR_SETCOLORADJUSTMENT = 23;
  public static final int EMR_SETTEXTCOLOR = 24;
  public static final int EMR_SETBKCOLOR = 25;
  public static final int EMR_OFFSETCLIPRGN = 26;
  public static final int EMR_MOVETOEX = 27;
  public static final int EMR_SETMETARGN = 28;
  public static final int EMR_EXCLUDECLIPRECT = 29;
  public static final int EMR_INTERSECTCLIPRECT = 30;
  public static final int EMR_SCALEVIEWPORTEXTEX = 31;
  public static final int EMR_SCALEWINDOWEXTEX = 32;
  public static final int EMR_SAVEDC = 33;
  public static final int EMR_RESTOREDC = 34;
  public static final int EMR_SETWORLDTRANSFORM = 35;
  public static final int EMR_MODIFYWORLDTRANSFORM = 36;
  public static final int EMR_SELECTOBJECT = 37;
  public static final int EMR_CREATEPEN = 38;
  public static final int EMR_CREATEBRUSHINDIRECT = 39;
  public static final int EMR_DELETEOBJECT = 40;
  public static final int EMR_ANGLEARC = 41;
  public static final int EMR_ELLIPSE = 42;
  public static final int EMR_RECTANGLE = 43;
  public static final int EMR_ROUNDRECT = 44;
  public static final int EMR_ARC = 45;
  public static final int EMR_CHORD = 46;
  public static final int EMR_PIE = 47;
  public static final int EMR_SELECTPALETTE = 48;
  public static final int EMR_CREATEPALETTE = 49;
  public static final int EMR_SETPALETTEENTRIES = 50;
  public static final int EMR_RESIZEPALETTE = 51;
  public static final int EMR_REALIZEPALETTE = 52;
  public static final int EMR_EXTFLOODFILL = 53;
  public static final int EMR_LINETO = 54;
  public static final int EMR_ARCTO = 55;
  public static final int EMR_POLYDRAW = 56;
  public static final int EMR_SETARCDIRECTION = 57;
  public static final int EMR_SETMITERLIMIT = 58;
  /**
   * Path codes run from 59 to 68: begin, end, close, fill, stroke-and-fill, stroke, flatten,
   * widen, select-clip and abort.
   */
  public static final int EMR_BEGINPATH = 59;
  public static final int EMR_ENDPATH = 60;
  public static final int EMR_CLOSEFIGURE = 61;
  public static final int EMR_FILLPATH = 62;
  public static final int EMR_STROKEANDFILLPATH = 63;
  public static final int EMR_STROKEPATH = 64;
  public static final int EMR_FLATTENPATH = 65;
  public static final int EMR_WIDENPATH = 66;
  public static final int EMR_SELECTCLIPPATH = 67;
  public static final int EMR_ABORTPATH = 68;
  /**
   * Value 69 is skipped. After EMR_ABORTPATH at 68 the next constant is EMR_GDICOMMENT at 70, so a
   * record of type 69 matches no name here.
   */
  public static final int EMR_GDICOMMENT = 70;
  public static final int EMR_FILLRGN = 71;
  public static final int EMR_FRAMERGN = 72;
  public static final int EMR_INVERTRGN = 73;
  public static final int EMR_PAINTRGN = 74;
  public static final int EMR_EXTSELECTCLIPRGN = 75;
  /**
   * The bitmap transfer codes 76 to 81 sit together; StretchBlt is 77 and StretchDIBits is 81.
   */
  public static final int EMR_BITBLT = 76;
  public static final int EMR_STRETCHBLT = 77;
  public static final int EMR_MASKBLT = 78;
  public static final int EMR_PLGBLT = 79;
  public static final int EMR_SETDIBITSTODEVICE = 80;
  public static final int EMR_STRETCHDIBITS = 81;
  public static final int EMR_EXTCREATEFONTINDIRECTW = 82;
  public static final int EMR_EXTTEXTOUTA = 83;
  public static final int EMR_EXTTEXTOUTW = 84;
  /**
   * The 16-suffixed codes 85 to 92 are record types separate from the plain ones at 2 to 8 and 56,
   * not flags added to them.
   */
  public static final int EMR_POLYBEZIER16 = 85;
  public static final int EMR_POLYGON16 = 86;
  public static final int EMR_POLYLINE16 = 87;
  public static final int EMR_POLYBEZIERTO16 = 88;
  public static final int EMR_POLYLINETO16 = 89;
  public static final int EMR_POLYPOLYLINE16 = 90;
  public static final int EMR_POLYPOLYGON16 = 91;
  public static final int EMR_POLYDRAW16 = 92;
  public static final int EMR_CREATEMONOBRUSH = 93;
  public static final int EMR_CREATEDIBPATTERNBRUSHPT = 94;
  public static final int EMR_EXTCREATEPEN = 95;
  public static final int EMR_POLYTEXTOUTA = 96;
  public static final int EMR_POLYTEXTOUTW = 97;
  public static final int EMR_SETICMMODE = 98;
  public static final int EMR_CREATECOLORSPACE = 99;
  public static final int EMR_SETCOLORSPACE = 100;
  public static final int EMR_DELETECOLORSPACE = 101;
  public static final int EMR_GLSRECORD = 102;
  public static final int EMR_GLSBOUNDEDRECORD = 103;
  public static final int EMR_PIXELFORMAT = 104;
  public static final int EMR_DRAWESCAPE = 105;
  public static final int EMR_EXTESCAPE = 106;
  public static final int EMR_STARTDOC = 107;
  public static final int EMR_SMALLTEXTOUT = 108;
  public static final int EMR_FORCEUFIMAPPING = 109;
  public static final int EMR_NAMEDESCAPE = 110;
  public static final int EMR_COLORCORRECTPALETTE = 111;
  public static final int EMR_SETICMPROFILEA = 112;
  public static final int EMR_SETICMPROFILEW = 113;
  public static final int EMR_ALPHABLEND = 114;
  public static final int EMR_ALPHADIBBLEND = 115;
  public static final int EMR_TRANSPARENTBLT = 116;
  public static final int EMR_TRANSPARENTDIB = 117;
  public static final int EMR_GRADIENTFILL = 118;
  public static final int EMR_SETLINKEDUFIS = 119;
  /**
   * The highest code defined here is 120, so any type above it has no named constant.
   */
  public static final int EMR_SETTEXTJUSTIFICATION = 120;
}
