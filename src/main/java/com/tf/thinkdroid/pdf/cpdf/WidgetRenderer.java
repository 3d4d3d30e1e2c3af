/*
 * Draws a form widget's background, outline and border style, either as Android Path objects
 * placed on the page or as PDF content-stream operators written to a DataOutputStream. Both routes
 * read the same widget properties: fill colour, fore colour, border width and a border style code
 * (5 underlined, 4 inset, 3 beveled). renderToObjects paints background, outline, then border
 * style. renderBorders paints background, border style, then outline, so the later shapes sit on
 * top. The remaining hooks return fixed defaults here (null, 0f, true).
 */
package com.tf.thinkdroid.pdf.cpdf;

import android.graphics.Path;

import com.tf.thinkdroid.pdf.render.PathObj;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.DataOutputStream;
import java.util.Vector;

public class WidgetRenderer {
    /**
     * Source of every colour, width, style and rotation read below; set once by the constructor.
     */
    PdfWidgetAnnot widget;

    /**
     * Opaque ARGB colours (alpha byte ff): LIGHT_GRAY always fills the bottom shadow and DARK_GRAY
     * the inset top shadow.
     */
    protected static final int LIGHT_GRAY = 0xffc8c8c8;
    protected static final int DARK_GRAY  = 0xff808080;
    protected static final int DARK_RED   = 0xffbf0000;

    /**
     * Carries the font name picked while writing an appearance stream; renderAppearanceStream here
     * returns null rather than an instance.
     */
    class RenderAppearanceResult
    {
        String fontName;
    }

    /**
     * Returns null here, so callers must allow for a missing font resource name.
     */
    String getFontRsrcName()
    {
        return null;
    }

    boolean allowTextInput()
    {
        return true;
    }

    WidgetRenderer(PdfWidgetAnnot _widget)
    {
        widget = _widget;
    }

    /**
     * Returns 0f here, meaning no automatic size is computed at this level.
     */
    protected float calcAutoFontSize()
    {
        return 0f;
    }

    protected void renderBorderStyle(XYRect rect, XYRect rect_moved, Vector<RenderObj> vro)
    {
        int border_style = widget.getBorderStyle();

        // border styles: 5 = underlined, 4 = inset, 3 = beveled
        if (border_style == 5 && widget.getForeColor().isValid())
        {
            // n = underlined

            // [x,y] = [0,border_width/2]
            // [x,y] = [width,border_width/2]

            float width = widget.getBorderWidth();

            // Screen y grows downward, so the line sits on the bottom edge, raised by half the
            // stroke to keep it inside; e.g. y=10, height=20, width=2 gives y=28.
            float x = rect_moved.x;
            float x2 = rect_moved.x + rect_moved.width - 1;
            float y = rect_moved.y + rect_moved.height - 1 - width /2;

            Path path = new Path();
            path.moveTo(x,y);
            path.lineTo(x2,y);
            vro.addElement(new PathObj(rect,widget.getForeColor().intValue(),width,path,2,1,null,null,null));
        }
        else if (border_style == 4 || border_style == 3)
        {
            // b = beveled => white top shadow
            // i = inset   => dark_gray top shadow

            // ----------*
            // |         |*
            // |         |*
            // *&&&&&&&&&*
            //  ********** <- bottom shadow

            float width = widget.getBorderWidth();

            // Inner corners are inset by one border width per side; each shadow is a further band
            // of that width inside them.
            float x = rect_moved.x + width;
            float y = rect_moved.y + width;

            float x2= rect_moved.x + rect_moved.width  - 1 - width;
            float y2= rect_moved.y + rect_moved.height - 1 - width;

            int clr;
            Path path;

            // top shadow
            path = new Path();
            // Top shadow traces the outer left and top edges, then returns along the inner edge,
            // forming an L-shaped band.
            path.moveTo(x,y2);
            path.lineTo(x,y);
            path.lineTo(x2,y);
            path.lineTo(x2-width,y+width);
            path.lineTo(x+width,y+width);
            path.lineTo(x+width,y2-width);
            path.close();

            // Inset (4) shades the top-left band dark gray and beveled (3) white; the bottom-right
            // band is light gray for both.
            clr = (border_style == 4)?DARK_GRAY:0xFFFFFFFF;
            vro.addElement(new PathObj(rect,clr,width,path,1,6,null,null,null));

            // bottom shadow
            path = new Path();
            // Bottom shadow is the mirror L: outer bottom and right edges, then back along the
            // inner edge.
            path.moveTo(x,y2);
            path.lineTo(x2,y2);
            path.lineTo(x2,y);
            path.lineTo(x2-width,y+width);
            path.lineTo(x2-width,y2-width);
            path.lineTo(x+width,y2-width);
            path.close();

            clr = LIGHT_GRAY;
            vro.addElement(new PathObj(rect,clr,width,path,1,6,null,null,null));
        }
    }

