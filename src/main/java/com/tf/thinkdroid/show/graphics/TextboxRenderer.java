package com.tf.thinkdroid.show.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.tf.common.imageutil.CancelableRenderer;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.IShape;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.drawing.view.ShapeTextRenderer;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.text.RootView;

import java.awt.Insets;
import java.awt.Rectangle;

/**
 * This class renders a textbox.
 */
public class TextboxRenderer implements ShapeTextRenderer {

    /** AndroidContext */
    private Context context;
    
    /**
     * Bounds of the last drawn text.
     */
    private RectF textBounds = null;
    
    /**
     * RootView for rendering text.
     */
    private RootView cachedRootView = null;
    
    /**
     * Constructor.
     * 
     * @param context the android context
     */
    public TextboxRenderer(Context context){
        this.context = context;
    }
    
    /**
     * Draws the textbox.
     * 
     * @param g the canvas
     * @param shape the shape to render.
     * @param width the width of the shape.
     * @param height the height of the shape.
     */
    @Override
    public final void drawTextbox(Canvas g, IShape shape, float width, float height) {
     
        ClientTextbox clientTextbox = shape.getClientTextbox();
        if (clientTextbox != null) {
            TextFormat format = shape.getTextFormat();
            
            drawTextbox(context, g, shape, format, clientTextbox, (int)width, (int)height, null);
            
        }
    }
    
    /**
     * Draws the textbox.
     * 
     * @param context the Context of Android.
     * @param g the canvas, or null to only lay out the text
     * @param shape the shape to render.
     * @param format the text format of the shape.
     * @param clientTextbox the clientTextbox of the shape.
     * @param w_ the width of the shape.
     * @param h_ the height of the shape.
     * @param renderer the cancel information for the text view
     */
    final void drawTextbox(Context context, Canvas g, IShape shape, TextFormat format,
            ClientTextbox clientTextbox, int w_, int h_, CancelableRenderer renderer) {
        
        // Assumes every client textbox here is a ShowClientTextbox; another type throws
        // ClassCastException.
        DefaultStyledDocument textbox = ((ShowClientTextbox)clientTextbox).textDoc;
        if(hasText(textbox)){
            
            float x = 0;
            float y = 0;
            float w = (float)w_;
            float h = (float)h_;

            float textWidth = w;
            float textHeight = h;
            // The text rectangle is computed inside a box at origin 0,0 of the shape's size, so
            // all positions are relative to the shape.
            Rectangle textboxRect = shape.getTextboxRect().getRectangle(shape, new Rectangle(0, 0, (int)w, (int)h), true);

            // Changing textRect according to the insets.
            int vint = format.getIntProperty(TextFormat.INSET_TOP) + 
                    format.getIntProperty(TextFormat.INSET_BOTTOM);

            int hint = format.getIntProperty(TextFormat.INSET_LEFT) +
                    format.getIntProperty(TextFormat.INSET_RIGHT);

            float vert_padding = ShowUtils.scaleDimension(vint);
            float horiz_padding = ShowUtils.scaleDimension(hint);

            x += textboxRect.x;
            y += textboxRect.y;
            // Insets are subtracted after scaling, so a small textbox with large insets can yield
            // a negative text width or height.
            textWidth = textboxRect.width - horiz_padding;
            textHeight = textboxRect.height - vert_padding;

            // The returned view is shared by every call on this renderer, so the layout from an
            // earlier call is replaced.
            RootView rootView = createRootView(context, textbox, textWidth, textHeight);
            rootView.setCancelInfo(renderer);
            int textFlow = textbox.owner.getTextFormat().getIntProperty(TextFormat.FLOW);
            boolean vert = textbox.owner.getTextFormat().isVertical();

            float[] position = ShapeTextUtils.computeTextPosition(rootView, new Insets(
                    format.getIntProperty(TextFormat.INSET_TOP), format.getIntProperty(TextFormat.INSET_LEFT),
                    format.getIntProperty(TextFormat.INSET_BOTTOM), format.getIntProperty(TextFormat.INSET_RIGHT)),
                    format.getIntProperty(TextFormat.TEXT_ANCHOR),
                    textWidth, textHeight, textFlow);

            float tx = position[0] + x;
            float ty = position[1] + y;

            float rotate = 0;

            // Only vertical text is rotated; for flows rotated by 90 the origin moves right by the
            // text width so the rotated text stays inside the box, and for flow 7 (rotated by 270)
            // it moves down by the text height.
            if (vert) {
                // rotate the text according to the text flow
                switch (textFlow) {
                    case 1:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                        rotate = 90;
                        tx += textWidth;
                        break;
                    case 7:
                        ty += textHeight;
                        rotate = 270;
                        break;
                }
            }

            // paint textbox using g
            if (g != null) {
                // The translate and rotate are undone by restoring to this save count, so later
                // drawing on g is unaffected.
                int saveCount=g.save();
                
                g.translate(tx, ty);
                g.rotate(rotate);
                
                rootView.draw(g);
                
                g.restoreToCount(saveCount);
            }

            // textBounds records the unrotated position and content size even when only laying out
            // (g is null) and even when the text is rotated.
            this.textBounds = new RectF(tx, ty, tx + rootView.getContentWidth(), ty + rootView.getContentHeight());

            rootView.refreshLayout();
        }
    }

    /**
     * Checks if the document has text.
     * 
     * @param doc document
     * @return true if the document has text
     */
    protected boolean hasText(DefaultStyledDocument doc){
        // An empty document draws nothing and leaves textBounds from the previous call.
        return doc.getLength() != 0;
    }

    /**
     * Factory method of a rootview.
     * 
     * @param context Android Context
     * @param doc textbox for layout
     * @param width rootview's width
     * @param height rootview's height
     * @return the cached rootview laid out for the document
     */
    protected RootView createRootView(Context context, DefaultStyledDocument doc, float width, float height){
        if(cachedRootView == null){
            cachedRootView = new RootView(context);
        }
        
        // The height passed here limits layout, unlike table cells, which pass 0.
        cachedRootView.setDocument(doc, width, height, 1);
        cachedRootView.updateBounds();
        return cachedRootView;
    }
}
