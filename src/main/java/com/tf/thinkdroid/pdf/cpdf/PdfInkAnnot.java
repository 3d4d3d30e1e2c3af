package com.tf.thinkdroid.pdf.cpdf;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.tf.thinkdroid.pdf.pdf.PDFArray;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.render.PathObj;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.util.Iterator;
import java.util.Vector;

/**
 * ink annotation. 
 */
public class PdfInkAnnot extends PdfDrawingAnnot
{
    private static final float MIN_INK_POINT_DIST = 3;
    
    /** ink data in 'user space' coords */
    protected Vector<float[]> userInkList;
    /** ink data in 'device space' coords */
    protected Vector<float[]> devInkList;
    /** if this annot was previously scaled, save the unscaled points for future scalings */
    protected Vector<float[]> unscaledDevInkList;
    /** unscaled rect, in device coordinates (setDevRect() may be preceeded by a getDevRect() call) */
    protected XYRect unscaledDevRect;
    /** unscaled border width (needed for setDevRect()) */
    protected float  unscaledBorderWidth;

    /**
     * construct from PdfAnnotList; the ink list is parsed from the annot dictionary.
     */
    protected PdfInkAnnot(int pageNum, PDFDict props, PDFRef ref,
            int flags, int creationTime, PdfAnnotList annotList) throws Exception {
        super(pageNum, props, ref, flags, creationTime, annotList);        
        this.userInkList = parseInkList(props);
    }
    
    /**
     * constructor for new ink annots.
     * pdfLeft and pdfTop are assumed to be in device coordinates
     */
    protected PdfInkAnnot(int pageNum, String name, Vector inkLists, 
            int pdfLeft, int pdfTop, String author, int fillOpacity, float borderWidth,
            PdfAnnotList annotList)
    {
        super(pageNum, name, inkLists, 
                pdfLeft, pdfTop, author, fillOpacity, borderWidth,
                annotList);
        
        this.devInkList = convertToDevInkList(inkLists);
    }