    protected void renderBorderStyle(DataOutputStream os,XYRect rect) throws Exception
    {
        int border_style = widget.getBorderStyle();

        // border styles: 5 = underlined, 4 = inset, 3 = beveled
        if (border_style == 5 && widget.getForeColor().isValid())
        {
            // n = underlined

            // [x,y] = [0,border_width/2]
            // [x,y] = [width,border_width/2]

            float width = widget.getBorderWidth()/2;
            // The user rect is kept in hundredths, so dividing by 100 gives stream units; in PDF
            // space y grows upward, so the line lies half a border width above the bottom edge.
            float scale = rect.width/100f;

            os.writeBytes(PdfUtils.renderColorOp(widget.getForeColor(),false));
            os.write('\n');

            os.writeBytes(PdfUtils.fltToFloatStr(0,4)); os.write(' ');
            os.writeBytes(PdfUtils.fltToFloatStr(width,4)); os.writeBytes(" m\n");
            os.writeBytes(PdfUtils.fltToFloatStr(scale,4)); os.write(' ');
            os.writeBytes(PdfUtils.fltToFloatStr(width,4)); os.writeBytes(" l\n");
            os.writeBytes("S\n");
        }
        else if (border_style == 4 || border_style == 3)
        {
            // b = beveled => white top shadow
            // i = inset   => dark_gray top shadow

            // ----------*
            // |         *
            // |         *
            // *&&&&&&&&&*
            //  ********** <- bottom shadow

            float width = widget.getUserBorderWidth();
            // Here y2 is the top edge; e.g. width 1 on a 2000 x 1000 rect gives x=y=1, x2=19,
            // y2=9.
            float x = width;
            float y = width;
            float x2= rect.width/100f - width;
            float y2= rect.height/100f - width;

            int clr;

            // top shadow
            clr = (border_style == 4)?DARK_GRAY:0xFFFFFFFF;
            os.writeBytes(PdfUtils.renderColorOp(new PdfColor(clr),false));
            os.write('\n');

            // Top shadow: left band then top band, closed by the f fill (m starts a subpath, l
            // adds a segment).
            os.writeBytes(PdfUtils.fltToFloatStr(x,4)); os.write(' ');
            os.writeBytes(PdfUtils.fltToFloatStr(y,4)); os.writeBytes(" m\n");
            os.writeBytes(PdfUtils.fltToFloatStr(x,4)); os.write(' ');
            os.writeBytes(PdfUtils.fltToFloatStr(y2,4)); os.writeBytes(" l\n");
            os.writeBytes(PdfUtils.fltToFloatStr(x2,4)); os.write(' ');
            os.writeBytes(PdfUtils.fltToFloatStr(y2,4)); os.writeBytes(" l\n");
            os.writeBytes(PdfUtils.fltToFloatStr(x2-width,4)); os.write(' ');
            os.writeBytes(PdfUtils.fltToFloatStr(y2-width,4)); os.writeBytes(" l\n");
            os.writeBytes(PdfUtils.fltToFloatStr(x+width,4)); os.write(' ');
            os.writeBytes(PdfUtils.fltToFloatStr(y2-width,4)); os.writeBytes(" l\n");
            
            os.writeBytes(PdfUtils.fltToFloatStr(x+width,4)); os.write(' ');
            os.writeBytes(PdfUtils.fltToFloatStr(y+width,4)); os.writeBytes(" l\n");

            os.writeBytes("f\n");
            
            // bottom shadow
            clr = LIGHT_GRAY;
            os.writeBytes(PdfUtils.renderColorOp(new PdfColor(clr),false));
            os.write('\n');

            // Bottom shadow: bottom band then right band, sharing the top-right and bottom-left
            // corners with the top shadow.
            os.writeBytes(PdfUtils.fltToFloatStr(x,4)); os.write(' ');
            os.writeBytes(PdfUtils.fltToFloatStr(y,4)); os.writeBytes(" m\n");
            os.writeBytes(PdfUtils.fltToFloatStr(x2,4)); os.write(' ');
            os.writeBytes(PdfUtils.fltToFloatStr(y,4)); os.writeBytes(" l\n");
            os.writeBytes(PdfUtils.fltToFloatStr(x2,4)); os.write(' ');
            os.writeBytes(PdfUtils.fltToFloatStr(y2,4)); os.writeBytes(" l\n");
            os.writeBytes(PdfUtils.fltToFloatStr(x2-width,4)); os.write(' ');
            os.writeBytes(PdfUtils.fltToFloatStr(y2-width,4)); os.writeBytes(" l\n");
            os.writeBytes(PdfUtils.fltToFloatStr(x2-width,4)); os.write(' ');
            os.writeBytes(PdfUtils.fltToFloatStr(y+width,4)); os.writeBytes(" l\n");
            os.writeBytes(PdfUtils.fltToFloatStr(x+width,4)); os.write(' ');
            os.writeBytes(PdfUtils.fltToFloatStr(y+width,4)); os.writeBytes(" l\n");

            os.writeBytes("f\n");

        }
    }

