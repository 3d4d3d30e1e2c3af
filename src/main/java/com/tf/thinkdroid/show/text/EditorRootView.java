/*
 * Provides an editable, zoomable text view over a slide shape's styled document, used either
 * inline or inside a dialog depending on its container. Document insert and remove events relayout
 * the text, then compare the new text size with the size saved at the previous change. That
 * difference shifts the view's layout margins, and for fit-to-shape text it also resizes the
 * shape. Each change marks the document modified. Drawing adds a background behind inline
 * fit-to-shape text and selection handles, touch passes through a lazily built gesture detector,
 * and some keys are handled before the default dispatch.
 */
package com.tf.thinkdroid.show.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tf.common.renderer.Attr;
import com.tf.common.renderer.Stroke;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Position;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.show.doc.text.event.jproxy.DocumentListener;
import com.tf.show.util.ShowUtil;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.text.TFMetaKeyKeyListener;
import com.tf.thinkdroid.common.text.TFTextView;
import com.tf.thinkdroid.common.util.TextSelectionUtil;
import com.tf.thinkdroid.common.widget.TFScrollView;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.drawing.util.TypeConverter;
import com.tf.thinkdroid.renderer.AndroidRenderer;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.table.TableCellTracker;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class EditorRootView extends RootView implements DocumentListener {
	
	/** Padding around the text view, in twips. */
	public static float PADDING = 0.0f; 

	/**
	 * Created on the first touch event together with the detector; cleared by close.
	 */
	GestureHandler mGestureHandler;
	
	private GestureDetector mGestureDetector;
	
	private ShowEditorActivity activity = null;
	
	/**
	 * Pixel height from the previous layout pass; 0 means no layout has happened yet.
	 */
	private float oldHeight = 0.0f;
	/**
	 * Text layout size in twips at the last adjustTextView; 0 means not yet captured, and the
	 * comparisons treat it as "no change".
	 */
	private float oldTextWidth = 0.0f;
	private float oldTextHeight = 0.0f;

	/**
	 * Selection handle size in pixels; onMeasure adds it to the measured size so the handles below
	 * and beside the text stay inside the view.
	 */
	public static int CTRL_RADIUSW;
	public static int CTRL_RADIUSH;
	
	/**
	 * Built on the first onDraw and then shared by all instances; both attributes use the same
	 * 3-pixel stroke and color.
	 */
	private static Attr SEL_ATTR;
	private static Attr SEL_ATTR2;
	
	private float sidePadding;
	private float topPadding;
	private int selectLineColor;
	
	ITextContainer container;
	
	/** 
	 * Creates the editing root view.
	 * @param activity -- owning activity
	 * @param doc -- StyledDocument
	 * @param width -- view width
	 * @param minHeight -- minimum view height
	 * @param zoomFactor -- zoom factor
	 * @param container -- containing text container
	 */
	public EditorRootView(	ShowEditorActivity activity, DefaultStyledDocument doc, 
							float width, float minHeight, float zoomFactor, 
							ITextContainer container){
		super(activity, doc, width, minHeight, zoomFactor);
		
		this.activity = activity;
		this.container = container;
		
		// The pixel dimension is rounded before conversion, so PADDING holds a whole number of
		// pixels expressed in twips.
		if(isDialogMode()) {
			PADDING = ShowUtils.pixelToTwip(Math.round(
					activity.getResources().getDimension(R.dimen.show_edit_text_root_view_padding)));
		} else {
			PADDING = ShowUtils.pixelToTwip(Math.round(
					activity.getResources().getDimension(R.dimen.show_edit_text_inline_padding)));
		}
		
		setEnabled(true);
		// Paired with removeDocumentListener in close.
		doc.addDocumentListener(this);
		setFocusable(true);
        setFocusableInTouchMode(true);
		requestFocus();
		setClickable(true);
		
		// The controller UI is configured first, and the color and handle metrics are then read
		// back from it.
		TextSelectionUtil.setSelectionControllerUI(3, getResources());
		mHighlightColor = TextSelectionUtil.getHighlightColor();
		CTRL_RADIUSW = TextSelectionUtil.getControllerWidth();
		CTRL_RADIUSH = TextSelectionUtil.getControllerHeight();
		sidePadding = TextSelectionUtil.getControllerSidePadding();
		topPadding = TextSelectionUtil.getControllerTopPadding();
        selectLineColor = TextSelectionUtil.getStrokeColor();
        // Runs after super so that document is available for the background color.
        avoidMemoryAllocationInOnDraw();
	}
	
	@Override
	public void loadChildren() {
		// Places the text layout at PADDING on both axes. The initial text size is captured only
		// when still unset, so later calls keep the baseline that adjustTextView compares against.
		super.loadChildren();
		layout.setY(PADDING);
		layout.setX(PADDING);
		if(oldTextHeight == 0.0f){
			oldTextHeight = layout.getHeight();
		}
		
		if(oldTextWidth == 0.0f){
			oldTextWidth = layout.getWidth();
		}
		
		updateToolbar();
	}
	
	public void startCaret() {
		// The first call builds the caret; every call restarts it.
		if (mCaret == null) {
			mCaret = Caret.create$(500, this);
		}
		mCaret.start();
	}  
	
    boolean mIsMagnifierPainting = false;
	private Paint testpaint;
	private Rect rtest;
	private Matrix matrix;
	private int selectWidth;
	private Rect selectRect;
	/**
	 * Allocates onDraw's helpers once. The paint takes the text background color at alpha 230, and
	 * the (-1, 1) scale flips bitmaps horizontally, which is used to mirror the mark handle. The
	 * background color is read only here, at construction.
	 */
	private void avoidMemoryAllocationInOnDraw() {
	    testpaint = new Paint();
	    testpaint.setColor(getTextBackground(document).getRGB());
	    testpaint.setAlpha(230);
		rtest = new Rect();
		matrix = new Matrix();
		selectWidth = TextSelectionUtil.getControllerWidth();
        matrix.setScale(-1, 1);
		selectRect = new Rect();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// In inline mode with fit-to-shape text, a translucent rectangle is filled behind the
		// text. Its width includes the right margin, and its x starts the left margin before
		// PADDING, plus one pixel. For example, at zoom 1, if twipToPixel(PADDING - marginLeft) is
		// -10, x is -9.
		if (!container.isDialogMode() && layout.fitToShape()) {
		    IShape shape = layout.getDocument().getShapeObject();
		    TextFormat textFormat = shape.getTextFormat();
		    
		    int width = Math.round(getViewWidth() 
		            + ShowUtils.twipToPixel(textFormat.getMarginRight()) * zoomFactor);
		    int height = Math.round(getViewHeight());
		    
		    int x = Math.round(ShowUtils.twipToPixel(PADDING - textFormat.getMarginLeft()) * zoomFactor) + 1;
		    int y = Math.round(ShowUtils.twipToPixel(PADDING) * zoomFactor);
		    
			rtest.set(x, y, x + width, y + height);
			canvas.drawRect(rtest, testpaint);
		}
		
		// Text is drawn after the background so it sits on top.
		super.onDraw(canvas);
		
		AndroidRenderer renderer = AndroidRenderer.create$(canvas);
		renderer.setAntialiasing(getRendererFactory().isAntialiasing());
		if(SEL_ATTR == null){
			Stroke stroke = Stroke.create$();
			stroke.setStrokeWidth(3);
			
			SEL_ATTR = renderer.newAttr();
			SEL_ATTR.setStroke(stroke);
			SEL_ATTR.setColor(selectLineColor);
			
			SEL_ATTR2 = renderer.newAttr();
			SEL_ATTR2.setStroke(stroke);
			SEL_ATTR2.setColor(selectLineColor);
		}
		
		Selection selection = getSelection();
		Range range = selection.current();
		
		// Handles are drawn only for a non-empty selection. At the dot, a line extends topPadding
		// below the text and the handle bitmap is placed sidePadding to the left of x.
		if(range != null && range.isSelection()){

            Bitmap img = TextSelectionUtil.getControllerImg();
            Rectangle2D.Float rect = modelToView(
                    range.getDot(), range.getDotBias());
            if (rect != null) {
                float x = (float) rect.getX();
                float y = (float) rect.getY();
                float h = (float) rect.getHeight();
                renderer.setAttr(SEL_ATTR);
                renderer.drawLine(x, y, x, y + h + topPadding);
                canvas.drawBitmap(img, x - sidePadding, y + h, null);
                renderer.setAttr(SEL_ATTR2);
            }
            // At the mark, a mirrored copy of the handle, cropped to selectWidth by the controller
            // height, is drawn so it extends left from x; its position is offset by sidePadding.
            rect = modelToView(range.getMark(), range.getMarkBias());
            if (rect != null){
                float x = (float) rect.getX();
                float y = (float) rect.getY();
                float h = (float) rect.getHeight();
                renderer.setAttr(SEL_ATTR);
                renderer.drawLine(x, y, x, y + h + topPadding);
                img = Bitmap.createBitmap(
                		img, 
                        0, 0, 
                        selectWidth, 
                        TextSelectionUtil.getControllerHeight(), 
                        matrix, 
                        true);
                canvas.drawBitmap(img, x - selectWidth + sidePadding, y + h, null);
                renderer.setAttr(SEL_ATTR2);
            }
        }
		// Releases the renderer wrapper created for this canvas.
		renderer.dispose();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored. Size is the zoomed layout's far edge in pixels plus the
		// handle size, clipped so the view does not extend past the parent's right or bottom edge.
		// Example: width 500, leftMargin 300, parentLeft 0 and parentRight 720 give realRight 800,
		// so width drops by 80 to 420.
		FrameLayout parentView = (FrameLayout)activity.findViewById(R.id.show_ui_screen);
		LinearLayout.LayoutParams layoutPrams = (LinearLayout.LayoutParams)getLayoutParams();
		
		// Clip the width to the parent's right edge.
		int parentRight = parentView.getRight();
		int parentLeft = parentView.getLeft();
		int width = Math.round(ShowUtils.twipToPixel(layout.getZoomedWidth() + layout.getZoomedX()) + CTRL_RADIUSW);
		int realRight = (width + layoutPrams.leftMargin + parentLeft);

		if (realRight > parentRight) {
			width -= (realRight - parentRight);
		}
		
		// Clip the height to the parent's bottom edge.
		int parentTop = parentView.getTop();
		int parentBottom = parentView.getBottom();
		int height = Math.round(ShowUtils.twipToPixel(layout.getZoomedHeight() + layout.getZoomedY()) + CTRL_RADIUSH);
		int realBottom = (height + layoutPrams.topMargin + parentTop);
		
		if (realBottom > parentBottom) {
			height -= (realBottom - parentBottom);
		}
		
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// View height in pixels.
		float h = bottom - top;
		
		// Skipped on the first layout and when the height is unchanged. When the height changes
		// and there is a collapsed caret, the caret rectangle, extended 20 pixels down, is
		// scrolled on screen.
		if(oldHeight != 0.0f && oldHeight != h){
			Selection selection = getSelection();
			if(selection != null) {
				Range range = selection.current();
				if (range != null && !range.isSelection()) {
					Rectangle2D.Float rect = modelToView(range.getDot(), range.getDotBias());
					if (rect != null) {
					    selectRect.set((int) rect.getX(), (int) rect.getY(), 
					            (int) (rect.getX() + rect.getWidth()), 
					            (int) (rect.getY() + rect.getHeight() + 20));
					    requestRectangleOnScreen(selectRect, true);
					}
				}
			}
			
			// For a table, the slide view's cache is invalidated so the resized cell is redrawn.
			if(activity.getActiveShape() instanceof ShowTableShape){
				activity.getActiveSlideView().invalidateCache();
			}
		}
		
		oldHeight = h;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super sees every event first. A MOVE or UP that the detector did not consume goes
		// straight to the handler, whose result is returned; all other events report true.
		boolean isEventProcessed = true;
		super.onTouchEvent(event);
		
		if(mGestureDetector == null) {
			mGestureHandler = new GestureHandler(this);
			mGestureDetector = new GestureDetector(getContext(), mGestureHandler);
		}
		if(!mGestureDetector.onTouchEvent(event)){
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				isEventProcessed = mGestureHandler.onMove(event);
	        } else if (event.getAction() == MotionEvent.ACTION_UP) {
	        	isEventProcessed = mGestureHandler.onUp(event);
	        }
		}
		return isEventProcessed;
	}

    @Override
    public void onSelectionChanged(Selection selection) {
    	// A nonzero selection mode from the gesture handler refreshes only the toolbar and
    	// repaints, skipping super's handling and the input attribute update.
    	if (mGestureHandler != null && mGestureHandler.getSelectionMode() != 0) {
    		updateToolbar();
    		repaint();
    		
    	} else {
    		super.onSelectionChanged(selection);
    		updateInputAttributes();
    		updateToolbar();
    	}
    }

    @Override
    public void close(){
        // After close, the next touch rebuilds the gesture objects.
        super.close();
        
        if (document != null) {
        	document.removeDocumentListener(this);
        }
        mGestureDetector = null;
        mGestureHandler = null;
    }

	@Override
	public void changedUpdate(DocumentEvent e) {
		// An attribute change only updates the layout; it does not reload children or resize.
		if (layout != null) {
			layout.changeUpdate(e);
		}
		
		updateSaveState();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		if (layout != null) {
			layout.insertUpdate(e);
		}
		// Order matters: relayout first so adjustTextView reads the new text size, then restart
		// the caret, then record the change.
		loadChildren();
		adjustTextView();
		startCaret();
		
		updateSaveState();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		if (layout != null) {
			layout.removeUpdate(e);
		}
		loadChildren();
		adjustTextView();
		startCaret();
		
		updateSaveState();
	}
	
	/**
	 * Moves the view and, when it fits the shape, resizes the shape after the text size changed.
	 */
	public void adjustTextView() {
		boolean changeHeight = false;
		float textViewAdjustH = Float.NaN;
		float currentTextHeight = layout.getHeight();
		
		if(oldTextHeight != 0.0f && oldTextHeight != currentTextHeight){
			changeHeight = true;
		}
   		
		if(changeHeight && layout.isWrapText()){
			int verticalAlign = layout.getDocument().getShapeObject().getTextFormat().getIntProperty(TextFormat.ANCHOR);
			// While editing a table, the selected cell's own anchor replaces the shape's, if there
			// is one.
			if(activity.getActiveShape() instanceof ShowTableShape){
				Tracker tracker = activity.getActiveSlideView().getTracker();
				ShapeBoundsTracker<IShape> tableTracker = (ShapeBoundsTracker<IShape>)tracker;
				TableCellTracker<IShape> cellTracker = (TableCellTracker<IShape>)tableTracker.getExtraData();
				
				// A selected table cell uses its own anchor.
				CellInfo cellInfo = cellTracker.getSelectedCellInfo();
				if(cellInfo != null){
					TableCell cell = cellInfo.getSelectedCell();
					if(cell != null){
						TableCellProperties cellProps = cell.getTableCellProperties();
						if(cellProps != null){
							verticalAlign = cellProps.getAnchor();
						}
					}
				}
			}
			
			switch(verticalAlign){
			case 1:
			case 4:
				textViewAdjustH = ShowUtils.twipToPixel(oldTextHeight - currentTextHeight) * getZoomFactor() * 0.5f;
				break;
			case 2:
			case 5:
				textViewAdjustH = ShowUtils.twipToPixel(oldTextHeight - currentTextHeight) * getZoomFactor();
				break;
			}
			
			if (layout.fitToShape()) {
			    IShape shape = layout.getDocument().getShapeObject();
    			// The twip difference is applied directly to the shape bounds, and the int casts
    			// truncate.
    			Rectangle shapeBounds = ShowUtil.getBounds(shape);
    			float adjust = currentTextHeight - oldTextHeight;
    			
    			switch(verticalAlign){
    			case 1:
    			case 4:
    				shapeBounds.y = (int)(shapeBounds.getY() - 0.5f * adjust);
    				shapeBounds.height = (int)(shapeBounds.getHeight() + adjust);
    				break;
    			case 2:
    			case 5:
    				shapeBounds.y = (int)(shapeBounds.getY() - adjust);
    				shapeBounds.height = (int)(shapeBounds.getHeight() + adjust);
    				break;
    			default:
    				shapeBounds.height = (int)(shapeBounds.getHeight() + adjust);
    				break;
    			}
    			
    			ShowUtil.setBounds(shape, shapeBounds);
			}
		}
		
		// Updated even when nothing was adjusted, so the next call compares against this change.
		oldTextHeight = currentTextHeight;
		
		float textViewAdjustW = Float.NaN;
		float currentTextWidth = layout.getWidth();
		
		boolean changeWidth = false;
		
		if(oldTextWidth != 0.0f && oldTextWidth != currentTextWidth){
			changeWidth = true;
		}
		
		if(changeWidth && !layout.isWrapText()){
			// Alignment comes from the first paragraph only. Alignment 1 shifts by half the width
			// difference, 2 by the full difference, and other values only grow the shape to the
			// right.
			AttributeSet as = getDocument().getParagraphElement(0).getAttributes();
			int align = ShowStyleConstants.getAlignment(as);
			
			switch(align){
			case 1:
				textViewAdjustW = ShowUtils.twipToPixel(oldTextWidth - currentTextWidth) * zoomFactor * 0.5f;
				break;
			case 2:
				textViewAdjustW = ShowUtils.twipToPixel(oldTextWidth - currentTextWidth) * zoomFactor;
				break;
			}

			if (layout.fitToShape()) {
			    IShape shape = layout.getDocument().getShapeObject();
    			Rectangle shapeBounds = ShowUtil.getBounds(shape);
    			float adjust = currentTextWidth - oldTextWidth;;
    			
    			switch(align){
    			case 1:
    				shapeBounds.x = (int)(shapeBounds.getX() - 0.5f * adjust);
    				shapeBounds.width = (int)(shapeBounds.getWidth() + adjust);
    				break;
    			case 2:
    				shapeBounds.x = (int)(shapeBounds.getX() - adjust);
    				shapeBounds.width = (int)(shapeBounds.getWidth() + adjust);
    				break;
    			default:
    				shapeBounds.width = (int)(shapeBounds.getWidth() + adjust);
    				break;
    			}
    			
    			ShowUtil.setBounds(shape, shapeBounds);
			}
		}
		
		oldTextWidth = currentTextWidth;
		
		// Shift the view's margins so the text stays anchored.
		if(!Float.isNaN(textViewAdjustW) || !Float.isNaN(textViewAdjustH)){ 
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)getLayoutParams();
			int l = layoutParams.leftMargin;
			if(!Float.isNaN(textViewAdjustW)){
				l += textViewAdjustW;
			}
			
			int t = layoutParams.topMargin;
			if(!Float.isNaN(textViewAdjustH)){
				t += textViewAdjustH;
			}
			layoutParams.setMargins(l, t, layoutParams.rightMargin, layoutParams.bottomMargin);
		}
	}
	
	private void updateSaveState() {
		// The modified flag and save button are updated only on the first change. The document
		// controller is notified of every change, with the active slide.
		AsyncShowDoc showDoc = activity.getCore().getDocument();
		if(showDoc != null) {
			if(!showDoc.isModified()) {
                showDoc.setModified(true);
                activity.getModeHandler().updateToolbarSaveButtonState();
			}
		}
		
		Slide activeSlide = activity.getCore().getActiveSlide();
		activity.getCore().getDocumentController().textChanged(activeSlide);
	}
   
	/**
     * Specify whether this widget should create an editor for its
     * content.
     */
    @Override
	public boolean onCheckIsTextEditor() {
        // Returning true lets the input method connect to this view.
        return true;
    }

    @Override
	protected boolean getDefaultEditable() {
        return true;
    }

    /**
     * Returns the Editable text of the text view.
     */
    @Override
	public Editable getText() {
    	return (Editable)super.getText();
    }
    
    @Override
    public void setText(CharSequence text, TFTextView.BufferType type) {
    	// The requested buffer type is replaced by EDITABLE, which keeps the cast in getText
    	// valid.
    	super.setText(text, TFTextView.BufferType.EDITABLE);
    }
    
    @Override
    public boolean isMagnifierPainting() {
        return mIsMagnifierPainting;
    }
    
    /**
     * Whether the view is edited in dialog mode rather than inline.
	 * 
	 * @return true in dialog mode
	 */
	private boolean isDialogMode(){
		return container.isDialogMode();
	}
    
    public void updateToolbar(){
    	if(container != null){
    		container.updateToolbar();
    	}
    }
    
    public void ensureVisibility(final Range range) {
        // Scrolls without centering.
        ensureVisibility(range, false);
    }
    
    /**
     * Scrolls the parent scroll view so the given range is visible.
     * 
     * @param range
     */
	public void ensureVisibility(final Range range, final boolean centralize) {
		// Runs on the UI thread. It unions the mark and dot rectangles, then compares the union's
		// left edge with a visible area inset 50 pixels at the top and left and 100 pixels at the
		// right and bottom. If the left edge lies past either side, the rectangle is pushed
		// further that way before requestRectangleOnScreen. Only the horizontal position is
		// shifted.
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if(range != null){
					TFScrollView scrollView = container.getParentScrollView();
					Range aRange = range;
			        Rectangle2D rect = modelToView(aRange.getMark(), aRange.getMarkBias());
			        if(rect == null){
			            return;
			        }
			        Rectangle bounds = rect.getBounds();
			        if(bounds == null){
			            return;
			        }
			        
			        int x = (int)bounds.getX();
			        int y = (int)bounds.getY();
			        int bw = (int)bounds.getWidth();
			        int bh = (int)bounds.getHeight();
			        
			        Rect selectRect = new Rect(x, y, x + bw, y + bh);
			        
			        rect = modelToView(aRange.getDot(), aRange.getDotBias());
			        if(rect == null){
			            return;
			        }
			        
			        bounds = rect.getBounds();
			        if(bounds == null){
			            return;
			        }
			        
			        int dx = (int)bounds.getX();
			        int dy = (int)bounds.getY();
			        selectRect.union(dx, dy, dx + (int)bounds.getWidth(), dy + (int)bounds.getHeight());
			        
			        Rect visibleRect = new Rect(
			                scrollView.getScrollX() + 50, scrollView.getScrollY() + 50,
			                scrollView.getScrollX() + scrollView.getWidth() - scrollView.getPaddingRight() - scrollView.getVerticalScrollbarWidth() - 100, 
			                scrollView. getScrollY() + scrollView.getHeight() - scrollView.getPaddingBottom() - 100);
			        
			        int pixel = Math.round(activity.getResources().getDimension(R.dimen.show_edit_text_visibility_adjustment));
			        
			        // Shift by half the view width to bring the range to the center.
			        if (centralize) {
			            int width = scrollView.getWidth();
			            // With centralize, the push is half the scroll view width; for example, a
			            // width of 800 pushes by 400.
			            pixel = width/2;
			        }
			        
			        if(selectRect.left >= visibleRect.right){
			            selectRect.left += pixel;
			            selectRect.right += pixel;
			        }else if(selectRect.left <= visibleRect.left){
			            selectRect.left -= pixel;
			            selectRect.right -= pixel;
			        }
			        
			        requestRectangleOnScreen(selectRect, true);
				}
			}
		});
	}
	
	/**
	 * Background color behind the text: the shape's fill, or the slide background if unfilled.
	 * 
	 * @param doc - StyledDocument
	 * @return
	 */
	private static final Color getTextBackground(DefaultStyledDocument doc){
	    // An unfilled shape takes its color from the background of the slide that contains it.
	    IShape shape = doc.getShapeObject();
        FillFormat fillFormat = shape.getFillFormat();
        IShape target;
        if (fillFormat.isFilled()) {
            target = shape;
        } else {
            target = ((Slide) shape.getContainer()).getBackground();
        }
	    return getTextBackground(target);
	}
	
	/**
	 * Fill color of the shape, white if unfilled or not a solid-like fill.
	 * 
	 * @param shape - IShape
	 * @return Color
	 */
	private static final Color getTextBackground(IShape shape){
		// White is the default. It is kept for unfilled shapes and for fill types 2 and 3; any
		// other filled type converts the fill color with its opacity.
		Color color = new Color(0xff, 0xff, 0xff);
		
		FillFormat fillFormat = shape.getFillFormat();

		if (fillFormat.isFilled()) {
		    switch(fillFormat.getType()){
		    case 2:
		    case 3:
		        // These fill types keep the white background.
		    break;
		    default:
		        color = new Color(
		                TypeConverter.convert(
		                        fillFormat.getColor(), 
		                        fillFormat.getOpacity(), 
		                        shape));
		    break;
		    }
		}
		
		return color;
	}

	/**
	 * The caret one step from the current one: a character left (direction 0) or right (1), or
	 * the line above (2) or below (3) at the column of the magic range, where the run of up and down
	 * moves began; null when there is no such line.
	 */
	public Range getNextVisiblePosition(int direction, Range current, Range magic) {
		// Left and right clamp to the range 0 to the document length, so left at 0 stays at 0. Up
		// and down probe one pixel above the caret's top or below its bottom, at the magic range's
		// x. The result is null when the probe lands on the same offset, for example on the first
		// or last line. Results are collapsed with forward bias.
		int dot = current.getDot();
		if (direction == 0 || direction == 1) {
			int offset = direction == 0 ? Math.max(0, dot - 1) : Math.min(getDocument().getLength(), dot + 1);
			return Range.create$(offset, Position.Bias.getForward(), offset, Position.Bias.getForward());
		}
		Rectangle2D.Float caret = modelToView(dot, current.getDotBias());
		Rectangle2D.Float column = modelToView(magic.getDot(), magic.getDotBias());
		if (caret == null || column == null) {
			return null;
		}
		float y = direction == 2 ? caret.y - 1 : caret.y + caret.height + 1;
		Range hit = viewToModel(column.x, y);
		if (hit == null || hit.getDot() == dot) {
			return null;
		}
		return Range.create$(hit.getDot(), Position.Bias.getForward(), hit.getDot(), Position.Bias.getForward());
	}
	
	public ITextContainer getContainer() {
		return container;
	}
    
	/**
	 * Handles enter, back, caret movement and page keys before the default dispatch.
	 * 
	 * @param event - KeyEvent
	 * @return 
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Enter acts on release: its down event is consumed, and its up event is replaced by a new
		// down event for the default dispatch. Back leaves edit mode and is consumed.
		boolean result = true;
		int keyCode = event.getKeyCode();
		switch(keyCode){
		case KeyEvent.KEYCODE_ENTER:
		    int action = event.getAction();
		    if(action == KeyEvent.ACTION_UP){
		        event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		    } else {
		        return result;
			}
			break;
		case KeyEvent.KEYCODE_BACK:
		    activity.getModeHandler().resetEditMode();
			return result;
		}
		
		
		if(isFocused()){  
			// Arrow, Home and End downs run the move-caret action with the event in its extras.
			// Without Shift, the meta state is adjusted and locked meta is reset afterwards.
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				TFAction.Extras extras = new TFAction.Extras(1);
				TFAction.setExtraKeyEvent(extras, event);
				switch(keyCode){
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_UP:
					// fall through
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:					
					// fall through
				case KeyEvent.KEYCODE_MOVE_HOME:
				case KeyEvent.KEYCODE_MOVE_END:
					activity.getAction(R.id.show_action_edit_text_move_caret).action(extras);
					
					if(!event.isShiftPressed())
					{
						TFMetaKeyKeyListener.adjustMetaAfterKeypress(getEditableText());
						TFMetaKeyKeyListener.resetLockedMeta(getEditableText());
					}
					return result;
				}
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				switch(keyCode){
				// Page keys are handled on release by the activity's input handler.
				case KeyEvent.KEYCODE_PAGE_UP:
				case KeyEvent.KEYCODE_PAGE_DOWN:
					activity.getInputHandler().onKey(null, keyCode, event);
					return result;
				}
			}
		}
		
		result = super.dispatchKeyEvent(event);
		
		return result;
	}
	
}