    /**
     * converts passed vec of arrays of XYPoint objects to a vec of n-element float arrays of points
     * removes redundant points.
     */
    private Vector<float[]> convertToDevInkList(Vector inkLists)
    {
        Vector<float[]> retval = new Vector<float[]>();
        Iterator it = inkLists.iterator();
        while (it.hasNext()) {
            Vector inkList = (Vector)it.next();
            float[] nextList = null;
            
            // combine redundant points
            int numOrigPoints = inkList.size();
            float points[] = new float[Math.max(numOrigPoints, 2) * 2];
            
            // first (and always unique) point goes in first
            XYPoint last = (XYPoint)inkList.elementAt(0);
            int index = 0;
            points[index++] = last.x;
            points[index++] = last.y;
            for (int i=1; i<numOrigPoints; i++) {
                XYPoint next = (XYPoint)inkList.elementAt(i);
                
                // skip points too close to the last kept point
                float xdiff = Math.abs(next.x - last.x);
                float ydiff = Math.abs(next.y - last.y);
                // A point is kept if it moves more than MIN_INK_POINT_DIST on either axis from the
                // last kept point, not from the previous raw point, so slow drifts still
                // accumulate and get kept once they exceed the distance.
                if (xdiff > MIN_INK_POINT_DIST  || ydiff > MIN_INK_POINT_DIST) {                    
                    // add it to coords
                    points[index++] = next.x;
                    points[index++] = next.y;
                    last = next;
                }
            }
            
            // special case for series of one point (period)
            if (index == 2) {
                points[index++] = last.x;
                points[index++] = last.y;                
            }
            
            // right-size coords array
            if (index < points.length) {
                nextList = new float[index];
                System.arraycopy(points, 0, nextList, 0, index);
            } else {
                nextList = points;
            }
            
            // add this point-pair array to return vec
            retval.addElement(nextList);
        }
        
        return retval;
    }
    
    
    /**
     * get bzier curve control points for all strokes in this ink annot
     */
    private Vector<float[]> createBezierFromInkList(Vector<float[]> inkLists)
    {
        Vector<float[]> retval = new Vector<float[]>();
        
        Iterator it = inkLists.iterator();
        while (it.hasNext()) {
            float[] inkList = (float[])it.next();
            
            // each point in input results in 3 bezier points + 1 redundant complementary ctrl point
            // except for first point, which has only the base (first) bezier point itself
            int numOrigPoints = inkList.length / 2;
            // n input points give 1 start point plus 3 per segment; the loop emits n-1 segments
            // and the tail emits one more, so 1 + 3n points. Example: 2 points give 7 bezier
            // points, 14 floats.
            int numBezPoints = (numOrigPoints * 3) + 1;
            float bezPoints[] = new float[numBezPoints * 2];
                        
            float mid1x = 0, mid1y = 0;
            float prev0x, prev0y, prev1x = 0, prev1y = 0; 
            int index = 0;
            // Reads the first pair unconditionally, so every stroke must hold at least one point
            // (two floats); an empty stroke array throws here.
            float xVal = inkList[index++];
            float yVal = inkList[index++];
            prev0x = xVal;
            prev0y = yVal;
            prev1x = xVal;
            prev1y = yVal;

            int bezIndex = 0;
            bezPoints[bezIndex++] = xVal;
            bezPoints[bezIndex++] = yVal;
            while (index < inkList.length) {
                xVal = inkList[index++];
                yVal = inkList[index++];
                // The curve passes through midpoints of consecutive input points, not the points
                // themselves; each input point acts only as a control point, which smooths the
                // stroke.
                mid1x = (xVal + prev0x) / 2f;
                mid1y = (yVal + prev0y) / 2f;

                // complementary control point
                bezPoints[bezIndex++] = (prev1x + prev0x) / 2f;
                bezPoints[bezIndex++] = (prev1y + prev0y) / 2f;
                // other neighboring control point
                bezPoints[bezIndex++] = (prev0x + mid1x) / 2f;
                bezPoints[bezIndex++] = (prev0y + mid1y) / 2f;
                // bezier point
                bezPoints[bezIndex++] = mid1x;
                bezPoints[bezIndex++] = mid1y;
                
                prev1x = mid1x;
                prev1y = mid1y;
                prev0x = xVal;
                prev0y = yVal;
            }
            
            // our last bezier control point is complementary to
            // the previous, while the first bezier control point
            // and all of the others are single points, in between
            // the previous point and the end point.
            bezPoints[bezIndex++] = (prev1x + prev0x) / 2f;
            bezPoints[bezIndex++] = (prev1y + prev0y) / 2f;
            bezPoints[bezIndex++] = (mid1x + prev0x) / 2f;
            bezPoints[bezIndex++] = (mid1y + prev0y) / 2f;
            bezPoints[bezIndex++] = prev0x;
            bezPoints[bezIndex++] = prev0y;
            
            retval.addElement(bezPoints);
        }
        
        return retval;
    }
    
    /**
     * implemented to deal with series of points - not just a bounding rect
     */
    @Override
    protected XYRect calcBoundingRect(Vector boundPoints, float strokeWidth)
    {
        // With no points at all the extremes stay at the integer limits, and the width and height
        // arithmetic below overflows.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        
        Iterator strokeItr = boundPoints.iterator();
        while (strokeItr.hasNext()) {
            Vector inkStrokeList = (Vector)strokeItr.next();
            Iterator pointItr = inkStrokeList.iterator();
            while (pointItr.hasNext()) {
                XYPoint nextPoint = (XYPoint)pointItr.next();
                minX = Math.min(minX, nextPoint.x);
                minY = Math.min(minY, nextPoint.y);
                maxX = Math.max(maxX, nextPoint.x);
                maxY = Math.max(maxY, nextPoint.y);
            }
        }
        
        // each rect-edge needs to encompass half the stroke-width line
        int offset = (int)(strokeWidth * 4.1666665F);
        int boxOrigX = minX - offset;
        int boxOrigY = minY - offset;
        int boxWidth = (maxX - boxOrigX) + offset;
        int boxHeight = (maxY - boxOrigY) + offset;
        
        return new XYRect(boxOrigX, boxOrigY, boxWidth, boxHeight);
    }

