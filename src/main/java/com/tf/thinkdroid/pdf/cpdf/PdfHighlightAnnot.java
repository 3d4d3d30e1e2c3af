/*
 * Represents a highlight markup annotation whose marked areas are rectangles taken from the quad
 * points, each drawn with rounded ends that stick out by a quarter of the rectangle's thickness.
 * It draws the shape in two ways: as PDF path operators in createAppearanceStream and as an
 * Android Path in createRenderObjs. When the annotation is written out, writeSubObject chooses
 * among three objects. The root form applies a Multiply blend state and draws the RRForm, the
 * RRForm is a transparency group that draws the Form, and the Form is the appearance stream. The
 * device bounds are widened by the same quarter margin, so the rounded ends stay inside them.
 */
package com.tf.thinkdroid.pdf.cpdf;

import android.graphics.Path;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.render.PathObj;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Vector;

class PdfHighlightAnnot extends PdfTextMarkupAnnot {

    /**
     * Content of the root form: it selects the /R0 graphics state, which writeAppearanceForm
     * defines with Multiply blending, and then paints the /RRForm XObject.
     */
    protected static String HIGHLIGHT_APPEARANCE_FORM = 
            "/R0 gs\n" +
            "/RRForm Do\n";

    /**
     * Content of the transparency-group form: it only paints the /Form XObject, which refers to
     * the appearance stream.
     */
    protected static String HIGHLIGHT_APPEARANCE_RRFORM = 
            "/Form Do\n";
    
    /**
     * Loads an existing annotation from its dictionary and sets type to 2, the same value that
     * getType returns.
     */
    protected PdfHighlightAnnot(int pageNum, PDFDict dict, PDFRef ref, int assoc,
            int dataPos, PdfAnnotList annotList) throws Exception {
        super(pageNum, dict, ref, assoc, dataPos, annotList);
        type = 2;
    }

    /**
     * Builds a new highlight from the given values, all of which are passed unchanged to the
     * superclass constructor.
     */
    protected PdfHighlightAnnot(int page, String name, Vector quadPoints,  
            Vector<Integer> wModes, int flags, int r, String title, int l, float op,
            PdfAnnotList list) {
        super(page, name, quadPoints, wModes, flags, r, title, l, op, list);
    }

    /**
     * Emits one filled path per quad rectangle. A fill colour is set only when color is valid, and
     * a fixed line width is always written.
     */
    protected String createAppearanceStream() {
        StringBuffer sb = new StringBuffer();
        Vector<XYRect> rects = getQuadPoints();
        int j = rects.size();
        if (color.isValid()) {
            sb.append(color.toString());
            sb.append(" rg\n");
        }
        sb.append("0.9568");
        sb.append(" w\n");
        for (int i = 0; i < j; i++) {
            XYRect rect = rects.elementAt(i);
            // Uses writing mode 0 when wModes is null; otherwise wModes must have an entry for
            // every quad rectangle.
            int wMode = getTextBaseline(wModes == null ? 0 : wModes.elementAt(i).intValue());
            int x0 = rect.x;
            int y0 = rect.y;
            int x1 = x0 + rect.width;
            int y1 = y0 + rect.height;
            // The bulge is a quarter of the thickness across the text: the width in modes 2 and 3,
            // the height otherwise. For example, a rectangle of height 40 in mode 0 gets off = 10.
            int off = (wMode == 2 || wMode == 3 ? rect.width : rect.height) / 4;
            String f1 = intToFloatString(x0, 4, 100);
            String f2 = intToFloatString(y0, 4, 100);
            String f3 = intToFloatString(x1, 4, 100);
            String f4 = intToFloatString(y1, 4, 100);
            // Horizontal case: the left edge is a cubic curve whose control points sit off units
            // left of x0, then a straight top edge, then the right edge curves out to x1 + off and
            // back to (x1, y0).
            if(wMode == 0 || wMode == 1) {
                sb.append(f1);
                sb.append(' ');
                sb.append(f2);
                sb.append(" m\n");
                sb.append(intToFloatString(x0 - off, 4, 100));
                sb.append(' ');
                sb.append(intToFloatString(y0 + off, 4, 100));
                sb.append(' ');
                sb.append(intToFloatString(x0 - off, 4, 100));
                sb.append(' ');
                sb.append(intToFloatString(y1 - off, 4, 100));
                sb.append(' ');
                sb.append(f1);
                sb.append(' ');
                sb.append(f4);
                sb.append(" c\n");
                sb.append(f3);
                sb.append(' ');
                sb.append(f4);
                sb.append(" l\n");
                sb.append(intToFloatString(x1 + off, 4, 100));
                sb.append(' ');
                sb.append(intToFloatString(y1 - off, 4, 100));
                sb.append(' ');
                sb.append(intToFloatString(x1 + off, 4, 100));
                sb.append(' ');
                sb.append(intToFloatString(y0 + off, 4, 100));
                sb.append(' ');
                sb.append(f3);
                sb.append(' ');
                sb.append(f2);
                sb.append(" c\n");
            } else {
                sb.append(f3);
                sb.append(' ');
                sb.append(f2);
                sb.append(" m\n");
                sb.append(intToFloatString(x1 - off, 4, 100));
                sb.append(' ');
                sb.append(intToFloatString(y0 - off, 4, 100));
                sb.append(' ');
                sb.append(intToFloatString(x0 + off, 4, 100));
                sb.append(' ');
                sb.append(intToFloatString(y0 - off, 4, 100));
                sb.append(' ');
                sb.append(f1);
                sb.append(' ');
                sb.append(f2);
                sb.append(" c\n");
                sb.append(f1);
                sb.append(' ');
                sb.append(f4);
                sb.append(" l\n");
                sb.append(intToFloatString(x0 + off, 4, 100));
                sb.append(' ');
                sb.append(intToFloatString(y1 + off, 4, 100));
                sb.append(' ');
                sb.append(intToFloatString(x1 - off, 4, 100));
                sb.append(' ');
                sb.append(intToFloatString(y1 + off, 4, 100));
                sb.append(' ');
                sb.append(f3);
                sb.append(' ');
                sb.append(f4);
                sb.append(" c\n");
            }
            // The f operator fills each subpath on its own, so each quad rectangle is painted
            // separately.
            sb.append("f\n");
        }
        
        return sb.toString();
    }

