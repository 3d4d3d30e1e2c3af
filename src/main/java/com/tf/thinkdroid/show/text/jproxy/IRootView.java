/*
 * Declares the text editor view used by the show text code. It exposes the styled document, input
 * attributes, selection, caret and sizes, and maps model offsets to view rectangles for drawing on
 * an Android canvas. SelectWordAction and the edit utilities rely on getDocument, getSelection,
 * getInputAttributes and modelToView.
 */
package com.tf.thinkdroid.show.text.jproxy;

import android.graphics.Canvas;

import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.Position;
import com.tf.thinkdroid.renderer.AndroidRendererFactory;
import com.tf.thinkdroid.show.text.Caret;
import com.tf.thinkdroid.show.text.Selection;

import java.awt.geom.Rectangle2D;

public interface IRootView {

    /**
     * true if the zoom is magnifier's one. false if not.
     */
    public boolean isMagnifierPainting();

    public void relayout();

    public void repaint();

    public void setCancelInfo(IDrawingCancelInfo aCancelInfo);

    public DefaultStyledDocument getDocument();
    
    public MutableAttributeSet getInputAttributes();

    public float getViewHeight();

    public float getViewWidth();

    public float getViewHeight2();

    public Selection getSelection();

    public void repaint(int aX, int aY, int aW, int aH);

    public Caret getCaret();

    public float getWrappingWidth();
    
    void loadChildren();
    
    public float getZoomFactor();

    public float getRealWidth();

    public AndroidRendererFactory getRendererFactory();

    public int getHighlightColor();

    public void close();
    
    /**
     * SelectWordAction treats a null rectangle as an offset with no screen position.
     */
    public Rectangle2D.Float modelToView(int pos, Position.Bias b);
    
    public void draw(Canvas g);
    
    /**
     * Direction codes run from 0 to 3: left, right, up, down.
     */
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    public static final int DIRECTION_UP = 2;
    public static final int DIRECTION_DOWN = 3;
}
