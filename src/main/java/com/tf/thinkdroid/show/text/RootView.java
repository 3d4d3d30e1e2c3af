package com.tf.thinkdroid.show.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Editable;

import com.tf.common.imageutil.CancelableRenderer;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.CaretPosition;
import com.tf.show.doc.text.CharacterAttributes;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.thinkdroid.common.text.TFTextView;
import com.tf.thinkdroid.print.PrintCanvasHelper;
import com.tf.show.doc.text.Position;
import com.tf.thinkdroid.renderer.AndroidRendererFactory;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.text.jproxy.IRootView;
import com.tf.common.imageutil.IDrawingCancelInfo;

import java.awt.geom.Rectangle2D;
import java.util.Stack;

/**
 * A basic text view class for Shape that consists of the one page.
 */
public class RootView extends TFTextView implements SelectionListener, IRootView {

    /** A current document */
    protected DefaultStyledDocument document;

    /** The thread that set the document. Basically, it assumes UI thread. */
    protected Thread creatorThread = null;

    /** A page layout */
    protected PageLayout layout = null;

    /** A text selection object */
    protected Selection selection;

    /** A zoom factor */
    protected float zoomFactor = 1.0f;

    /** A attribute latest set to editor by users */
    protected SimpleAttributeSet inputAttributes = AttributeSetCache.obtain();

    String pendingText = null;

    /** The language of the input method that text is typed with, or null. */
    public String inputLocale;

    /** A x offset */
    protected float offsetX = 0f;

    /** A y offset */
    protected float offsetY = 0f;

    /** Extent used to lay out this text */
    protected float layoutExtent;

    /**
     * Bounds for clip
     */
    private Rectangle2D.Float clipBounds = new Rectangle2D.Float();

    /**
     * Text draw context
     */
    private TextRenderer drawContext = new TextRenderer();

    /**
     * rectangle used on onDraw
     */
    private Rect clipRect = new Rect();

    /** A flag to check text composing */
    public boolean composing = false;

    /**
     * Text bounds
     */
    protected Rectangle2D.Float textBounds = new Rectangle2D.Float();

    /**
     * Shape's bound
     */
    protected Rectangle2D.Float shapeBounds = new Rectangle2D.Float();

    /**
     * Cancel controller
     */
    protected CancelableRenderer cancelInfo;

    /**
     * selection handle flag
     */
    protected boolean rightHandler = true;

    /**
     */
    public RootView(Context context) {
        super(context);
    }

    /**
     * A view laying out the document at the width (the minimum height given too), zoomed.
     */
    public RootView(Context context, DefaultStyledDocument doc, float width, float minHeight, float zoomFactor) {
        this(context);
        setDocument(doc, width, minHeight, zoomFactor);
        loadChildren();
    }

    // ---- the text editing view (IRootView): the caret, the view's size and the positions

    /** The blinking caret, while the text is edited. */
    protected Caret mCaret;

    /** The colour of the selection's highlight. */
    protected int mHighlightColor = 0x6633B5E5;

    /** Lays the text out again from the document. */
    public void loadChildren() {
        if (layout != null) {
            layout.attach(null, document.getRootElement(), AbstractCompositeView.Axis.topToBottom);
            updateBounds();
        }
    }

    public void relayout() {
        updateBounds();
        redraw();
    }

    public void repaint() {
        redraw();
    }

    public void repaint(int aX, int aY, int aW, int aH) {
        redrawRegion(aX, aY, aW, aH);
    }

    public void setCancelInfo(IDrawingCancelInfo aCancelInfo) {
    }

    /** The laid-out text's height, in pixels at the zoom. */
    public float getViewHeight() {
        return getContentHeight() * zoomFactor;
    }

    /** The laid-out text's width, in pixels at the zoom. */
    public float getViewWidth() {
        return getContentWidth() * zoomFactor;
    }

    public float getViewHeight2() {
        return getViewHeight();
    }