    /**
     * Builds one filled PathObj in device coordinates for the given box and adds a debug clip box.
     * The index chooses the writing-mode entry, and userSpace forces the horizontal shape.
     */
    public Vector<RenderObj> createRenderObjs(XYRect box, int index, boolean userSpace) {
        int solidLineWidth = 1;
        Vector<RenderObj> outRenderObjs = new Vector();
        float left    = box.x;
        float top     = box.y;
        // Right and bottom are inclusive pixel edges, so a box at x = 10 with width 20 gives right
        // = 29.
        float right   = box.x + box.width - 1;
        float bottom  = box.y + box.height - 1;
        Path path = new Path();
        XYRect outClipBox;
        if (wModes == null || userSpace || wModes.elementAt(index).intValue() == 0) { // horizontal	            
            // Integer quarter of the height. A height of 22 gives 5, so the ends reach 5 pixels
            // outside the box.
            int boxHeightQuarter = box.height / 4;
            int xSide = boxHeightQuarter;
            int ySide = boxHeightQuarter;
            // The clip box is enlarged by the bulge on every side and passed half the line width,
            // so the curved ends are not cut off.
            outClipBox = createClipBox(box.x - xSide, box.y - ySide, box.x + box.width + 2 * xSide, box.y + box.height + 2 * ySide, 0.5f * solidLineWidth);

            path.moveTo(left, top);
            path.lineTo(right, top);
            path.cubicTo(right + xSide, top + ySide, right + xSide, bottom - ySide, right, bottom);
            path.lineTo(left, bottom);
            path.cubicTo(left - xSide, bottom - ySide, left - xSide, top + ySide, left, top);                
        } else {
            // Vertical text bulges by a quarter of the box width, above the top edge and below the
            // bottom edge.
            int boxWidthQuarter = box.width / 4;
            int ySide = boxWidthQuarter;
            int xSide = boxWidthQuarter;
            outClipBox = createClipBox(box.x - xSide, box.y - ySide, box.x + box.width + 2 * xSide, box.y + box.height + 2 * ySide, 0.5f * solidLineWidth);

            path.moveTo(left, top);
            path.cubicTo(left + xSide, top - ySide, right - xSide, top - ySide, right, top);
            path.lineTo(right, bottom);
            path.cubicTo(right - xSide, bottom + ySide, left + xSide, bottom + ySide, left, bottom);                
            path.lineTo(left, top);                
        }
        path.close();        
        
        PathObj pathObj = new PathObj(outClipBox, color.intValue(), solidLineWidth, path, 1, 8, null, null, null);
        // Blend mode 1 is used for fully opaque highlights. A partial opacity switches to blend
        // mode 0 with a fill opacity, so opacity 60 gives 0.6.
        pathObj.setBlendMode(1);

        if(opacity != 100) {
            pathObj.setFillOpacity(opacity / 100.0);
            pathObj.setBlendMode(0);
        }        
        
        outRenderObjs.addElement(pathObj);
        
        DebugPathObj.addClipBox(outRenderObjs, outClipBox);
        
        return outRenderObjs;
    }