    /**
     * given an array of coordinates (x0,y0,x1,y1), convert into points (similar to
     * XYPoint but with float coordinates)
     */
    protected PointF[] convertPoints(float[] coordList)
    {
        int index = 0;
        annotList.getPdfRender();
        int numPoints = coordList.length / 2;
        PointF ptList[] = new PointF[numPoints];
        for (int i=0; i<numPoints; i++) {
            float x = coordList[index++];
            float y = coordList[index++];
            PointF pt = new PointF(x, y);
            ptList[i] = pt;
        }

        return ptList;
    }
    
    // drawing capability
    /**
     * ink annot data to be used to create its appearance stream; the strokes are written
     * as bezier curves computed from the user space ink list.
     */
    @Override
    protected String createAppearanceStream()
    {
        StringBuffer strBuf = new StringBuffer();
        
        if (this.color.isValid()) {
            strBuf.append(this.color.toString());
            strBuf.append(" RG\n");
        }
        strBuf.append(this.borderWidth);
        strBuf.append(" w\n");
        // A non-opaque annot refers to graphics state /R0 for its opacity, so that resource must
        // be present with the appearance stream.
        if (this.opacity != 100) {
            strBuf.append("/R0 gs\n");  // opacity
        }

        Vector<float[]> bezInkList = createBezierFromInkList(getUserInkList());
        Iterator bezIt = bezInkList.iterator();
        while (bezIt.hasNext()) {
            float curPoints[] = (float[])bezIt.next();
            int pointCount = curPoints.length;
            
            strBuf.append(fltToFloatString(curPoints[0], 4));
            strBuf.append(' ');
            strBuf.append(fltToFloatString(curPoints[1], 4));
            strBuf.append(" m\n");
            
            // After the moveto pair, floats come in groups of six (two control points and an end
            // point) per curveto, matching the 2 + 6k layout built by createBezierFromInkList.
            for (int i = 2; i < pointCount;) {
                // 3 bezier points
                strBuf.append(fltToFloatString(curPoints[i++], 4));
                strBuf.append(' ');
                strBuf.append(fltToFloatString(curPoints[i++], 4));
                strBuf.append(' ');
                strBuf.append(fltToFloatString(curPoints[i++], 4));
                strBuf.append(' ');
                strBuf.append(fltToFloatString(curPoints[i++], 4));
                strBuf.append(' ');
                strBuf.append(fltToFloatString(curPoints[i++], 4));
                strBuf.append(' ');
                strBuf.append(fltToFloatString(curPoints[i++], 4));
                strBuf.append(" c\n");
            }
            
            strBuf.append("S\n");   // stroke curve
        }        
        
        return strBuf.toString();
    }
    
    /**
     * create ink annot's stroke lines.  given that they're curved, each stroke
     * has to have bezier curves to construct them.
     */    
    @Override
    public Vector<RenderObj> createRenderObjs( XYRect clipRect, int zoom, boolean takeOpacityIntoAccount )
    { 
        Vector<RenderObj> objs = new Vector<RenderObj>();
        
        // Pen width uses the same border-width factor as the box margins in calcBoundingRect and
        // updateInkList.
        float penWidth = borderWidth * 4.1666665F;

        // get bezier curve control points for all strokes in this ink annot
        Vector inkLinesBez = createBezierFromInkList(getDevInkList());

        int numAnnotStrokes = inkLinesBez.size();
        for (int i=0; i<numAnnotStrokes; i++) {
            float[] pdfPoints = (float[])inkLinesBez.elementAt(i);

            // don't create path from only one point
            int pointCount = pdfPoints.length;
            // A stroke that produced a path has 1 + 3k bezier points, i.e. 2 + 6k floats with k >=
            // 1, so anything under 8 floats or not congruent to 2 mod 6 cannot form even one cubic
            // segment and is skipped.
            if ((pointCount < 8) || ((pointCount % 6) != 2)) {
                continue;
            } else {
                PointF ptsBezuserspace[] = convertPoints(pdfPoints);
        
                // path of current set of bezier curve stroke points, declare here and reuse
                Path path = new Path();
                float nextX, nextY;
                
                // create Path from PointF data
                nextX = ptsBezuserspace[0].x;
                nextY = ptsBezuserspace[0].y;
                path.moveTo(nextX, nextY);
                
                int numPointsInPath = ptsBezuserspace.length;
                int index = 1;
                // Only complete triples are consumed; a trailing partial group would be ignored.
                while ((index + 2) < numPointsInPath) {
                    float ctrlpointAx = ptsBezuserspace[index].x;
                    float ctrlpointAy = ptsBezuserspace[index].y;
                    index++;
                    float ctrlpointBx = ptsBezuserspace[index].x;
                    float ctrlpointBy = ptsBezuserspace[index].y;
                    index++;
                    float endpontx = ptsBezuserspace[index].x;
                    float endpointy = ptsBezuserspace[index].y;
                    index++;
                    path.cubicTo(ctrlpointAx, ctrlpointAy, ctrlpointBx, ctrlpointBy, endpontx, endpointy);
                }
                
                // grab the bounding box of our path
                RectF pathBoundRectf = new RectF();
                path.computeBounds(pathBoundRectf, true);
                
                // create clip box to encompass bounding box
                XYRect clipBoxF = createClipBox(pathBoundRectf.left, pathBoundRectf.top, pathBoundRectf.right, pathBoundRectf.bottom, 0f);
                
                PathObj ink = new PathObj(clipBoxF, 
                        this.color.intValue(),
                        penWidth, path,
                        10,                  // miter
                        numPointsInPath,     // path point count
                        null, null, null);   // no rect, radius, arc
                // Opacity is stored as a percentage and passed on as a 0..1 fraction.
                if (this.opacity != 100) {
                    ink.setFillOpacity(this.opacity / 100.0);
                    ink.setBlendMode(0);
                }
                objs.addElement(ink);
                
                // debug outline of the clip box
                PdfAnnot.DebugPathObj.addClipBox(objs, clipBoxF);
            }
        }
        
        PdfAnnot.DebugPathObj.addObjectRect(objs, this);
        
        return objs;
    }
    
