/*
 * Represents underline, squiggly and strike-out markup as a list of rectangles, one per marked
 * text run, kept in two forms: quadPoints in user space (hundredths, from /QuadPoints) and
 * devRects in device space. The parsing constructor fills quadPoints and the editing constructor
 * fills devRects; getDevRects and getQuadPoints lazily derive the missing form once the page has a
 * CTM. Each rectangle becomes one stroked line whose side depends on writing mode and page
 * rotation, offset into the text by 13% of its extent, or 43% for strike-out. The same rectangles
 * drive the appearance stream, the on-screen path, hit testing and the /QuadPoints written back
 * out.
 */
package com.tf.thinkdroid.pdf.cpdf;

import android.graphics.Path;

import com.tf.thinkdroid.pdf.pdf.PDFArray;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.render.PathObj;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Text markup annotation (underline, squiggly, strike-out).
 */
public class PdfTextMarkupAnnot extends PdfMarkupAnnot{

    /**
     * Sides of a text rectangle that the glyphs stand on; getTextBaseline picks one and
     * getTextMarkupLine and writeQuadPoints draw or order corners relative to it.
     */
    protected static final int TEXT_BASELINE_BOTTOM = 0;
    protected static final int TEXT_BASELINE_TOP    = 1;
    protected static final int TEXT_BASELINE_RIGHT  = 2;
    protected static final int TEXT_BASELINE_LEFT   = 3;
    /**
     * User-space bounding box of each quad, in hundredths of a unit; null until derived from
     * devRects by getQuadPoints.
     */
    public Vector<XYRect> quadPoints;
    /**
     * Writing mode per rectangle, indexed like quadPoints and devRects, so it must hold at least
     * as many entries; null is read as mode 0 everywhere.
     */
    public Vector<Integer> wModes;

    /**
     * Device-space rectangles; null after parsing until getDevRects converts quadPoints.
     */
    public Vector<XYRect> devRects;

    /**
     * Creates the annotation from a parsed annotation dictionary.
     */
    protected  PdfTextMarkupAnnot(int obj, PDFDict obn, PDFRef objRef, int subtype, int page, PdfAnnotList annotList)
                    throws Exception {
        super(obj, obn, objRef, subtype, page, annotList);

        // Only the user-space form is set here, so devRects stays null and getDevRects builds it
        // on first use.
        quadPoints = parseQuadPoints(obn);
    }

    /**
     * Creates the annotation from device-space rectangles.
     */
    protected PdfTextMarkupAnnot(int type, String contents, Vector rects, Vector<Integer> wModes, int subtype, int pageNum, String name,
                        int modified, float opacity, PdfAnnotList annotList) {
        super(type, contents, rects, subtype, pageNum, name, modified, opacity, annotList);

        // quadPoints is left null here, so getQuadPoints converts these rectangles back to user
        // space when needed.
        this.devRects = makeScalarRects(rects);
        this.wModes =wModes;
    }

    /**
     * Returns the markup line as a start point plus a direction in width/height, one of which is
     * zero. Example, bottom baseline, r = (100, 200, 500, 1000), underline: extent 1000, offset
     * 130, result (100, 330, 500, 0); strike-out offset 430 gives (100, 630, 500, 0).
     */
    private XYRect getTextMarkupLine(XYRect r, int wMode) {
        int textBaseline = getTextBaseline(wMode);

        // extent is the signed size across the line used to place the offset
        int x0, y0, x1, y1, extent;

        if (textBaseline == TEXT_BASELINE_BOTTOM) {
            x0 = r.x;
            x1 = r.x + r.width;
            y0 = r.y;
            y1 = y0;
            extent = r.height;
        } else if (textBaseline== TEXT_BASELINE_TOP) {
            x0 = r.x;
            x1 = r.x + r.width;
            y0 = r.y + r.height;
            y1 = y0;
            extent = -r.height;
        } else if (textBaseline == TEXT_BASELINE_RIGHT) {
            x0 = r.x + r.width;
            x1 = x0;
            y0 = r.y;
            y1 = y0 + r.height;
            extent = -r.width;
        } else if (textBaseline == TEXT_BASELINE_LEFT) {
            x0 = r.x;
            x1 = x0;
            y0 = r.y;
            y1 = y0 + r.height;
            extent = r.width;
        } else {
            x0 = x1 = y0 = y1 = extent = 0;
        }

        int offX, offY;

        // subtype 12 is strike-out
        int strikeOutOffset = (subtype == 12)? extent*43/100 : extent*13/100;
        // For top and right baselines the extent is negative, so the offset moves the line from
        // that edge back into the rectangle; vertical baselines shift in x, horizontal ones in y.
        if (textBaseline == TEXT_BASELINE_RIGHT || textBaseline == TEXT_BASELINE_LEFT) {
            offX = strikeOutOffset;
            offY = 0;
        } else {
            offX = 0;
            offY = strikeOutOffset;
        }

        return new XYRect(x0+offX, y0+offY, x1-x0, y1-y0);
    }