    /** The laid-out text's width, in pixels without the zoom. */
    public float getRealWidth() {
        return getContentWidth();
    }

    /** The width the lines wrap at, in pixels without the zoom. */
    public float getWrappingWidth() {
        return ShowUtils.scaleDimension(layoutExtent);
    }

    public Caret getCaret() {
        return mCaret;
    }

    public AndroidRendererFactory getRendererFactory() {
        return RENDERER_FACTORY;
    }

    private static final AndroidRendererFactory RENDERER_FACTORY = AndroidRendererFactory.create$();

    public int getHighlightColor() {
        return mHighlightColor;
    }

    public boolean isMagnifierPainting() {
        return false;
    }

    /** The editing ends: the caret stops. */
    public void close() {
        if (mCaret != null) {
            mCaret.stop();
        }
        release();
    }

    /** The bounds of the position in the view, or null. */
    public Rectangle2D.Float modelToView(int pos, Position.Bias b) {
        return getPositionBounds(pos, b == Position.Bias.getBackward() ? CaretPosition.BACKWARD : CaretPosition.FORWARD, 0);
    }

    /** The visual line that holds the position, from its start to its end, or null off the text. */
    public Range getLine(int pos, Position.Bias bias) {
        Rectangle2D.Float caret = modelToView(pos, bias);
        if (caret == null) {
            return null;
        }
        float y = caret.y + caret.height / 2;
        Range start = viewToModel(0, y);
        Range end = viewToModel(getViewWidth(), y);
        if (start == null || end == null) {
            return null;
        }
        return Range.create$(start.getDot(), Position.Bias.getForward(), end.getDot(), Position.Bias.getBackward());
    }

    /** The position of the text at the point of the view, or null off the text. */
    public Range viewToModel(float x, float y) {
        TextSelection hit = hitTestRange(x, y);
        if (hit == null) {
            return null;
        }
        Position.Bias bias = hit.dotBias == CaretPosition.BACKWARD ? Position.Bias.getBackward() : Position.Bias.getForward();
        return Range.create$(hit.dot, bias, hit.dot, bias);
    }

    public int getSelectionStart() {
        TextSelection range = selection != null ? selection.getCurrentRange() : null;
        return range != null ? range.getStart() : 0;
    }

    public int getSelectionEnd() {
        TextSelection range = selection != null ? selection.getCurrentRange() : null;
        return range != null ? range.getEnd() : 0;
    }

    /** The attributes typed text takes follow the caret again. */
    public void updateInputAttributes() {
        getSelection().setEnabled(true);
        syncInputAttributes();
    }

    /**
     * Sets a document.
     * 
     * @param doc
     *            a document object
     * @param x
     *            the width in pixel
     * @param y
     *            the height in pixel
     * @param zf
     *            a zoom factor
     */
    public final void setDocument(DefaultStyledDocument doc, float x, float y, float zf) {
        // Later redraw and relayout requests compare against this thread, so setDocument must be
        // called on the thread that owns the view.
        creatorThread = Thread.currentThread();
        // A vertical text flow is laid out along the height, a horizontal one along the width.
        if (doc.owner.getTextFormat().isVertical()) {
            layoutExtent = ShowUtils.unscaleDimension(y);
        } else {
            layoutExtent = ShowUtils.unscaleDimension(x);
        }
        zoomFactor = zf;
        document = doc;
        // The existing layout is reused and only refreshed with the new root element, so listeners
        // held by the layout stay bound to this view.
        if (layout == null) {
            layout = new PageLayout(document, this);
        } else {
            layout.document = document;
            layout.attach(null, document.getRootElement(), AbstractCompositeView.Axis.topToBottom);
        }
        DocumentTextSource content = new DocumentTextSource(this, doc);
        setSpannableFactory(SpannableFactory.create(content));
        setEditableFactory(EditableFactory.create(content));
        Editable editable = getEditable();
        if (onCheckIsTextEditor() && editable != null) {
            // text class, sentence caps, multi-line, auto-correct
            setInputType(inputType | 1 | 0x4000 | 0x20000 | 0x8000);
        }
        setLongClickable(false);
        // Plain RootView is for display only; subclasses re-enable it when they allow interaction.
        setEnabled(false);
    }

