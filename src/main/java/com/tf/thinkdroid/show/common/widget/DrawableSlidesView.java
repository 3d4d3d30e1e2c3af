/*
 * Shows a zoomable row or column of slide thumbnails from a ShowDrawableAdapter. Each thumbnail
 * gets its slide number and a highlight when it is the active slide, plus an indicator when the
 * slide has a transition or animation. Measuring sets the slot and thumbnail sizes that drawing,
 * hit tests and scrolling all read. Drawing records the first, center and last visible indexes and
 * reports changes to a listener. Touch input works in stages: ACTION_DOWN records the start point,
 * a tap selects a slide or opens the context menu, and a long click starts a drag rearrangement.
 * During the drag, a floating draft image moves in a WindowManager window, and on release the
 * source and destination positions go to OnSlideArrangeFinishListener.
 */
package com.tf.thinkdroid.show.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.SlideTransitionList;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.util.Dip;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.view.ZoomableView;
import com.tf.thinkdroid.show.common.widget.interfaces.OnVisibleIndexChangeListener;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.flow.FlowSlideView;
import com.tf.thinkdroid.show.widget.ContextMenuHandler;
import com.tf.thinkdroid.show.widget.adapter.AsyncSlidePreviewDrawableAdapter;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeEvent;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeEventListener;
import com.tf.thinkdroid.show.widget.adapter.ShowDrawableAdapter;

/**
 * Serves as its own long-click handler and as a drawable event listener; setAdapter registers it
 * with the adapter so thumbnail updates trigger redraw or relayout.
 */
public class DrawableSlidesView extends ZoomableView implements View.OnLongClickListener, DrawableChangeEventListener {
	
	/**
	 * Values for orientation; the styleable attribute at index 0 uses the same numbers.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	
    /**
     * Reused clip rectangle. onDrawAfterZoom writes the latest clip bounds here, and
     * setPositioning and the drag autoscroll read it later, so it reflects the most recent draw.
     */
    protected final Rect tmpRect = new Rect();
    /**
     * Output buffer for getVisibleIndexes: first, center and last index, reused on each draw.
     */
    protected final int[] tmpIndexes = new int[3];
	
	/** The drawable adapter. */
	protected ShowDrawableAdapter adapter;
	
	/** The first visible drawable index. Updated while drawing. */
	protected int firstVisibleIndex = -1;
	
	/** The center visible drawable index. Updated while drawing. */
	protected int centerVisibleIndex = -1;
	
	/** The last visible drawable index. Updated while drawing. */
	protected int lastVisibleIndex = -1;
	
	/** The flow view orientation, horizontal or vertical. */
	protected int orientation = VERTICAL;
	
	/** The drawable spacing. */
	protected int drawableSpacing;
	
	/** The drawable size. These values don't contain the zoom ratio. */
	protected int drawableWidth, drawableHeight;

	/** The item and drawable sizes including the zoom ratio. */
	private int itemWidthWithZoom, itemHeightWithZoom, drawableWidthWithZoom, drawableHeightWithZoom;

	/** The frame drawable. */
	private Drawable frameDrawable;
	
	/**
	 * Drawn behind the active slide on every draw that reaches it, so it must be set through
	 * setSelectionDrawable before the document is drawn.
	 */
	private Drawable selectionDrawable;
	/**
	 * Slot index found by the last tap; it keeps its previous value when a tap hits no visible
	 * slot.
	 */
	private int selected_index = 0;
	/**
	 * Extra pixels, read from resources in init, by which the selection drawable reaches past the
	 * slot on both sides along the layout axis.
	 */
	private int selectionDrawable_HorizontalMargin;
	private int selectionDrawable_VerticalMargin;
		
	/** This is used to listen the visible index changes. */
	protected OnVisibleIndexChangeListener vicListener;
	
	/** If it's true, the listener is called because of size changed. */
	protected boolean markSizeChange;
            
    /** The slide view. These values don't contain the zoom ratio. */
    private int slidesWidth, slidesHeight, slidesMarginTop, slidesMarginBottom,
                slidesMarginLeft, slidesMarginRight, slidesPaddingHeight;
    
    /**
     * Unzoomed slot of the active slide, set during drawing. getSelectedBounds hands out this same
     * instance, so callers see later updates.
     */
    private Rect selectedRect = new Rect();
    
    /**
     * True from startArrangement until finishArrangement; it switches touch handling and drawing
     * into drag mode.
     */
    boolean arranging = false;
    
    /**
     * Reused buffer for getLocationOnScreen when placing the draft view.
     */
    private final int[] location = new int[2];
	/**
	 * Drop position that drives the draft view; -1 means no draft view is shown. setDraftDropLoc
	 * handles the transitions.
	 */
	private int draftDropLoc = -1;
	/**
	 * Slide whose drawable was not a bitmap when the draft view was created, so drawableChanged
	 * can swap in the bitmap once it arrives; -1 otherwise.
	 */
	private int slideIndexForDraftView = -1;
	/**
	 * Created lazily by getDraftViewLayoutParams and shared by the add and update calls, so x and
	 * y carry over between moves.
	 */
	private WindowManager.LayoutParams draftViewLayoutParams;

	/**
	 * Floating image added to the window manager during a drag; null when none is shown.
	 */
	private ImageView draftView;
	
	/**
	 * Start point of the last ACTION_DOWN in view coordinates; onLongClick hit-tests with it
	 * because a long click carries no coordinates.
	 */
	private int startX = 0;
	private int startY = 0;
	
    /**
     * Border paint for the active thumbnail; init sets its colour and blur according to tablet
     * mode.
     */
    private Paint selectBorderpaint = new Paint();
    private Paint slideShowIndcatorPaint = new Paint();
    private Paint textPaint = new Paint();
    /**
     * Text colour for the numbers of slides whose isVisible() is false.
     */
    private final int HIDDEN_TEXT_COLOR = Color.parseColor("#4e6178");
    
    /**
     * Alpha (out of 255) applied to the thumbnails and numbers of hidden slides.
     */
    private final int HIDDEN_OPACITY = 128;
    
    /**
     * Saved state that isSkipToDraw uses to restore the scroll position after the orientation
     * changes; callers fill it through the setPrevious methods.
     */
    private int mPreviousOrientation = VERTICAL;
    private int mPreviousFirstVisibleIndex;
    private boolean mPreviousHasSelectedSlide;
    
    /**
     * True during the 200 ms delay after an orientation change; every draw is skipped until the
     * posted runnable clears it.
     */
    private boolean mIsWait = false;
    /**
     * Whether the active slide lay inside the visible range on the last full draw.
     */
    private boolean mHasSelectedSlide = false;
    
    /**
     * Drawing does nothing until setDocumentReady(true) is called.
     */
    private boolean mIsDocumentReady = false;
    
    /**
     * Gates both the context menu and drag rearrangement.
     */
    private boolean isEditableSlides = true;
    
    /**
     * Attributes are read first, then tablet mode is set, then init runs, because init picks the
     * border colour and blur from isTabletMode.
     */
    public DrawableSlidesView(Context context) {
        super(context);
        initializeAttributeSet(context, null);

        isTabletMode = AndroidUtils.isLargeScreen(context);
        
        init();
    }

    public DrawableSlidesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeAttributeSet(context, attrs);
        
        isTabletMode = AndroidUtils.isLargeScreen(context);
        