    /**
     * Only the annotation's whole device rectangle is widened by the bulge margins before
     * conversion; any other rectangle is converted unchanged.
     */
    protected XYRect devToUserRect(XYRect rect) {
        if(rect.equals(getDevRect())) {
            return super.devToUserRect(expandDevRect(rect));
        }
        return super.devToUserRect(rect);
    }
    
    /**
     * Widens rect by a quarter of the largest height of the horizontal rectangles, to the left and
     * right, and by a quarter of the largest width of the baseline-1 rectangles, above and below.
     * For example, horizontal rectangles of height 12 and 20 give xside = 5, which adds 10 to the
     * width.
     */
    protected XYRect expandDevRect(XYRect rect) {
        Vector<XYRect> rects = getDevRects();
        int count = rects.size();
        int dx = Integer.MIN_VALUE;
        int dy = Integer.MIN_VALUE;
        int flags = 0;
        int w = 0;
        int h = 0;
        for (int i = 0; i < count; i++) {
            XYRect r = rects.elementAt(i);
            // Assumes wModes lines up index for index with getDevRects when it is not null.
            int baseline = wModes == null ? 0 : wModes.elementAt(i).intValue();
            if(baseline == 1) {
                w = r.width;
                flags |= 2;
            } else {
                h = r.height;
                flags |= 1;
            }
            // w and h keep their last assigned values, so the maxima only ever grow from values
            // already seen.
            dx = Math.max(dx, w);
            dy = Math.max(dy, h);
        }
        int xside = 0;
        int yside = 0;
        // The flags record which orientations occurred. Without them a margin would be taken from
        // a maximum that stayed at Integer.MIN_VALUE.
        if((flags & 1) != 0) {
            xside = dy / 4;
        }
        if((flags & 2) != 0) {
            yside = dx / 4;
        }
        return new XYRect(rect.x - xside, rect.y - yside, rect.width + 2 * xside, rect.height + 2 * yside);
    }
    
    /**
     * Computes and caches the device bounds on the first call, as long as the page already has a
     * transform; after that it returns the cached value from the superclass.
     */
    public XYRect getDevRect() {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        XYRect result;
        if (!hasDevRect()) 
        {
            if(annotList.getPdfRender().hasCTM(pageNum)) 
            {
                Vector<XYRect> quadPoints = getQuadPoints();
                for (int idx = 0, count = quadPoints.size(); idx < count; idx++)
                {
                    XYRect rect = quadPoints.elementAt(idx);
                    if (minX > rect.x) minX = rect.x;
                    if (minY > rect.y) minY = rect.y;
                    // Tracks the exclusive right and bottom edges of the quad rectangles. The + 1
                    // below makes the result's width and height inclusive.
                    if (maxX < (rect.x + rect.width)) {
                        maxX = rect.x + rect.width;
                    }
                    if (maxY < (rect.y + rect.height)) {
                        maxY = rect.y + rect.height;
                    }
                }
                result = new XYRect(minX, minY, maxX - minX + 1, maxY - minY + 1);
                XYRect devRect = userToDevRect(result);
                // Caches the converted rectangle, so later calls skip this loop until something
                // clears the cached rectangle.
                assignDevRect(devRect);
            } else {
                // Without a page transform nothing is cached, so a later call will try again.
                return new XYRect();
            }
        }
        return super.getDevRect();
    }

    protected int getSubtype(int p) {
        return 9;
    }
    
    protected String getSubtypeName() {
        return "Highlight";
    }

    protected int getType(int p) {
        return 2;
    }
    
    /**
     * Clears the form object references held by appearanceRefs before the superclass handles the
     * dirty flag.
     */
    public void setDirty(boolean dirty) {
        appearanceRefs.removeFormObjectRefs();
        super.setDirty(dirty);
    }