    /**
     * Gets a content width.
     * 
     * @return a content width(pixel)
     */
    public final float getContentWidth() {
        return ShowUtils.scaleDimension(layout.getWidth());
    }

    /**
     * Gets a content height.
     * 
     * @return a content height(pixel)
     */
    public final float getContentHeight() {
        return ShowUtils.scaleDimension(layout.getHeight());
    }

    /**
     * Synchronize the inputAttributes with current of TextSelection.
     */
    public final void syncInputAttributes() {

        if (getSelection().isEnabled()) {

            SimpleAttributeSet attrs = getSelection().getAttributes();

            // A null selection attribute set also forces a resync, because equals cannot match it.
            if (attrs == null || !inputAttributes.equals(attrs)) {
                // Passing the set to its own removeAttributes empties it before the current
                // element's attributes are copied in.
                inputAttributes.removeAttributes(inputAttributes); // clear inputAttr
                DocElement2 element = ShowTextUtils.getCurrentElement(this);
                inputAttributes.addAttributes(element.getAttributes());
                inputAttributes.removeAttribute(22);
                inputAttributes.removeAttribute(23);
                inputAttributes.removeAttribute(19);
                inputAttributes.removeAttribute(18);
                // Disabling here makes later calls skip the resync until the selection is enabled
                // again.
                getSelection().setEnabled(false);
            }
        }
    }

    /**
     * Gets the input attributes, synchronized with the selection.
     * 
     * @return the input attributes
     */
    public final SimpleAttributeSet getInputAttributes() {
        syncInputAttributes();
        return inputAttributes;
    }

    /**
     * Gets text bounds.
     * 
     * @return text bounds
     */
    public final Rectangle2D.Float getTextBounds() {
        return textBounds;
    }

    /**
     * Gets shape bounds.
     * 
     * @return shape bounds
     */
    public final Rectangle2D.Float getShapeBounds() {
        return shapeBounds;
    }

    /**
     * Is right handler.
     * 
     * @return the rightHandler
     */
    public final boolean isRightHandler() {
        return rightHandler;
    }

    /**
     * Hit testing.
     * 
     * @param x
     *            the x
     * @param y
     *            the y
     * @return text selection
     */
    public final TextSelection hitTestRange(float x, float y) {

        return hitTestRangeWithFlag(x, y, false);
    }

    /**
     * Hit testing.
     * 
     * @param x
     *            the x
     * @param y
     *            the y
     * @param flag
     *            the flag
     * @return text selection
     */
    public final TextSelection hitTestRangeWithFlag(float x, float y, boolean flag) {
        // Touch coordinates are in view pixels; the view offset is removed first, and then they
        // are converted to layout units.
        x = ShowUtils.unscaleDimension(x - offsetX);
        y = ShowUtils.unscaleDimension(y - offsetY);

        return ( (layout != null) ? layout.hitTest(0f, 0f, x, y, flag) : null);
    }

    /**
     * Gets a range for an offset.
     * 
     * @param offset
     *            the offset
     * @param start
     *            the start
     * @param direction
     *            the direction
     * @return the text selection
     */
    public final TextSelection getRangeForOffset(int offset, TextSelection start, TextSelection direction) {
        return ( (layout != null) ? layout.moveCursor(offset, start, direction) : null);
    }

    /**
     * Gets the bounds of a position.
     * 
     * @param offset
     *            the offset
     * @param bias
     *            the bias
     * @param sel
     *            the sel
     * @return the rectangle2d. float
     */
    public final Rectangle2D.Float getPositionBounds(int offset, CaretPosition bias, int sel) {
        Rectangle2D.Float rect = null;
        if (layout != null) {
            rect = layout.getCharBounds(0f, 0f, offset, bias, sel);
            if (rect != null) {
                // The layout returns bounds relative to its origin, so the view offset is added to
                // give view coordinates.
                rect.setRect(rect.x + offsetX, rect.y + offsetY, rect.width, rect.height);
            }
        }
        return rect;
    }