    // accessors
    protected Vector<float[]> getDevInkList() 
    {
        if (this.devInkList == null) {
            // lazy init
            this.devInkList = new Vector<float[]>(this.userInkList.size());
            
            // Without a page transform the user list is kept and devInkList stays unset, so a
            // later call converts again; once converted, userInkList is dropped so device
            // coordinates become the single source until getUserInkList rebuilds it.
            if (annotList.getPdfRender().hasCTM(pageNum)) {
                if (!this.userInkList.isEmpty()) {
                    Iterator it = this.userInkList.iterator();
                    while (it.hasNext()) {
                        float[] curList = (float[])it.next();
                        int numInkPoints = curList.length;
                        float[] convertedList = new float[numInkPoints];
                        for (int i=0; i<numInkPoints; i+=2) {
                            PointF convertPt = annotList.getPdfRender().cvtUserToDevF(curList[i], curList[i+1], pageNum);
                            convertedList[i] = convertPt.x;
                            convertedList[i+1] = convertPt.y;
                        }
                        this.devInkList.addElement(convertedList);
                    }
                }
                this.userInkList = null;
            } else {
                this.devInkList = null;
                return new Vector<float[]>();
            }
        }
        
        return this.devInkList;
    }
    protected Vector<float[]> getUserInkList() 
    {
        // Rebuilds user coordinates from device coordinates on demand; this relies on devInkList
        // being non-null, which holds after construction of a new annot or after getDevInkList
        // converted a parsed one.
        if (this.userInkList == null) {
            // lazy init
            this.userInkList = new Vector<float[]>(this.devInkList.size());
            if (!this.devInkList.isEmpty()) {
                Iterator it = this.devInkList.iterator();
                while (it.hasNext()) {
                    float[] curList = (float[])it.next();
                    int numInkPoints = curList.length;
                    float[] convertedList = new float[numInkPoints];
                    for (int i=0; i<numInkPoints; i+=2) {
                        PointF convertPt = annotList.getPdfRender().cvtDevToUserF(curList[i], curList[i+1], pageNum);
                        convertedList[i] = convertPt.x;
                        convertedList[i+1] = convertPt.y;
                    }
                    
                    this.userInkList.addElement(convertedList);
                }
            }
        }
        
        return this.userInkList;
    }
    // for setDevRect()
    protected Vector<float[]> getUnscaledDevInkList() 
    {
        // Snapshot taken the first time a resize happens; every later resize scales from this copy
        // rather than from the current list, so repeated resizes do not compound rounding or
        // scaling error.
        if (this.unscaledDevInkList == null) {
            // lazy init 
            Vector<float[]> source = getDevInkList();
            this.unscaledDevInkList = new Vector<float[]>(source.size());
            Iterator it = source.iterator();
            while (it.hasNext()) {
                float[] curList = (float[])it.next();
                int numInkPoints = curList.length;
                float[] copiedList = new float[numInkPoints];
                for (int i=0; i<numInkPoints; i+=2) {
                    copiedList[i] = curList[i];
                    copiedList[i+1] = curList[i+1];
                }
                this.unscaledDevInkList.addElement(copiedList);
            }
        }
        
        return this.unscaledDevInkList;
    }
    XYRect getUnscaledDevRect()
    {
        // The rect and border width are captured together, so the inset math in updateInkList
        // compares against the border width that was in effect for the unscaled points.
        if (this.unscaledDevRect == null) {
            // lazy init
            this.unscaledDevRect = new XYRect(getDevRect());
            this.unscaledBorderWidth = borderWidth;
        }
        return this.unscaledDevRect;
    }
    
