/*
 * Models one PDF page annotation, either loaded from an annotation dictionary or built new from
 * points the user drew, and turns it back into a PDF object on save. The two static createInstance
 * factories pick a subclass; the subclass fills in the hooks (getDevRects, the per-rect
 * createRenderObjs, getSubtypeName, getSubtype), while this base class holds the shared fields.
 * Geometry lives in two forms: userRect in hundredths of a point with the origin at bottom left,
 * and a cached devRect in display units with the origin at top left. The two are converted through
 * the page renderer owned by annotList, and only once that page has a CTM. Setters update render
 * objects, set STATE_DIRTY and notify annotList, and write()/writeDictEntries serialize the common
 * dictionary keys through the encryption context tied to ref.
 */
package com.tf.thinkdroid.pdf.cpdf;

import android.graphics.Path;

import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.pdf.PDFArray;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.pdf.PDFString;
import com.tf.thinkdroid.pdf.pdf.XRef;
import com.tf.thinkdroid.pdf.render.GroupObj;
import com.tf.thinkdroid.pdf.render.PathObj;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Base annotation class: subclasses override the hook methods that return null, 0 or false here,
 * while this class keeps state bits, geometry conversion, recolouring and the common save logic.
 */
public class PdfAnnot {
    // Annotation states.
    protected static final int STATE_NONE = 0;    // no state info
    /**
     * States are bits in one mask, so they combine; STATE_NONE is 0, meaning no bit is set. The
     * constructor that builds from points starts at NEW|DIRTY (3), and the one that loads from a
     * dictionary starts at NONE.
     */
    protected static final int STATE_NEW = 1;    // newly added annotation - XRef data does not exist yet
    protected static final int STATE_DIRTY = 2;    // modified annotation - XRef data exists but is not current
    protected static final int STATE_DELETED = 4;    // deleted annotation - XRef data must be removed on next save

    // In-reply-to kinds.
    public static final int IRT_NONE = 0;
    /**
     * Values returned by inReplyTo; this base class returns IRT_NONE.
     */
    public static final int IRT_GROUP = 1;
    public static final int IRT_REPLY = 2;

    // Annotation types.
    public static final int UNKNOWN = 0;    // all unknown annotations
    public static final int STICKY_NOTE = 1;    // Sticky note annotation
    public static final int HIGHLIGHT = 2;    // Highlight region annotation
    public static final int UNDERLINE = 3;    // Underline text annotation
    public static final int CROSSOUT = 4;    // Mark out text annotation
    public static final int INSERTED_TEXT = 5;    // Text insertion annotation
    public static final int REPLACED_TEXT = 6;    // Text replace annotation
    public static final int TEXT_BOX = 7;    // Text box annotation
    public static final int TYPEWRITTEN_TEXT = 8;    // Typewritten text annotation
    public static final int CALLOUT = 9;    // Callout annotation
    public static final int LINE = 10;    // Line annotation
    public static final int ARROW = 11;   // Arrow annotation
    public static final int RECTANGLE = 12;   // Rectangle annotation
    public static final int OVAL = 13;   // Oval annotation
    public static final int CLOUD = 14;   // Cloud annotation
    public static final int POLYGON = 15;   // Polygon annotation
    public static final int POLYGON_LINE = 16;   // Polygon line annotation
    public static final int STAMP = 17;   // Stamp annotation
    public static final int PENCIL = 18;    // Pencil annotation
    public static final int FILE_ATTACHMENT = 19;    // File attachment annotation
    public static final int SOUND = 20;    // Sound annotation
    public static final int WIDGET = 21;    // Widget annotation

    /**
     * Values produced by parseSubtype from the dictionary's /Subtype name; the dictionary-based
     * createInstance switches on them to pick a subclass.
     */
    protected static final int SUBTYPE_UNKNOWN = 0;
    protected static final int SUBTYPE_TEXT = 1;
    protected static final int SUBTYPE_LINK = 2;
    protected static final int SUBTYPE_FREETEXT = 3;
    protected static final int SUBTYPE_LINE = 4;
    protected static final int SUBTYPE_SQUARE = 5;
    protected static final int SUBTYPE_CIRCLE = 6;
    protected static final int SUBTYPE_POLYGON = 7;
    protected static final int SUBTYPE_POLYLINE = 8;
    protected static final int SUBTYPE_HIGHLIGHT = 9;
    protected static final int SUBTYPE_UNDERLINE = 10;
    protected static final int SUBTYPE_SQUIGGLY = 11;
    protected static final int SUBTYPE_STRIKEOUT = 12;
    protected static final int SUBTYPE_STAMP = 13;
    protected static final int SUBTYPE_CARET = 14;
    protected static final int SUBTYPE_INK = 15;
    protected static final int SUBTYPE_POPUP = 16;
    protected static final int SUBTYPE_FILE_ATTACHMENT = 17;
    protected static final int SUBTYPE_SOUND = 18;
    protected static final int SUBTYPE_MOVIE = 19;
    protected static final int SUBTYPE_WIDGET = 20;
    protected static final int SUBTYPE_SCREEN = 21;
    protected static final int SUBTYPE_PRINTER_MARK = 22;
    protected static final int SUBTYPE_TRAP_NET = 23;
    protected static final int SUBTYPE_WATERMARK = 24;
    protected static final int SUBTYPE_ANNOT_3D = 25;
    protected static final int SUBTYPE_REDACT = 26;

    // Annotation flags.
    protected static final int FLAGS_HIDDEN = 2;
    protected static final int FLAGS_PRINTABLE = 4;
    protected static final int FLAGS_NO_ZOOM = 8;
    protected static final int FLAGS_NO_ROTATE = 16;
    protected static final int FLAGS_NO_VIEW = 32;
    protected static final int FLAGS_READ_ONLY = 64;
    protected static final int FLAGS_LOCKED = 128;
    protected static final int FLAGS_LOCKED_CONTENTS = 512;

    // Border styles.
    public static final int BS_NONE = 0;
    public static final int BS_SOLID = 1;
    public static final int BS_DASHED = 2;
    public static final int BS_BEVELED = 3;
    public static final int BS_INSET = 4;
    public static final int BS_UNDERLINE = 5;

    // Colors for edit fields.
    public static final int BORDER_COLOR = 1;
    public static final int FILL_COLOR = 2;

    // Scale factor for converting points to display pixels.
    public static final float SCALE_USER_TO_DEV = 100.0f / 24.0f;
    public static final float SCALE_DEV_TO_USER = 24.0f / 100.0f;

    // The linewidth associated with 1 point if the rendering context does not alter line widths.
    protected static final float LINE_WIDTH_1_POINT = 100.0f / 24.0f;

    // Default opacity.
    protected static final int DEFAULT_OPACITY = 100;