    /**
     * Redraws a region with UI thread.
     */
    public final void redrawRegion(int x, int y, int width, int height) {
        // invalidate is only legal on the owning thread, so other threads post the request
        // instead.
        if (creatorThread == Thread.currentThread()) {
            invalidate(x, y, x + width, y + height);
        } else {
            postInvalidate(x, y, x + width, y + height);
        }
    }

    /**
     * Sets the layout extent from a pixel size.
     */
    public void setSize(float x, float y) {

        if (document.owner.getTextFormat().isVertical()) {
            layoutExtent = ShowUtils.unscaleDimension(y);
        } else {
            layoutExtent = ShowUtils.unscaleDimension(x);
        }
    }

    /**
     * Handle a selection changed.
     * 
     * @param selectionChange
     *            the selection change
     */
    @Override
    public void onSelectionChanged(final Selection selectionChange) {
        buildSelectionRanges();
        redraw();
    }

    /**
     * Scrolls to a range. Does nothing here.
     * 
     * @param range
     *            the range
     */
    public void scrollToRange(TextSelection range) {
    }

    /**
     * Builds the selection ranges to fit the page layout view
     */
    public final void buildSelectionRanges() {
        TextSelection fullRange = selection.getCurrentRange();
        Stack ranges = new Stack();

        int rangeStart = fullRange.getStart();
        int rangeEnd = fullRange.getEnd();

        // The state of the lower offset is whichever of mark or dot lies at the range start, so a
        // backward selection (dot before mark) takes dotState here.
        int startState = fullRange.mark == rangeStart ? fullRange.markState : fullRange.dotState;
        int endState = fullRange.dot == rangeEnd ? fullRange.dotState : fullRange.markState;

        // Run offsets are relative to their page, so each is shifted by the page start offset
        // before it is compared with the document range.
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextElement page = layout.getChild(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                TextLine line = (TextLine) page.getChildAt(j);
                for (int r = 0; r < line.runs.size(); r++) {
                    TextRunProps run = line.getRun(r);
                    int start = page.getStartOffset() + run.start;
                    int end = page.getStartOffset() + run.end;

                    // the run contains the whole range
                    if (start <= rangeStart && end > rangeEnd) {

                        ranges.add(new TextSelection(rangeStart, CaretPosition.FORWARD, rangeEnd,
                                CaretPosition.BACKWARD, startState, endState));
                    } else if ( ( (start >= rangeStart) && (end <= rangeEnd))) {

                        // the run matches the range
                        if (start == rangeStart && end == rangeEnd) {
                            ranges.add(new TextSelection(start, CaretPosition.FORWARD, end,
                                    CaretPosition.BACKWARD, startState, endState));

                            // the run starts at the range start
                        } else if (start == rangeStart) {

                            // A start state of 2 yields two pieces: the run itself with states 0
                            // and 2, plus an empty selection at the start offset with states 1 and
                            // 1.
                            if (startState == 2) {

                                ranges.add(new TextSelection(start, CaretPosition.FORWARD, end,
                                        CaretPosition.BACKWARD, 0, 2));

                                ranges.add(new TextSelection(start, CaretPosition.FORWARD, start,
                                        CaretPosition.BACKWARD, 1, 1));

                            } else if (startState == 1) {

                                ranges.add(new TextSelection(start, CaretPosition.FORWARD, end,
                                        CaretPosition.BACKWARD, 1, 2));
                            }
                            else {

                                ranges.add(new TextSelection(start, CaretPosition.FORWARD, end,
                                        CaretPosition.BACKWARD, 0, 2));
                            }

                            // the run ends at the range end
                        } else if (end == rangeEnd) {

                            if (endState == 2) {
                                ranges.add(new TextSelection(start, CaretPosition.FORWARD, end,
                                        CaretPosition.BACKWARD, 1, 2));
                            } else if (endState == 1) {

                                ranges.add(new TextSelection(start, CaretPosition.FORWARD, end,
                                        CaretPosition.BACKWARD, 0, 2));

                                ranges.add(new TextSelection(end, CaretPosition.FORWARD, end,
                                        CaretPosition.BACKWARD, 1, 1));
                            }
                            else {
                                ranges.add(new TextSelection(start, CaretPosition.FORWARD, end,
                                        CaretPosition.BACKWARD, 0, 2));
                            }
                        } else {
                            ranges.add(new TextSelection(start, CaretPosition.FORWARD, end,
                                    CaretPosition.BACKWARD, 0, 2));
                        }

                        // the range starts inside the run
                    } else if (end > rangeStart && start < rangeStart) {

                        ranges.add(new TextSelection(rangeStart, CaretPosition.FORWARD, end,
                                CaretPosition.BACKWARD, 0, 2));

                        // the range ends inside the run
                    } else if (start < rangeEnd && end > rangeEnd) {

                        ranges.add(new TextSelection(start, CaretPosition.FORWARD, rangeEnd,
                                CaretPosition.BACKWARD, 0, 0));
                    }
                }
            }
        }