    /**
     * Unions the scalar form of every rectangle by tracking the minimum and maximum corners, then
     * converts back to origin plus size.
     */
    protected XYRect calcBoundingRect(Vector<XYRect> r, float margin) {
        int nr = r.size();
        int x0 = Integer.MAX_VALUE;
        int x1 = Integer.MIN_VALUE;
        int y0 = Integer.MAX_VALUE;
        int y1 = Integer.MIN_VALUE;
        for (int ir=0; ir<nr; ++ir) {
            XYRect r0 = makeScalarRect(r.elementAt(ir));
            x0 = Math.min(x0, r0.x);
            y0 = Math.min(y0, r0.y);
            x1 = Math.max(x1, r0.x + r0.width);
            y1 = Math.max(y1, r0.y + r0.height);
        }
        return new XYRect(x0, y0, x1-x0, y1-y0);
    }

    /**
     * Hit test: true as soon as any rectangle of the chosen set holds the point; an empty set
     * yields false.
     */
    public boolean contains(int x, int y, boolean useReflowRects) {
        Vector<XYRect> r;
        if (useReflowRects) {
            r = getReflowRects();
        }
        else {
            r = getDevRects();
        }

        int nr = r.size();
        for (int ir=0; ir<nr; ++ir) {
            if (r.elementAt(ir).contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds content-stream operators: optional stroke colour (RG), line width (w), the /R0
     * graphics state when opacity is below full, then a move/line/stroke (m, l, S) per quad.
     * Coordinates are stored hundredths and are passed to intToFloatString with 4 and 100.
     */
    protected String createAppearanceStream() {
        StringBuffer sb = new StringBuffer();

        Vector<XYRect> quadPoints = getQuadPoints();
        int nqp = quadPoints.size();
        if (color.isValid()) {
            sb.append(color.toString());
            sb.append(" RG\n");
        }
        sb.append(borderWidth);
        sb.append(" w\n");

        if (opacity != 100) {
            sb.append("/R0 gs\n");      // Hard coded opacity dict name
        }
        for (int i=0; i<nqp; ++i) {
            // The end point is start plus the direction from getTextMarkupLine, so a horizontal
            // line keeps the same y.
            XYRect r = getTextMarkupLine(quadPoints.elementAt(i),wModes==null?0:wModes.elementAt(i).intValue());
            sb.append(intToFloatString(r.x, 4, 100));
            sb.append(' ');
            sb.append(intToFloatString(r.y, 4, 100));
            sb.append(" m\n");
            sb.append(intToFloatString(r.x+r.width, 4, 100));
            sb.append(' ');
            sb.append(intToFloatString(r.y+r.height, 4, 100));
            sb.append(" l\n");
            sb.append("S\n");
        }
        return sb.toString();
    }

    /**
     * Draws a single line across the whole viewport vp, whose last pixel is at vp.x + vp.width - 1
     * and vp.y + vp.height - 1.
     */
    public Vector<RenderObj> createRenderObjs(XYRect vp, int transform, boolean flipV) {
        Vector<RenderObj> robjs = new Vector<RenderObj>();

        float tx0 = vp.x;
        float ty0 = vp.y;
        float tx1 = vp.x + vp.width - 1;
        float ty1 = vp.y + vp.height - 1;

        Path p = new Path();

        // The writing mode is taken from wModes at index transform; flipV or a missing wModes
        // forces a horizontal line.
        int  wMode = (flipV||wModes==null)?0:wModes.elementAt(transform).intValue();

        // The margin handed to createClipBox is half the stroke width given to PathObj below.
        XYRect r = createClipBox(vp.x, vp.y, vp.x + vp.width, vp.y + vp.height,
                                    4.1666665F / 2.0F);

        // strike-out lines sit at 43% of the extent, others at 13%;
        // vertical writing mode draws a vertical line
        int scale = (this.subtype == 12)? 43: 13;
        // Example: vp.height 40 gives offset 40*13/100 = 5 for underline or 17 for strike-out,
        // measured up from the bottom row; the vertical branch measures the same way in from the
        // right column.
        if (wMode == 0 || flipV) {
            int offset = vp.height * scale / 100;
            p.moveTo(tx0, ty1 - offset);
            p.lineTo(tx1, ty1 - offset);
        } else {
            int offset = vp.width * scale / 100;
            p.moveTo(tx1 - offset, ty0);
            p.lineTo(tx1 - offset, ty1);
        }
        p.close();
        PathObj robj = new PathObj(r, color.intValue(), 4.1666665F, p,
                                     2, 1, null, null, null);
        // opacity is a percentage, 100 meaning opaque, so it is scaled to 0..1 for the render
        // object.
        if (opacity != 100) {
            robj.setFillOpacity(opacity / 100.0);
            robj.setBlendMode(0);
        }
        robjs.addElement(robj);

        PdfAnnot.DebugPathObj.addClipBox(robjs, r);
        return robjs;
    }

    /**
     * Without a CTM for the page a fresh empty vector is returned and nothing is cached, so a
     * later call tries again.
     */
    public Vector<XYRect> getDevRects() {
        if (devRects == null) {
            if (!annotList.getPdfRender().hasCTM(pageNum)) {
                return new Vector<XYRect>();
            }
            Vector<XYRect> quadPoints = getQuadPoints();
            int nqp = quadPoints.size();
            devRects = new Vector<XYRect>(nqp);
            for (int i=0; i<nqp; ++i) {
                XYRect qp = quadPoints.elementAt(i);
                XYRect r = userToDevRect(qp);
                devRects.addElement(r);
            }
        }
        return devRects;
    }

    /**
     * The empty vector is cached before the check, so if devRects is null or the page has no CTM,
     * later calls keep returning that empty list.
     */
    public Vector<XYRect> getQuadPoints() {
        if (quadPoints == null) {
            quadPoints = new Vector<XYRect>();
            if (devRects == null || !annotList.getPdfRender().hasCTM(pageNum)) {
                return quadPoints;
            }
            int nqp = devRects.size();
            for (int i=0; i<nqp; ++i) {
                XYRect r = devRects.elementAt(i);
                r = super.devToUserRect(r);
                quadPoints.addElement(r);
            }
        }
        return quadPoints;
    }

    /**
     * Maps type 3 to Underline (10) and 4 to StrikeOut (12); any other type gives 0, so Squiggly
     * (11) is never produced here.
     */
    protected int getSubtype(int type) {
        return (type == 3)?10:(type == 4)?12:0;
    }

    protected String getSubtypeName() {
        return (subtype == 10)?"Underline":
               (subtype == 11)?"Squiggly":
               (subtype == 12)?"StrikeOut":
               super.getSubtypeName();
    }

    /**
     * Combines writing mode with page rotation; any pair outside the table, such as wMode 2 or
     * rotate 45, falls back to the bottom baseline.
     */
    protected  int getTextBaseline(int wMode) {
        int textBaseline = TEXT_BASELINE_BOTTOM;

        if (wMode == 0 && this.rotate == 0 || wMode == 1 && this.rotate == 270) {
            textBaseline = TEXT_BASELINE_BOTTOM;
        } else if (wMode == 0 && this.rotate == 180 || wMode == 1 && this.rotate == 90) {
            textBaseline = TEXT_BASELINE_TOP;
        } else if (wMode == 0 && this.rotate == 90 || wMode == 1 && this.rotate == 0) {
            textBaseline = TEXT_BASELINE_RIGHT;
        } else if (wMode == 0 && this.rotate == 270 || wMode == 1 && this.rotate == 180) {
            textBaseline = TEXT_BASELINE_LEFT;
        }

        return textBaseline;
    }

    /**
     * The result depends on the subtype field, not on the argument: 10 or 11 give 3, 12 gives 4,
     * anything else 0.
     */
    protected int getType(int subtype) {
        return  (this.subtype == 10 || this.subtype == 11)?3:
                (this.subtype == 12)?4:0;
    }

    /**
     * Uses the cached user rectangle when present, otherwise converts the device rectangle.
     */
    public XYRect getUserRect() {
        return userRect!=null?this.userRect:devToUserRect(getDevRect());
    }

    public boolean isSupported() {
        return true;
    }

    public boolean isTextMarkup() {
        return true;
    }

    /**
     * Returns a new vector in the same order, each entry passed through makeScalarRect.
     */
    protected Vector<XYRect> makeScalarRects(Vector<XYRect> r) {
        int nr = r.size();
        Vector<XYRect> newR = new Vector<XYRect>(nr);
        for (int ir=0; ir<nr; ++ir) {
            newR.addElement(makeScalarRect(r.elementAt(ir)));
        }
        return newR;
    }

    /**
     * Each quad is 8 numbers, four x/y pairs, reduced to their bounding box in hundredths
     * (truncated by the int cast). Example: 10 20 110 20 10 5 110 5 gives XYRect(1000, 500, 10000,
     * 1500). A missing or non-array /QuadPoints yields an empty list; a length such as 12 throws.
     */
    protected Vector<XYRect> parseQuadPoints(PDFDict obn) throws Exception {
        Vector<XYRect> quadPoints = new Vector<XYRect>();

        Object obj = obn.lookup("/QuadPoints");
        if (obj instanceof PDFArray) {
            if ((((PDFArray)obj).getLength() % 8) != 0) {
                throw new Exception("Bad quadpoints for annotation");
            }

            int nqp = ((PDFArray)obj).getLength() / 8;
            for (int i=0, index=0; i<nqp; ++i) {
                int x0 = Integer.MAX_VALUE;
                int x1 = Integer.MIN_VALUE;
                int y0 = Integer.MAX_VALUE;
                int y1 = Integer.MIN_VALUE;
                // a non-numeric entry keeps the previous coordinate of this quad
                int x = 0;
                int y = 0;
                for (int j=0; j<4; ++j) {
                    Object xo = ((PDFArray)obj).get(index++);
                    if (xo instanceof Number) {
                        x = (int)(100 * ((Number)xo).doubleValue());
                    }

                    Object yo = ((PDFArray)obj).get(index++);
                    if (yo instanceof Number) {
                        y = (int)(100 * ((Number)yo).doubleValue());
                    }

                    if (x < x0) {
                        x0 = x;
                    }
                    if (x > x1) {
                        x1 = x;
                    }
                    if (y < y0) {
                        y0 = y;
                    }
                    if (y > y1) {
                        y1 = y;
                    }
                }
                XYRect r = new XYRect(x0, y0, x1-x0, y1-y0);
                quadPoints.addElement(r);
            }
        }
        return quadPoints;
    }


    /**
     * Superclass entries come first, then /QuadPoints is appended to the same dictionary.
     */
    protected void writeDictEntries(DataOutputStream dos) throws Exception {
        super.writeDictEntries(dos);

        writeQuadPoints(dos);
    }

    /**
     * Writes four corners per rectangle, starting at top-left and ending at bottom-right; the
     * middle two depend on the baseline. Example, rect (1000, 500, 10000, 1500) horizontal: 1000
     * 2000, 11000 2000, 1000 500, 11000 500 before formatting, which reproduces the parse example.
     */
    protected void writeQuadPoints(DataOutputStream dos) throws Exception {
        Vector<XYRect> quadPoints = getQuadPoints();
        if (quadPoints != null) {
            dos.writeBytes("/QuadPoints");
            dos.write('[');
            annotList.getPdfRender();
            int nqp = quadPoints.size();

            for (int i=0; i<nqp; ++i) {
                XYRect r = quadPoints.elementAt(i);

                // y0 is the top edge and y1 the bottom, the reverse of the rectangle's own y and y
                // + height.
                int x0 = r.x;
                int y0 = r.y + r.height;
                int x1 = r.x + r.width;
                int y1 = r.y;

                int wMode = wModes==null?0:wModes.elementAt(i).intValue();

                int textBaseline = getTextBaseline(wMode);

                // A space goes only between quads, so the array has no leading separator.
                if (i > 0) {
                    dos.write(' ');
                }

                dos.writeBytes(intToFloatString(x0, 4, 100));
                dos.write(' ');
                dos.writeBytes(intToFloatString(y0, 4, 100));
                dos.write(' ');

                // Vertical text lists top-left, bottom-left, top-right; horizontal text lists
                // top-left, top-right, bottom-left.
                if (textBaseline == TEXT_BASELINE_RIGHT || textBaseline == TEXT_BASELINE_LEFT) {
                    dos.writeBytes(intToFloatString(x0, 4, 100));
                    dos.write(' ');
                    dos.writeBytes(intToFloatString(y1, 4, 100));
                    dos.write(' ');
                    dos.writeBytes(intToFloatString(x1, 4, 100));
                    dos.write(' ');
                    dos.writeBytes(intToFloatString(y0, 4, 100));
                } else {
                    dos.writeBytes(intToFloatString(x1, 4, 100));
                    dos.write(' ');
                    dos.writeBytes(intToFloatString(y0, 4, 100));
                    dos.write(' ');
                    dos.writeBytes(intToFloatString(x0, 4, 100));
                    dos.write(' ');
                    dos.writeBytes(intToFloatString(y1, 4, 100));
                }

                dos.write(' ');
                dos.writeBytes(intToFloatString(x1, 4, 100));
                dos.write(' ');
                dos.writeBytes(intToFloatString(y1, 4, 100));
            }
            dos.write(']');
        }
    }

    /**
     * Only an index naming an appearance stream produces bytes, built over the user rectangle; any
     * other index gives an empty array.
     */
    public byte [] writeSubObject(int objIndex) throws Exception {
        if (appearanceRefs.isStreamRef(objIndex)) {
            return writeAppearanceStream(getUserRect());
        }
        return new byte [0];
    }

}