    // behavior
    /**
     * the ink list depends upon the annot's rect, so it has to be recalculated whenever
     * we resize or move.  the unscaled ink list is kept, and the points are translated
     * and scaled from it to fit the new rect.
     */
    @Override
    public void setDevRect(XYRect rRect)
    {
        // The rect is normalized first so the ink list and the stored rect are computed from the
        // same values.
        rRect = makeScalarRect(rRect);

        // Must run before super.setDevRect, because getUnscaledDevRect lazily snapshots getDevRect
        // and would otherwise capture the new rect as the unscaled one.
        updateInkList(rRect);

        super.setDevRect(rRect);
    }
    
    /**
     * part one of setDevRect(), to set or update the ink list to correspond to its containing box.
     */
    protected void updateInkList(XYRect rRect)
    {
        // loop over all raw point floats 
        Vector<float[]> unscaledInkPoints = getUnscaledDevInkList();
        if (!unscaledInkPoints.isEmpty()) {
            this.devInkList.removeAllElements();
            
            // we need to maintain margins on all four edges of the scaled ink list box
            // same-width inset means our "unscaled-ink-list-to-new rect" scalefactor has to be scaled
            XYRect oldrect = getUnscaledDevRect();    
            // Inset is the full pen width, half on each side, so ink is scaled into the rect minus
            // the stroke margin. Example: border 1.2 gives an inset of 10 and a 5-unit margin on
            // each edge.
            float inset = borderWidth * 4.1666665F * 2;
            float oldInset = unscaledBorderWidth * 4.1666665F * 2;
            
            float xoffset = (rRect.x  + inset / 2f) - (oldrect.x  + (oldInset / 2f));
            float yoffset = (rRect.y  + inset / 2f) - (oldrect.y  + (oldInset / 2f));
            
            // same size: translation only, no scaling
            if (rRect.width == oldrect.width && rRect.height == oldrect.height) {
                Iterator it = unscaledInkPoints.iterator();
                while (it.hasNext()) {
                    float[] unscaledPoints = (float[])it.next();
                    float[] adjustedPoints = new float[unscaledPoints.length];
                    int pointCount = unscaledPoints.length;
                    for (int i = 0; i < pointCount;) {
                        adjustedPoints[i] = unscaledPoints[i] + xoffset;        
                        int j = i + 1;
                        adjustedPoints[j] = unscaledPoints[j]+ yoffset; 
                        
                        i = j + 1;
                    }
                    
                    this.devInkList.addElement(adjustedPoints);
                }
            } else {
                // done once here so we don't have to loop over all points for each inklist
                float scaleFactorX = (rRect.width - inset) / (oldrect.width - oldInset == 0 ? 1 : (oldrect.width - oldInset));
                float scaleFactorY = (rRect.height - inset) / (oldrect.height - oldInset == 0 ? 1 : (oldrect.height - oldInset));
                float xorigin = oldrect.x + (oldInset / 2);
                float yorigin = oldrect.y + (oldInset / 2);

                Iterator it = unscaledInkPoints.iterator();
                while (it.hasNext()) {
                    float[] unscaledPoints = (float[])it.next();
                    float[] adjustedPoints = new float[unscaledPoints.length];
                    int pointCount = unscaledPoints.length;
                    
                    // add origin to both compound params for new rect
                    for (int i = 0; i < pointCount;) {
                        // Scales about the old inner origin, then shifts by the offset between old
                        // and new inner origins, so the ink keeps its relative position inside the
                        // margins.
                        adjustedPoints[i] = ((unscaledPoints[i] - xorigin) * scaleFactorX) + xorigin + xoffset;        
                        int j = i + 1;
                        adjustedPoints[j] = ((unscaledPoints[j] - yorigin) * scaleFactorY) + yorigin + yoffset; 
                        
                        i = j + 1;
                    }
                    
                    this.devInkList.addElement(adjustedPoints);
                }
            }
        }

        // Device points changed, so the cached user list is invalidated and rebuilt from them the
        // next time it is read.
        this.userInkList = null;
    }
    