        init();
    }
    
    public DrawableSlidesView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);        
        initializeAttributeSet(context, attrs);
        
        isTabletMode = AndroidUtils.isLargeScreen(context);
        
        init();
    }
	
    /**
     * Reads orientation and spacing from the DrawableFlowView styleable, keeping the field
     * defaults when an attribute is missing or not positive, and recycles the TypedArray as the
     * platform requires.
     */
    private void initializeAttributeSet(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableFlowView);
        
        // index 0: orientation
        int orientation = a.getInt(0, -1);
        // A negative value means no orientation attribute. mPreviousOrientation is synced so the
        // first draw is not taken as an orientation change.
        if (orientation >= 0) {
            this.orientation = orientation;
            mPreviousOrientation = orientation;
        }
                
        // index 1: drawable spacing
        int drawableSpacing = a.getDimensionPixelSize(1, 0);
        if (drawableSpacing > 0) {
            setDrawableSpacing(drawableSpacing);
        }
        
        a.recycle();
    }
    
    /**
     * Selects the border style in init; setTabletMode updates it and reruns init.
     */
    private boolean isTabletMode;
    /**
     * Configures the border and number paints. It can run again through setTabletMode, and each
     * run re-reads the margins and overwrites the colour and mask filter.
     */
    private void init() {
    	Resources resource = getContext().getResources();
    	
    	// for selection view
    	selectBorderpaint.setStyle(Paint.Style.STROKE);
    	selectionDrawable_VerticalMargin = Math.round(resource.getDimension(R.dimen.show_selected_slide_vertical_margin));
    	selectionDrawable_HorizontalMargin = Math.round(resource.getDimension(R.dimen.show_selected_slide_horizontal_margin));

		selectBorderpaint.setAntiAlias(true);
    	if(isTabletMode) {
    	    selectBorderpaint.setColor(Color.parseColor("#ff9700"));
    	    // An OUTER blur draws only a glow outside the stroke; tablets use a radius of 14 px,
    	    // other devices 7 dip converted to pixels.
    	    selectBorderpaint.setMaskFilter(new BlurMaskFilter(14, BlurMaskFilter.Blur.OUTER));
    	}
    	else {
    	    selectBorderpaint.setStyle(Paint.Style.STROKE);
    	    selectBorderpaint.setColor(Color.parseColor("#ec8905"));
    	    selectBorderpaint.setMaskFilter(new BlurMaskFilter(Dip.dip2px(7), BlurMaskFilter.Blur.OUTER));
    	    selectBorderpaint.setAntiAlias(true);
    	}
    	
    	// Paint text size is in pixels, so numbers keep the same pixel size on every density.
    	textPaint.setTextSize(16);
    	textPaint.setAntiAlias(true);
    }

    /**
     * Must be set before the first draw that includes the active slide.
     */
    public void setSelectionDrawable(Drawable selectionDrawable) {
    	this.selectionDrawable=selectionDrawable;
	}
    
    public void setPreviousOrientation(int previousOrientation) {
        mPreviousOrientation = previousOrientation;
    }
    
    public void setPreviousFirstVisibleIndex(int firstVisibleIndex) {
        mPreviousFirstVisibleIndex = firstVisibleIndex;
    }
    
    public void setPreviousHasSelectedSlide(boolean hasSelectedSlide) {
        mPreviousHasSelectedSlide = hasSelectedSlide;
    }
    
    /**
     * Reflects the last completed draw, not the current scroll.
     */
    public boolean hasSelectedSlide() {
        return mHasSelectedSlide;
    }
    
	/**
	 * Every path ends in super.onTouchEvent, so ZoomableView still receives each event. The work
	 * done here depends on the action and on arranging.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	
    	ShowActivity activity=getShowActivity();
    	
    	// Outside a ShowActivity, or in full screen, only the base class handles touches.
    	if (activity == null || activity.isFullScreenMode()) {
    		return super.onTouchEvent(event);
    	}
    	// Stores the down point for onLongClick and for the later tap.
    	if (event.getAction()==MotionEvent.ACTION_DOWN) {
    		startX =(int)event.getX();
			startY =(int)event.getY();
		} else if (event.getAction()==MotionEvent.ACTION_UP) {
			// Maps the coordinate along the layout axis to unzoomed content space. Example: zoom
			// 2, y 600 gives 300; with slot 100 and spacing 0, slots 2 (200–300) and 3 (300–400)
			// both match because the bounds are inclusive, and the later slot 3 wins.
			if (this.arranging==false) {
				float zoom=getZoom();
				float y;
				if (orientation==VERTICAL) {
					y=event.getY();
					y/=zoom;
				}
				else {
					y=event.getX();
					y/=zoom;
				}
				
				// A negative first index means no draw has found any slides yet, so the tap is
				// ignored.
				if (firstVisibleIndex>=0) {
					
					int curr_index=activity.getCore().getActiveSlideIndex();
					// Only slots from the last draw are tested; a tap outside them leaves
					// selected_index unchanged.
					for (int i=firstVisibleIndex;i<=lastVisibleIndex;i++) {
						
						if (orientation==VERTICAL) {
							int h1=(slidesHeight+drawableSpacing)*i;
						
							if (h1<=y && y<=h1+slidesHeight+drawableSpacing) {
								selected_index=i;
							}
						}
						else  {
							int w1=(slidesWidth+drawableSpacing)*i;
							if (w1<=y && y<=w1+slidesWidth+drawableSpacing) {
								selected_index=i;
							}
						}	
						invalidate();	
					}
					// The menu mode starts at 16 and switches to 32768 when the API level is above
					// GINGERBREAD_MR1 and the clipboard has contents. Vertical layout passes 3 and
					// horizontal passes 2.
					if (curr_index == selected_index) { // tapped the active slide: show the context menu
					    ContextMenuHandler contextMenuHandler = activity.getContextMenuHandler();
			    		// The menu needs a handler, editable slides and a document that is not
			    		// still loading.
			    		if(contextMenuHandler != null && isEditableSlides && !activity.getCore().getDocument().isLoading()) {
			    			int mode = 16;
					        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					            if(activity.hasClipboardContents()) {
					                mode = 32768;
					            }
					        }
			    			
			    			int orientation = 3;
			        		if (this.orientation == HORIZONTAL) {
			        			orientation = 2;
			        		}
			    			contextMenuHandler.showContextMenu(
		    					mode, this, orientation, (int) event.getRawX(), (int) event.getRawY());
			    		}
					} else { // move cursor
						// Moves the active slide, then keeps the flow view in step when the
						// activity has one.
						activity.getCore().gotoSlide(selected_index);
						FlowSlideView flowSlideView = (FlowSlideView)activity.findViewById(R.id.show_ui_flow);
						if (flowSlideView != null) {
							flowSlideView.setPositioning();
							flowSlideView.setSelectedIndex(selected_index);
						}
					}
				}
			}
			else {
				// Releasing while dragging ends the rearrangement and reports the result.
				finishArrangement();
			}
		}
		
    	// After finishArrangement on ACTION_UP the flag is false, so this block only runs for
    	// events of a drag still in progress.
    	if (this.arranging) {
			int x = (int) event.getX();
			int y = (int) event.getY();
	
			// Hit-tests in zoomed view coordinates; -1 when outside every slot.
			int loc = pointToPositionForProceed(x, y);
	
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				
				// Autoscroll uses the zoomed clip length. Example: clip height 1000, y 900 gives
				// 900-800=100 and scrolls down 100. At y 100, 100-800 is negative, then
				// 100-200=-100 scrolls up 100. Between 20% and 80% nothing scrolls.
				if (orientation==VERTICAL) {
					int height = Math.round(tmpRect.height()*getZoom());
					int scroll_y=(int)(y-(height*0.8f));
					if (y>height) {
						// A point past the clip length skips the drop update for this event as
						// well.
						break;
					}
					else if (scroll_y>0) {
						
						getParentView().smoothScrollBy(x, scroll_y);
					}
					else {
						scroll_y=(int)(y-(height*0.2f));
						if (scroll_y<0) {
							getParentView().smoothScrollBy(x, scroll_y);
						}
					}
				}
				else {
					int width = Math.round(tmpRect.width()*getZoom());
					int scroll_x=(int)(x-(width*0.8f));
					if (x>width) {
						break;
					}
					else if (scroll_x>0) {
						getParentView().smoothScrollBy(scroll_x,y);
					}
					else {
						scroll_x=(int)(x-(width*0.2f));
						if (scroll_x<0) {
							getParentView().smoothScrollBy(scroll_x,y);
						}
					}
				}
				
				// The draft image follows the raw screen coordinate along the layout axis, while
				// loc becomes the destination slot.
				if (loc >= 0) {
					int dropLoc = (orientation==VERTICAL)?(int)event.getRawY(): (int)event.getRawX();
					proceedArrangement(loc, dropLoc);
					invalidate();
				}
				break;
			}
		}

    	return super.onTouchEvent(event);
    }
	
    /**
     * Returns null unless the view's context is a ShowActivity; callers depend on that to bail
     * out.
     */
    private ShowActivity getShowActivity() {

    	Context context = getContext();
    	
    	if (context instanceof ShowActivity) {
    		return (ShowActivity)context;
    	}
    	
    	return null;
    }
    
	/**
	 * Falls back to slide 0 when there is no ShowActivity.
	 */
	private int getCurrentSlideIndex() {
	    ShowActivity activity = getShowActivity();
	    
        return (activity != null)? activity.getCore().getActiveSlideIndex(): 0;
	}
	
	/**
	 * Returns true when this draw must be skipped. The first draw after an orientation change
	 * skips and schedules updatePosition 200 ms later, using the saved first index and a slot
	 * count measured from the current clip; every draw during that wait skips too.
	 */
	private boolean isSkipToDraw(Canvas canvas) {
	    boolean result = false;
	    
        // delay to flow view to recognize that the drawable size is changed
        
        if (!mIsWait) {
            if (orientation != mPreviousOrientation) {
                result = true;
                mIsWait = true;
                
                mPreviousOrientation = orientation;
                
                Rect clipBound = new Rect();
                final int[] visibleIndexes = new int[3];
                
                canvas.getClipBounds(clipBound);
                getVisibleIndexes(clipBound, visibleIndexes);
                // last minus first, one less than the number of visible slots; updatePosition
                // compares offsets against it.
                final int slidesCountOnView = visibleIndexes[2] - visibleIndexes[0];
                
                postDelayed(new Runnable() {
                    public void run() {
                        mIsWait = false;
                        
                        updatePosition(mPreviousFirstVisibleIndex, getCurrentSlideIndex(), slidesCountOnView, mPreviousHasSelectedSlide);
                    }
                }, 200);
            }
        } else {
            result = true;
        }
        
        return result;
	}
	
	public void setDocumentReady(boolean isReady) {
	    mIsDocumentReady = isReady;
	}
	
    /**
     * Needs a ShowActivity context. Early returns for full screen, the orientation wait or a
     * document that is not ready also skip the visible index listener. Otherwise it draws each
     * visible slot, then the drag guide line, then reports index changes.
     */
    protected void onDrawAfterZoom(Canvas canvas)
    {
    	ShowActivity activity=getShowActivity();
    	
    	if (activity.isFullScreenMode()) { // full screen mode
    		return ;
    	}
    	
        if (isSkipToDraw(canvas)) {
            return;
        }
        
        if (!mIsDocumentReady) {
            return;
        }
        
        // tmpRect keeps this clip after the draw for setPositioning and the drag autoscroll.
        final Rect clipBound = tmpRect;
        final int[] visibleIndexes = tmpIndexes;
        
        canvas.getClipBounds(clipBound);
        getVisibleIndexes(clipBound, visibleIndexes);
        
        int currentSlideIndex = getCurrentSlideIndex();
		int oldOrientation = this.orientation;
        
        final int newFirst=visibleIndexes[0], newCenter=visibleIndexes[1], newLast=visibleIndexes[2];
    	final int oldFirst=firstVisibleIndex, oldCenter=centerVisibleIndex, oldLast=lastVisibleIndex;
    	    	
        // Indexes are stored before drawing so touch handling sees the range being painted.
        firstVisibleIndex = newFirst;
        centerVisibleIndex = newCenter;
        lastVisibleIndex = newLast;    
        
        if (newFirst >= 0) {

	    	AsyncShowDoc document = activity.getCore().getDocument();
	    	// Labels start at the page setup's first slide number: with a first number of 1, index
	    	// 0 shows "1".
	    	int slideNumber = document.getDocument().getPageSetup()._nFirstSlideNumber;
	
	    	int drawableWidth = this.drawableWidth;
	        int drawableHeight = this.drawableHeight;
	        int drawableSpacing = this.drawableSpacing;
	        
	        // Everything drawn below is undone by restoreToCount at the end of the loop.
	        int save = canvas.save();
	        
	        if (newFirst<=currentSlideIndex && currentSlideIndex<=newLast) {
	        	mHasSelectedSlide = true;
	        } else {
	        	mHasSelectedSlide = false;
	        }
	        Rect tempRect = new Rect();
	        
	        for (int index = newFirst; index <= newLast; index++) {
	        	
	        	Drawable drawable = getDrawable(index);
	        	Slide slide = document.getSlide(index);
	        	
	        	// A missing slide is drawn as visible.
	        	boolean hidden = false;
	            if (slide == null) {
	                hidden = false;
	            }
	            else {
	            	if (slide.isVisible() == false) {
	            		hidden = true;
	            	}
	            }
	        	
	        	int left, top;
	        	
	        	// The slot origin steps by slot size plus spacing along the layout axis; the other
	        	// axis starts at 0.
	        	if (oldOrientation == VERTICAL) {
	        		left = 0;
	        		top = index*(slidesHeight+drawableSpacing);
	        	} else {
	        		left = index*(slidesWidth+drawableSpacing);
	        		top = 0;
	        	}
	        	
	        	// selectedRect covers the slot without spacing; onLongClick and getSelectedBounds
	        	// read it.
	        	if (index==currentSlideIndex) {
	        		if (oldOrientation == VERTICAL) {
	        			selectedRect.set(0, top, slidesWidth, top+slidesHeight);
	        		} else {
	        			selectedRect.set(left, 0, left+slidesWidth, slidesHeight);
	        		}
	        	}
	        	
	        	if (index==currentSlideIndex) {
	        		
					Rect rect = new Rect(selectedRect);
					// The selection drawable is widened by the margin on both sides along the
					// axis. Example: top 200, margin 5, slot 100 gives 195 to 305.
					if (oldOrientation == VERTICAL) {
						rect.top = selectedRect.top - selectionDrawable_VerticalMargin;
					    rect.bottom = rect.top + slidesHeight + selectionDrawable_VerticalMargin*2;
					} else {
						rect.left = selectedRect.left - selectionDrawable_HorizontalMargin;
					    rect.right = rect.left + slidesWidth + selectionDrawable_HorizontalMargin*2;
					}
					
					selectionDrawable.setBounds(rect);
					selectionDrawable.draw(canvas);
	        	}
	        	
	        	// Centers the thumbnail in its slot: slot width 120 and thumbnail 100 add 10. In
	        	// horizontal layout top is replaced rather than added, then lifted by px2dip(10)
	        	// to leave room for the number underneath.
	        	if (oldOrientation == VERTICAL) {
	        		left += (slidesWidth-drawableWidth)/2;
	        		top += (slidesHeight-this.drawableHeight)/2;
	        	} else {
	        		left += (slidesWidth-drawableWidth)/2;
	        		top = (slidesHeight-this.drawableHeight)/2 - (int)Dip.px2dip(10);
	        	}
	                       
	        	int textX = 0;
	        	int textY = 0;
	        	
	        	int temp = slideNumber + index;
	        	String pageNumber = String.valueOf(temp);
	        	textPaint.getTextBounds(pageNumber, 0, pageNumber.length(), tempRect);
	        	// mutate() keeps the alpha change from reaching other drawables that share this
	        	// one's state.
	        	if(hidden) {
	        	    textPaint.setAlpha(HIDDEN_OPACITY);
	        	    textPaint.setColor(HIDDEN_TEXT_COLOR);
	                if (drawable != null) {
	                    drawable.mutate().setAlpha(HIDDEN_OPACITY);
	                }
	        	} else {
	        	    textPaint.setAlpha(255);
	        	    textPaint.setColor(Color.LTGRAY);
	        	}
	        	
	        	// Vertical numbers are centered in the space left of the thumbnail and vertically
	        	// in the slot. Horizontal numbers are centered in the gap below the thumbnail:
	        	// slot height 100, thumbnail bottom 80 and text height 10 put the baseline at
	        	// (100-80+10)/2+80 = 95.
	        	if (oldOrientation == VERTICAL) {
	    			// write digit for slide number
	            	textX = (left - tempRect.width())/2;
	            	textY = ((slidesHeight * index) + (slidesHeight+tempRect.height())/2);
	            	canvas.drawText(pageNumber, textX, textY, textPaint);
	            } else {
	            	// write digit for slide number
	            	int y = top + drawableHeight;
	            	int x = (slidesWidth * index) + (slidesWidth - tempRect.width())/2;
	            	canvas.drawText(pageNumber, x, (slidesHeight - y + tempRect.height())/2 + y, textPaint);
	            }        	
	          
	        	if (drawable != null) {
	        		
	        		// draw slide border
	        		if (index == currentSlideIndex) {
	        			// The border is drawn before the thumbnail, so the thumbnail paints over
	        			// its inner part.
	        			canvas.drawRect(left, top, left+drawableWidth, top+drawableHeight, selectBorderpaint);
	        		}
	        		
	        		// draw slide thumbnail
	        		drawable.setBounds(left, top, left+drawableWidth, top+drawableHeight);
	        		drawable.draw(canvas);
	        	}
	        	
	        	// draw slide show indicator
	        	
	        	try {
	        		// The indicator appears when a non-empty slide has a transition, or a timing
	        		// element with a node tree at least three levels deep.
	        		boolean hasTransition = false;
	        		boolean hasAnimation = false;
	        		boolean draw = false;
	        		
	        		if (slide != null && !slide.isEmpty()) {
	        			
	        			int slideId = slide.getSlideId();
	        			
	        			hasTransition = slide.getTransition() != null;
	        			
	        			SlideTiming timing = slide.timing;
	        			if (timing != null) {
	        				CTTimeNodeList timeNodeList = timing.getTimeNodeList();
	        				
	        				if (timeNodeList != null) {
	        					
	    						if (timing.element == null || 
	    								timeNodeList.getChildNodes().isEmpty() ||
	    								timeNodeList.getChildNodes().get(0).getChildNodes().isEmpty() ||
	    								timeNodeList.getChildNodes().get(0).getChildNodes().get(0).getChildNodes().isEmpty()) {
	    							hasAnimation = false;
	    						}
	    						else {
	    							hasAnimation = true;
	    						}
	        				}
	        				
	        			}
	        			
	        			draw = (hasTransition || hasAnimation);
	        			
	        			if (draw) {
	        				// The vertical icon sits at half the number's x on its baseline; the
	        				// horizontal icon sits at the slot's top-left corner.
	        				Bitmap indcator = ((BitmapDrawable)activity.getResources().getDrawable(R.drawable.show_indicator_animation)).getBitmap();
	        				canvas.save();
	        				if (oldOrientation == VERTICAL) {
	        					canvas.drawBitmap(indcator, (textX / 2), textY, slideShowIndcatorPaint);		
	        				} else {
	        					canvas.drawBitmap(indcator, slidesWidth*index, 0, slideShowIndcatorPaint);
	        				}
	        				canvas.restore();
	        			}
	        		}
	        	} catch (Exception e) {
	                // A failure while reading one slide's timing data is printed and drawing
	                // continues with the next slide.
	                e.printStackTrace();
	            }
	        }
	        
	        canvas.restoreToCount(save);
        }
        
        // Marks the insertion boundary: after dst when dragging down, before dst when dragging up,
        // none when dst equals src. It steps by slot size without spacing. Example: slot 100, src
        // 1, dst 3 centers the mark at 400.
        if(arranging) {
        	// draw the guide line at the drop position
        	int src = this.getSourcePosition();
        	int dst = this.getDestinationPosition();
        	
        	Drawable slidesArrangeGuideLineV_drawable = activity.getResources().getDrawable(R.drawable.show_icon_slidespreview_guideline_vertical);
        	Drawable slidesArrangeGuideLineH_drawable = activity.getResources().getDrawable(R.drawable.show_icon_slidespreview_guideline_horizontal);
        	if (oldOrientation == VERTICAL) {
        		
        		int width = (int)Dip.px2dip(19);
        		int height = (int)Dip.px2dip(25);
        		
        		if (dst > src) {
	        		slidesArrangeGuideLineV_drawable.setBounds(0, (slidesHeight) * (dst+1)-height/2, width, (slidesHeight) * (dst+1)+height/2);
	        		slidesArrangeGuideLineV_drawable.draw(canvas);
	        	} else if (dst < src) {
	        		slidesArrangeGuideLineV_drawable.setBounds(0, slidesHeight * dst-height/2, width, slidesHeight * dst+height/2);
	        		slidesArrangeGuideLineV_drawable.draw(canvas);
	        	}
        		
        	} else {
        		int width = (int)Dip.px2dip(25);
        		int height = (int)Dip.px2dip(19);

        		if (dst > src) {
	        		slidesArrangeGuideLineH_drawable.setBounds(slidesWidth * (dst+1)-width/2, slidesHeight-height, slidesWidth * (dst+1)+width/2, slidesHeight);
	        		slidesArrangeGuideLineH_drawable.draw(canvas);
	        	} else if (dst < src) {
	        		
	        		slidesArrangeGuideLineH_drawable.setBounds(slidesWidth * dst-width/2, slidesHeight-height, slidesWidth * dst+width/2, slidesHeight);
	        		slidesArrangeGuideLineH_drawable.draw(canvas);
	        	}
        	}
        	
        }
        
    	// Runs after drawing so listeners see the range just painted.
    	this.fireVisibleIndexChange(oldFirst, newFirst, oldCenter, newCenter, oldLast, newLast);
    }
    
    /**
     * Takes slot size and margins from dimension resources for the orientation, and the aspect
     * ratio from the adapter (1 with no adapter or zero width). Above 1.5 the width fills the slot
     * between the left and right margins, otherwise the height fills between top and bottom.
     * Example: slot 200, margins 10, ratio 1.78 gives 180 by 101.
     */
    protected void onMeasureWithZoom(int widthMeasureSpec, int heightMeasureSpec, float zoom)
    {
        final ShowDrawableAdapter adapter = this.adapter;
        
        int w, h;
        
        int dw = (adapter != null)? adapter.getDrawableWidth(): 0;
        int dh = (adapter != null)? adapter.getDrawableHeight(): 0;
                
        float imageRatio = (dw != 0)? ((float)dw / (float)dh): 1;
        
        
        Resources resources = getContext().getResources();
        
        if (orientation == VERTICAL) {
            slidesWidth = Math.round(resources.getDimension(R.dimen.show_slides_view_width));
            slidesHeight = Math.round(resources.getDimension(R.dimen.show_slides_view_height));
            
            slidesMarginTop = Math.round(resources.getDimension(R.dimen.show_slides_view_margintop));
            slidesMarginBottom = Math.round(resources.getDimension(R.dimen.show_slides_view_marginbottom));
            slidesMarginLeft = Math.round(resources.getDimension(R.dimen.show_slides_view_marginleft));
            slidesMarginRight = Math.round(resources.getDimension(R.dimen.show_slides_view_marginright));            
        } else {
        	slidesWidth = Math.round(resources.getDimension(R.dimen.show_slides_view_horizontal_width));
            slidesHeight = Math.round(resources.getDimension(R.dimen.show_slides_view_horizontal_height));
            
            slidesMarginTop = Math.round(resources.getDimension(R.dimen.show_slides_view_horizontal_margintop));
            slidesMarginBottom = Math.round(resources.getDimension(R.dimen.show_slides_view_horizontal_marginbottom));
            slidesMarginLeft = Math.round(resources.getDimension(R.dimen.show_slides_view_horizontal_marginleft));
            slidesMarginRight = Math.round(resources.getDimension(R.dimen.show_slides_view_horizontal_marginright));
        }
        
        if (imageRatio > 1.5) {
        	// *** important margin right, left ***
        	drawableWidth = slidesWidth - slidesMarginLeft - slidesMarginRight; 
        	drawableHeight = (int)(drawableWidth / imageRatio);          
        } else {
        	// *** important margin top, bottom ***
        	drawableHeight = slidesHeight - slidesMarginTop - slidesMarginBottom;          	
            drawableWidth = (int)(drawableHeight * imageRatio);
        }
        
        // Content length is count times slot plus spacing between slots. Example: 5 slides, slot
        // 100, spacing 4 gives 516.
        if (orientation == VERTICAL) {
        	h = slidesHeight;
            if (adapter != null && adapter.getDrawableCount() > 1) {
            	h = (h * adapter.getDrawableCount()) + (this.drawableSpacing * (adapter.getDrawableCount() - 1));
            }          
            w = slidesWidth;
        } else {
        	w = slidesWidth;
            if (adapter != null && adapter.getDrawableCount() > 1) {
            	w = (w * adapter.getDrawableCount()) + (this.drawableSpacing * (adapter.getDrawableCount() - 1));
            }
        	h = slidesHeight;
        }
        
        w = Math.max(w, super.getSuggestedMinimumWidth());
        h = Math.max(h, super.getSuggestedMinimumHeight());
        
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, and the computed size only
        // for UNSPECIFIED.
        w = getDefaultSize(w, widthMeasureSpec);
        h = getDefaultSize(h, heightMeasureSpec);
                        
        // increase the width and height to include ceil fixed value
        w = (int)Math.ceil(w * zoom);
        h = (int)Math.ceil(h * zoom);    
        
        // calculate the values for drawing flow with zoom ratio.
        itemWidthWithZoom = Math.round(slidesWidth *zoom);
        itemHeightWithZoom = Math.round(slidesHeight *zoom);
        drawableWidthWithZoom = Math.round(this.drawableWidth * zoom);
        drawableHeightWithZoom = Math.round(this.drawableHeight * zoom);
        
        // Vertical layout adds half an unzoomed slot after the content; setPositioning also adds
        // slidesPaddingHeight to its bottom limits.
        if (orientation == VERTICAL) {
        	slidesPaddingHeight = slidesHeight / 2;
        	setMeasuredDimension(w, slidesPaddingHeight+h);
        }
        else {
        	setMeasuredDimension(w, h);
        }
    }

	/**
	 * Finds slots from the clip using a pitch of slot plus spacing (at least 1). Example: pitch
	 * 104, spacing 4, clip 250–600 gives first 254/104=2, center 427/104=4, last 600/104=5, each
	 * capped at count-1 and kept at or above the previous value. All three stay -1 when there are
	 * no drawables or the clip is empty.
	 */
	protected void getVisibleIndexes(Rect clipRect, int[] visibleIndexes) {
		
        int visibleFirstIndex = -1, visibleCenterIndex = -1, visibleLastIndex = -1;
        
        int drawableCount = getDrawableCount();
        if (drawableCount > 0 && !clipRect.isEmpty()) {
                	
            int drawableSpacing = this.drawableSpacing;
            int range_from, range_to;
            int range_length;
            
            if (orientation == VERTICAL) {
	            range_from = clipRect.top;
	            range_to = clipRect.bottom;
	            range_length = (slidesHeight+drawableSpacing);
            }
            else {
            	range_from = clipRect.left;
	            range_to = clipRect.right;
	            range_length = (slidesWidth+drawableSpacing);
            }
            
            int range = range_to - range_from;
            range_length = range_length != 0? range_length: 1; // prevent divide-by-zero
            
            visibleFirstIndex = Math.max(0, Math.min((range_from+drawableSpacing)/range_length, drawableCount - 1));
            // This uses the middle of the clip, so it is an absolute index. The Math.max keeps it
            // from being less than the first index.
            visibleCenterIndex = Math.max(visibleFirstIndex, Math.min((range_from+range/2+drawableSpacing/2)/range_length, drawableCount - 1));
            visibleLastIndex = Math.max(visibleCenterIndex, Math.min((range_to)/range_length, drawableCount - 1));
        }
        
        visibleIndexes[0] = visibleFirstIndex;
        visibleIndexes[1] = visibleCenterIndex;
        visibleIndexes[2] = visibleLastIndex;
    }
	
	/**
	 * Returns the live rectangle; later draws and onLongClick change it.
	 */
	public Rect getSelectedBounds() {
		
		return selectedRect;
	}
	
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Needs a ShowActivity context, because setPositioning reads its core.
        setPositioning();
    }
	
	/**
	 * When the selected slide was visible and lies more than slideCountPerView slots past the
	 * previous first, the first index advances so the selected slide ends up at the far edge.
	 * Example: first 2, selected 10, count 5 gives 2+(8-5)=5. The scroll is slot size times index,
	 * without spacing or zoom.
	 */
	public void updatePosition(int previousFirstVisibleIndex, int selectedSlideIndex, int slideCountPerView, boolean hasSelectedSlide) {
	    int currentFirstVisibleIndex = previousFirstVisibleIndex;
	    
	    if (hasSelectedSlide) {
	        if ((previousFirstVisibleIndex <= selectedSlideIndex)) {
                if((slideCountPerView < (selectedSlideIndex - previousFirstVisibleIndex))) {
                    currentFirstVisibleIndex = previousFirstVisibleIndex + ((selectedSlideIndex - previousFirstVisibleIndex) - slideCountPerView);
                }
            }	        
	    }
	    
        if(orientation == VERTICAL) {
            getParentView().scrollTo(0, slidesHeight * currentFirstVisibleIndex);  
        } else {
            getParentView().scrollTo(slidesWidth * currentFirstVisibleIndex, 0);
        }
    } 
	
	/**
	 * Scrolls so the active slide is in view, comparing its unzoomed slot with tmpRect, the last
	 * drawn clip, and scaling the result by zoom. This needs a ShowActivity context.
	 */
	public void setPositioning() {
		
		// Fails without a ShowActivity context, since the activity is dereferenced.
		ShowActivity activity=getShowActivity();
		Show core = activity.getCore();
		int currIndex=core.getActiveSlideIndex();
		
		// none while no document is read (after a failed open)
		int slidesCount = core.getDocument().getLoadedSlideCount();
		
		// Vertical limits include slidesPaddingHeight. Example: slot 100, padding 50, active slide
		// 5, clip 0–400, zoom 1: top 500 is not at or above the clip top; the clip bottom 400 is
		// at or above the bottom limit 650, so it scrolls to 650-400=250.
		if(orientation == VERTICAL) {
			
			int top = (slidesHeight * currIndex);
			int bottom = (top + slidesHeight) + slidesPaddingHeight;
			int bottomMax = (slidesHeight * slidesCount) + slidesPaddingHeight;
			
			// The slot starts at or above the clip top, so its top is aligned with the view top.
			if (tmpRect.top >= top) { // top -> topselected
				top = (int)(top * getZoom());
				getParentView().scrollTo(0, top);
			} 
			else if (tmpRect.bottom <= bottom) { // bottom -> bottomselected-height + height
				int height = tmpRect.bottom - tmpRect.top;
				// A clip with no height yet scrolls to 0.
				int lastY = (int)(height <= 0 ? 0 : (bottom-height) * getZoom());
				getParentView().scrollTo(0, lastY);
			} else if (bottomMax < tmpRect.bottom) { 
				int lY = (int)((bottom-tmpRect.height()) * getZoom());
				getParentView().scrollTo(0, lY);
			} 
		} else {
			
			int left = slidesWidth * currIndex;
			int right = left + slidesWidth;
			// The horizontal end limit also adds slidesPaddingHeight, which keeps its last
			// vertical-layout value.
			int rightMax = slidesWidth * slidesCount + slidesPaddingHeight;
			
			if (tmpRect.left >= left) {
				left = (int)((left) * getZoom());
				getParentView().scrollTo(left, 0);				
			} else if (tmpRect.right <= right) {
				int width = tmpRect.right - tmpRect.left;
				int lastX = (int)(width <= 0 ? 0 : (right-width) * getZoom());
				getParentView().scrollTo(lastX, 0);	
			} else if (rightMax < tmpRect.right) {
				int lastX = (int)((right-tmpRect.width()) * getZoom());
				getParentView().scrollTo(lastX, 0);	
			}
		}
	}

	
	/**
	 * A value from -1 to non-negative creates the draft view, non-negative to non-negative moves
	 * it, and non-negative to -1 removes it. An unchanged value does nothing. The first value is
	 * read as a slide index, later values as raw screen coordinates.
	 */
	private void setDraftDropLoc(int val) {
		int oldLoc = this.draftDropLoc;
		if (val != oldLoc) {
			
			this.draftDropLoc = val;
			if (val >= 0) {
				if (oldLoc < 0) {
					showDraftView(val);
				}
				else {
					updateDraftViewLocation();
				}
			}
			else if (oldLoc >= 0) {
				hideDraftView();
			}
		}
	}
	
	/**
	 * Builds the draft image at the zoomed thumbnail size and places it on screen over the slot,
	 * using the view's screen location plus the slot offset. A non-bitmap drawable is shown as it
	 * is and replaced in drawableChanged.
	 */
	private void showDraftView(int slideIndex) {
		if (slideIndex>=0) {
			Context context = this.getContext();
			
			ImageView imageView = new ImageView(context);
			Drawable d = getDrawable(slideIndex);
			
			if (d instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
				bitmap = Bitmap.createBitmap(bitmap);
				bitmap = Bitmap.createScaledBitmap(bitmap, drawableWidthWithZoom, drawableHeightWithZoom, true);
				
				d = new BitmapDrawable(bitmap);
			}
			else { // listen the update of drawable.
				this.slideIndexForDraftView = slideIndex;
			}
			
			d.setBounds(0,0, drawableWidthWithZoom, drawableHeightWithZoom);
			imageView.setImageDrawable(d);
			
			imageView.setBackgroundResource(R.drawable.show_slidespreview_reorderview_border);
					
			// locate the draft view.
			
			int[] l = this.location;
			this.getLocationOnScreen(l);
			
			
			int x, y;

			if (orientation == VERTICAL) {
				// Vertical: x is centered in the slot width, y is the slot index times the zoomed
				// slot height plus centering. Example: slot 150, thumbnail 120, index 2 gives y
				// 300+15=315.
				x = ((itemWidthWithZoom - drawableWidthWithZoom) / 2);
				y = (itemHeightWithZoom * slideIndex) + (itemHeightWithZoom - drawableHeightWithZoom) / 2;
			}
			else {
				x = (itemWidthWithZoom * slideIndex) + (itemWidthWithZoom - drawableWidthWithZoom) / 2;
				y = (itemHeightWithZoom - drawableHeightWithZoom) / 2;
			}
			
			x = x + l[0];
			y = y + l[1];
			
			WindowManager.LayoutParams lp = getDraftViewLayoutParams();
			lp.x = x;
			lp.y = y;
			
			WindowManager windowManager = getWindowManager();
			windowManager.addView(imageView, lp);
			
			this.draftView = imageView;
		}
	}
	
	/**
	 * Type 1 refreshes a pending draft image and redraws when the slide is in the visible range.
	 * Types 2 and 3 trigger a new measure; other types are ignored.
	 */
	public void drawableChanged(DrawableChangeEvent event) {
		switch(event.getEventType()) {
		case 1: { // drawable updated
			if (slideIndexForDraftView != -1 && slideIndexForDraftView == event.getSlideIndex()) {
				Drawable d = getDrawable(event.getSlideIndex());
				if (d instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
					bitmap = Bitmap.createBitmap(bitmap);
					bitmap = Bitmap.createScaledBitmap(bitmap, drawableWidthWithZoom, drawableHeightWithZoom, true);
					
					d = new BitmapDrawable(bitmap);
					draftView.setImageDrawable(d);
				}
			}
			if(event.getSlideIndex() >= firstVisibleIndex && event.getSlideIndex() <= lastVisibleIndex) {
				invalidate();
			}
			break;
		}
		case 2:
		case 3:
			requestLayout();
			break;
		}
	}
	
	/**
	 * Centers the draft view on draftDropLoc along the layout axis only; the other coordinate
	 * keeps the value set in showDraftView, because the layout params are shared.
	 */
	private void updateDraftViewLocation() {
		ImageView imageView = this.draftView;
		if (imageView != null) {
			// update the view position
			
			WindowManager.LayoutParams lp = getDraftViewLayoutParams();
			if(orientation == VERTICAL) {
				lp.y = draftDropLoc - (imageView.getHeight() / 2);
			} else {
				lp.x = draftDropLoc - (imageView.getWidth() / 2);
			}
			
			WindowManager windowManager = getWindowManager();
			windowManager.updateViewLayout(imageView, lp);
		}
	}
	
	/**
	 * Removes the draft window when it is shown, schedules the draft bitmap to be recycled one
	 * second later, and resets the draft fields so the next drag starts fresh.
	 */
	private void hideDraftView() {
		ImageView imageView = this.draftView;
		if (imageView != null) {
			
			if (imageView.isShown()) {
				WindowManager windowManager = getWindowManager();
				windowManager.removeView(imageView);
			}
			
			Drawable d = imageView.getDrawable();
			if (d instanceof BitmapDrawable) {
				final Bitmap bitmap = ((BitmapDrawable)d).getBitmap();				
				if (bitmap != null) {
					
					imageView.postDelayed(new Runnable(){
						public void run() {
							bitmap.recycle();
						}
					}, 1000);
				}
			}
			
			this.draftView = null;
			this.slideIndexForDraftView = -1;
		}
	}
	
	/**
	 * Tests slots from last to first using the zoomed slot size without spacing. It returns the
	 * slot containing the view point, or -1.
	 */
	private int pointToPositionForStart(int x, int y)
    {
		int position = -1;
		
		Rect frame = new Rect();
		int count = getDrawableCount();
		
		for (int i = count - 1; i >= 0; i--)
        {
			if (orientation == VERTICAL) {
				frame = new Rect(0, (itemHeightWithZoom * i), itemWidthWithZoom, (itemHeightWithZoom * (i + 1)));
				if (frame.contains(x, y)) {
					position = i;
					break;
				}
			}
			else {
				frame = new Rect((itemWidthWithZoom * i), 0, (itemWidthWithZoom * (i + 1)), itemHeightWithZoom);
				if (frame.contains(x, y)) {
					position = i;
					break;
				}
			}
        }
		
        return position;
    }
	
	/**
	 * Same hit test as pointToPositionForStart, but the result is shifted by firstVisibleIndex;
	 * proceedArrangement drops any result outside the adapter count.
	 */
	private int pointToPositionForProceed(int x, int y){
		
		int position = -1;
		Rect frame = new Rect();
		int count = getDrawableCount();
		for(int i = count -1; i >= 0; i--) {
			
			if (orientation == VERTICAL) {
				frame = new Rect(0, (itemHeightWithZoom * i), itemWidthWithZoom, (itemHeightWithZoom * (i + 1)));
				if(frame.contains(x, y)) {
					position = i + firstVisibleIndex;
					break;
				}
			}
			else {
				frame = new Rect((itemWidthWithZoom * i), 0, (itemWidthWithZoom * (i + 1)), itemHeightWithZoom);
				if (frame.contains(x, y)) {
					position = i + firstVisibleIndex;
					break;
				}
			}
		}
		return position;
		
	}
	
	private WindowManager getWindowManager() {
		Context context = this.getContext();
		
		String name = Context.WINDOW_SERVICE;
		WindowManager windowManager = (WindowManager)context.getSystemService(name);
		
		return windowManager;
	}
	
	/**
	 * Built once. FLAG_NOT_TOUCHABLE lets touches pass through to this view during the drag,
	 * TOP|LEFT gravity makes x and y absolute screen offsets, and the window is translucent at 0.8
	 * alpha.
	 */
	private WindowManager.LayoutParams getDraftViewLayoutParams() {
		if (this.draftViewLayoutParams == null) {
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
            		   WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | 
            		   WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | 
            		   WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.format = PixelFormat.TRANSLUCENT;
            lp.alpha = 0.8f;
            
            this.draftViewLayoutParams = lp;
            
		}
		
		return this.draftViewLayoutParams;
	}
	
	/**
	 * Only runs when no drag is active and loc is a valid slot. The adapter must be an
	 * AsyncSlidePreviewDrawableAdapter because of the cast. Source and destination both start at
	 * loc; a negative dropLoc shows the draft view for slot loc.
	 */
	protected  void startArrangement(int loc, int dropLoc) {
	    if(this.arranging == false) {
	        final AsyncSlidePreviewDrawableAdapter adapter = (AsyncSlidePreviewDrawableAdapter)getAdapter();
	        int count = adapter.getDrawableCount();     
        
            if(loc >= 0 && loc < count) {		
                
                this.arranging = true;
                
                this.setArrangementMode(true, loc);
                
                if (dropLoc < 0) {
                    dropLoc = loc;
                }
                setDraftDropLoc(dropLoc);
            }
	    }
	}
	
	/**
	 * Ignored unless a drag is active and loc is inside the adapter count. It updates the
	 * destination and then moves the draft view.
	 */
	protected void proceedArrangement(int loc, int dropLoc) {
	    if(this.arranging == true) {
	        final AsyncSlidePreviewDrawableAdapter adapter = (AsyncSlidePreviewDrawableAdapter)getAdapter();
	        int count = adapter.getDrawableCount();	        
            
	        if(loc >= 0 && loc < count) {
                this.setArrangementDestinationPosition(loc);         
                
                if (dropLoc < 0) {
                    dropLoc = loc;
                }
                
                this.setDraftDropLoc(dropLoc);	            
	        }
	    }
	}
	
	/**
	 * The flag is cleared and the draft removed first. Source and destination are read before
	 * setArrangementMode resets them to -1, and the listener is called only when the slide
	 * actually moved.
	 */
	protected void finishArrangement() {
	    
	    if (this.arranging) {
	        this.arranging = false;
	        
	        this.setDraftDropLoc(-1);
	        
	        int src = getSourcePosition();
	        int dst = getDestinationPosition();
	        
	        OnSlideArrangeFinishListener listener = arrangeFinishListener;
	        if (listener != null && dst != src) {
	        	listener.onSlideArrangeFinish(src, dst);
	        }
	
	        this.setArrangementMode(false, -1);
	    }	    
	}
	    
	/**
	 * Receives the source and destination slot indexes of a finished drag.
	 */
	public interface OnSlideArrangeFinishListener {
	    public void onSlideArrangeFinish(int srcLoc, int dstLoc);
	}
	
	private OnSlideArrangeFinishListener arrangeFinishListener;
	public void setOnSlideArrangeFinishListener(OnSlideArrangeFinishListener listener) {
		arrangeFinishListener = listener;
	}
	
	/**
	 * Casts the context to ShowActivity. In split mode it first attaches an image. A drag starts
	 * only when the document is complete, the slides are editable, and the down point hits a slot
	 * and falls inside selectedRect's span across the layout axis. Returns false, so the long
	 * click is reported as not consumed.
	 */
	public boolean onLongClick(View v) {
		ShowActivity activity=(ShowActivity)getContext();
		
		if (activity != null && activity.isSplitMainAndSplitMode()) {
			activity.attachImage();
		}
		
		boolean isLoaded = false;
		
        AsyncShowDoc document =  activity.getCore().getDocument();
        if (document != null) {
            isLoaded = document.isComplete();
        }
        
        if (isLoaded) {		
			
    		int loc=pointToPositionForStart(startX, startY);                           
            
            if (this.arranging == false) {
            	
                if(isEditableSlides == true) {
                    if (loc >= 0) {
                        Rect rect=selectedRect;
                        if (orientation==VERTICAL) {
                        	// offset changes selectedRect itself, because rect is the same
                        	// instance.
                        	rect.offset(selectedRect.left, 0);
                        	if (startX>rect.left && startX< rect.right) {
                        		startArrangement(loc, -1);
                        	}
                        }
                        else {
                        	rect.offset(0, selectedRect.top);
                        	if (startY>rect.top && startY< rect.bottom) {
                        		startArrangement(loc, -1);
                        	}
                        }
                    }	                
                }
            }
		}

		return false;
	}
    
	public boolean isArranging() {
		
	    return arranging;
	}
    
    /**
     * Refreshes the inclusive range startIndex to endIndex; it needs an
     * AsyncSlidePreviewDrawableAdapter.
     */
    public void updateSlidesView(int startIndex, int endIndex) {
        AsyncSlidePreviewDrawableAdapter adapter = (AsyncSlidePreviewDrawableAdapter) getAdapter();
        
        for(int i=startIndex; i<=endIndex; i++) {
            adapter.refreshDrawable(i);
        }
    }
    
    public void setSlidesEditable(boolean editable) {
        this.isEditableSlides = editable;
    }

    public void setTabletMode(boolean isTabletMode) {
    	// init runs only when the mode actually changes.
    	if (this.isTabletMode != isTabletMode) {
    		this.isTabletMode = isTabletMode;
    		
    		init();
    	}
    }
    
    
    /**
     * Public entry point for removing a draft window, for example when the drag is abandoned.
     */
    public void destroyDraftView() {
    	hideDraftView();
    }
    /**
     * The source slot of a drag, or -1; a non-negative value is what isArrangementMode tests.
     */
    private int mSrcPosition = -1;
    private int mDstPosition = -1;

    private int getSourcePosition() {
        return mSrcPosition; 
    }
    
    private int getDestinationPosition() {
        return mDstPosition;
    }
    
    private boolean isArrangementMode() {
        return (mSrcPosition >= 0) ? true : false;
    }
    
    /**
     * Entering sets source and destination only when not already in arrangement mode; leaving
     * resets both to -1.
     */
    private void setArrangementMode(boolean newMode, int position) {
        if(newMode) {
            if (isArrangementMode() == false) {
                if (position != mSrcPosition) {
                    mSrcPosition = position;
                    mDstPosition = position;                    
                }
            }
       } else {
           if(isArrangementMode() == true) {
               mSrcPosition = -1;
               mDstPosition = -1;
           }
       }
    }
    
    /**
     * Ignored outside arrangement mode.
     */
    private void setArrangementDestinationPosition(int position) {
        if(isArrangementMode() == true) {
            if (position != mDstPosition) {
                mDstPosition = position;
            }            
        }
    }
    
    /**
     * Sets the adapter
     */
	public void setAdapter(ShowDrawableAdapter adapter)
    {
        // The adapter must not be null; registering the listener and requesting layout picks up
        // its drawable size and count.
        this.adapter = adapter;
        adapter.addDrawableEventListener(this);
        requestLayout();
    }

    /**
     * Gets the adapter
     */
    public ShowDrawableAdapter getAdapter()
    {
    	return this.adapter;
    }
    
    /**
     * Gets the drawable of the specified index from the adapter.
     */
    protected Drawable getDrawable(int index) {
    	
        // Passes whether the fling has finished through to the adapter's getDrawable call.
        return this.adapter.getDrawable(index, isFinishedFlingAction());
    }
    
    /**
     * Gets the count of drawables.
     */
    protected int getDrawableCount()
    {
    	return (this.adapter != null? this.adapter.getDrawableCount(): 0);
    }
    
    /**
     * Gets the location of the drawable. The values contains the zoom ratio.
     */
    public void getDrawableBounds(int index, Rect outRect)
    {
    	// Positions by thumbnail size plus spacing, scaled by zoom and truncated. Example: width
    	// 100, spacing 4, index 2, zoom 1.5 gives left 312 and right 462.
    	int drawableWidth = this.drawableWidth;
        int drawableHeight = this.drawableHeight;
        int drawableSpacing = this.drawableSpacing;
        
        int left, top;
        
        if (orientation == HORIZONTAL) {
        	left = index*(drawableWidth+drawableSpacing);
        	top = 0;
        } else {
        	left = 0;
        	top = index*(drawableHeight+drawableSpacing);        	
        }
        
        float zoom = this.getZoom();
        
        int l = (int)(left*zoom);
        int t = (int)(top*zoom);
        int r = (int)((left+drawableWidth)*zoom);
        int b = (int)((top+drawableHeight)*zoom);
                
    	outRect.set(l, t, r, b);
    }
    
    /**
     * Sets the drawable spacing. Do layout if the spacing value was changed.
     */
    public void setDrawableSpacing(int drawableSpacing)
    {
    	// Negative spacing becomes 0; layout is requested only on a real change.
    	drawableSpacing = Math.max(0, drawableSpacing);
    	if (drawableSpacing != this.drawableSpacing)
    	{
    		this.drawableSpacing = drawableSpacing;
    		
    		requestLayout();
    	}
    }
    
    /**
     * Sets the frame drawable.
     */
    public void setFrameDrawable(int drawableId) {
    	Resources resouces = getResources();
    	Drawable d = resouces.getDrawable(drawableId);
    	this.setFrameDrawable(d);
    }
    
    /**
     * Sets the frame drawable.
     */
    public void setFrameDrawable(Drawable d)
    {
    	this.frameDrawable = d;
    	invalidate();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	
    	super.onSizeChanged(w, h, oldw, oldh);
    	        	
    	// The next fireVisibleIndexChange reports true and then clears the flag.
    	this.markSizeChange = true;
    }
    
    /**
     * Sets the visible index change listener
     */
    public void setOnVisibleChangeListener(OnVisibleIndexChangeListener listener)
    {
    	this.vicListener = listener;
    }
    
    /**
     * Each callback fires only for an index that changed. markSizeChange is cleared on every call,
     * with or without a listener.
     */
    protected void fireVisibleIndexChange(int oldFirst, int newFirst, int oldCenter, int newCenter, int oldLast, int newLast) {
    	
    	boolean markSizeChange = this.markSizeChange;
    	OnVisibleIndexChangeListener listener = this.vicListener;
    	
    	if (listener != null) {
	    	if (newFirst != oldFirst) {
	    		listener.onFirstVisibleIndexChange(oldFirst, newFirst, markSizeChange);
	    	}
	    	if (newCenter != oldCenter) {
	    		listener.onCenterVisibleIndexChange(oldCenter, newCenter, markSizeChange);
	    	}
	    	
	    	if (newLast != oldLast) {
	    		listener.onLastVisibleIndexChange(oldLast, newLast, markSizeChange);
	    	}
    	}
    	
    	this.markSizeChange = false;
	}
    
    /**
     * Get the first visible drawable index.
     */
    public int getFirstVisibleIndex() {
    	return this.firstVisibleIndex;
    }
    
    /**
     * Get the center visible drawable index.
     */
    public int getCenterVisibleIndex() {
    	return this.centerVisibleIndex;
    }
    
    /**
     * Get the last visible drawable index.
     */
    public int getLastVisibleIndex() {
    	return this.lastVisibleIndex;
    }
    
    /**
     * Get the orientation of flow view.
     */
    public int getOrientation() {
    	return this.orientation;
    }
}
