/*
 * Models a PDF sticky-note (Text) annotation. It either reads the icon name and open flag from a
 * page dictionary or starts with defaults, draws the note in device space from fixed point tables,
 * and writes its dictionary and appearance stream back out. Drawing data flows from the float
 * tables through convertToPointFs, userToDevPoints and createPath into PathObj render objects,
 * scaling the 20 x 18 user-unit shape to an 83 x 75 device box. A static table shared by every
 * instance maps a note color to one appearance-stream reference, so notes of the same color reuse
 * a single stream. setForeColor, getNumAppearanceRefs, getAppearanceRefs and writeDictEntries all
 * look that table up by the current color.
 */
package com.tf.thinkdroid.pdf.cpdf;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.pdf.PDFString;
import com.tf.thinkdroid.pdf.render.PathObj;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class PdfTextAnnot extends PdfMarkupAnnot
{

    /**
     * Note height in user units; userToDevPoints also uses it to flip y, so the shape's top edge
     * lands at the device offset.
     */
    private static final int TEXT_ANNOT_HEIGHT = 18;
    // the width and height of the text annotation
    private static final int TEXT_ANNOT_WIDTH = 20;
    /**
     * PDF content stream for the note, holding a %1 placeholder that createAppearanceStream
     * replaces with the color text; its path coordinates repeat the point tables below.
     */
    protected static String STICKY_NOTE_APPEARANCE_STREAM = "0 G\n%1 rg\n0 i\n0.60 w\n4 M\n1 j\n0 J\n[] 0 d\n19.62 7.52 m\n19.62 5.72 18.12 4.26 16.28 4.26 c\n9.07 4.25 l\n4.93 0.32 l\n6.03 4.26 l\n3.70 4.26 l\n1.86 4.26 0.36 5.72 0.36 7.52 c\n0.36 14.37 l\n0.36 16.17 1.86 17.63 3.70 17.63 c\n16.28 17.63 l\n18.12 17.63 19.62 16.17 19.62 14.37 c\n19.62 7.52 l\nh\n" + 
"B\n" + 
"0 g\n3.87 14.41 m\n3.70 14.41 3.57 14.28 3.57 14.11 c\n3.57 13.95 3.70 13.81 3.87 13.81 c\n16.10 13.81 l\n16.27 13.81 16.41 13.95 16.41 14.11 c\n16.41 14.28 16.27 14.41 16.10 14.41 c\n3.87 14.41 l\nh\n" + 
"f\n" + 
"3.87 11.23 m\n3.70 11.23 3.57 11.10 3.57 10.93 c\n3.57 10.76 3.70 10.63 3.87 10.63 c\n16.10 10.63 l\n16.27 10.63 16.41 10.76 16.41 10.93 c\n16.41 11.10 16.27 11.23 16.10 11.23 c\n3.87 11.23 l\nh\n" + 
"f\n" + 
"3.87 8.05 m\n3.70 8.05 3.57 7.91 3.57 7.75 c\n3.57 7.58 3.70 7.45 3.87 7.45 c\n12.84 7.45 l\n13.01 7.45 13.15 7.58 13.15 7.75 c\n13.15 7.91 13.01 8.05 12.84 8.05 c\n3.87 8.05 l\nh\n" + 
"f";
    /**
     * Path operation codes read by createPath: MOVE_TO and LINE_TO take one point each, CURVE_TO
     * takes three.
     */
    protected static final int LINE_TO = 2;
    protected static final int MOVE_TO = 1;
    protected static final int CURVE_TO = 3;
    /**
     * These operations consume 1+3+4+3+1+3+1+3+1 = 20 points, matching the 40 floats of
     * pointsBackground; a shorter point table would overrun in createPath.
     */
    protected static final int[] opsBackground = { MOVE_TO, CURVE_TO, LINE_TO, LINE_TO, LINE_TO, LINE_TO, CURVE_TO, LINE_TO, CURVE_TO, LINE_TO, CURVE_TO, LINE_TO };
    /**
     * Consumes 15 points, matching the 30 floats in each pointsLine table.
     */
    protected static final int[] opsLines = { MOVE_TO, CURVE_TO, CURVE_TO, LINE_TO, CURVE_TO, CURVE_TO, LINE_TO };
    /**
     * Outline of the speech-bubble background as x,y pairs in the 20 x 18 user box, with y growing
     * upward.
     */
    protected static final float[] pointsBackground = {
                                                       19.62f, 7.52f,
                                                       19.62f, 5.72f, 18.12f, 4.26f, 16.28f, 4.26f,
                                                       9.07f, 4.25f,
                                                       4.93f, 0.32f,
                                                       6.03f, 4.26f,
                                                       3.70f, 4.26f,
                                                       1.86f, 4.26f, 0.36f, 5.72f, 0.36f, 7.52f,
                                                       0.36f, 14.37f,
                                                       0.36f, 16.17f, 1.86f, 17.63f, 3.70f, 17.63f,
                                                       16.28f, 17.63f,
                                                       18.12f, 17.63f, 19.62f, 16.17f, 19.62f, 14.37f,
                                                       19.62f, 7.52f,
                                                       };
    /**
     * The three rounded bars drawn inside the bubble, top to bottom, all sharing opsLines.
     */
    protected static final float[] pointsLine1 = { 3.87f, 14.41f, 3.70f, 14.41f, 3.57f, 14.28f, 3.57f, 14.11f, 3.57f, 13.95f, 3.70f, 13.81f, 3.87f, 13.81f, 16.10f, 13.81f, 16.27f, 13.81f, 16.41f, 13.95f, 16.41f, 14.11f, 16.41f, 14.28f, 16.27f, 14.41f, 16.10f, 14.41f, 3.87f, 14.41f };
    protected static final float[] pointsLine2 = { 3.87f, 11.23f, 3.70f, 11.23f, 3.57f, 11.10f, 3.57f, 10.93f, 3.57f, 10.76f, 3.70f, 10.63f, 3.87f, 10.63f, 16.10f, 10.63f, 16.27f, 10.63f, 16.41f, 10.76f, 16.41f, 10.93f, 16.41f, 11.10f, 16.27f, 11.23f, 16.10f, 11.23f, 3.87f, 11.23f };
    protected static final float[] pointsLine3 = { 3.87f, 8.05f, 3.70f, 8.05f, 3.57f, 7.91f, 3.57f, 7.75f, 3.57f, 7.58f, 3.70f, 7.45f, 3.87f, 7.45f, 12.84f, 7.45f, 13.01f, 7.45f, 13.15f, 7.58f, 13.15f, 7.75f, 13.15f, 7.91f, 13.01f, 8.05f, 12.84f, 8.05f, 3.87f, 8.05f };
    /**
     * Shared by all instances and keyed by the color's int value; put replaces the entry for an
     * existing color.
     */
    protected static Hashtable<Integer, RefInfo> stickyAppearances = new Hashtable<Integer, RefInfo>();

    /**
     * Written back as /Name when non-empty.
     */
    protected String iconName;

    /**
     * Written as /Open true only when set; false writes nothing.
     */
    protected boolean open;

    // class to maintain ref for appearance stream and its source
    private class RefInfo
    {

        /**
         * SOURCE_PDF entries come from loaded dictionaries and survive resetStickyNoteAppearances,
         * while SOURCE_USER entries come from writeSubObject and are removed by it.
         */
        static final int SOURCE_PDF = 1;
        static final int SOURCE_USER = 2;

        PDFRef ref;
        int source;

        RefInfo(PDFRef i, int s)
        {
            ref = i;
            source = s;
        }
    }

    protected PdfTextAnnot(int subref, String id, Vector rects, int pagenum, int annotnum, String cont, int c, float o, PdfAnnotList renderobjs)
    {
        super(subref, id, rects, pagenum, annotnum, cont, c, o, renderobjs);
        // Subtype 1 is the code getSubtype and getType also return for this class.
        subtype = 1;
        // print, no zoom, no rotate
        flags = 28;
        // Default icon for notes created in the viewer rather than loaded.
        iconName = "Comment";
    }

    @SuppressWarnings("unchecked")
    protected PdfTextAnnot(int type, PDFDict dict, PDFRef ref, int pagenum, int annotnum, PdfAnnotList renderobjs) throws Exception
    {
        super(type, dict, ref, pagenum, annotnum, renderobjs);
        // The incoming type argument is overridden so loaded notes always get type 1.
        this.type = 1;

        Object value = dict.lookup("/Name");
        // A /Name of any other object type leaves iconName null, so no /Name is written back.
        if (value instanceof PDFString)
            iconName = ((PDFString) value).getString();

        value = dict.lookup("/Open");
        // /Open counts only when the lookup yields a String equal to "true"; anything else leaves
        // open false.
        if (value instanceof String)
            open = ((String) value).equals("true");

        // add to sticky appearance list
        Integer key = new Integer(color.intValue());
        // The first loaded note of a color registers its appearance root; later notes of that
        // color keep the existing entry.
        if (!stickyAppearances.containsKey(key))
            stickyAppearances.put(key, new RefInfo(appearanceRefs.getRootRef(), RefInfo.SOURCE_PDF));
    }

    /**
     * Walks ops in order, advancing k through pts by one point for a move or line and three for a
     * cubic curve; unknown codes are skipped without consuming points.
     */
    private Path createPath(int ops[], PointF pts[])
    {
        Path path = new Path();
        int k = 0;

        for (int i = 0, n = ops.length; i < n; i++)
            if (ops[i] == MOVE_TO)
            {
                path.moveTo(pts[k].x, pts[k].y);
                k++;
            }
            else if (ops[i] == LINE_TO)
            {
                path.lineTo(pts[k].x, pts[k].y);
                k++;
            }
            else if (ops[i] == CURVE_TO)
            {
                path.cubicTo(pts[k].x, pts[k].y, pts[k + 1].x, pts[k + 1].y, pts[k + 2].x, pts[k + 2].y);
                k += 3;
            }

        // Closes the subpath so the outline and bars fill as closed shapes.
        path.close();

        return path;
    }

    @SuppressWarnings("unchecked")
    public static void resetStickyNoteAppearances()
    {
        // Keeps the SOURCE_PDF entries so appearances from the loaded file stay shared after user
        // ones are dropped.
        for (Iterator<RefInfo> it = stickyAppearances.values().iterator(); it.hasNext();)
            if (it.next().source == RefInfo.SOURCE_USER)
                it.remove();
        return;
    }

    /**
     * Flips y against the 18-unit height, scales by 25/6 and adds the offset, so 20 x 18 becomes
     * about 83 x 75. For example, (19.62, 7.52) maps to (81.75, 43.67) plus the offset.
     */
    private void userToDevPoints(PointF[] ptFs, PointF offset)
    {
        for (int i = 0, n = ptFs.length; i < n; i++)
        {
            float x = ptFs[i].x;
            float y = TEXT_ANNOT_HEIGHT - ptFs[i].y;
            ptFs[i].x = 25f / 6 * x + 0 * y + offset.x;
            ptFs[i].y = 0 * x + 25f / 6 * y + offset.y;
        }
    }

    @Override
    protected XYRect calcBoundingRect(Vector rects, float zoom)
    {
        // the note is 83 x 75 device units (its user size scaled by 25/6);
        // it is placed right of a selected area, or centered on a point
        XYRect devRect = makeScalarRect((XYRect) rects.elementAt(0));
        // A selection wider and taller than 1 places the note at its right edge, 75 units above a
        // quarter of its height. A point such as (100,200,0,0) instead centers it at
        // (59,163,83,75).
        if (devRect.width > 1 && devRect.height > 1)
            devRect = new XYRect(devRect.x + devRect.width, devRect.y + (devRect.height / 4) - 75, 83, 75);
        else
            devRect = new XYRect(devRect.x + (devRect.width / 2) - 41, devRect.y + (devRect.height / 2) - 37, 83, 75);

        return devRect;
    }

    @Override
    public boolean contains(int x, int y, boolean inReflow)
    {
        // In reflow mode only the first reflow rectangle counts as hit.
        if (inReflow)
            return (getReflowRects().elementAt(0)).contains(x, y);
        return getDevRect().contains(x, y);
    }

    /**
     * Pairs consecutive floats into points; Java evaluates the two k++ left to right, so the even
     * index becomes x. An odd trailing float is ignored.
     */
    protected PointF[] convertToPointFs(float[] pointslist)
    {
        PointF[] pointfs;
        int k = 0;

        int length = pointslist.length / 2;
        pointfs = new PointF[length];

        for (int i = 0; i < length; i++)
            pointfs[i] = new PointF(pointslist[k++], pointslist[k++]);

        return pointfs;
    }

    @Override
    protected String createAppearanceStream()
    {
        // Each call returns a fresh stream tinted with the current color.
        return PdfUtils.replace(STICKY_NOTE_APPEARANCE_STREAM, "%1", color.toString());
    }

    @Override
    public Vector<RenderObj> createRenderObjs(XYRect rect, int index, boolean devspace)
    {
        Vector<RenderObj> objs = new Vector<RenderObj>();
        PointF[] pointfs;
        Path path;
        RectF rectf;

        // create background rect
        pointfs = convertToPointFs(pointsBackground);
        // The rect's top-left becomes the device offset for every shape.
        PointF offset = new PointF(rect.x, rect.y);
        userToDevPoints(pointfs, offset);
        path = createPath(opsBackground, pointfs);

        rectf = new RectF();
        path.computeBounds(rectf, true);

        // The clip box pads the background bounds by 0.5 × 2.5, half the 2.5 line width, so the
        // outline edge is not cut off.
        XYRect clipbox = createClipBox(rectf.left, rectf.top, rectf.right, rectf.bottom, 0.5f * 5 / 2);
        // The background path is added twice: once in the note color with mode 1, once in dark
        // gray with mode 2. updateRenderObjsColor recolors only this first object.
        objs.addElement(new PathObj(clipbox, color.intValue(), 5f / 2, path, 1, pointfs.length, null, null, null));
        objs.addElement(new PathObj(clipbox, 0xFF444444, 5f / 2, path, 2, pointfs.length, null, null, null));

        pointfs = convertToPointFs(pointsLine1);
        userToDevPoints(pointfs, offset);
        path = createPath(opsLines, pointfs);
        objs.addElement(new PathObj(clipbox, 0xFF444444, 5f / 2, path, 1, pointfs.length, null, null, null));

        pointfs = convertToPointFs(pointsLine2);
        userToDevPoints(pointfs, offset);
        path = createPath(opsLines, pointfs);
        objs.addElement(new PathObj(clipbox, 0xFF444444, 5f / 2, path, 1, pointfs.length, null, null, null));

        pointfs = convertToPointFs(pointsLine3);
        userToDevPoints(pointfs, offset);
        path = createPath(opsLines, pointfs);
        objs.addElement(new PathObj(clipbox, 0xFF444444, 5f / 2, path, 1, pointfs.length, null, null, null));

        // apply opacity to all parts
        if (opacity != 100)
        {
            int size = objs.size();
            for (int k = 0; k < size; k++)
                ((PathObj) objs.elementAt(k)).setFillOpacity(opacity / 100.0);
        }

        DebugPathObj.addClipBox(objs, clipbox);
        return objs;
    }

    @Override
    protected XYRect devToUserRect(XYRect devRect)
    {
        XYRect rect = null;

        // Maps the device top-left to scaled user space, where the 20 x 18 note is 2000 x 1800,
        // and extends the rect downward from that top edge.
        XYPoint pt = annotList.getPdfRender().cvtDevToScaledUser(devRect.x, devRect.y, pageNum);
        rect = new XYRect(pt.x, pt.y - 100 * TEXT_ANNOT_HEIGHT, 100 * TEXT_ANNOT_WIDTH, 100 * TEXT_ANNOT_HEIGHT);

        return rect;
    }

    @Override
    protected boolean doAppearanceStreamParse()
    {
        // Returns false, so the note's look comes from createRenderObjs and not from its stream.
        return false;
    }

    @Override
    public PDFRef[] getAppearanceRefs()
    {
        Integer key = new Integer(color.intValue());

        // With a shared stream for this color the note offers no references of its own.
        return stickyAppearances.containsKey(key) ? null : super.getAppearanceRefs();
    }

    @Override
    public XYRect getDevRect()
    {
        // The device rect is computed lazily. Without a page transform an empty rect is returned
        // uncached, so a later call retries.
        if (!hasDevRect())
        {
            if (!annotList.getPdfRender().hasCTM(pageNum))
                return new XYRect();

            XYRect devRect = userToDevRect(userRect);
            assignDevRect(devRect);
        }

        return super.getDevRect();
    }

    @Override
    public int getNumAppearanceRefs()
    {
        Integer key = new Integer(color.intValue());
        // Zero when a shared stream exists, so no new appearance object is needed for this color.
        return stickyAppearances.containsKey(key) ? 0 : appearanceRefs.getNumRequired(subtype);
    }

    public Path getOutlinePath()
    {
        PointF[] pointfs = convertToPointFs(pointsBackground);
        // Zero offset gives the outline relative to the note's own top-left corner.
        userToDevPoints(pointfs, new PointF(0, 0));
        return createPath(opsBackground, pointfs);
    }

    @Override
    protected int getSubtype(int v)
    {
        return 1;
    }

    @Override
    protected String getSubtypeName()
    {
        return "Text";
    }

    @Override
    protected int getType(int v)
    {
        return 1;
    }

    @Override
    public XYPoint getUserPoint()
    {
        XYRect rect = getUserRect();
        // Returns the user rect's top corner, the same point userToDevRect maps to the device
        // top-left.
        return new XYPoint(rect.x, rect.y + rect.height);
    }

    @Override
    public boolean isSupported()
    {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setForeColor(int fgColor)
    {
        super.setForeColor(fgColor);

        Integer key = new Integer(color.intValue());
        // After a color change the note points at that color's shared stream if one exists, or
        // clears its references so a new one is written.
        if (stickyAppearances.containsKey(key))
        {
            PDFRef ref = (stickyAppearances.get(key)).ref;
            PDFRef[] refs = new PDFRef[] {
                ref
            };
            appearanceRefs.setRefs(refs);
        }
        else
            appearanceRefs.setRefs(null);
        return;
    }

    @Override
    protected void updateRenderObjsColor()
    {
        int []objsSize = { renderObjs.size() };
        if (objsSize[0] > 0)
        {
            (renderObjs.elementAt(0)).color = color.intValue();
            double alpha = opacity / 100.0;
            for (int i = 0; i < objsSize[0]; i++)
                (renderObjs.elementAt(i)).setFillOpacity(alpha);
        }
    }

    @Override
    protected XYRect userToDevRect(XYRect userRect)
    {
        XYRect rect = null;

        // Device size is fixed at 83 x 75 whatever the zoom, matching the scaled point tables.
        XYPoint pt = annotList.getPdfRender().cvtScaledUserToDev(userRect.x, userRect.y + userRect.height, pageNum);
        rect = new XYRect(pt.x, pt.y, 83, 75);

        return rect;
    }

    /**
     * @inheritDoc
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void writeDictEntries(DataOutputStream writer) throws Exception
    {
        // A note without its own root borrows the shared stream for its color before the
        // dictionary entries are written.
        if (appearanceRefs.getRootRef() == null)
        {
            Integer key = new Integer(color.intValue());
            if (stickyAppearances.containsKey(key))
                appearanceRefs.setRootRef((stickyAppearances.get(key)).ref);
        }

        super.writeDictEntries(writer);

        if (iconName != null && iconName.length() > 0)
        {
            writer.writeBytes("/Name");
            ectx.writePdfString(iconName, writer);
        }

        if (open)
            writer.writeBytes("/Open true");
    }

    @SuppressWarnings("unchecked")
    @Override
    public byte[] writeSubObject(int subObject) throws Exception
    {
        byte[] data;

        if (subObject == 0)
        {
            // Subobject 0 is the appearance stream drawn in the 2000 x 1800 scaled box. It is then
            // registered as the shared user stream for this color, replacing any earlier entry.
            data = writeAppearanceStream(new XYRect(0, 0, 100 * TEXT_ANNOT_WIDTH, 100 * TEXT_ANNOT_HEIGHT));

            // add to sticky appearance list
            Integer key = new Integer(color.intValue());
            stickyAppearances.put(key, new RefInfo(appearanceRefs.getRootRef(), RefInfo.SOURCE_USER));
        }
        else
            data = new byte[0];

        return data;
    }
}