    protected void renderBorders(DataOutputStream os) throws Exception
    {
        float width = widget.getUserBorderWidth();

        // The background colour is set before the re/f fill below and the fore colour before the S
        // outline; each is written only when valid.
        PdfColor bg_color = widget.getFillColor();
        if (bg_color.isValid())
        {
            os.writeBytes(PdfUtils.renderColorOp(bg_color,false)); os.write('\n');
        }
        PdfColor fg_color = widget.getForeColor();
        if (fg_color.isValid())
        {
            os.writeBytes(PdfUtils.renderColorOp(fg_color,true)); os.write('\n');
        }

        // PDF's default line width is 1, so the w operator is written only for other widths.
        if (width != 1)
        {
            os.writeBytes(PdfUtils.fltToNumberStr(width,2)); os.writeBytes(" w\n");
        }

        XYRect rect = widget.getUserRect();

        if (bg_color.isValid())
        {
            // Background covers the whole box from the local origin, sized from the
            // hundredths-based user rect.
            os.writeBytes("0 0 ");
            os.writeBytes(PdfUtils.intToFloatStr(rect.width,4,100)); os.write(' ');
            os.writeBytes(PdfUtils.intToFloatStr(rect.height,4,100)); os.writeBytes(" re\n");
            os.writeBytes("f\n");
        }

        // Border style goes over the background but under the outline that follows.
        renderBorderStyle(os,rect);

        // A width of 0 skips the outline entirely rather than drawing a hairline; the underlined
        // style (5) gets no outline, only the line renderBorderStyle drew.
        if (fg_color.isValid() && width != 0 && widget.getBorderStyle() != 5)
        {
            // Offsetting by half the width and shrinking by the full width keeps the stroke inside
            // the box; e.g. width 2 on a 10000 x 5000 rect writes 1 1 98 48 re.
            float offset = width/2;

            os.writeBytes(PdfUtils.fltToNumberStr(offset,4)); os.write(' ');
            os.writeBytes(PdfUtils.fltToNumberStr(offset,4)); os.write(' ');

            // rotated widgets swap width and height
            if (widget.rotate == 90 || widget.rotate == 270 || widget.rotate == -90)
            {
                os.writeBytes(PdfUtils.fltToNumberStr(rect.height/100f-width,4)); os.write(' ');
                os.writeBytes(PdfUtils.fltToNumberStr(rect.width/100f-width,4));
            }
            else
            {
                os.writeBytes(PdfUtils.fltToNumberStr(rect.width/100f-width,4)); os.write(' ');
                os.writeBytes(PdfUtils.fltToNumberStr(rect.height/100f-width,4));
            }

            os.writeBytes(" re\n");
            os.writeBytes("S\n");
        }
    }

    /**
     * Builds page-space shapes in paint order: background, outline, then border style.
     */
    public Vector<RenderObj> renderToObjects(XYRect page_rect,int page_rotate,boolean highlight)
    {
        Vector<RenderObj>  ret = new Vector<RenderObj>();

        if (widget.getFillColor().isValid())
        {
            Path path = new Path();
            // The -1 keeps the right and bottom edges on the last pixel inside page_rect.
            path.addRect(page_rect.x,page_rect.y,page_rect.x+page_rect.width-1,page_rect.y+page_rect.height-1,Path.Direction.CW);
            path.close();
            ret.addElement(new PathObj(page_rect,widget.getFillColor().intValue(),0,path,1,4,null,null,null));
        }

        if (widget.getForeColor().isValid() && widget.getBorderStyle() != 5)
        {
            float width = widget.getBorderWidth();
            // The outline rect is inset by half the stroke width so the stroke stays within
            // page_rect; style 5 gets no outline, only its underline.
            float w = width/2;

            float x = page_rect.x +  w;
            float y = page_rect.y + w;

            float x2= page_rect.x + page_rect.width  - 1 - w;
            float y2= page_rect.y + page_rect.height - 1 - w;

            Path path = new Path();
            path.addRect(x,y,x2,y2,Path.Direction.CW);
            path.close();
            ret.addElement(new PathObj(page_rect,widget.getForeColor().intValue(),width,path,2,4,null,null,null));
        }

        // page_rect is passed as both arguments, so the border style geometry lines up with the
        // outline.
        renderBorderStyle(page_rect,page_rect,ret);

        return ret;
    }

    /**
     * Returns null here; callers must handle the absence of a result.
     */
    protected RenderAppearanceResult renderAppearanceStream(DataOutputStream os) throws Exception
    {
        return null;
    }

    /**
     * Returns null here, so no serialized appearance bytes are produced at this level.
     */
    public byte[] renderToStream(XYRect page_rect)
    {
        return null;
    }
}
