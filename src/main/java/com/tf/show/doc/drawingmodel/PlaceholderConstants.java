/*
 * Shared int codes for placeholders, grouped by prefix: index (PHIDX), orientation, role, size and
 * type. Type codes come in two numbering sets, the plain PHTYPE_ values and the _2003 values.
 * Negative values mark the none, overflow or master cases within a group. The interface declares
 * only constants.
 */
package com.tf.show.doc.drawingmodel;

public interface PlaceholderConstants {
  int PHIDX_DATE = 10;
  int PHIDX_FIRSTBODY = 1;
  int PHIDX_FOOTER = 11;
  int PHIDX_FOURTHBODY = 4;
  int PHIDX_MASTER = -3;
  int PHIDX_NONE = -2;
  int PHIDX_OVERFLOW = -1;
  int PHIDX_SECONDBODY = 2;
  int PHIDX_SLIDENUMBER = 12;
  int PHIDX_THIRDBODY = 3;
  int PHIDX_TITLE = 0;
  int PHORIENT_HORZ = 0;
  int PHORIENT_NONE = -1;
  int PHORIENT_VERT = 1;
  int PHROLE_BODY = 1;
  int PHROLE_HEADERFOOTER = 2;
  int PHROLE_NONE = -1;
  int PHROLE_TITLE = 0;
  int PHSIZE_FULL = 0;
  int PHSIZE_HALF = 1;
  int PHSIZE_NONE = -1;
  int PHSIZE_QUARTER = 2;
  /**
   * The plain and _2003 type sets reuse numbers for different meanings, so a value means something
   * only once its set is known: 2 is both PHTYPE_BODY and PHTYPE_MASTERBODY_2003, and 14 is both
   * PHTYPE_MEDIACLIP and PHTYPE_BODY_2003.
   */
  int PHTYPE_BODY = 2;
  int PHTYPE_BODY_2003 = 14;
  int PHTYPE_CENTEREDTITLE = 7;
  int PHTYPE_CENTEREDTITLE_2003 = 15;
  int PHTYPE_CHART = 10;
  int PHTYPE_CHART_2003 = 20;
  int PHTYPE_CLIPART = 12;
  int PHTYPE_CLIPART_2003 = 22;
  int PHTYPE_DATE = 3;
  int PHTYPE_DIAGRAM = 13;
  int PHTYPE_DIAGRAM_2003 = 23;
  int PHTYPE_FOOTER = 5;
  int PHTYPE_HEADER = 6;
  int PHTYPE_MASTERBODY_2003 = 2;
  int PHTYPE_MASTERCENTEREDTITLE_2003 = 3;
  int PHTYPE_MASTERDATE_2003 = 7;
  int PHTYPE_MASTERFOOTER_2003 = 9;
  int PHTYPE_MASTERHEADER_2003 = 10;
  int PHTYPE_MASTERNOTESBODY_2003 = 6;
  int PHTYPE_MASTERNOTESSLIDEIMAGE_2003 = 5;
  int PHTYPE_MASTERSLIDENUMBER_2003 = 8;
  int PHTYPE_MASTERSUBTITLE_2003 = 4;
  int PHTYPE_MASTERTITLE_2003 = 1;
  int PHTYPE_MEDIACLIP = 14;
  int PHTYPE_MEDIACLIP_2003 = 24;
  int PHTYPE_NONE = 0;
  int PHTYPE_NONE_2003 = 0;
  int PHTYPE_NOTESBODY_2003 = 12;
  int PHTYPE_NOTESSLIDEIMAGE = 15;
  int PHTYPE_NOTESSLIDEIMAGE_2003 = 11;
  int PHTYPE_OBJECT = 9;
  int PHTYPE_OBJECT_2003 = 19;
  int PHTYPE_PICTURE = 16;
  int PHTYPE_PICTURE_2003 = 26;
  int PHTYPE_SLIDENUMBER = 4;
  int PHTYPE_SUBTITLE = 8;
  int PHTYPE_SUBTITLE_2003 = 16;
  int PHTYPE_TABLE = 11;
  int PHTYPE_TABLE_2003 = 21;
  int PHTYPE_TITLE = 1;
  int PHTYPE_TITLE_2003 = 13;
  int PHTYPE_VERTICALOBJECT_2003 = 25;
  int PHTYPE_VERTICALTEXTBODY_2003 = 18;
  int PHTYPE_VERTICALTEXTTITLE_2003 = 17;
  /**
   * SELECT_ANY is Integer.MIN_VALUE and SELECT_NOTNONE is one above it, so both lie below every
   * other value here.
   */
  int SELECT_ANY = -2147483648;
  int SELECT_NOTNONE = -2147483647;
}