        // The ranges are pushed in run order, and setRanges sorts them again by start in the
        // direction of the current range.
        selection.setRanges(ranges);
    }

    /**
     * Lays out the text and recomputes the text bounds.
     */
    public void updateBounds() {
        layout.relayout(layoutExtent);

        float scale = zoomFactor;
        float left = 0f;
        float top = 0f;
        float maxWidth = 0f;
        float maxHeight = 0f;

        for (int i = 0; i < layout.getChildCount(); ++i) {
            TextElement page = layout.getChild(i);
            for (int j = 0; j < page.getChildCount(); ++j) {
                TextLine line = (TextLine) page.getChildAt(j);
                // The aligned x is taken in pixels and then scaled; the first line of the first
                // page seeds left and top, and later lines can only move left leftward.
                float cx = ShowUtils.scaleDimension(line.indentWidth) * scale;

                if (i == 0 && j == 0) {
                    top = ShowUtils.scaleDimension(line.offsetY * scale);
                    left = cx;
                }

                left = Math.min(cx, left);
                // The width is the widest line, while the height is the sum of all line heights.
                // For example, lines 10 and 12 high at zoom 2 give a height of 44.
                maxWidth = Math.max(ShowUtils.scaleDimension(line.width), maxWidth);
                maxHeight += ShowUtils.scaleDimension(line.getHeight());
            }
        }

        // Bounds are stored in view pixels, including the offset used for the selection handle.
        textBounds.x = left + offsetX;
        textBounds.y = top + offsetY;
        textBounds.width = maxWidth * scale;
        textBounds.height = maxHeight * scale;
    }

    /**
     * @see com.tf.thinkdroid.common.text.TFTextView#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layout != null) {
            // Get clip region
            canvas.getClipBounds(clipRect);
            clipBounds.x = clipRect.left;
            clipBounds.y = clipRect.top;
            clipBounds.width = clipRect.right - clipRect.left;
            clipBounds.height = clipRect.bottom - clipRect.top;

            // Set draw contexts
            drawContext.canvas = canvas;
            // The draw context is reused across frames, so every field is reset on each draw.
            drawContext.pdfExporting = PrintCanvasHelper.isPdfCanvas(drawContext.canvas);
            drawContext.antiAlias = true;
            drawContext.imageBuffer = cancelInfo;
            layout.paint(drawContext, clipBounds, offsetX, offsetY);
        }
    }

    /**
     * Release this object.
     */
    public void release() {
    }

    /**
     * Checks whether a selection exists.
     * 
     * @return true if a selection exists
     */
    @Override
    public final boolean hasSelection() {
        return selection != null;
    }

    /**
     * Sets a cancelInfo.
     * 
     * @param cancelInfo
     *            A cancelInfo
     */
    public void setCancelInfo(CancelableRenderer cancelInfo) {
        this.cancelInfo = cancelInfo;
    }

    /**
     * @see com.tf.thinkdroid.common.text.TFTextView#onCheckIsTextEditor()
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return false;
    }

    /**
     * @return if this is for selectable view
     */
    public boolean isSelectable() {
        return false;
    }

    /**
     * Gets a document.
     * 
     * @return A document
     */
    public final DefaultStyledDocument getDocument() {
        return document;
    }

    /**
     * Sets a composing.
     * 
     * @param composing
     *            the composing to set
     */
    public void setComposing(boolean composing) {
        this.composing = composing;
    }

    /**
     * Sets a input attribute.
     * 
     * @param inputAttributes
     *            A attribute set
     */
    public void setInputAttributes(CharacterAttributes inputAttributes) {
        this.inputAttributes = inputAttributes instanceof SimpleAttributeSet
                ? (SimpleAttributeSet) inputAttributes : new SimpleAttributeSet(inputAttributes);
    }

    /**
     * Sets a right handler.
     * 
     * @param rightHandler
     *            the rightHandler to set
     */
    public void setRightHandler(boolean rightHandler) {
        this.rightHandler = rightHandler;
    }

    /**
     * Sets a shapeBounds.
     * 
     * @param shapeBounds
     *            the shapeBounds to set
     */
    public void setShapeViewBounds(Rectangle2D.Float shapeBounds) {
        this.shapeBounds = shapeBounds;
    }

    /**
     * Sets a zoom factor.
     * 
     * @param zf
     *            A zoom factor.
     */
    public void setZoomFactor(float zf) {
        // A relayout is requested only on a real change, which avoids layout loops when the same
        // zoom is set again.
        if (zoomFactor != zf) {
            zoomFactor = zf;
            requestRelayout();
        }
    }

    /**
     * Gets a layout extent.
     * 
     * @return A layout extent
     */
    public final float getLayoutExtent() {
        return layoutExtent;
    }

    /**
     * Calls a request layout with UI thread.
     */
    public final void requestRelayout() {
        if (creatorThread == Thread.currentThread()) {
            requestLayout();
        } else {
            // requestLayout must run on the owning thread, so calls from other threads are posted
            // to the view's queue.
            post(new Runnable() {
                public void run() {
                	requestLayout();
                }
            });
        }
    }

    /**
     * Calls a redraw method with UI thread.
     */
    public final void redraw() {
        if (creatorThread == Thread.currentThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Gets a zoom factor.
     * 
     * @return A zoom factor
     */
    public final float getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Gets a selection of the shape.
     * 
     * @return the selection The selection: never null.
     */
    public final Selection getSelection() {
        // The selection is created lazily and registers this view as its listener, so selection
        // changes always trigger buildSelectionRanges.
        if (selection == null) {
            selection = new Selection();
            selection.addSelectionListener(this);
        }
        return selection;
    }

    /**
     * Gets a left margin.
     * 
     * @return the marginLeft
     */
    public final float getMarginLeft() {
        return ShowUtils.scaleDimension(document.owner.getTextFormat().getMarginLeft());
    }

    /**
     * Gets a top margin.
     * 
     * @return the marginTop
     */
    public final float getMarginTop() {
        return ShowUtils.scaleDimension(document.owner.getTextFormat().getMarginTop());
    }

    /**
     * Refresh the whole layout.
     */
    public void refreshLayout() {

        // The layout is reset first, then every page is invalidated and laid out again
        // individually.
        layout.reset();
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextLayoutView page = (TextLayoutView) layout.getChild(i);
            page.reset();
            page.relayout(layoutExtent);
        }
    }
    
    public void setTextViewBoundsHeight(float height){
    	// The height arrives in layout units; it is stored in zoomed pixels like the other
    	// textBounds fields.
    	this.textBounds.height = ShowUtils.scaleDimension(height) * zoomFactor;
    }
}