    /**
     * Percent from 0 to 100; setOpacity maps a 0–255 input into this range, and
     * updateRenderObjsColor divides it by 100 to get a 0–1 fill opacity.
     */
    protected int opacity;       // alpha factor, percent
    /**
     * Loaded annotations start with their object number here; createRenderObjs stamps it on every
     * object it builds, so all pieces of one annotation share an id.
     */
    protected int groupNum;      // grouping number for all render objects
    protected int flags;         // annotation flags
    /**
     * Null for annotations built from points until setRef supplies one; write() and the ectx both
     * depend on it.
     */
    protected PDFRef ref;           // PDF ref for annotation
    protected PDFRef parentRef;     // PDF ref for parent annotation
    protected int subtype;       // annotation subtype
    /**
     * Zero-based page index passed to every renderer coordinate conversion and to hasCTM.
     */
    protected int pageNum;       // page number (0-based)
    protected int type;          // annotation type constant
    /**
     * Bitmask of the STATE_* values, read by isNew, isDirty and isDeleted.
     */
    protected int state;         // current state: new, modified, deleted
    protected int borderStyle;
    private String contents;      // annotation textual content
    protected String annotName;     // annotation name
    protected PdfColor color;          // annotation fore-color
    protected PDFRef popupRef;
    private String subject;

    /**
     * Filled by parseRect, so x and y are the first corner of /Rect scaled by 100, and width and
     * height carry an extra 1.
     */
    protected XYRect userRect;       // Acrobat 100ths point rect with bottom left at 0,0
    /**
     * Null until assigned or lazily computed by getDevRect; once set, getUserRect derives the
     * saved rectangle from it instead of from userRect.
     */
    private XYRect devRect;        // display rect with top left at 0,0
    protected long modifiedDate;
    protected long creationDate;
    protected String author;
    /**
     * Supplies the CpdfRender used for every coordinate conversion, and receives
     * markAnnotsModified from setDirty(true); almost every method expects it to be non-null.
     */
    public PdfAnnotList annotList;
    /**
     * Width in points; getBorderWidth converts it to display units, while getUserBorderWidth
     * returns it unchanged.
     */
    protected float borderWidth;
    /**
     * Replaced wholesale by createRenderObjs, and emptied by updateRenderObjsColor when the colour
     * is invalid.
     */
    protected Vector<RenderObj> renderObjs = new Vector<RenderObj>();
    /**
     * Page rotation as passed in; this class only stores it and returns it.
     */
    protected int rotate;

    /**
     * Useful shared data that can be accessed by individual annotation classes; also keeps the EncryptionContext
     * member variables in one place, so as to make sure they always exist in sync.
     */
    protected XRef xref;   // xref table of annotation
    /**
     * Built from the object number and generation of ref, so setRef rebuilds it whenever ref
     * changes and clears it when ref is null.
     */
    protected EncryptionContext ectx;   // EncryptionContext constant across all string objects in annotation