    /**
     * Serializes the root appearance form as an indirect object under the root reference. Its
     * resources link /RRForm and the /R0 Multiply graphics state that its content selects.
     */
    public String writeAppearanceForm() {
        XYRect bbox;
        PDFRef ref;
        StringBuffer sb;
        sb = new StringBuffer();
        ref = appearanceRefs.getRootRef();
        sb.append(ref.getNum());
        sb.append(' ');
        sb.append(ref.getGen());
        sb.append(" obj\n");
        sb.append("<<");
        sb.append("/Type/XObject");
        sb.append("/Subtype/Form");
        sb.append("/FormType 1");
        sb.append("/Matrix[");
        sb.append("1.0 0.0 0.0 1.0 0.0 0.0");
        sb.append("]");
        sb.append("/Resources");
        sb.append("<<");
            sb.append("/XObject");
            sb.append("<<");
                sb.append("/RRForm ");
                sb.append(appearanceRefs.getRRFormRef());
            sb.append(">>");
            sb.append("/ProcSet[/PDF]");
            sb.append("/ExtGState");
            sb.append("<<");
            sb.append("/R0");                    
            sb.append("<<");
            sb.append("/BM/Multiply");//multiply
            sb.append("/AIS false");
            sb.append("/Type/ExtGState");
            sb.append(">>");
            sb.append(">>");
        sb.append(">>");
        // The bounding box uses the user rectangle's size with its origin moved to 0,0, because
        // the matrix is the identity.
        bbox = getUserRect();
        bbox.x = bbox.y = 0;
        writeRect(sb,"/BBox",bbox);
        sb.append("/Length ");
        // Length leaves out the final newline of the content, since that end-of-line comes right
        // before endstream and is not part of the stream data.
        sb.append(HIGHLIGHT_APPEARANCE_FORM.length() - 1);
        sb.append(">>");
        sb.append("stream\n");
        sb.append(HIGHLIGHT_APPEARANCE_FORM);
        sb.append("endstream\n");
        sb.append("endobj\n");
        return sb.toString();
    }

    /**
     * Serializes the middle form under the RRForm reference. It is marked as a transparency group
     * and its one resource, /Form, points at the appearance stream object.
     */
    public String writeAppearanceRRForm() {
        XYRect bbox;
        PDFRef ref;
        StringBuffer sb;
        sb = new StringBuffer();
        ref = appearanceRefs.getRRFormRef();
        sb.append(ref.getNum());
        sb.append(' ');
        sb.append(ref.getGen());
        sb.append(" obj\n");
        sb.append("<<");
        sb.append("/Type/XObject");
        sb.append("/Subtype/Form");
        sb.append("/FormType 1");
        sb.append("/Matrix[");
        sb.append("1.0 0.0 0.0 1.0 0.0 0.0");
        sb.append("]");
        sb.append("/Group");
        sb.append("<<");
            sb.append("/S/Transparency");
        sb.append(">>");
        sb.append("/Resources");
        sb.append("<<");
            sb.append("/XObject");
            sb.append("<<");
                sb.append("/Form ");
                sb.append(appearanceRefs.getStreamRef());
            sb.append(">>");
            sb.append("/ProcSet[/PDF]");
        sb.append(">>");
        bbox = getUserRect();
        bbox.x = bbox.y = 0;
        writeRect(sb,"/BBox",bbox);
        sb.append("/Length ");
        // Uses the same Length rule as the root form: the content length minus its trailing
        // newline.
        sb.append(HIGHLIGHT_APPEARANCE_RRFORM.length() - 1);
        sb.append(">>");
        sb.append("stream\n");
        sb.append(HIGHLIGHT_APPEARANCE_RRFORM);
        sb.append("endstream\n");
        sb.append("endobj\n");
        return sb.toString();
    }
    
    /**
     * Returns the bytes for one sub-object. The stream reference gets the appearance stream; ids 0
     * and 1 get the root form and the RRForm, but only while bit 1 of state is set. Any other id
     * gets an empty array.
     */
    public byte[] writeSubObject(int subId) throws Exception {
        byte[] result;
        if(appearanceRefs.isStreamRef(subId)) 
        {
            result = writeAppearanceStream(getUserRect());
        } 
        else 
        {
            if ((state & 1) != 0) 
            {
                if(subId == 0) 
                {
                    result = writeAppearanceForm().getBytes();
                } 
                else if(subId == 1) 
                {
                    result = writeAppearanceRRForm().getBytes();
                } 
                else 
                {
                    result = new byte[0];
                }
            } 
            else 
            {
                result = new byte[0];
            }
        }
        return result;
    }
}