    /**
     * writes the super class entries, then the border width (if not 1) and our ink list.
     */
    @Override
    protected void writeDictEntries(DataOutputStream dos) throws Exception
    {
        super.writeDictEntries(dos);
        // A width of 1 is not written, leaving the border style entry out for the default width.
        if (this.borderWidth != 1) {
            dos.writeBytes("/BS<<");

            dos.writeBytes("/W ");
            dos.writeBytes(fltToNumberString(this.borderWidth, 3));

            dos.writeBytes(">>");    // BS
        }
        
        // write ink list
        writeInkList(dos);        
    }
        
    /**
     * write ink list
     */
    protected void writeInkList(DataOutputStream dos) throws Exception
    {
        // /InkList[[x y x y][x y x y] ... ], in user space coords with 3 decimals
        Vector<float[]> userInkList = getUserInkList();
        if (!userInkList.isEmpty()) {
            dos.writeBytes("/InkList");
            dos.writeBytes("[");
            
            Iterator it = userInkList.iterator();
            while (it.hasNext()) {
                float[] points = (float[])it.next();
                dos.writeBytes("[");
                
                // Assumes each stroke holds an even number of floats; an odd length from a parsed
                // file would read past the end here.
                for (int i=0; i<points.length; i+=2) {
                    if (i != 0) {
                        dos.write(' ');
                    }
                    dos.writeBytes(fltToFloatString(points[i], 3));
                    dos.write(' ');
                    dos.writeBytes(fltToFloatString(points[i+1], 3));
                }
                dos.writeBytes("]"); 
            }
            
            dos.writeBytes("]");    // inklist
        }
    }
    
    /**
     * parse "ink list" into a vector of float[], one for each inline "stroke"
     */
    protected Vector<float[]> parseInkList(PDFDict props) throws Exception
    {
        Vector retval = new Vector();

        Object object = props.lookup("/InkList");
        if (!(object instanceof PDFArray)) {
            throw new Exception("Malformed ink list array");
        }

        // parse each array (inline stroke) of point coordinates separately 
        PDFArray inklistarray = (PDFArray)object;
        int numArrays = inklistarray.getLength();
        for (int i=0; i<numArrays; i++) {
            object = inklistarray.get(i);
            if (!(object instanceof PDFArray)) {
                throw new Exception("Malformed ink list array");
            }
            
            // copy coordinates from stroke-array into a float array
            PDFArray stroke = (PDFArray)object; 
            // Values are copied as given, with no check that the count is even or non-zero.
            float nextVanillaArray[] = new float[stroke.getLength()];
            int numPoints = stroke.getLength();
            for (int j=0; j<numPoints; j++) {
                Object next = stroke.get(j);
                if (!(next instanceof Number)) {
                    throw new Exception("Malformed ink list array");
                }
                nextVanillaArray[j] = ((Number)next).floatValue();
            }
            
            // add the vanilla coord array to the vec of strokes
            retval.addElement(nextVanillaArray);
        }
        
        return retval;
    }

    @Override
    protected int getSubtype(int value)
    {
        return 15;
    }
    @Override
    protected String getSubtypeName()
    {
        return "Ink";
    }
    
    @Override
    protected int getType(int value)
    {
        return 18;
    }
    
    /* subclass capabilities */
    @Override
    public boolean isSupported()                 { return true; }
}