    /**
     * Construct an annotation from a given PDF dictionary.
     */
    protected PdfAnnot(int subtype, PDFDict dict, PDFRef ref, int rotate, int pageNum, PdfAnnotList annotList)
            throws Exception {
        // Entries are read one after another; any missing optional entry leaves its field at the
        // default, while a bad /Rect or a malformed /M date throws and aborts construction.
        this.annotList = annotList;
        this.ref = ref;
        this.xref = dict.getXRef();
        // Requires a non-null ref; its number and generation key the context used to write strings
        // later.
        this.ectx = new EncryptionContext(this.xref, ref.getNum(), ref.getGen());

        this.subtype = subtype;
        this.rotate = rotate;
        this.pageNum = pageNum;

        opacity = DEFAULT_OPACITY;
        state = STATE_NONE;
        // Leaving type at UNKNOWN keeps a plain base-class annotation from being displayable or
        // selectable.
        type = UNKNOWN;    // must be updated in derived class
        groupNum = ref.getNum();

        // get contents string
        Object obj = dict.lookup("/Contents");
        // Only a string value is accepted; it is passed through PdfUtils.decodeText before being
        // stored.
        if (obj instanceof PDFString) {
            contents = ((PDFString) obj).getString();
            contents = PdfUtils.decodeText(contents);
        } else {
            // set contents to a blank string when /Contents does not exist
            contents = "";
        }

        // get date
        obj = dict.lookup("/M");
        if (obj instanceof PDFString) {
            // The value is parsed by pdfDateToLong, which throws on a short or non-numeric string.
            // This constructor reads no creation date, so creationDate stays 0 here.
            modifiedDate = pdfDateToLong(((PDFString) obj).getString());
        }

        // get subject
        obj = dict.lookup("/Subj");
        if (obj instanceof PDFString) {
            subject = ((PDFString) obj).getString();
            subject = PdfUtils.decodeText(subject);
        }

        // bounding rectangle must be converted to Acrobat user coordinates,
        // then converted to display coordinates
        userRect = parseRect(dict, "/Rect");
        // devRect is computed here only when the page already has a CTM; otherwise it stays null
        // and getDevRect derives it from userRect on first use.
        if (this.annotList.getPdfRender().hasCTM(this.pageNum)) {
            assignDevRect(makeScalarRect(userToDevRect(userRect)));
        }

        // get color
        obj = dict.lookup("/C");
        // The first three entries are read before the length is checked, then the length decides:
        // 3 gives RGB, and 1 gives grey, so [0.5] becomes (0.5, 0.5, 0.5). Any other length leaves
        // color null.
        if (obj instanceof PDFArray) {
            PDFArray arr = (PDFArray) obj;
            double r, g, b;
            if ((obj = arr.get(0)) instanceof Number) {
                r = ((Number) obj).doubleValue();
            } else {
                r = 0;
            }
            if ((obj = arr.get(1)) instanceof Number) {
                g = ((Number) obj).doubleValue();
            } else {
                g = 0;
            }
            if ((obj = arr.get(2)) instanceof Number) {
                b = ((Number) obj).doubleValue();
            } else {
                b = 0;
            }
            if (arr.getLength() == 3) {    // RGB
                color = new PdfColor(r, g, b);
            } else if (arr.getLength() == 1) {
                color = new PdfColor(r, r, r);
            }
        }
        // Any /C that is absent or has an unsupported length ends up as PdfColor(0).
        if (color == null) {
            color = new PdfColor(0);
        }

        // Optional parent entry
        obj = dict.lookupNF("/P");
        // lookupNF keeps the indirect reference unresolved, so /P and /Popup can be written back
        // as references by writeDictEntries.
        if (obj instanceof PDFRef) {
            parentRef = (PDFRef) obj;
        }

        // Optional popup entry
        obj = dict.lookupNF("/Popup");
        if (obj instanceof PDFRef) {
            popupRef = (PDFRef) obj;
        }

        // get annotation name
        obj = dict.lookup("/NM");
        if (obj instanceof PDFString) {
            annotName = ((PDFString) obj).getString();
        }

        // get annotation flags
        obj = dict.lookup("/F");
        // Only an Integer value is taken; otherwise flags stays 0.
        if (obj instanceof Integer) {
            flags = (Integer) obj;
        }

        // get border style data and parse
        borderWidth = 1.0f;
        // These defaults (1 point, solid) hold when neither /BS nor /Border supplies values.
        borderStyle = BS_SOLID;
        obj = dict.lookup("/BS");
        // A /BS dictionary takes precedence; /Border is only consulted when /BS is absent or not a
        // dictionary.
        if (obj instanceof PDFDict) {
            PDFDict dict2 = (PDFDict) obj;
            obj = dict2.lookup("/W");
            if (obj instanceof Number) {
                borderWidth = (float) ((Number) obj).doubleValue();
            }

            obj = dict2.lookup("/S");
            // Style names arrive as strings with a leading slash, which is the form
            // parseBorderStyle compares against.
            if (obj instanceof String) {
                borderStyle = parseBorderStyle((String) obj);
            }
        } else {  // look for Border array if no border style dictionary
            // In a /Border array the third entry is the width and a fourth entry, when present,
            // should be a dash array; [0 0 2] gives width 2, but [0 0 2 5] gives width 0.
            obj = dict.lookup("/Border");
            if (obj instanceof PDFArray) {
                PDFArray arr = (PDFArray) obj;
                if (arr.getLength() >= 3) {
                    obj = arr.get(2);
                    if (obj instanceof Number) {
                        borderWidth = (float) ((Number) obj).doubleValue();
                    }
                    if (arr.getLength() >= 4) {
                        obj = arr.get(3);
                        if (!(obj instanceof PDFArray)) {
                            // assume no border width if the fourth entry is not a dash array
                            borderWidth = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Construct an annotation from a bounding rectangle and just create a container annotation. A subclass must be
     * derived that can create the appropriate RenderObjs and give the annotation a PDF object.
     *
     * @param type        annotation type
     * @param subject     annotation subject
     * @param points      doc points
     * @param rotate      page rotation
     * @param pageNum     page number
     * @param author      annotation author
     * @param color       annotation fore-color
     * @param borderWidth border width
     * @param annotList   owning annotation list
     */
    protected PdfAnnot(int type, String subject, Vector points, int rotate, int pageNum, String author, int color,
            float borderWidth, PdfAnnotList annotList) {
        // Builds an annotation that is not in the file yet: ref, xref, ectx and userRect stay
        // null, so devRect is its only geometry until setRef is called.
        this.annotList = annotList;
        this.type = type;
        // getSubtype is a virtual call made from the constructor, so a subclass override runs
        // before that subclass's own fields are initialized and must not rely on them.
        this.subtype = getSubtype(type);
        this.subject = subject;
        this.author = author;

        contents = "";

        this.color = new PdfColor(color);

        opacity = DEFAULT_OPACITY;
        this.borderWidth = borderWidth;
        this.rotate = rotate;
        this.pageNum = pageNum;

        // devRect is in scalar format
        devRect = calcBoundingRect(points, this.borderWidth);
        // assignDevRect stores a copy, so the rect returned by calcBoundingRect is not shared.
        assignDevRect(devRect);

        creationDate = System.currentTimeMillis();
        // The dates are followed by flags = FLAGS_PRINTABLE and state = NEW|DIRTY. setDirty is not
        // called, so construction alone does not notify annotList.
        modifiedDate = System.currentTimeMillis();

        // print the new annotations by default
        flags = FLAGS_PRINTABLE;

        // Initialize the state to NEW and set the dirty flag as well.
        state = STATE_NEW | STATE_DIRTY;
    }

    /**
     * Builds an integer clip rectangle around two corners, widened by border on every side. For
     * example minX=10, maxX=30, border 2 gives x=8 and width (int)(20 + 1 + 0.5 + 4) = 25.
     */
    protected static XYRect createClipBox(float minX, float minY, float maxX, float maxY, float border) {
        XYRect rclip = new XYRect();
        // Either corner may be the larger one; each branch uses the smaller value as the origin,
        // so swapped inputs give the same box.
        if (minX < maxX) {
            rclip.x = (int) (minX - border);
            rclip.width = (int) (maxX - minX + 1.0f + 0.5f + 2.0f * border);
        } else {
            rclip.x = (int) (maxX - border);
            rclip.width = (int) (minX - maxX + 1.0f + 0.5f + 2.0f * border);
        }
        if (minY < maxY) {
            rclip.y = (int) (minY - border);
            rclip.height = (int) (maxY - minY + 1.0f + 0.5f + 2.0f * border);
        } else {
            rclip.y = (int) (maxY - border);
            rclip.height = (int) (minY - maxY + 1.0f + 0.5f + 2.0f * border);
        }
        return rclip;
    }

    /**
     * Create an instance of an annotation from a constant.
     *
     * @param type        type of annotation
     * @param subject     subject text if any
     * @param author      annotation author
     * @param points      rectangle doc points
     * @param intList     for text markup, character positions of text mark
     * @param PageNum     0-based number of page
     * @param color       annotation fore-color
     * @param option      an option integer, passed to text box annotations
     * @param borderWidth border width in points
     * @param annotList   owning annotation list
     */
    public static PdfAnnot createInstance(int type, String subject, String author, Vector points,
            Vector<Integer> intList, int PageNum, int color, int option, float borderWidth,
            PdfAnnotList annotList) {
        PdfAnnot annot;
        // Stays 0 if the renderer cannot report the page rotation.
        int rotate = 0;

        try {
            // Any exception from the rotation lookup is swallowed, so creation still succeeds with
            // rotation 0.
            rotate = annotList.getPdfRender().getPageRotation(PageNum);
        } catch (Exception e) {
        }
        // Types without a case here, such as CALLOUT, STAMP or CLOUD, fall to a plain PdfAnnot.
        // STICKY_NOTE, HIGHLIGHT, UNDERLINE and CROSSOUT are built with border width 0 whatever
        // borderWidth is.
        switch (type) {
            case STICKY_NOTE:
                annot = new PdfTextAnnot(type, subject, points, rotate, PageNum, author, color, 0, annotList);
                break;

            case HIGHLIGHT:
                annot = new PdfHighlightAnnot(type, subject, points, intList, rotate, PageNum, author, color, 0,
                        annotList);
                break;

            case UNDERLINE:
            case CROSSOUT:
                annot = new PdfTextMarkupAnnot(type, subject, points, intList, rotate, PageNum, author, color, 0,
                        annotList);
                break;

            case LINE:
            case ARROW:
                annot = new PdfLineAnnot(type, subject, points, rotate, PageNum, author, color, borderWidth, annotList);
                break;

            case PENCIL:
                annot = new PdfInkAnnot(type, subject, points, rotate, PageNum, author, color, borderWidth, annotList);
                break;

            case TEXT_BOX:
                // TEXT_BOX is the only type that receives the option argument.
                annot = new PdfTextBoxAnnot(type, subject, points, rotate, PageNum, author, option, color, borderWidth,
                        annotList);
                break;

            case RECTANGLE:
            case OVAL:
                annot = new PdfDrawingAnnot(type, subject, points, rotate, PageNum, author, color, borderWidth,
                        annotList);
                break;

            default:
                annot = new PdfAnnot(type, subject, points, rotate, PageNum, author, 0, borderWidth, annotList);
        }
        return annot;
    }

    /**
     * Create an instance of an annotation from a given PDF dictionary.
     *
     * @param dict    the dictionary for the annotation.
     * @param ref     the PDFRef for this annotation, as given by the annotation array on the page.
     * @param rotate  the page rotation
     * @param pageNum page number (0-based) of this annotation
     * @param annotList
     */
    public static PdfAnnot createInstance(PDFDict dict, PDFRef ref, int rotate, int pageNum, PdfAnnotList annotList)
            throws Exception {
        PdfAnnot annot = null;
        int subtype = 0;

        // get annotation subtype
        Object obj = dict.lookup("/Subtype");
        // /Subtype is parsed only when it is a name string starting with a slash; otherwise
        // subtype stays 0, which is SUBTYPE_UNKNOWN.
        if (obj instanceof String && ((String) obj).startsWith("/")) {
            subtype = parseSubtype((String) obj);
        }

        // Subtypes without a case, for example SUBTYPE_LINK, SUBTYPE_POPUP or
        // SUBTYPE_FILE_ATTACHMENT, become a plain PdfAnnot whose type is UNKNOWN. Exceptions from
        // any constructor propagate to the caller.
        switch (subtype) {
            case SUBTYPE_TEXT:
                annot = new PdfTextAnnot(subtype, dict, ref, rotate, pageNum, annotList);
                break;

            case SUBTYPE_HIGHLIGHT:
                annot = new PdfHighlightAnnot(subtype, dict, ref, rotate, pageNum, annotList);
                break;

            case SUBTYPE_UNDERLINE:
            case SUBTYPE_SQUIGGLY:
            case SUBTYPE_STRIKEOUT:
                annot = new PdfTextMarkupAnnot(subtype, dict, ref, rotate, pageNum, annotList);
                break;

            case SUBTYPE_FREETEXT:
                annot = new PdfTextBoxAnnot(subtype, dict, ref, rotate, pageNum, annotList);
                break;

            // total line annot : PdfLineAnnot
            case SUBTYPE_LINE:
                annot = new PdfLineAnnot(subtype, dict, ref, rotate, pageNum, annotList);
                break;

            // ink annot : PdfInkAnnot
            case SUBTYPE_INK:
                annot = new PdfInkAnnot(subtype, dict, ref, rotate, pageNum, annotList);
                break;

            // Square, Circle, Polygon & PolyLine : PdfDrawingAnnot
            case SUBTYPE_SQUARE:
            case SUBTYPE_CIRCLE:
            case SUBTYPE_POLYGON:
            case SUBTYPE_POLYLINE:
                annot = new PdfDrawingAnnot(subtype, dict, ref, rotate, pageNum, annotList);
                break;

            case SUBTYPE_WIDGET:
                annot = new PdfWidgetAnnot(subtype, dict, ref, rotate, pageNum, annotList);
                break;

            // total markup annot : PdfMarkupAnnot
            case SUBTYPE_CARET:
            case SUBTYPE_STAMP:
                annot = new PdfMarkupAnnot(subtype, dict, ref, rotate, pageNum, annotList);
                break;

            default:
                annot = new PdfAnnot(subtype, dict, ref, rotate, pageNum, annotList);
                break;
        }

        return annot;
    }

    /**
     * Truncates Float.toString output rather than rounding it: it stops after maxDecPlaces
     * fraction digits or before the first pair of consecutive zeros, and trims one trailing zero.
     * Examples: 1.23456f with 4 gives "1.2345", 1.005f gives "1.0", and 2.0f stays "2.0".
     */
    protected static String fltToFloatString(float f, int maxDecPlaces) {
        String res = Float.toString(f);
        int len = res.length();
        // Index of the first fraction digit, that is, one past the decimal point.
        int decimal = res.indexOf('.') + 1;
        int maxIx = Math.min(len, decimal + maxDecPlaces);
        int i = decimal;
        int nzeroes = 0;
        for (; i < maxIx; ++i) {
            if (res.charAt(i) == '0') {
                // On the second zero in a row, i is moved past it so that i - nzeroes lands before
                // both zeros.
                if (++nzeroes == 2) {
                    ++i;
                    break; // found 2 zeroes in a row
                }
            } else {
                nzeroes = 0;
            }
        }
        // A single zero at the very end is trimmed as well, because the loop ends with nzeroes at
        // 1.
        int cutpoint = i - nzeroes;
        // Keeps one fraction digit, so a cut directly after the point such as "1." is never
        // returned.
        if (cutpoint == decimal) {
            ++cutpoint;
        }
        return res.substring(0, cutpoint);
    }

    /**
     * Same formatting with a trailing ".0" dropped, so 3.0f gives "3" while 2.5f stays "2.5".
     */
    protected static String fltToNumberString(float f, int maxDecPlaces) {
        String res = fltToFloatString(f, maxDecPlaces);
        if (res.endsWith(".0")) {
            return res.substring(0, res.indexOf('.'));
        } else {
            return res;
        }
    }

    /**
     * Divides a scaled integer back to a float string; an exact match with denom returns "1.0"
     * directly. Example: (250, 4, 100) gives "2.5", which is how writeRect turns hundredths back
     * into points.
     */
    protected static String intToFloatString(int iValue, int prec, int denom) {
        if (iValue == denom) {
            return "1.0";
        }
        return fltToFloatString((float) iValue / denom, prec);
    }

    /**
     * Integer-looking result without ".0": (300, 4, 100) yields "3.0" and then "3".
     */
    protected static String intToNumberString(int iValue, int prec, int denom) {
        String res = intToFloatString(iValue, prec, denom);
        if (res.endsWith(".0")) {
            return res.substring(0, res.indexOf('.'));
        } else {
            return res;
        }
    }

    /**
     * Parse a subtype name into an integer value.
     */
    public static int parseSubtype(String name) {
        // Matches by prefix, and the first hit wins, so a name carrying extra trailing characters
        // still maps to the subtype it starts with. Any unmatched name gives SUBTYPE_UNKNOWN.
        return name.startsWith("/Text") ? SUBTYPE_TEXT :
                name.startsWith("/Link") ? SUBTYPE_LINK :
                        name.startsWith("/FreeText") ? SUBTYPE_FREETEXT :
                                name.startsWith("/Line") ? SUBTYPE_LINE :
                                        name.startsWith("/Square") ? SUBTYPE_SQUARE :
                                                name.startsWith("/Circle") ? SUBTYPE_CIRCLE :
                                                        name.startsWith("/Polygon") ? SUBTYPE_POLYGON :
                                                                name.startsWith("/PolyLine") ? SUBTYPE_POLYLINE :
                                                                        name.startsWith("/Highlight") ?
                                                                                SUBTYPE_HIGHLIGHT :
                                                                                name.startsWith("/Underline") ?
                                                                                        SUBTYPE_UNDERLINE :
                                                                                        name.startsWith(
                                                                                                "/Squiggly") ?
                                                                                                SUBTYPE_SQUIGGLY :
                                                                                                name.startsWith(
                                                                                                        "/StrikeOut") ?
                                                                                                        SUBTYPE_STRIKEOUT :
                                                                                                        name.startsWith(
                                                                                                                "/Popup") ?
                                                                                                                SUBTYPE_POPUP :
                                                                                                                name.startsWith(
                                                                                                                        "/Stamp") ?
                                                                                                                        SUBTYPE_STAMP :
                                                                                                                        name.startsWith(
                                                                                                                                "/Caret") ?
                                                                                                                                SUBTYPE_CARET :
                                                                                                                                name.startsWith(
                                                                                                                                        "/Ink") ?
                                                                                                                                        SUBTYPE_INK :
                                                                                                                                        name.startsWith(
                                                                                                                                                "/FileAttachment") ?
                                                                                                                                                SUBTYPE_FILE_ATTACHMENT :
                                                                                                                                                name.startsWith(
                                                                                                                                                        "/Sound") ?
                                                                                                                                                        SUBTYPE_SOUND :
                                                                                                                                                        name.startsWith(
                                                                                                                                                                "/Movie") ?
                                                                                                                                                                SUBTYPE_MOVIE :
                                                                                                                                                                name.startsWith(
                                                                                                                                                                        "/Widget") ?
                                                                                                                                                                        SUBTYPE_WIDGET :
                                                                                                                                                                        name.startsWith(
                                                                                                                                                                                "/Screen") ?
                                                                                                                                                                                SUBTYPE_SCREEN :
                                                                                                                                                                                name.startsWith(
                                                                                                                                                                                        "/PrinterMark") ?
                                                                                                                                                                                        SUBTYPE_PRINTER_MARK :
                                                                                                                                                                                        name.startsWith(
                                                                                                                                                                                                "/TrapNet") ?
                                                                                                                                                                                                SUBTYPE_TRAP_NET :
                                                                                                                                                                                                name.startsWith(
                                                                                                                                                                                                        "/Watermark") ?
                                                                                                                                                                                                        SUBTYPE_WATERMARK :
                                                                                                                                                                                                        name.startsWith(
                                                                                                                                                                                                                "/Redact") ?
                                                                                                                                                                                                                SUBTYPE_REDACT :
                                                                                                                                                                                                                name.startsWith(
                                                                                                                                                                                                                        "/3D") ?
                                                                                                                                                                                                                        SUBTYPE_ANNOT_3D :
                                                                                                                                                                                                                        SUBTYPE_UNKNOWN;
    }

    /**
     * Convert a date expressed as a string in PDF date format to a long value.
     */
    public static long pdfDateToLong(String date) {
        // Fixed offsets assume a two-character prefix before the year, as in the PDF "D:" date
        // form. The month is reduced by 1 because GregorianCalendar months start at 0. Anything
        // after the seconds, such as a time-zone suffix, is ignored, so the default time zone
        // applies. A shorter string throws StringIndexOutOfBoundsException, and non-digits throw
        // NumberFormatException.
        int year = Integer.parseInt(date.substring(2, 6));
        int month = Integer.parseInt(date.substring(6, 8)) - 1;
        int day = Integer.parseInt(date.substring(8, 10));
        int hour = Integer.parseInt(date.substring(10, 12));
        int minute = Integer.parseInt(date.substring(12, 14));
        int second = Integer.parseInt(date.substring(14, 16));
        GregorianCalendar cal = new GregorianCalendar(year, month, day, hour, minute, second);
        return cal.getTimeInMillis();
    }

    /**
     * Add a RenderObj to the annotation.
     */
    public void addRenderObj(RenderObj obj) {
        // Appends directly without setting the group number, unlike the objects built by
        // createRenderObjs.
        renderObjs.addElement(obj);
    }

    public void assignDevRect(XYRect rect) {
        // Stores a copy, so later changes to the caller's rect do not move the annotation.
        devRect = new XYRect(rect);
    }

    /* this function can be overridden by sub-class. */
    protected XYRect calcBoundingRect(Vector<XYRect> points, float borderWidth) {
        // Base bounding rect: only the first point is used, normalized so that width and height
        // are non-negative.
        return makeScalarRect(points.elementAt(0));
    }

    /**
     * Clear the RenderObjs for this Annotation.
     */
    public void clearRenderObjs() {
        renderObjs.clear();
    }

    /**
     * When isStartAnnot is true, no point is reported as inside; otherwise the hit test uses the
     * current device rect.
     */
    public boolean contains(int x, int y, boolean isStartAnnot) {
        if (isStartAnnot) {
            return false;
        } else {
            return getDevRect().contains(x, y);
        }
    }

    /**
     * Per-rect hook: i is the index of rect within getDevRects. createRenderObjs always passes
     * false for devRectChanged and skips a null result.
     */
    public Vector<RenderObj> createRenderObjs(XYRect rect, int i, boolean devRectChanged) {
        return null; /* this function should be overridden by any derived class */
    }

    /**
     * Create the vector of RenderObjs that corresponds to this annotation, one group per rect returned by
     * getDevRects().
     */
    public void createRenderObjs() {
        // Nothing happens until the page has a CTM. The base getDevRects returns null, so for a
        // plain PdfAnnot the existing render objects are left untouched.
        if (this.annotList.getPdfRender().hasCTM(pageNum)) {
            Vector<XYRect> rectVector = getDevRects();

            if (rectVector != null) {
                Vector<RenderObj> renderVector = new Vector<RenderObj>();
                int vectSize = rectVector.size();
                for (int i = 0; i < vectSize; i++) {
                    Vector<RenderObj> vOneRRenderObj = createRenderObjs(rectVector.elementAt(i), i, false);
                    if (vOneRRenderObj != null) {
                        int oneVectSize = vOneRRenderObj.size();
                        for (int j = 0; j < oneVectSize; j++) {
                            RenderObj oneObj = vOneRRenderObj.elementAt(j);
                            oneObj.setGroupNum(groupNum);
                            renderVector.addElement(oneObj);
                        }
                    }
                }
                // The old vector is emptied before it is replaced, so a caller still holding the
                // vector from getRenderObjs will see it become empty.
                renderObjs.removeAllElements();
                renderObjs = renderVector;
            }
        }
    }

    /**
     * Convert a rectangular area in display units with origin at top left to one with origin at bottom left.
     */
    protected XYRect devToUserRect(XYRect rect) {
        // Both corners go through the renderer, the differences become width and height, and the
        // result is normalized, because the flipped y axis yields a negative height.
        CpdfRender pdfRender = this.annotList.getPdfRender();
        XYPoint pt1 = pdfRender.cvtDevToScaledUser(rect.x, rect.y, pageNum);
        XYPoint pt2 = pdfRender.cvtDevToScaledUser(rect.x + rect.width, rect.y + rect.height, pageNum);
        XYRect newRect = new XYRect(pt1.x, pt1.y, pt2.x - pt1.x, pt2.y - pt1.y);
        return makeScalarRect(newRect);
    }

    public PDFRef[] getAppearanceRefs() {
        return null; /* this function should be overridden by any derived class */
    }

    public String getAuthor() {
        return author;
    }

    public int getBorderStyle() {
        return borderStyle;
    }

    public int getBorderWidth() {
        // Rounds points to display units: 2 points gives (int)(2 × 4.1667 + 0.5) = 8.
        return (int) (borderWidth * LINE_WIDTH_1_POINT + 0.5f);
    }

    public String getContents() {
        return contents;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public XYRect getDevRect() {
        // Lazily computes the display rect from userRect and caches it for later calls.
        if (devRect == null) {
            // Without a CTM an empty rect is returned and nothing is cached, so the next call
            // tries again.
            if (!this.annotList.getPdfRender().hasCTM(pageNum)) {
                return new XYRect();
            }
            CpdfRender pdfRender = this.annotList.getPdfRender();
            XYPoint pt1 = pdfRender.cvtScaledUserToDev(userRect.x, userRect.y, pageNum);
            XYPoint pt2 = pdfRender.cvtScaledUserToDev(userRect.x + userRect.width, userRect.y + userRect.height,
                    pageNum);
            // Width and height get an extra 1 here, unlike userToDevRect.
            devRect = new XYRect(pt1.x, pt1.y, pt2.x - pt1.x + 1, pt2.y - pt1.y + 1);
            devRect = makeScalarRect(devRect);
        }
        // Returns a copy, so callers cannot change the cached devRect.
        return new XYRect(devRect);
    }

    public Vector<XYRect> getDevRects() {
        return null; /* should be overridden by annotations that provide device rects */
    }

    public EncryptionContext getEctx() {
        return ectx;
    }

    /**
     * The base fill colour is a new PdfColor(0) on every call; setFillColor does nothing here.
     */
    public PdfColor getFillColor() {
        return new PdfColor(0);
    }

    public int getFlags() {
        return flags;
    }

    public PDFRef[] getFontRefs() {
        return null;
    }

    public ArrayList<BaseFont> getFonts() {
        return null;
    }

    public PdfColor getForeColor() {
        return color;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public PDFRef getIRTRef() {
        return null;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public PDFRef[] getModifiedRefs() {
        return null;
    }

    public int getNumAppearanceRefs() {
        return 0b00000000000000000000000000000000; /* this function should be overridden by any derived class */
    }

    public int getNumFontRefs() {
        return 0b00000000000000000000000000000000; /* this function should be overridden by any derived class */
    }

    public int getOpacity() {
        return opacity;
    }

    public int getPageNum() {
        return pageNum;
    }

    public PDFRef getPopupRef() {
        return popupRef;
    }

    public PDFRef getRef() {
        return ref;
    }

    public Vector<XYRect> getReflowRects() {
        return null;
    }

    public Vector<RenderObj> getRenderObjs() {
        // Create the RenderObjs if none exist yet.
        if (renderObjs.size() == 0) {
            // Created lazily on first access; if nothing gets built, the empty list triggers
            // another attempt on each call.
            createRenderObjs();
        }
        return renderObjs;
    }

    public int getRotate() {
        return this.rotate;
    }

    public String getSubject() {
        return subject;
    }

    protected int getSubtype(int type) {
        return SUBTYPE_UNKNOWN; /* this function can be overridden */
    }

    /**
     * Name written after /Subtype when saving; derived classes return their own name.
     */
    protected String getSubtypeName() {
        return "Unknown"; /* default name */
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the width in points, not the display-unit value of getBorderWidth.
     */
    public float getUserBorderWidth() {
        return borderWidth;
    }

    /**
     * Get the center point of the rect.
     */
    public XYPoint getUserPoint() {
        XYPoint pt = new XYPoint();
        XYRect rect = getUserRect();
        // Integer halving: x=1000 with width 10001 gives 1000 + 5000 = 6000.
        pt.x = rect.x + rect.width / 2;
        pt.y = rect.y + rect.height / 2;
        return pt;
    }

    public XYRect getUserRect() {
        // Once a device rect exists it takes precedence, so moves made through setDevRect reach
        // the saved /Rect.
        return (devRect == null ? userRect : devToUserRect(devRect));
    }

    public boolean hasDevRect() {
        if (devRect == null) {
            return false;
        } else {
            return true;
        }
    }

    public int inReplyTo() {
        return IRT_NONE; /* this function should be overridden by any derived class */
    }

    public boolean isDeleted() {
        return (state & STATE_DELETED) != 0;
    }

    public boolean isDirty() {
        return (state & STATE_DIRTY) != 0;
    }

    public boolean isDisplayable() {
        // Requires a known type, no hidden or no-view flag, and no delete mark.
        return type != UNKNOWN && !isHidden() && (state & STATE_DELETED) == 0;
    }

    public boolean isDrawing() {
        return false; /* this function should be overridden by any derived class */
    }

    public boolean isFormField() {
        return false;
    }

    public boolean isHidden() {
        // Either FLAGS_HIDDEN or FLAGS_NO_VIEW is enough to hide the annotation.
        return (flags & FLAGS_HIDDEN) != 0 || (flags & FLAGS_NO_VIEW) != 0;
    }

    public boolean isMarkup() {
        // Decided only by subtype against a fixed set; type is not consulted.
        if (subtype == SUBTYPE_TEXT || subtype == SUBTYPE_FREETEXT || subtype == SUBTYPE_LINE ||
                subtype == SUBTYPE_SQUARE || subtype == SUBTYPE_CIRCLE || subtype == SUBTYPE_POLYGON ||
                subtype == SUBTYPE_POLYGON || subtype == SUBTYPE_HIGHLIGHT ||
                subtype == SUBTYPE_SQUIGGLY || subtype == SUBTYPE_STRIKEOUT || subtype == SUBTYPE_STAMP ||
                subtype == SUBTYPE_CARET || subtype == SUBTYPE_INK) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNew() {
        return (state & STATE_NEW) != 0;
    }

    public boolean isSelectable() {
        // Uses exactly the same test as isDisplayable.
        return type != UNKNOWN && !isHidden() && (state & STATE_DELETED) == 0;
    }

    public boolean isSupported() {
        return false; /* this function should be overridden by any derived class */
    }

    /**
     * Check if this is a text markup annotation; overridden by text markup annotations.
     */
    public boolean isTextMarkup() {
        return false;
    }

    public XYRect makeInvertedRect(XYRect rect) {
        // Moves y to the opposite edge and negates the height: {10, 20, 20, 30} becomes {10, 50,
        // 20, -30}.
        return new XYRect(rect.x, rect.y + rect.height, rect.width, -rect.height);
    }

    /**
     * Modify y-inverted rects so their width and height are positive numbers.
     */
    public XYRect makeScalarRect(XYRect rect) {
        // Returns a new rect in every case, so the input is not aliased. Example: {x=10, y=50,
        // w=20, h=-30} becomes {10, 20, 20, 30}.
        XYRect newRect = null;
        if (rect.width >= 0 && rect.height >= 0) {
            newRect = new XYRect(rect);
        } else {
            newRect = new XYRect();
            if (rect.width >= 0) {
                newRect.x = rect.x;
                newRect.width = rect.width;
            } else {
                newRect.x = rect.x + rect.width;
                newRect.width = -rect.width;
            }
            if (rect.height >= 0) {
                newRect.y = rect.y;
                newRect.height = rect.height;
            } else {
                newRect.y = rect.y + rect.height;
                newRect.height = -rect.height;
            }
        }
        return newRect;
    }

    public void markDeleted() {
        // Only sets the bit: it does not set STATE_DIRTY or notify annotList.
        state |= STATE_DELETED;
    }

    protected int parseBorderStyle(String str) {
        int style = BS_SOLID;

        // "/D" maps to BS_SOLID just like "/S", and any unrecognized name also falls back to
        // BS_SOLID.
        if (str.equals("/S") || str.equals("/D")) {
            style = BS_SOLID;
        } else if (str.equals("/B")) {
            style = BS_BEVELED;
        } else if (str.equals("/I")) {
            style = BS_INSET;
        } else if (str.equals("/U")) {
            style = BS_UNDERLINE;
        }
        return style;
    }

    /**
     * Scan given node's dictionary for numeric array (usually a rect).
     */
    protected int[] parseNumericArray(PDFDict dict, String key) throws Exception {
        // Requires exactly four entries, otherwise it throws. Each number is scaled by 100 and
        // rounded, and a non-numeric entry stays 0.
        Object obj = dict.lookup(key);
        if (obj instanceof PDFArray && ((PDFArray) obj).getLength() == 4) {
            PDFArray pdfArr = (PDFArray) obj;
            int[] arr = new int[4];
            if ((obj = pdfArr.get(0)) instanceof Number) {
                arr[0] = (int) (((Number) obj).doubleValue() * 100.0 + 0.5);
            }
            if ((obj = pdfArr.get(1)) instanceof Number) {
                arr[1] = (int) (((Number) obj).doubleValue() * 100.0 + 0.5);
            }
            if ((obj = pdfArr.get(2)) instanceof Number) {
                arr[2] = (int) (((Number) obj).doubleValue() * 100.0 + 0.5);
            }
            if ((obj = pdfArr.get(3)) instanceof Number) {
                arr[3] = (int) (((Number) obj).doubleValue() * 100.0 + 0.5);
            }
            return arr;
        } else {
            throw new Exception("Bad or missing numeric array");
        }
    }

    /**
     * Parse a four-number array into an XYRect. The numbers are multiplied by 100 and rounded to the nearest int.
     */
    protected XYRect parseRect(PDFDict dict, String key) throws Exception {
        // Example: /Rect [10 20 110 70] becomes XYRect(1000, 2000, 10001, 5001). Non-numeric
        // entries count as 0, and an array that is missing or does not have exactly 4 entries
        // throws.
        double x1 = 0.0;
        double y1 = 0.0;
        double x2 = 0.0;
        double y2 = 0.0;
        Object obj = dict.lookup(key);
        if (obj instanceof PDFArray && ((PDFArray) obj).getLength() == 4) {
            PDFArray pdfArr = (PDFArray) obj;
            if ((obj = pdfArr.get(0)) instanceof Number) {
                x1 = ((Number) obj).doubleValue();
            }
            if ((obj = pdfArr.get(1)) instanceof Number) {
                y1 = ((Number) obj).doubleValue();
            }
            if ((obj = pdfArr.get(2)) instanceof Number) {
                x2 = ((Number) obj).doubleValue();
            }
            if ((obj = pdfArr.get(3)) instanceof Number) {
                y2 = ((Number) obj).doubleValue();
            }
        } else {
            throw new Exception("Bad bounding box for annotation");
        }

        // Adding 0.5 before the cast rounds non-negative values; negative values truncate toward
        // zero, so -0.3 becomes -29.
        int ix1 = (int) (x1 * 100.0 + 0.5);
        int iy1 = (int) (y1 * 100.0 + 0.5);
        int ix2 = (int) (x2 * 100.0 + 0.5);
        int iy2 = (int) (y2 * 100.0 + 0.5);
        // Width and height are the difference plus 1.
        return new XYRect(ix1, iy1, ix2 - ix1 + 1, iy2 - iy1 + 1);
    }

    public void setAppearanceRefs(PDFRef[] refs) {
        /* this function should be overridden by any derived class */
    }

    public void setBorderWidth(float newWidth) {
        /* this function should be overridden by any derived class */
    }

    public void setContents(String contents) {
        // With FLAGS_LOCKED_CONTENTS set, the call is silently ignored.
        if ((flags & FLAGS_LOCKED_CONTENTS) == 0) {
            this.contents = PdfUtils.decodeText(contents);
            // A null result from decodeText is stored as an empty string, so getContents and
            // writeDictEntries can call length() on it.
            if (this.contents == null) {
                this.contents = "";
            }
            // Rebuilds the render objects before marking dirty, so the new text is drawn
            // immediately.
            createRenderObjs();
            setDirty(true);
        }
    }

    public void setDevRect(XYRect newRect) {
        // Normalizes the rect, stores a copy, rebuilds the render objects and marks the annotation
        // modified.
        assignDevRect(makeScalarRect(newRect));
        createRenderObjs();
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        // Setting dirty also tells annotList that its annotations have changed.
        if (dirty) {
            state |= STATE_DIRTY;
            annotList.markAnnotsModified();
        } else {
            // Clearing dirty also clears NEW, while STATE_DELETED is kept.
            state &= ~(STATE_NEW | STATE_DIRTY);
        }
    }

    public void setFillColor(int newColor) {
        /* this function should be overridden by any derived class */
    }

    public void setFontRefs(PDFRef[] fonts) {
    }

    public void setForeColor(int newColor) {
        // Existing render objects are recoloured in place rather than rebuilt.
        color = new PdfColor(newColor);
        updateRenderObjsColor();
        setDirty(true);
    }

    public void setGroupNum(int groupId) {
        groupNum = groupId;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
        setDirty(true);
    }

    public void setOpacity(int newOpacity) {
        // Maps 0–255 to a percent with integer division: 255 gives 100, and 128 gives 12800/255 =
        // 50.
        opacity = (newOpacity * 100) / 255;
        updateRenderObjsColor();
        setDirty(true);
    }

    public void setRef(PDFRef newRef, XRef newXref) {
        ref = newRef;
        xref = newXref;
        // The encryption context is keyed by the new object number and generation; a null ref
        // clears it, and write() would then fail.
        if (ref != null) {
            ectx = new EncryptionContext(xref, ref.getNum(), ref.getGen());
        } else {
            ectx = null;
        }
    }

    public void setReflowRects(Vector<XYRect> rectVector) {
        /* this function should be overridden by any derived class */
    }

    protected void updateRenderObjsColor() {
        // With an invalid colour every render object is dropped; they are not rebuilt here.
        if (!color.isValid()) {
            renderObjs.removeAllElements();
        } else {
            int fillColor = color.intValue();
            // Turns the percent into a 0–1 fraction: 50 becomes 0.5.
            double fillOpacity = opacity / 100.0;
            updateRenderObjsColor(renderObjs, fillColor, fillOpacity);
        }
    }

    protected void updateRenderObjsColor(Vector<RenderObj> vector, int fillColor, double fillOpacity) {
        // Recurses into GroupObj children so nested leaves get the colour as well.
        for (RenderObj o : vector) {
            // recursively update fill opacity for group render objects
            if (o instanceof GroupObj) {
                updateRenderObjsColor(((GroupObj) o).objs, fillColor, fillOpacity);
            } else if (!(o instanceof DebugPathObj)) {
                o.color = fillColor;
                o.setFillOpacity(fillOpacity);
            }
        }
    }

    /**
     * Convert a rectangular area in user units with origin at bottom left to one with origin at top left.
     */
    protected XYRect userToDevRect(XYRect rect) {
        // Same two-corner conversion as devToUserRect in the opposite direction, normalized so
        // that the height is positive.
        CpdfRender pdfRender = this.annotList.getPdfRender();
        XYPoint pt1 = pdfRender.cvtScaledUserToDev(rect.x, rect.y, pageNum);
        XYPoint pt2 = pdfRender.cvtScaledUserToDev(rect.x + rect.width, rect.y + rect.height, pageNum);
        XYRect newRect = new XYRect(pt1.x, pt1.y, pt2.x - pt1.x, pt2.y - pt1.y);
        return makeScalarRect(newRect);
    }

    public byte[] write() throws Exception {
        // Writes an indirect object, for example "12 0 obj\n<<...>>\nendobj\n" for ref 12 0. It
        // needs ref and ectx set, which for point-built annotations means calling setRef first.
        ByteArrayOutputStream ous = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(ous);

        // Object header
        dos.writeBytes(Integer.toString(ref.getNum()));
        dos.write(' ');
        dos.writeBytes(Integer.toString(ref.getGen()));
        dos.writeBytes(" obj\n");

        // Dictionary
        dos.writeBytes("<<");
        // DataOutputStream.writeBytes keeps only the low byte of each char, so the raw keys must
        // be ASCII; text values go through ectx instead.
        writeDictEntries(dos);
        dos.writeBytes(">>\n");

        // End object
        dos.writeBytes("endobj\n");
        // Closing a ByteArrayOutputStream does not discard its buffer, so toByteArray still
        // returns everything that was written.
        dos.flush();
        dos.close();
        ous.flush();
        ous.close();
        return ous.toByteArray();
    }

    /**
     * Writes the keys shared by all annotations; what write() emits between << and >> is exactly
     * what this method produces.
     */
    protected void writeDictEntries(DataOutputStream dos) throws Exception {
        // Annotation type
        dos.writeBytes("/Type/Annot");

        // Annotation subtype
        dos.writeBytes("/Subtype/");
        // The subtype name is appended after the slash; the base class returns "Unknown".
        dos.writeBytes(getSubtypeName());

        // Bounding rectangle
        writeRect(dos, "/Rect", getUserRect());

        // Modification date
        if (modifiedDate != 0) {
            // Written only when non-zero, so a loaded annotation without /M gets no date.
            dos.writeBytes("/M");
            ectx.writePdfLongDate(modifiedDate, dos);
        }

        // Annotation name
        if (annotName != null && annotName.length() > 0) {
            dos.writeBytes("/NM");
            ectx.writePdfString(annotName, dos);
        }

        // Optional color string
        if (color.isValid()) {
            // The colour's own toPDFString supplies the array text.
            dos.writeBytes("/C");
            dos.writeBytes(color.toPDFString());
        }

        // Annotation flags
        if (flags != 0) {
            // The space separates the name from the number, since "/F6" would be read as a single
            // name; the same reason applies to "/P " and "/Popup ".
            dos.writeBytes("/F ");
            dos.writeBytes(Integer.toString(flags));
        }

        // Contents string, omitted when blank
        String contents = getContents();
        // Blank contents are omitted rather than written as an empty string.
        if (contents.length() > 0) {
            dos.writeBytes("/Contents");
            ectx.writePdfString(contents, dos);
        }

        // Optional parent ref
        if (parentRef != null) {
            dos.writeBytes("/P ");
            // The reference is written in its toString form, as kept unresolved by lookupNF.
            dos.writeBytes(parentRef.toString());
        }

        // Optional popup ref
        if (popupRef != null) {
            dos.writeBytes("/Popup ");
            dos.writeBytes(popupRef.toString());
        }
    }

    public byte[] writeModifiedObject(int subObjNum) throws Exception {
        /* this function will be overridden in sub class */
        return new byte[0];
    }

    protected void writeObjectHeader(StringBuffer buf, PDFRef ref) {
        // StringBuffer form of the same "num gen obj" header that write() produces.
        buf.append(ref.getNum());
        buf.append(' ');
        buf.append(ref.getGen());
        buf.append(" obj\n");
    }

    protected void writeRect(DataOutputStream dos, String key, XYRect rect) throws Exception {
        // Writes the lower-left and upper-right corners in points: x=1000, y=2000, width=500,
        // height=300 gives [10.0 20.0 15.0 23.0].
        dos.writeBytes(key);
        dos.write('[');
        dos.writeBytes(intToFloatString(rect.x, 4, 100));
        dos.write(' ');
        dos.writeBytes(intToFloatString(rect.y, 4, 100));
        dos.write(' ');
        dos.writeBytes(intToFloatString(rect.x + rect.width, 4, 100));
        dos.write(' ');
        dos.writeBytes(intToFloatString(rect.y + rect.height, 4, 100));
        dos.write(']');
    }

    protected void writeRect(StringBuffer buf, String key, XYRect rect) {
        // Same format as the stream version, appended to a StringBuffer.
        buf.append(key);
        buf.append('[');
        buf.append(intToFloatString(rect.x, 4, 100));
        buf.append(' ');
        buf.append(intToFloatString(rect.y, 4, 100));
        buf.append(' ');
        buf.append(intToFloatString(rect.x + rect.width, 4, 100));
        buf.append(' ');
        buf.append(intToFloatString(rect.y + rect.height, 4, 100));
        buf.append(']');
    }

    public byte[] writeSubObject(int subObjNum) throws Exception {
        // Base version has no sub-objects and returns an empty array.
        return new byte[0];
    }

    /* inner class */
    protected static class DebugPathObj extends PathObj {
        /**
         * Debug overlay path object; updateRenderObjsColor excludes it so recolouring leaves it
         * unchanged.
         */
        protected static final int TYPE_CLIP_BOX = 1;
        protected static final int TYPE_OBJECT_RECT = 2;

        /**
         * Gate for the debug overlays: while false, addClipBox and addObjectRect add nothing.
         */
        private static boolean displayPath = false;

        DebugPathObj(int type, XYRect scrBounds, int color, float lineWidth, Path pathObj, int fillPainter,
                int strokePainter, XYRect clipBounds, Path clipPath, Vector<RenderObj> textObjs) {
            super(scrBounds, color, lineWidth, pathObj, fillPainter, strokePainter, clipBounds, clipPath, textObjs);
        }

        static void addClipBox(Vector<RenderObj> objs, XYRect clipBox) {
            if (displayPath == true) {
                Path clipRectPath = createPath(clipBox);
                // Opaque grey outline; 2.0833333 is half of LINE_WIDTH_1_POINT, that is, half a
                // point.
                PathObj clipObj = new DebugPathObj(TYPE_CLIP_BOX, clipBox, 0xFF888888, 2.0833333f,
                        clipRectPath, 2, 3, null, null, null);
                // The fill is drawn at 25% opacity so content under the clip box stays visible.
                clipObj.setFillOpacity(0.25d);
                clipObj.setBlendMode(0);
                objs.addElement(clipObj);
            }
        }

        static void addObjectRect(Vector<RenderObj> objs, PdfAnnot annot) {
            if (displayPath == true) {
                // TODO: create bounding rectangle path from devRect()
            }
        }

        private static Path createPath(XYRect clipBox) {
            Path path = new Path();
            // Traces the box corners in order from (x, y) and closes the shape, giving a rectangle
            // outline.
            path.moveTo(clipBox.x, clipBox.y);
            path.lineTo(clipBox.x + clipBox.width, clipBox.y);
            path.lineTo(clipBox.x + clipBox.width, clipBox.y + clipBox.height);
            path.lineTo(clipBox.x, clipBox.y + clipBox.height);
            path.close();
            return path;
        }

        void updateWidth(PdfAnnot annot, XYRect clipBox) {
        }
    }
}
