package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.tf.common.imageutil.CancelableRenderer;
import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.thinkdroid.common.dex.pdf.INativePdfCanvas;
import com.tf.thinkdroid.common.dex.pdf.PdfWrapper;
import com.tf.thinkdroid.renderer.NativeCanvas;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;

/**
 * The ShapeRenderer class is rendering image for ISHape(except GroupShape)
 * derived from com.tf.drawing package. The drawing is done by the shape's drawer
 * ({@link DrawableFactory#create(IShape)}), the text by the shape text renderer.
 * 
 */
public class ShapeRenderer extends ZenrefenStub implements IShapeRenderer {

    private IShape shape;

    private ShapeDrawer2 drawer;

    private IShapeTextRenderer shapeTextRenderer;
    
    protected ShapeRenderer() {
    }

    ShapeRenderer(IShape shape) {
        this.shape = shape;
        this.drawer = DrawableFactory.create(shape);
    }

    @Override
    public void draw(NativeCanvas canvas, Rectangle clip) {
        draw(canvas, clip, clip);
    }

    @Override
    public void draw(NativeCanvas canvas, Rectangle clip, Rectangle r) {
        // a PDF page is drawn by the PDF library's renderer, which writes vector paths
        IShapeRenderer pdfRenderer = canvas instanceof INativePdfCanvas ? PdfWrapper.createRenderer(shape) : null;
        if (pdfRenderer != null) {
            pdfRenderer.setShapeTextRenderer(shapeTextRenderer);
            pdfRenderer.draw(canvas, clip, r);
            return;
        }
        Canvas c = canvas.getAndroidCanvas();
        int save = c.save();
        c.clipRect(clip.x, clip.y, clip.x + clip.width, clip.y + clip.height);
        drawer.draw(c, new Rect(r.x, r.y, r.x + r.width, r.y + r.height));
        c.restoreToCount(save);
        if (shapeTextRenderer != null) {
            shapeTextRenderer.drawText(canvas, shape, r.x, r.y);
        }
    }

    /**
     * Draws with an offset and scale instead of a target rectangle: the shape's own bounds
     * scaled by scale and moved by (dx, dy); a shape without bounds of its own fills the clip.
     */
    public void draw(NativeCanvas canvas, Rectangle clip, float dx, float dy, float scale) {
        Rectangle r = clip;
        if (shape.getBounds() instanceof RectangularBounds) {
            Rectangle b = ((RectangularBounds) shape.getBounds()).getBounds();
            r = new Rectangle(Math.round(b.x * scale + dx), Math.round(b.y * scale + dy),
                    Math.round(b.width * scale), Math.round(b.height * scale));
        }
        draw(canvas, clip, r);
    }

    @Override
    public void setCancelInfo(IDrawingCancelInfo cancelInfo) {
        if (cancelInfo instanceof CancelableRenderer) {
            drawer.setCancelInfo((CancelableRenderer) cancelInfo);
        }
    }

    @Override
    public void setShapeTextRenderer(IShapeTextRenderer shapeTextRenderer) {
        this.shapeTextRenderer = shapeTextRenderer;
    }
}
