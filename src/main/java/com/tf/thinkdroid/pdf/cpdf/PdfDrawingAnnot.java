package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.util.Vector;

/**
 * The implementation for Drawing annotation subtypes.
 *
 * <br>
 * <br>Square
 * <br>Circle
 * <br>Polygon
 * <br>PolyLine
 *
 */
public class PdfDrawingAnnot extends PdfMarkupAnnot
{
    /**
     * Margins between the stored rect and the PDF /Rect, in hundredths of a unit, ordered left,
     * top, right, bottom.
     */
    private int[] rectDiffs;

    /**
     * Constructor for an annotation parsed from its dictionary.
     */
    protected PdfDrawingAnnot(final int type, final PDFDict aDict, final PDFRef ref, final int pageNum, final int rotation, final PdfAnnotList container) throws Exception
    {
        super(type, aDict, ref, pageNum, rotation, container);
        parseDrawingEntries(aDict);
    }

    /**
     * Called to create a new Square, Circle, Polygon, or Polyline Markup Annotation.
     *
     * @param type The PdfAnnot type.
     * @param borderWidth The border width.
     */
    protected PdfDrawingAnnot(final int type, final String user, final Vector<XYRect> vxy, final int pageNum, final int rotation, final String color, int opacity, float borderWidth, PdfAnnotList container)
    {
        super(type, user, vxy, pageNum, rotation, color, opacity, borderWidth, container);
        rectDiffs = new int[4];

        // Set rect default differences, based on border size.
        if ((subtype == 5) || (subtype == 6))
        {
            // Border width 3 gives (int)(100*3/2) = 150 in every slot, i.e. 1.5 units.
            this.rectDiffs[0] = this.rectDiffs[1] = this.rectDiffs[2] = this.rectDiffs[3] = (int)(100 * borderWidth / 2.0f);
        }
    }

    /**
     * Create a new appearance stream using the renderer.
     */
    protected String createAppearanceStream()
    {
        // Uses the platform default charset to turn the bytes into a String.
        byte[] ba = renderer.renderToStream(getUserRect());
        return new String(ba);
    }

    /**
     * Create a vector of render objects from the appearance stream.
     */
    public Vector<RenderObj> createRenderObjs(final XYRect parentRect, final int rotation, final boolean lineSmooth)
    {
        return renderer.renderToObjects(parentRect, rotation, lineSmooth);
    }

    public XYRect getDevRect()
    {
        return makeScalarRect(super.getDevRect());
    }

    /**
     * Map an annotation type to its drawing subtype.
     *
     * @param type The annotation type.
     * @return The drawing subtype, or 0 if there is none.
     */
    protected int getSubtype(int type)
    {
        int stype = 0;

        switch (type)
        {
            case 12 :
                stype = 5;
                break;

            case 13 :
                stype = 6;
                break;

            default :
                break;
        }

        return stype;
    }

    /**
     * Get the subtype name. This is not the type that belongs in the PDF Subtype entry.
     */
    protected String getSubtypeName()
    {
        if (subtype == 5)
            return "Square";
        else if (subtype == 6)
            return "Circle";
        else if (subtype == 7)
            return "Polygon";
        else if (subtype == 8)
            return "PolyLine";
        else
            return super.getSubtypeName();
    }

    /**
     * Map a drawing subtype to its annotation type.
     *
     * @param subtype The drawing subtype.
     * @return The annotation type, or 0 if there is none.
     */
    protected int getType(int subtype)
    {
        int type = 0;
        switch (subtype)
        {
            case 5 :
                type = 12;
                break;

            case 6 :
                type = 13;
                break;

            case 7 :
                // If polygon, check the Intent.
                if (intent == 7)
                    type = 14;
                else
                    type = 15;
                break;

            case 8 :
                type = 16;
                break;

            default :
                break;
        }

        return type;
    }

    public boolean isDrawing()
    {
        return true;
    }

    public boolean isSupported()
    {
        // Only square and circle are supported, and only they use rect diffs.
        return (subtype == 5) || (subtype == 6);
    }

