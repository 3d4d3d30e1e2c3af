package com.tf.write.view.jproxy;

import com.tf.thinkdroid.renderer.AndroidRendererFactory;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Position;
import com.tf.write.model.Range;
import com.tf.write.model.event.jproxy.IFastDocumentLoadListener;
import com.tf.write.view.AbstractView;
import com.tf.write.view.Caret;
import com.tf.write.view.DocumentView;
import com.tf.write.view.LineView;

import java.awt.Rectangle;

/**
 * The top-level view representing the document.
 */
public interface RootView
{
    //------------- Methods inherited by jppTransServerStubs -------------

    public void changeFirstZoomFactor();

    public void close();

    /**
     * Loads child views through the fast-load path, which reports through
     * getIFastDocumentLoadListener.
     */
    public void fastLoadChildren();

    public Caret getCaret();

    public AndroidDocument getDocument();

    public DocumentView getDocumentView();

    /** The IFastDocumentLoadListener. */
    public IFastDocumentLoadListener getIFastDocumentLoadListener();

    /** Returns the line at a given offset. */
    public Range getLine(int childIndex, int offset, Position.Bias bias);

    /** Returns the lineview at a given offset, in the direction indicated by the position bias. */
    public LineView getLineView(int childIndex, int offset, Position.Bias bias);

    /** Get the next visible position */
    public Range getNextVisiblePosition(int offset, Range lookupRange, Range resultRange);

    /** The renderer factory. */
    public AndroidRendererFactory getRendererFactory();

    public int getScreenSize();

    /** Gets scrollable view at the given point. */
    public AbstractView getScrollableView(float x, float y);

    /** Listener to the view change event. */
    public ViewChangeListener getViewChangeListener();

    /** Returns true if the caret can be painted. */
    public boolean isCaretPaintable();

    /**
     * Reports the flag last set through setReformatting.
     */
    public boolean isReformatting();

    /**
     * Loads child views by the normal path, between the onPreLoad and onPostLoad hooks.
     */
    public void loadChildren();

    /**
     * Maps a model offset in the given child to its on-screen rectangle.
     */
    public Rectangle modelToView(int childIndex, int offset, Position.Bias bias);

    /**
     * Same mapping as the three-argument form, with a flag that selects adjusted placement.
     */
    public Rectangle modelToView(int childIndex, int offset, Position.Bias bias, boolean adjust);

    /** Called after loading this view. */
    public void onPostLoad();

    /** Called before loading this view. */
    public void onPreLoad();

    /** Called when memory runs out. */
    public void processOutOfMemory();

    /** Update(re-layout) all components which need to be updated or all components. */
    public void relayout(boolean all);

    /**
     * @see java.awt.Component#repaint()
     */
    public void repaint();

    /**
     * @see java.awt.Component#repaint(int, int, int, int)
     */
    public void repaint(int x, int y, int width, int height);

    /**
     * Scrolls by the given offset.
     * 
     * @param v
     *            the view which toggled scrolling
     * @param offset
     *            specified scroll offset in pixel
     */
    public void scrollView(AbstractView v, float offset);

    /**
     * Replaces the caret that getCaret returns.
     */
    public void setCaret(Caret c);

    /**
     * Sets the flag that isReformatting returns.
     */
    public void setReformatting(boolean b);

    /**
     * Sets the listener to listen the view change event.
     */
    public void setViewChangeListener(ViewChangeListener l);

    /** Maps view coordinates to model coordinates. */
    public Range viewToModel(int x, int y, boolean exact);
}