    /**
     * Parse the "/RD" entry of square and circle subtypes.
     *
     * @param aDict The dictionary for this annotation.
     */
    protected void parseDrawingEntries(PDFDict aDict) throws Exception
    {
        this.rectDiffs = new int[4];

        // Square/Circle have an "/RD" key. It is 4 numbers defining the rect diffs.
        if ((subtype == 5) || (subtype == 6))
        {
            try
            {
                // The RD entry shrinks the rect by the border size.
                this.rectDiffs = parseNumericArray(aDict, "/RD");

                this.userRect.x += this.rectDiffs[0];                                       // Left edge moves right(+).
                // Index 3 is the bottom margin and index 1 the top, which matches writeRect.
                this.userRect.y += this.rectDiffs[3];                                       // Lower edge moves up(+).
                this.userRect.width -= (this.rectDiffs[0] + this.rectDiffs[2]);             // Right edge goes left(-).
                this.userRect.height -= (this.rectDiffs[1] + this.rectDiffs[3]);            // Upper edge goes down(-).
                // If parsing throws after the rect has changed, the device rect is not updated.
                assignDevRect(makeScalarRect(userToDevRect(this.userRect)));
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Set a new border width.
     *
     * @param newWidth The proposed border width in text space.
     */
    public void setBorderWidth(final float newWidth)
    {
        // Must run before borderWidth changes, since the parent method uses both old and new
        // widths.
        updateBoundingRect(borderWidth, newWidth);
        borderWidth = newWidth;
        // Redraws the annotation with the new border before it is marked dirty.
        createRenderObjs();
        setDirty(true);
    }

    /**
     * Adjust the bounding rectangle for changes to the border size.
     * The annotation bounding rect must account for the border size.
     * If the border size changes then the rect must change also.
     *
     * @param prevBw The previous border width.
     * @param newBw The new border width.
     */
    protected void updateBoundingRect(final float  prevBw, final float newBw)
    {
        if ((subtype == 5) || (subtype == 6))
        {
            this.rectDiffs[0] = this.rectDiffs[1] = this.rectDiffs[2] = this.rectDiffs[3] = (int)(100 * newBw / 2.0f);
        }

        // Other drawing shapes
        else
        {
            // Defer to parent class.
            super.updateBoundingRect(prevBw, newBw);
        }
    }

    /**
     * Write out PDF.
     */
    protected void writeDictEntries(final DataOutputStream dos) throws Exception
    {
        super.writeDictEntries(dos);

        // Write border style information.
        if (this.borderWidth != 1.0f)
        {
            dos.writeBytes("/BS<<");
            dos.writeBytes("/W ");
            dos.writeBytes(fltToNumberString(this.borderWidth, 3));
            dos.writeBytes(">>");
        }

        // Write rectDiffs.
        if ((subtype == 5) || (subtype == 6))
        {
            // Written from rectDiffs, so /RD values that were parsed are kept on save and
            // match the rect written by writeRect.
            dos.writeBytes("/RD[");
            dos.writeBytes(intToFloatString(rectDiffs[0], 4, 100));dos.write(' ');
            dos.writeBytes(intToFloatString(rectDiffs[1], 4, 100));dos.write(' ');
            dos.writeBytes(intToFloatString(rectDiffs[2], 4, 100));dos.write(' ');
            dos.writeBytes(intToFloatString(rectDiffs[3], 4, 100));
            dos.writeBytes("]");
        }
    }

    /**
     * Write out PDF rectangle.
     * The PDF file rect inflates the annotation rect by the rect diffs.
     */
    protected void writeRect(final DataOutputStream dos, final String prefix, final XYRect xy) throws Exception
    {
        dos.writeBytes(prefix);
        dos.write('[');
        // Inflating here undoes the shrink done at parse time, so a rect read and written again
        // comes out unchanged.
        dos.writeBytes(intToFloatString(xy.x - rectDiffs[0], 4, 100));
        dos.write(' ');
        dos.writeBytes(intToFloatString(xy.y - rectDiffs[3], 4, 100));
        dos.write(' ');
        dos.writeBytes(intToFloatString(xy.x + xy.width + rectDiffs[2], 4, 100));
        dos.write(' ');
        dos.writeBytes(intToFloatString(xy.y + xy.height + rectDiffs[1], 4, 100));
        dos.write(']');
    }

    /**
     * Write PDF rectangle points to a StringBuffer.
     * The PDF file rect inflates the annotation rect by the rect diffs.
     */
    protected void writeRect(StringBuffer sb, String prefix, XYRect xy)
    {
        sb.append(prefix);
        sb.append('[');
        sb.append(intToFloatString(xy.x - rectDiffs[0], 4, 100));
        sb.append(' ');
        sb.append(intToFloatString(xy.y - rectDiffs[3], 4, 100));
        sb.append(' ');
        sb.append(intToFloatString(xy.x + xy.width + rectDiffs[2], 4, 100));
        sb.append(' ');
        sb.append(intToFloatString(xy.y + xy.height + rectDiffs[1], 4, 100));
        sb.append(']');
    }
}
