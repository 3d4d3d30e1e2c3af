/*
 * Lays out and drives a spreadsheet viewer. It shows four sheet panes split at the frozen rows and
 * columns, with their row and column headers, a corner header, a selection overlay and a full-size
 * helper layer, all sharing one SheetLayout that holds the zoom and the per-section scroll
 * offsets. Property changes enter through propertyChange, are partly handled here, then go to the
 * shared layout and on to the panes and headers. Changes this view starts, such as pinch zoom
 * steps and selection visibility, leave through the ChartPropertyListener given to
 * setEventNotifier. Touch events go to the children first and then to a gesture detector and a
 * scale detector, while pen hover and wheel events scroll the layout directly. setBook must run
 * before layout does anything, since onLayout returns early until it has.
 */
package com.tf.thinkdroid.calc.view;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tf.base.DebugFlags;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvcalc.doc.CVSheetHolder;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.drawing.util.ShapeUtils;
import com.tf.spreadsheet.doc.CalcSession;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.SessionSheetProvider;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.data.ColumnInfo;
import com.tf.thinkdroid.calc.view.data.RowInfo;
import com.tf.thinkdroid.calcchart.ChartPropertyListener;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.calcchart.view.data.ChartColumnInfo;
import com.tf.thinkdroid.calcchart.view.data.ChartRowInfo;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;

/**
 * Displays the active sheet of a workbook in four panes together with the row and
 * column headers, the sheet header, the selection view and a helper layer.
 * 
 * This provides the means to scroll the sheet region horizontally and vertically, and 
 * to scale the sheet region.
 */
public class BookView extends ViewGroup implements GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, ShapePropertyListener {

    /// Properties

    /** Minimum zooming level (25%) */
    public float minZoom = 0.25f;
        
    /** Maximum zooming level (400%) */
    public float maxZoom = 4;

    /**
     * Filled by computeVisibleRect with the free sheet area, measured from the top-left of the
     * area after the headers; revealRange shrinks it by its margins, so every reader recomputes it
     * first.
     */
    public Rectangle visibleRect = new Rectangle();
    /**
     * Reused by revealCell and revealRange for the target scroll offsets instead of allocating a
     * Point per call.
     */
    private Point scratchPoint = new Point();
    /**
     * Reused by onLayout for the frozen-area corner rectangle on each pass.
     */
    private Rect scratchRect = new Rect();

    /**
     * While set, onGenericMotionEvent builds no hover bounds, so pen hover neither scrolls nor
     * touches the full-screen auto-hide.
     */
    private boolean showDialog;
    
    /**
     * Only records the request from setSelectionMode; selectionMode itself changes when a
     * selectionMode property change arrives.
     */
    public boolean selectionModeRequested = false;
    
    /**
     * Set at the end of initViews, once every child view, both detectors and the hover listener
     * exist.
     */
    public boolean ready;

    // set once a book is attached or a relayout is requested; onLayout() does nothing before
    private boolean needsLayout;

    // the bounds of the last layout pass, reused by relayout()
    private int lastLeft, lastTop, lastRight, lastBottom;

    /**
     * Created in initViews; it delivers each change that handlePropertyChange does not consume to
     * the helper layer, the four panes and the four headers, in that order, after layoutState has
     * seen it.
     */
    private PropertyChangeSupport propertySupport;
    /**
     * Receives the events this view starts (selection visibility, pivot zoom steps, book
     * postprocessing); forwardPropertyChange drops them while this is null.
     */
    private ChartPropertyListener eventNotifier;

    /**
     * Pane indices double as bit sets: bit 0 marks the right-hand column of panes and bit 1 the
     * lower row, so 3 is the main scrolling pane; onScaleBegin builds an index this way.
     */
    private static final int INDEX_TOP_LEFT = 0;
    private static final int INDEX_TOP_RIGHT = 1;
    private static final int INDEX_BOTTOM_LEFT = 2;
    private static final int INDEX_BOTTOM_RIGHT = 3;
    
    /// Sheet view components
    public SelectionView selectionView;
    /**
     * Shows the cells that are both in the frozen rows and in the frozen columns; onLayout gives
     * it zero size, and so hides it, when either is absent.
     */
    public SheetView sheetViewTopLeft;
    public SheetView sheetViewTopRight;
    public SheetView sheetViewBottomLeft;
    public SheetView sheetViewBottomRight;
    /**
     * Corner view above the row headers; it is the only child added before a book is set.
     */
    protected SheetHeaderView sheetHeader;
    /**
     * Headers come in frozen and scrolling pairs, which onLayout lines up with the pane columns
     * and rows.
     */
    protected ColHeaderView frozenColHeader;
    public ColHeaderView colHeader;
    protected RowHeaderView frozenRowHeader;
    public RowHeaderView rowHeader;
    protected HelperLayerView helperLayer;
    public boolean selectionMode;

    /// Which edge of the selection a drag in cell selection mode moves; cleared when the finger lifts
    public boolean dragColumnLeft;
    public boolean dragColumnRight;
    public boolean dragRowTop;
    public boolean dragRowBottom;
    /// Whether a double tap zoomed in to 100%, and the zoom it came from
    public boolean zoomedIn;
    public float savedZoom;
    /// Whether more than one pointer is down
    public boolean multiTouch;
    /// Whether a long press may start cell selection
    public boolean selectionEnabled = true;
    /// Whether the selection's handles are shown and dragged (the editor sets them)
    public boolean selectionHandleVisible;
    public boolean fillHandleVisible;
    public boolean handleDragging;
    /// Which selection handle is pressed or dragged (the column, row or corner handle)
    public boolean columnHandlePressed, columnHandleDragging, columnHandleSelected;
    public boolean rowHandlePressed, rowHandleDragging, rowHandleSelected;
    public boolean cornerHandleDragging;
    /// Set when the finder moved the selection to a match, and when the zoom dialog leaves fit-to-window
    public boolean foundBySearch;
    public boolean zoomToFit;
    /// Whether header taps may not change the selection
    public boolean selectionLocked;
    /// Set while the sheet list changes the active sheet; the list's selection handler clears it
    public boolean skipNavigation;
    
    /**
     * True from an accepted onScaleBegin until onScaleEnd; a locked document returns from
     * onScaleBegin before it is set.
     */
    public boolean scaling = false;
    /**
     * The single layout shared by every pane and header through applyBookState; its two-element
     * arrays keep index 0 for the frozen section and index 1 for the scrolling one.
     */
    public SheetLayout layoutState;
    protected FinderView finder;
    protected ViewParent finderParent;

    /**
     * Builds the pivot zoom events with this view as their source.
     */
    protected CVMutableEvent eventFactory = new CVMutableEvent(this);
    
    /// The active sheet
    /** The working document */
    public CVDocument book;
    /** The active sheet */
    public CVSheet activeSheet;

    public boolean dirtyLayout = false;
    public boolean frozenDirty = false;
    public boolean spanValid = false;
    public boolean busy = false;

    public float scaleValue;

    /**
     * Not the view's visibility: refreshSelection sends this value out as the wanted selection
     * visibility.
     */
    public boolean cellSelectionVisible = false;
    /**
     * Set by pivotZoomStarted and cleared by pivotZoomAdjusted; while set, handlePropertyChange
     * consumes zoom changes so the layout and the children do not receive them.
     */
    private boolean pivotZooming = false;

    /**
     * Created per book in setBook; applyCellRange uses it, so that must not run before a book is
     * set.
     */
    SimpleRowHeightFitter rowFitter;

    /**
     * Each constructor finishes through initViews, so the views, detectors and notifier exist
     * before any book is set.
     */
    public BookView(Context context) {

        super(context);
        initViews(context);
    }


    public BookView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initViews(context);
    }


    public BookView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initViews(context);
    }


    /**
     * Initialize the sheet view components as well as the event delegator required to
     * handle UI event on the view.
     * 
     * @param context
     */
    private void initViews(Context context) {
        // ViewGroups skip their own drawing by default; this turns drawing on for this view.
        setWillNotDraw(false);

        // Created without a sheet; applyBookState later attaches it to the active sheet at that
        // sheet's zoom.
        layoutState = new SheetLayout(context); 
        
        // create the header components 
         sheetHeader = createSheetHeader(context);
        
        // create the content components for each section
        helperLayer = new HelperLayerView(context);
        // The factory methods are public and not final, so a subclass can supply its own selection
        // view, headers and panes; the index passed on tells each pane and header which section it
        // serves.
        selectionView = createSelectionView(context);
        
        sheetViewTopLeft = createSheetView(context, INDEX_TOP_LEFT);
        sheetViewTopRight = createSheetView(context, INDEX_TOP_RIGHT);
        sheetViewBottomLeft = createSheetView(context, INDEX_BOTTOM_LEFT);
        sheetViewBottomRight = createSheetView(context, INDEX_BOTTOM_RIGHT);
        
        // Each header takes the index of the pane it labels: frozen columns go with the top-left
        // pane, scrolling columns with the top-right, and rows likewise with top-left and
        // bottom-left.
        frozenColHeader = createColHeader(context, INDEX_TOP_LEFT);
        colHeader = createColHeader(context, INDEX_TOP_RIGHT);
        frozenRowHeader = createRowHeader(context, INDEX_TOP_LEFT);
        rowHeader = createRowHeader(context, INDEX_BOTTOM_LEFT);
        
        // Marks which header of each pair covers the frozen section.
        frozenColHeader.setFrozen(true);
        frozenRowHeader.setFrozen(true);
        colHeader.setFrozen(false);
        rowHeader.setFrozen(false);

        
        // hook them up to the active sheet
        PropertyChangeSupport notifier = new PropertyChangeSupport(this);
        
        // listeners
        notifier.addPropertyChangeListener(helperLayer);
        notifier.addPropertyChangeListener(sheetViewTopLeft);
        notifier.addPropertyChangeListener(sheetViewTopRight);
        notifier.addPropertyChangeListener(sheetViewBottomLeft);
        notifier.addPropertyChangeListener(sheetViewBottomRight);
        notifier.addPropertyChangeListener(frozenRowHeader);
        notifier.addPropertyChangeListener(rowHeader);
        notifier.addPropertyChangeListener(frozenColHeader);
        notifier.addPropertyChangeListener(colHeader);
        this.propertySupport = notifier;
        
        // add to view
        addView(sheetHeader);
        setDrawingCacheEnabled(false);

        // create interaction gestures
        gestureDetector = new GestureDetector(context, this);
        // This view listens to both detectors; onTouchEvent offers each event to the gesture
        // detector first and to the scale detector only when that one reports it unhandled.
        scaleDetector = new ScaleGestureDetector(context, this);
        
        // disable selection mode
        selectionMode = false;
        // Cell selection starts hidden; setCellSelectionVisible is what shows it.
        selectionView.setVisibility(View.GONE);
        
        // Receives pen hover flings from the hover handling in onGenericMotionEvent; both methods
        // negate the velocities, so fling and canScrollBy see the same sign convention.
        hoverListener = new SamsungUtils.SPenHoverFlingListener() {
            
            @Override
            public void onFling(float velocityX, float velocityY) {
                
                SheetLayout state = layoutState;
                FlingScroller scroller = state.scroller;
                // fling only while hovering or once a previous scroll has settled
                if (scroller.hoverEntered || !scroller.isScrolling()
                        && System.currentTimeMillis() - scroller.lastTime >= 700L) {
                    // && binds tighter than ||, so this runs while hovering, or when no scroll is
                    // running and at least 700 ms have passed since scroller.lastTime; at 650 ms
                    // with hoverEntered clear nothing happens.
                    state.fling(this, -velocityX, -velocityY);
                }
            }
            
            @Override
            public boolean isMoreScroll(float velocityX, float velocityY) {
                
                // Reports whether the scroller can still move by the negated velocities.
                return layoutState.scroller.canScrollBy(-velocityX, -velocityY);
            }
        };

        this.ready = true;
    }


    public SelectionView createSelectionView(Context context) {
        
        return new SelectionView(this, context);
    }

    public SheetHeaderView createSheetHeader(Context context) {
        
        return new SheetHeaderView(context, this);
    }
    
    
    public ColHeaderView createColHeader(Context context, int index) {
        
        return new ColHeaderView(context, index);
    }
    
    
    public RowHeaderView createRowHeader(Context context, int index) {
        
        return new RowHeaderView(context, index);
    }
    
    
    public final SheetHeaderView getSheetHeader() {
        
        return sheetHeader;
    }
    
    
    /**
     * Both header sizes read the laid-out views, so they are zero before the first layout pass.
     */
    public final int getHeaderWidth() {
        
        return rowHeader.getWidth();
    }
    
    
    public final int getHeaderHeight() {
        
        return colHeader.getHeight();
    }


    public SheetView createSheetView(Context context, int index) {
        
        return new SheetView(this, context, index);
    }
    
    
    /**
     * Reads the real visibility of the selection view, which can differ from the
     * cellSelectionVisible field.
     */
    public final boolean isCellSelectionVisible() {
        
        return selectionView.getVisibility() == View.VISIBLE;
    }
    
    
    /**
     * Requires the context to be a CalcViewerActivity; any other context throws
     * ClassCastException.
     */
    public final ShapeCollection getShapeHost() {
        
        return ((CalcViewerActivity)getContext()).getSelectedShapes();
    }


    /**
     * Returns the sheet view of the given pane.
     * 
     * @param style the index of the sheet region
     * @return
     */
    public final SheetView getSheetViewAt(int style) {
    
        // Indices outside 0 to 2 fall through to the bottom-right pane rather than failing.
        switch(style) {
        case INDEX_TOP_LEFT:
            return sheetViewTopLeft;
            
        case INDEX_TOP_RIGHT:
            return sheetViewTopRight;
            
        case INDEX_BOTTOM_LEFT:
            return sheetViewBottomLeft;
            
        default:
            return sheetViewBottomRight;
        }
    }
    
    
    public final int indexOfSheetView(SheetView sv) {
        
        // A view that is none of the four panes maps to 3, the same as the bottom-right pane.
        if (sheetViewTopLeft == sv) return INDEX_TOP_LEFT;
        if (sheetViewTopRight == sv) return INDEX_TOP_RIGHT;
        if (sheetViewBottomLeft == sv) return INDEX_BOTTOM_LEFT;
        return INDEX_BOTTOM_RIGHT;
    }
    
    
    public final SheetView getActiveSheetView() {

        // activePane values 0 to 3 follow the pane index order; any other value gives the
        // bottom-right pane.
        short pane = getActiveSheet().activePane;
        return pane == 0 ? sheetViewTopLeft : pane == 1 ? sheetViewTopRight :
               pane == 2 ? sheetViewBottomLeft : sheetViewBottomRight;
    }
    
    
    /**
     * Returns the height of the given pane.
     * 
     * @return
     */
    public final int getSheetHeight(int style) {
        
        // Unlike getSheetViewAt, an index outside 0 to 3 yields 0 here.
        return style == 3 ? sheetViewBottomRight.getHeight() :
               style == 1 ? sheetViewTopRight.getHeight() :
               style == 2 ? sheetViewBottomLeft.getHeight() : 
               style == 0 ? sheetViewTopLeft.getHeight() : 0;
    }


    /**
     * Returns the width of the given pane.
     * 
     * @return
     */
    public final int getSheetWidth(int style) {
        
        return style == 3 ? sheetViewBottomRight.getWidth() :
               style == 1 ? sheetViewTopRight.getWidth() :
               style == 2 ? sheetViewBottomLeft.getWidth() : 
               style == 0 ? sheetViewTopLeft.getWidth() : 0;
    }
    
    
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        
        // The bounds are stored before the needsLayout check so that relayout can replay them even
        // when this pass does nothing.
        lastLeft = l;
        lastTop = t;
        lastRight = r;
        lastBottom = b;
        // Before setBook there is no active sheet, and getActiveSheet below would return null.
        if (!needsLayout) return;
        
        final int width = r - l;
        final int height = b - t;

        final Rect rect = scratchRect;
        final SheetLayout state = this.layoutState;

        // setup initial headers' base.
        int colPaneMinHeight = colHeader.getPixelHeight();
        // The scrolling rows start below the column header plus the frozen rows: a 20 px header
        // and 60 px of frozen rows give 80; with nothing frozen this equals the header height and
        // the top panes get zero height.
        int frozenBottom = state.colPixelBoundary + colPaneMinHeight;
        // The row header width is computed from the height left below the frozen rows.
        int rowPaneMinWidth = rowHeader.calcRowHeaderWidth(height - frozenBottom); 

        // The rect holds the frozen area's corners in view pixels: left and top are the header
        // sizes, right and bottom add the frozen width and height kept in layoutState.
        rect.left = rowPaneMinWidth;
        rect.top = colPaneMinHeight;
        rect.right = rowPaneMinWidth + state.rowPixelBoundary;
        rect.bottom = frozenBottom;

        int headerLeft = rect.left;
        int headerTop = rect.top;
        int headerRight = rect.right;
        int headerBottom = rect.bottom;

        /// do layouting by sections
        
        // begin to do layout by sections...
        helperLayer.layout(0, 0, width, height);
        
        // Right-to-left sheets mirror every x: a span from a to b becomes width - b to width - a,
        // so the headers sit on the right with the frozen columns beside them.
        final boolean _rtl = getActiveSheet().isRightToLeft();
        // layout selection view
        if(_rtl) 
            selectionView.layout(0, headerTop, width, height);
        else
            selectionView.layout(headerLeft, headerTop, width, height);

        // The corner header, both scrolling headers and the main pane are laid out even when
        // empty; only the frozen views go through layoutView, which hides those with no area.
        if(_rtl) {
            sheetHeader.layout(width - headerLeft, 0, width, headerTop);

            rowHeader.layout(width - headerLeft, headerBottom, width, height);
            colHeader.layout(0, 0, width - headerRight, headerTop);

            sheetViewBottomRight.layout(0, headerBottom, width - headerRight, height);
        } else {
            sheetHeader.layout(0, 0, headerLeft, headerTop);
            
            rowHeader.layout(0, headerBottom, headerLeft, height);
            colHeader.layout(headerRight, 0, width, headerTop);
            
            sheetViewBottomRight.layout(headerRight, headerBottom, width, height);
        }

        if(_rtl) {
            layoutView(frozenColHeader, width - headerRight, 0, width - headerLeft, headerTop);
            layoutView(frozenRowHeader, width - headerLeft, headerTop, width, headerBottom);
            layoutView(sheetViewBottomLeft, width - headerRight, headerBottom, width - headerLeft, height);
            layoutView(sheetViewTopRight, 0, headerTop, width - headerRight, headerBottom);
            layoutView(sheetViewTopLeft, width - headerRight, headerTop, width - headerLeft, headerBottom);
            // The frozen point is 0 on an axis with nothing frozen; otherwise it is the divider
            // between frozen and scrolling panes, mirrored for right-to-left sheets.
            int frozenX = headerRight == headerLeft ? 0 : width - headerRight;
            int frozenY = headerBottom == headerTop ? 0 : headerBottom;
            helperLayer.setFrozenPoint(frozenX, frozenY);
        } else { // LTR
            layoutView(frozenColHeader, headerLeft, 0, headerRight, headerTop);
            layoutView(frozenRowHeader, 0, headerTop, headerLeft, headerBottom);
            layoutView(sheetViewBottomLeft, headerLeft, headerBottom, headerRight, height);
            layoutView(sheetViewTopRight, headerRight, headerTop, width, headerBottom);
            layoutView(sheetViewTopLeft, headerLeft, headerTop, headerRight, headerBottom);
            int frozenX = headerRight == headerLeft ? 0 : headerRight;
            int frozenY = headerBottom == headerTop ? 0 : headerBottom;
            helperLayer.setFrozenPoint(frozenX, frozenY);
        }
        
        // Both overlays depend on the pane divisions just set, so they are redrawn after every
        // layout pass.
        helperLayer.invalidate();
        selectionView.invalidate();
    }


    /**
     * A view with zero width or height is set GONE, so it neither draws nor receives touches; any
     * positive size makes it VISIBLE again.
     */
    private static void layoutView(View v, int newLeft, int newTop, int newRight, int newBottom) {

        v.layout(newLeft, newTop, newRight, newBottom);
        if (newLeft < newRight && newTop < newBottom) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }


    /**
     * Each pane's tracker re-reads the items of the collection it already targets, and panes
     * without a tracker are skipped; handlePropertyChange calls this when a shape's flip, bounds
     * or rotation changes.
     */
    public void refreshTracks() {

        ShapeTracker tracker;
        tracker = sheetViewTopLeft.getShapeTracker();
        if (tracker != null) {
            tracker.refreshItems((ShapeCollection)tracker.getTarget());
        }
        tracker = sheetViewTopRight.getShapeTracker();
        if (tracker != null) {
            tracker.refreshItems((ShapeCollection)tracker.getTarget());
        }
        tracker = sheetViewBottomLeft.getShapeTracker();
        if (tracker != null) {
            tracker.refreshItems((ShapeCollection)tracker.getTarget());
        }
        tracker = sheetViewBottomRight.getShapeTracker();
        if (tracker != null) {
            tracker.refreshItems((ShapeCollection)tracker.getTarget());
        }
    }


    /**
     * Every pane must already have a ShapeSelectionTracker: a null tracker throws
     * NullPointerException and another type ClassCastException. All four panes get the same
     * target.
     */
    public void setShapeTrackerTarget(ShapeCollection target) {

        ShapeSelectionTracker tracker;

        tracker = (ShapeSelectionTracker)sheetViewTopLeft.getShapeTracker();
        tracker.setTargetSilently(target);

        tracker = (ShapeSelectionTracker)sheetViewTopRight.getShapeTracker();
        tracker.setTargetSilently(target);

        tracker = (ShapeSelectionTracker)sheetViewBottomLeft.getShapeTracker();
        tracker.setTargetSilently(target);

        tracker = (ShapeSelectionTracker)sheetViewBottomRight.getShapeTracker();
        tracker.setTargetSilently(target);
    }

    /**
     * Sets the Book to display.
     * 
     * @param book the Book to display
     */
    public void setBook(CVDocument book) {

        // A null book is rejected before any state changes.
        if (book == null) throw new NullPointerException();

        // Children are added only for the first book, since a view that already has a parent
        // cannot be added again. The add order is the drawing order, so the helper layer draws
        // over the selection view, which draws over the top-left pane and the rest.
        if (this.book == null) {
            // add the content views
            addView(sheetViewBottomRight);
            addView(colHeader);
            addView(rowHeader);
            addView(sheetViewBottomLeft);
            addView(frozenColHeader);
            addView(sheetViewTopRight);
            addView(frozenRowHeader);
            addView(sheetViewTopLeft);
            addView(selectionView);
            addView(helperLayer);
        }

        this.book = book;
        
        // A book without settings gets a new sheet holder that is also installed as its data
        // source, so the session provider below always has a holder.
        CVSheetHolder sheetHolder = book.getSettings();
        if (sheetHolder == null) {
            sheetHolder = new CVSheetHolder(book);
            book.dataSource = sheetHolder;
        }
        
        // initialize current session 
        CalcSession session = CalcSession.getCurrent();
        // The current calc session resolves sheets through this book's holder from here on.
        session.setSheetProvider(new SessionSheetProvider(sheetHolder));
        
        // The active sheet is applied before the row fitter exists; the fitter is built from the
        // book right after.
        setActiveSheet(book.getActiveSheet2());

        this.rowFitter = new SimpleRowHeightFitter(book);

        int first = book.getActiveSheet2().getFirstIndex();
        int last = book.getActiveSheet2().getLastIndex();
        // The first fitting pass covers at most 31 rows: first 0 and last 100 give rows 0 to 30,
        // first 0 and last 10 give rows 0 to 10.
        applyCellRange(first, (first + 30 < last) ? first + 30 : last);

        // Only from here on does onLayout do its work.
        if (!this.needsLayout) needsLayout = true;
    }
    
    
    public final void saveScrollState(Bundle outState) {
        
        // Only the scrolling section's offsets are saved; the frozen-section offsets are not.
        outState.putInt("scrollX", layoutState.colScrollOffset[1]);
        outState.putInt("scrollY", layoutState.rowScrollOffset[1]);
    }
    

    public final void restoreScrollState(Bundle savedState) {
        
        // Bundle.getInt gives 0 for a missing key, so a bundle without these keys restores the
        // offsets to 0.
        final int scrollX = savedState.getInt("scrollX");
        final int scrollY = savedState.getInt("scrollY");

        layoutState.notifyMoved(scrollX, scrollY);
    }


    public final void applyCellRange(int firstRow, int lastRow) {

        // The region is column 0 over the given rows: a full-height range in column 0 is narrowed
        // to firstRow..lastRow, and the active sheet's index is set on it.
        CellRegion region = new CellRegion();
        region.addRange(new CellRange(0, 0, 0, book.getMaxRow()));
        region.getRange(0).setStartRow(firstRow);
        region.getRange(0).setEndRow(lastRow);
        region.sheetIndex = CoordinateUtil.sheetIndexOf(book.getActiveSheet2());

        this.rowFitter.updateColumnWidths(region);
    }


    public void applyBookState(CVSheet sheet) {

        // The sheet's stored zoom becomes the layout's zoom when the state is attached.
        float zoom = sheet.getZoom();

        // Update layout state
        SheetLayout state = this.layoutState;
        state.attach(this, sheet, zoom);
        
        // Update selection information
        if (sheet.getBaseKind() != 2) {
            // Sheets whose base kind is 2 leave the selection view's range unchanged.
            selectionView.setRange(sheet.getSelection());
        }

        // All panes and headers share the one layout object, so a later change to it is seen by
        // all of them.
        sheetViewTopLeft.setSheetLayout(state);
        sheetViewTopRight.setSheetLayout(state);
        sheetViewBottomLeft.setSheetLayout(state);
        sheetViewBottomRight.setSheetLayout(state);

        frozenRowHeader.setState(state);
        rowHeader.setState(state);
        frozenColHeader.setState(state);
        colHeader.setState(state);
        
        sheetHeader.invalidate();
    }
    
    
    public final void layoutShapes(CVSheet sheet) {
        
        // apply data source
        CVSheetDataSource ds = sheet.chartObject;
        if(null != ds) {
            // a chart sheet's chart covers the whole sheet: it has no cell anchors to lay out
        } else {
            // layout all shape.
            ShapeCollection shapeCollection = sheet.getShapes();
            final int size = shapeCollection.size();
            if(size > 0) {
                // Shapes are anchored using a separate layout at zoom 1, reused between calls, so
                // the on-screen zoom does not enter the stored anchors.
                layoutCache = updateLayoutState(layoutCache, sheet, 1f);

                for (int si = 0; si < size; si++) {
                    IShape shape = shapeCollection.getShape(si);
                    // Each shape's current rectangle is read from the same layout, then
                    // layoutShape turns it back into anchored bounds.
                    Rectangle rect = layoutCache.toShapeRect(shape, true);
                    layoutShape(layoutCache, shape, rect, null);
                }
            }
        }
    }
    

    /**
     * Dropped when an activeBook change arrives, so the next layoutShapes builds a fresh layout
     * for the new book.
     */
    private SheetLayout layoutCache = null;

    /**
     * Creates a layout on the first call and re-attaches the cached one afterwards; either way the
     * sheet is attached at zoom 1.
     */
    public final SheetLayout updateLayoutState(SheetLayout cached, CVSheet sheet, float zoom) {
        SheetLayout state;
        if (cached == null) {
            state = new SheetLayout(this, sheet, 1f);
        } else {
            state = cached;
            state.attach(this, sheet, 1f);
        }

        return state;
    }


    /**
     * Gives new bounds to the shape and, first, to any children: group members and the shapes
     * inside a hosted chart get rectangles mapped from the parent's and are recursed with that
     * rectangle as their group. A top-level shape (group null) gets cell-range bounds; a child
     * gets bounds as ratios of its group's rectangle.
     */
    private static void layoutShape(SheetLayout state, IShape shape, Rectangle rect, Rectangle group) {
            
        // Rotation adjustment
        int rotation = (int) shape.getRotation();
        // For rotations ShapeTransforms treats as sideways the rectangle is adjusted first, so any
        // children are mapped against the adjusted parent.
        if (ShapeTransforms.isSideways(rotation)) {
            ShapeTransforms.rotateRectangle(rect);
        }
        
        if(shape instanceof GroupShape) {
            ShapeRange childs = ((GroupShape)shape).getChildShapes();
            for(int i = 0; i < childs.size(); i++) {
                IShape child = childs.getShape(i);
                ChildBounds cb = (ChildBounds)child.getBounds();
                Rectangle rect2 = cb.mapToRectangle(rect);
                layoutShape(state, child, rect2, rect);
            }
        } else if (shape instanceof CVHostControlShape) {
        	CVHostControlShape hc = (CVHostControlShape)shape;
        	ChartDocument chartData = hc.getChartData();
        	// the shapes drawn in the chart are its drawing host's (not a sheet's, whose shapes are
        	// laid out on their own)
        	ShapeContext host = chartData != null ? chartData.drawingHost : null;
        	// A chart whose drawing host is a Sheet is skipped here; only other hosts' shapes are
        	// re-anchored.
        	ShapeCollection sc = host != null && !(host instanceof com.tf.spreadsheet.doc.Sheet) ? host.getShapeCollection() : null;
        	if (sc != null) {
	        	final int size = sc.size();
	        	for (int si = 0; si < size; si++) {
	        		IShape child = sc.getShape(si);
	        		ChildBounds cb = (ChildBounds)child.getBounds();
	        		Rectangle rect2 = cb.mapToRectangle(rect);
	        		layoutShape(state, child, rect2, rect);
	        	}
        	}
        }
        
        // Layout the shape
        com.tf.drawing.ShapeBounds bsb;
        if(group == null) {
            bsb = state.toCellRange(rect, true);
        } else {
            RatioBounds rr = ShapeUtils.toRatioBounds(group, rect);
            bsb = new ChildBounds(rr);
        }

        // notify changes
        shape.setBounds(bsb);
    }


    public final void scrollToColumn(int col) {
        
        // Does nothing while the cell selection is hidden; otherwise only the horizontal offset
        // changes and the vertical one is kept.
        if (isCellSelectionVisible()) {
            computeVisibleRect();
            
            final int rowScroll = layoutState.rowScrollOffset[1];
            // The given column index is passed to columnPixelSpan here.
            int colScroll = layoutState.columnPixelSpan(col, true);
            layoutState.scrollTo(sheetViewBottomRight, colScroll, rowScroll);
        }
    }
    

    public final void scrollToRow(int row) {

        // Mirror of scrollToColumn: only the vertical offset moves, and only while the cell
        // selection is shown.
        if (isCellSelectionVisible()) {
            computeVisibleRect();
            
            final int colScroll = layoutState.colScrollOffset[1];
            // The given row index is passed to rowPixelSpan here.
            int rowScroll = layoutState.rowPixelSpan(row, true);
            layoutState.scrollTo(sheetViewBottomRight, colScroll, rowScroll);
        }
    }
    

    public final void scrollToCell(int row, int col, boolean force) {

        // without force the cell is only brought into view when it is out of it
        if (!force) {
            revealCell(row, col, true);
            return;
        }
        final SheetLayout state = this.layoutState;

        // A forced scroll moves the scrolling section's offsets straight to the cell's pixel
        // position, whether or not the cell was already visible.
        int x = state.columnPixelSpan(col, false);
        int y = state.rowPixelSpan(row, false);

        state.scrollTo(sheetViewBottomRight, x, y);
    }


    /**
     * Reveal the row/col cell 
     * @param row
     * @param col
     * @param force
     * @return return whether scrolling occurs or not
     */
    public final boolean revealCell(int row, int col, boolean force) {

        // Works in visibleRect's coordinates: the free area after the headers, which the finder
        // may have narrowed.
        this.computeVisibleRect();

        Rectangle viewBounds = this.visibleRect;
        final SheetLayout state = this.layoutState;
        Point scrollOffset = this.scratchPoint;

        if (scrollOffset == null) {
            scrollOffset = new Point();
        }

        int rectX = viewBounds.x;
        int rectY = viewBounds.y;
        int rectWidth = viewBounds.width;
        int rectHeight = viewBounds.height;

        int sectionX;
        // A frozen column uses section 0 with the width from rectX up to colPixelBase[0]; any
        // other column uses section 1, cutting off the part of the rect before colPixelBase[0] and
        // making x relative to it. Example: colPixelBase[0] 100, rect x 40 and width 500 give x 0
        // and width 440.
        if (col < state.frozenColCount) {
            sectionX = 0;
            rectWidth = state.colPixelBase[0] - rectX;
        } else {
            sectionX = 1;
            if (rectX < state.colPixelBase[0]) {
                rectWidth -= (state.colPixelBase[0] - rectX);
                rectX = 0;
            } else {
                rectX -= state.colPixelBase[0];
            }
        }

        int sectionY;
        // Rows are split the same way using rowPixelBase[0] and frozenRowCount.
        if (row < state.frozenRowCount) {
            sectionY = 0;
            rectHeight = state.rowPixelBase[0] - rectY;
        } else {
            sectionY = 1;
            if (rectY < state.rowPixelBase[0]) {
                rectHeight -= (state.rowPixelBase[0] - rectY);
                rectY = 0;
            } else {
                rectY -= state.rowPixelBase[0];
            }
        }

        final int baseX = state.colPixelBase[sectionX];
        final int baseY = state.rowPixelBase[sectionY];
        final int scrollX = state.colScrollOffset[sectionX];
        final int scrollY = state.rowScrollOffset[sectionY];

        // New offsets are computed only when the rect starts within the section's pixel base and
        // has area left; otherwise the section's current offsets are kept.
        if (rectX <= baseX && rectY <= baseY && rectWidth > 0 && rectHeight > 0) {
            // reqViewX and reqViewY start as the rect's top-left in sheet pixels; they are moved
            // until the cell fits and then turned back into scroll offsets.
            int reqViewX = scrollX + rectX;
            int reqViewY = scrollY + rectY;

            CVSheet sheet = state.sheet;
            int rowHeight;
            int colWidth;
            int viewWidth = rectWidth;
            int viewHeight = rectHeight;

            // A merged cell is revealed as its whole merged block, measured from the block's
            // top-left cell.
            CellRange range = sheet.getMergedRange(row, col);
            if (!range.isSingleCell()) {
                row = range.startRow;
                col = range.startCol;
                rowHeight = state.rowSpanSize(row, range.endRow, false);
                colWidth = state.columnSpanSize(col, range.endCol, false);
            } else {
                rowHeight = state.rowHeight(row, false);
                colWidth = state.columnWidth(col, false);
            }
            int viewTop = state.rowPixelSpan(row, false);
            // The cell's bottom (viewTop + rowHeight) lies below the rect's bottom. Example:
            // rowHeight 20, viewHeight 400 and viewTop 1000 give reqViewY (20 - 400) / 2 + 1000 =
            // 810, so the cell sits 190 px down a 400 px view.
            if (viewTop > reqViewY + viewHeight - rowHeight) {
                // target cell ends outside of visible rect
                if (rowHeight < viewHeight) {
                    // center the cell vertically in the visible rect
                    reqViewY = (rowHeight - viewHeight) / 2 + viewTop;
                } else {
                    // align top of cell to top of visible rect
                    reqViewY = viewTop;
                }
            } else if (viewTop < reqViewY) {
                // align top of cell to top of visible rect
                reqViewY = viewTop;
            }

            int viewLeft = state.columnPixelSpan(col, false);
            // Right alignment example: colWidth 64, viewWidth 300 and viewLeft 1000 give reqViewX
            // 764, so the view spans 764 to 1064 and ends with the cell.
            if (viewLeft > reqViewX + viewWidth - colWidth) {
                // target cell ends outside of visible rect
                if (colWidth < viewWidth) {
                    // align right of cell to right of visible rect
                    reqViewX = colWidth - viewWidth + viewLeft;
                } else {
                    // align left of cell to left of visible rect
                    reqViewX = viewLeft;
                }
            } else if (viewLeft < reqViewX) {
                // align left of cell to left of visible rect
                reqViewX = viewLeft;
            }

            // The requested position is shifted back by the rect's offset inside the pane, giving
            // the scroll offset that puts the cell at that spot.
            int newScrollY = rectY > 0 ? reqViewY - rectY : reqViewY;
            scrollOffset.x = rectX > 0 ? reqViewX - rectX : reqViewX;
            scrollOffset.y = newScrollY;
        } else {
            scrollOffset.x = scrollX;
            scrollOffset.y = scrollY;
        }

        boolean scrolled;
        // Compares with the scrolling section's offsets; equal values mean no scroll and a false
        // result.
        if (state.colScrollOffset[1] == scrollOffset.x && state.rowScrollOffset[1] == scrollOffset.y) {
            scrolled = false;
        } else {
            // With force the offsets go through scrollTo on the bottom-right pane; otherwise
            // notifyMoved gets the same offsets.
            if (force) {
                state.scrollTo(sheetViewBottomRight, scrollOffset.x, scrollOffset.y);
            } else {
                state.notifyMoved(scrollOffset.x, scrollOffset.y);
            }
            scrolled = true;
        }

        return scrolled;
    }


    /**
     * Reveal the range in the view. if the range is bigger than the view. this function
     * reveals the range's starting row and column.
     * 
     * @param row
     * @param col
     * @param marginX
     * @param marginY
     * @param force
     * @return
     */
    public final boolean revealRange(int row, int col, int marginX, int marginY, boolean force) {

        // Same steps as revealCell except for the margins, bottom rather than centred alignment,
        // and always using scrollTo when the offsets change.
        this.computeVisibleRect();

        Rectangle viewBounds = this.visibleRect;
    
        // visible range
        if (marginX > 0) {
            // Margins shrink the rect on both sides: marginX 10 moves x by 10 and cuts the width
            // by 20; zero or negative margins are ignored.
            viewBounds.x += marginX;
            viewBounds.width -= marginX << 1;
        }
        if (marginY > 0) {
            viewBounds.y += marginY;
            viewBounds.height -= marginY << 1;
        }
        
        // get the requested cell's view rect
        final SheetLayout state = this.layoutState;
        Point scrollOffset = this.scratchPoint;

        if (scrollOffset == null) {
            scrollOffset = new Point();
        }

        int rectX = viewBounds.x;
        int rectY = viewBounds.y;
        int rectWidth = viewBounds.width;
        int rectHeight = viewBounds.height;

        int sectionX;
        if (col < state.frozenColCount) {
            sectionX = 0;
            rectWidth = state.colPixelBase[0] - rectX;
        } else {
            sectionX = 1;
            if (rectX < state.colPixelBase[0]) {
                rectWidth -= (state.colPixelBase[0] - rectX);
                rectX = 0;
            } else {
                rectX -= state.colPixelBase[0];
            }
        }

        int sectionY;
        if (row < state.frozenRowCount) {
            sectionY = 0;
            rectHeight = state.rowPixelBase[0] - rectY;
        } else {
            sectionY = 1;
            if (rectY < state.rowPixelBase[0]) {
                rectHeight -= (state.rowPixelBase[0] - rectY);
                rectY = 0;
            } else {
                rectY -= state.rowPixelBase[0];
            }
        }

        final int baseX = state.colPixelBase[sectionX];
        final int baseY = state.rowPixelBase[sectionY];
        final int scrollX = state.colScrollOffset[sectionX];
        final int scrollY = state.rowScrollOffset[sectionY];

        if (rectX <= baseX && rectY <= baseY && rectWidth > 0 && rectHeight > 0) {
            int reqViewX = scrollX + rectX;
            int reqViewY = scrollY + rectY;

            CVSheet sheet = state.sheet;
            int rowHeight;
            int colWidth;
            int viewWidth = rectWidth;
            int viewHeight = rectHeight;

            CellRange range = sheet.getMergedRange(row, col);
            if (!range.isSingleCell()) {
                row = range.startRow;
                col = range.startCol;
                rowHeight = state.rowSpanSize(row, range.endRow, false);
                colWidth = state.columnSpanSize(col, range.endCol, false);
            } else {
                rowHeight = state.rowHeight(row, false);
                colWidth = state.columnWidth(col, false);
            }
            int viewTop = state.rowPixelSpan(row, false);
            // Bottom alignment example: rowHeight 20, viewHeight 400 and viewTop 1000 give
            // reqViewY 620, so the view spans 620 to 1020 and ends with the cell.
            if (viewTop > reqViewY + viewHeight - rowHeight) {
                // target cell ends outside of visible rect
                if (rowHeight < viewHeight) {
                    // align bottom of cell to bottom of visible rect
                    reqViewY = rowHeight - viewHeight + viewTop;
                } else {
                    // align top of cell to top of visible rect
                    reqViewY = viewTop;
                }
            } else if (viewTop < reqViewY) {
                // align top of cell to top of visible rect
                reqViewY = viewTop;
            }

            int viewLeft = state.columnPixelSpan(col, false);
            if (viewLeft > reqViewX + viewWidth - colWidth) {
                // target cell ends outside of visible rect
                if (colWidth < viewWidth) {
                    // align right of cell to right of visible rect
                    reqViewX = colWidth - viewWidth + viewLeft;
                } else {
                    // align left of cell to left of visible rect
                    reqViewX = viewLeft;
                }
            } else if (viewLeft < reqViewX) {
                // align left of cell to left of visible rect
                reqViewX = viewLeft;
            }

            int newScrollY = rectY > 0 ? reqViewY - rectY : reqViewY;
            scrollOffset.x = rectX > 0 ? reqViewX - rectX : reqViewX;
            scrollOffset.y = newScrollY;
        } else {
            scrollOffset.x = scrollX;
            scrollOffset.y = scrollY;
        }

        boolean scrolled;
        if (state.colScrollOffset[1] == scrollOffset.x && state.rowScrollOffset[1] == scrollOffset.y) {
            scrolled = false;
        } else {
            state.scrollTo(sheetViewBottomRight, scrollOffset.x, scrollOffset.y);
            scrolled = true;
        }

        return scrolled;
    }


    /**
     * Get the requested cell's view relative offset values.
     * 
     * @param row
     * @param col
     * @return
     */
    public final Point getCellOffset(int row, int col, Point viewPos) {
        
        // Returns a new Point in this view's coordinates: row header width plus the column's pixel
        // position, and column header height plus the row's; cells past the frozen columns or rows
        // also add the frozen pane's width or height while that pane is shown.
        Point point = new Point();
        CVSheet sheet = this.activeSheet;
        SheetLayout state = this.layoutState;
        int rectLeft = rowHeader.getWidth() + state.columnPixel(col);
        int rectTop = state.rowPixel(row) + colHeader.getHeight();

        if (col >= sheet.frozenCols && sheetViewBottomLeft.getVisibility() == View.VISIBLE) {
            rectLeft += sheetViewBottomLeft.getWidth();
        }

        if (row >= sheet.frozenRows && sheetViewTopRight.getVisibility() == View.VISIBLE) {
            rectTop += sheetViewTopRight.getHeight();
        }
        point.x = rectLeft;
        point.y = rectTop;
        
        return point;
    }
    
    ///--------------------------------------------------------------------------------------------
    /// View / Scroll translation
    ///--------------------------------------------------------------------------------------------

    public final void scrollUp() {
        
        // The step and page scroll methods all delegate to layoutState.
        layoutState.scrollUpRow();
    }
    

    public final void scrollDown() {

        layoutState.scrollDownRow();
    }
    

    public final void scrollLeftEdge() {
        
        layoutState.scrollRightCol();
    }


    public final void scrollPageUp() {
        
        layoutState.scrollUpPage();
    }
    

    public final void scrollPageDown() {
        
        layoutState.scrollDownPage();
    }
    

    public final void scrollRight() {

        layoutState.scrollRightCol();
    }


    /**
     * Turns a rectangle in this view's pixels into anchored bounds. The header sizes are
     * subtracted, then an x inside rowPixelBoundary (when non-zero) gets the frozen offset and any
     * other x moves past the frozen width and gets the scrolling offset. Example: header 40,
     * boundary 100, colScrollOffset[1] 500 and x 300 give 260, then 260 - 100 + 500 = 660. The
     * passed rectangle's x and y are overwritten.
     */
    public final ShapeBounds toCellRect(Rectangle viewRect) {
        
        ShapeBounds result;
        
        if (viewRect == null) {
            result = null;
            
        } else {
            SheetLayout state = this.layoutState;
            // With no view in the layout the header sizes count as 0.
            int x = viewRect.x - (state.view == null ? 0 : state.view.rowHeader.getWidth());
            int y = viewRect.y - (state.view == null ? 0 : state.view.colHeader.getHeight()); 
            
            // translate relative boundary
            if (state.rowPixelBoundary > 0 && x < state.rowPixelBoundary) x += state.colScrollOffset[0];
            else x += - state.rowPixelBoundary + state.colScrollOffset[1];
           
            if (state.colPixelBoundary > 0 && y < state.colPixelBoundary) y += state.rowScrollOffset[0];
            else y += - state.colPixelBoundary + state.rowScrollOffset[1];

            viewRect.x = x;
            viewRect.y = y;
            result = state.toCellRange(viewRect, false);
        }
        
        return result;
    }
    
    
    /**
     * Inverse of toCellRect: the bounds become sheet pixels, an x before rowPixelBoundary +
     * rowTrailingSpace loses the frozen offset and any other x is shifted by the frozen width less
     * the scrolling offset, then the header sizes are added. Example: x 660, boundary 100,
     * trailing 0, offset 500 give 260, then 300 with a 40 px header.
     */
    public final Rectangle toViewRect(ShapeBounds rangeRect) {

        Rectangle result;
        
        if (rangeRect == null) {
            result = null;
            
        } else {
            SheetLayout state = this.layoutState;
            result = state.toPixelRect(rangeRect, false);
            final int x = result.x;
            final int y = result.y;

            int sectionX = x;
            int sectionY = y;

            if (sectionX < state.rowPixelBoundary + state.rowTrailingSpace) {
                sectionX -= state.colScrollOffset[0];
            } else {
                sectionX += (state.rowPixelBoundary - state.colScrollOffset[1]);
            }

            if (sectionY < state.colPixelBoundary + state.colTrailingSpace) {
                sectionY -= state.rowScrollOffset[0];
            } else {
                sectionY += (state.colPixelBoundary - state.rowScrollOffset[1]);
            }
            result.x = sectionX + (state.view == null ? 0 : state.view.rowHeader.getWidth());
            result.y = sectionY + (state.view == null ? 0 : state.view.colHeader.getHeight());
        }

        return result;
    }
    
    
    /**
     * @deprecated
     * @param viewRectF
     * @return
     */
    @Deprecated
    public final ShapeBounds toCellRectF(RectF viewRectF) {
        
        // Float form of toCellRect, with the same header and section rules.
        ShapeBounds result;
        
        if (viewRectF == null) {
            result = null;
            
        } else {
            final SheetLayout state = this.layoutState;

            float x = viewRectF.left - (state.view == null ? 0 : state.view.rowHeader.getWidth());
            float y = viewRectF.top -  (state.view == null ? 0 : state.view.colHeader.getHeight());

            // translate relative boundary
            if (state.rowPixelBoundary > 0 && x < state.rowPixelBoundary) x = state.colScrollOffset[0] + x;
            else x = state.colScrollOffset[1] - state.rowPixelBoundary + x;

            if (state.colPixelBoundary > 0 && y < state.colPixelBoundary) y = state.rowScrollOffset[0] + y;
            else y = state.rowScrollOffset[1] - state.colPixelBoundary + y;

            // Only left and top are replaced; right and bottom keep their values.
            viewRectF.left = x;
            viewRectF.top = y;
            result = state.toCellRangeF(viewRectF, false);
        }
        
        return result;
    }
    
    
    /**
     * Works like toCellRectF despite the name: it adds the scroll offsets to left and top and
     * returns anchored bounds. It differs by choosing the section from the rectangle's centre
     * rather than its corner, subtracting no header sizes, and moving the rectangle with offsetTo,
     * which keeps its width and height.
     */
    public final ShapeBounds toViewRectF(RectF rangeRectF) {

        ShapeBounds result;
        
        if (rangeRectF == null) {
            result = null;
            
        } else {
            final SheetLayout state = this.layoutState;

            final float x = rangeRectF.left;
            final float y = rangeRectF.top;

            float sectionX = x;
            float sectionY = y;

            if (state.rowPixelBoundary > 0 && rangeRectF.centerX() < state.rowPixelBoundary) {
                sectionX += state.colScrollOffset[0];
            } else {
                sectionX += (state.colScrollOffset[1] - state.rowPixelBoundary);
            }

            if (state.colPixelBoundary > 0 && rangeRectF.centerY() < state.colPixelBoundary) {
                sectionY += state.rowScrollOffset[0];
            } else {
                sectionY += (state.rowScrollOffset[1] - state.colPixelBoundary);
            }
            
            rangeRectF.offsetTo(sectionX, sectionY);
            result = state.toCellRangeF(rangeRectF, false);
        }

        return result;
    }

    
    /**
     * @deprecated
     * converts cell range to pixel range Rectangle
     * 
     * @param rangeRect
     * @return the pixel rectangle
     */
    @Deprecated
    public final RectF toPixelRectF(ShapeBounds rangeRect) {
        
        // Float form of toViewRect; the result's left and top are set while its right and bottom
        // stay as toPixelRectF produced them.
        RectF pixelRect;
        
        if (rangeRect == null) {
            pixelRect = null;
            
        } else {
            final SheetLayout state = this.layoutState;
            pixelRect = state.toPixelRectF(rangeRect, false);
            final float x = pixelRect.left;
            final float y = pixelRect.top;

            float sectionX = x;
            float sectionY = y;

            if (sectionX < state.rowPixelBoundary + state.rowTrailingSpace) {
                sectionX -= state.colScrollOffset[0];
            } else {
                sectionX += (state.rowPixelBoundary - state.colScrollOffset[1]);
            }

            if (sectionY < state.colPixelBoundary + state.colTrailingSpace) {
                sectionY -= state.rowScrollOffset[0];
            } else {
                sectionY += (state.colPixelBoundary - state.rowScrollOffset[1]);
            }
            pixelRect.left = sectionX + (state.view == null ? 0 : state.view.rowHeader.getWidth());
            pixelRect.top = (state.view == null ? 0 : state.view.colHeader.getHeight()) + sectionY;
        }

        return pixelRect;
    }


    /**
     * converts cell range to pixel range Rectangle
     * 
     * the returned RectF's coordinates are offset by sheet view.
     * 
     * @param rangeRect
     * @return the sheet offsetted rectangle
     */
    public final RectF toOffsetRectF(ShapeBounds rangeRect) {

        // Same translation as toPixelRectF, but offsetTo moves the whole rectangle and keeps its
        // width and height.
        RectF pixelRect;
        
        if (rangeRect == null) {
            pixelRect = null;
            
        } else {
            final SheetLayout state = this.layoutState;
            pixelRect = state.toPixelRectF(rangeRect, false);
            final float x = pixelRect.left;
            final float y = pixelRect.top;

            float sectionX = x;
            float sectionY = y;

            if (sectionX < state.rowPixelBoundary + state.rowTrailingSpace) {
                sectionX -= state.colScrollOffset[0];
            } else {
                sectionX += (state.rowPixelBoundary - state.colScrollOffset[1]);
            }

            if (sectionY < state.colPixelBoundary + state.colTrailingSpace) {
                sectionY -= state.rowScrollOffset[0];
            } else {
                sectionY += (state.colPixelBoundary - state.rowScrollOffset[1]);
            }
            pixelRect.offsetTo(sectionX + (state.view == null ? 0 : state.view.rowHeader.getWidth()), sectionY + (state.view == null ? 0 : state.view.colHeader.getHeight()));
        }
        
        return pixelRect;
    }


    /**
     * Toggles frozen panes. Freezes at the active cell when its range lies in the
     * visible panes, otherwise at the middle of the scrollable pane.
     */
    public void setFreezePanes(boolean frozen) {

        CVSheet sheet = getActiveSheet();
        // A sheet that already has frozen ranges is unfrozen and bit 0x800 of its flags cleared.
        if (sheet.getHasFrozenRanges()) {
            sheet.setFrozenPaneOption(false, 0, 0);
            sheet.flags &= ~0x800;
        } else {
            Selection2 selection = sheet.getSelection();
            int activeRow = selection.getActiveRow();
            int activeCol = selection.getActiveCol();
            // Freezing at the active cell needs that cell to be away from the first row and column
            // and its active range to lie within the cells the panes show.
            if (activeRow != 0 || activeCol != 0) {
                SheetLayout state = this.layoutState;
                CellRange range = selection.getActiveRange();
                int startRow = range.startRow;
                int endRow = range.endRow;
                short startCol = range.startCol;
                short endCol = range.endCol;
                boolean visible;
                // Rows are checked against the frozen row pane when one exists and against the
                // scrolling one otherwise, and columns likewise; each pane's first and last item
                // index give the range it shows.
                if (state.hasFrozenRows) {
                    if (startRow < ((RowInfo) state.rowPanes[0].items[0]).index
                            || endRow > ((RowInfo) state.rowPanes[0].last()).index) {
                        visible = false;
                    } else if (state.hasFrozenCols) {
                        if (startCol < ((ColumnInfo) state.colPanes[0].items[0]).index
                                || endCol > ((ColumnInfo) state.colPanes[0].last()).index) {
                            visible = false;
                        } else {
                            visible = true;
                        }
                    } else if (startCol < ((ColumnInfo) state.colPanes[1].items[0]).index
                            || startCol > ((ColumnInfo) state.colPanes[1].last()).index) {
                        visible = false;
                    } else {
                        visible = true;
                    }
                } else if (startRow < ((RowInfo) state.rowPanes[1].items[0]).index
                        || endRow > ((RowInfo) state.rowPanes[1].last()).index) {
                    visible = false;
                } else if (state.hasFrozenCols) {
                    if (startCol < ((ColumnInfo) state.colPanes[0].items[0]).index
                            || endCol > ((ColumnInfo) state.colPanes[0].last()).index) {
                        visible = false;
                    } else {
                        visible = true;
                    }
                } else if (startCol < ((ColumnInfo) state.colPanes[1].items[0]).index
                        || startCol > ((ColumnInfo) state.colPanes[1].last()).index) {
                    visible = false;
                } else {
                    visible = true;
                }
                // Freezes at the active column and row, re-applies the sheet state and returns; if
                // the freeze already sits there, the middle of the scrolling pane is used instead.
                if (visible && (sheet.frozenRows != selection.getActiveRow() || sheet.frozenCols != selection.getActiveCol())) {
                    sheet.setFrozenPaneOption(true, activeCol, activeRow);
                    applyBookState(sheet);
                    requestLayout();
                    return;
                }
            }
            SheetLayout state = this.layoutState;
            // Fallback: freeze at the middle of the shown scrolling columns and rows, so columns
            // 10 to 20 and rows 100 to 130 freeze at column 15, row 115.
            int firstCol = ((ColumnInfo) state.colPanes[1].items[0]).index;
            int midCol = (((ColumnInfo) state.colPanes[1].last()).index + firstCol) / 2;
            int firstRow = ((RowInfo) state.rowPanes[1].items[0]).index;
            int midRow = (((RowInfo) state.rowPanes[1].last()).index + firstRow) / 2;
            Point point = new Point(midCol, midRow);
            sheet.setFrozenPaneOption(true, point.x, point.y);
        }
        applyBookState(sheet);
        requestLayout();
    }
    
    ///--------------------------------------------------------------------------------------------
    /// View action handlers
    ///--------------------------------------------------------------------------------------------


    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        
        // Returns unless both dimensions changed and the new shape is neither square nor of the
        // old aspect ratio, as when 800x480 turns into 480x800.
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        if(newWidth == oldWidth || newHeight == oldHeight){
            return;
        }
        float aspectRatio = (float)newWidth/newHeight;
        if(aspectRatio == 1 || aspectRatio == (float)oldWidth/oldHeight){
            return;
        }
        CalcViewerActivity app = (CalcViewerActivity)getContext();
        // Posting defers the work until after this size change has returned.
        app.getHandler().post(new Runnable(){
            @Override
            public void run() {
                // the soft keyboard comes back for a focused text field
                View focus = app.getCurrentFocus();
                if (focus != null && focus.onCheckIsTextEditor()) {
                    ((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focus, 0);
                }
            }
        });
    }


    ///--------------------------------------------------------------------------------------------
    /// System event handlers
    ///--------------------------------------------------------------------------------------------

    @Override
    protected int computeVerticalScrollOffset() {
        return layoutState.verticalScrollOffset();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        // The extent is the scrolling pane's height, rowPixelBase[1], and the offset comes from
        // layoutState.
        return layoutState.rowPixelBase[1];
    }

    @Override
    protected int computeVerticalScrollRange() {
        SheetLayout state = this.layoutState;
        // The range is the larger of the content height and the visible end, less the scroll
        // origin, so scrolling past the content still fits the bar. Example: content 5000, offset
        // 4800 and base 400 give 5200 - rowScrollOrigin[1].
        int visibleEnd = state.rowScrollOffset[1] + state.rowPixelBase[1];
        int contentHeight = state.contentHeight;
        return (visibleEnd <= contentHeight ? contentHeight : visibleEnd) - state.rowScrollOrigin[1];
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return layoutState.horizontalScrollOffset();
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        // Horizontal counterparts of the vertical values, using the column arrays and
        // contentWidth.
        return layoutState.colPixelBase[1];
    }

    @Override
    protected int computeHorizontalScrollRange() {
        SheetLayout state = this.layoutState;
        int visibleEnd = state.colScrollOffset[1] + state.colPixelBase[1];
        int contentWidth = state.contentWidth;
        return (visibleEnd <= contentWidth ? contentWidth : visibleEnd) - state.colScrollOrigin[1];
    }

    
    ///--------------------------------------------------------------------------------------------
    /// Event dispatching
    ///--------------------------------------------------------------------------------------------
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {

        // multiTouch is set before any handler runs, so the children and the gesture handling see
        // the current pointer count.
        multiTouch = e.getPointerCount() > 1;
        // Children get the event first and the detectors always see it afterwards, whatever the
        // children returned; returning true keeps the rest of the gesture coming to this view.
        super.dispatchTouchEvent(e);
        this.onTouchEvent(e);
        return true;
    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are never handled here, so they pass on to other handlers.
        return false;
    }


    /** Handles pen hover scrolling and mouse wheel scrolling. */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        try {
            CalcViewerActivity activity = (CalcViewerActivity)getContext();
            // Hover scrolling needs bounds: the visible area of the content root moved to start at
            // 0,0, less the bars above the sheet and the row header on the sheet's leading side.
            if (activity != null && layoutState != null && event != null) {
                Rect hoverBounds;
                if (!showDialog) {
                    CalcViewerActivity host = (CalcViewerActivity)getContext();
                    if (host != null && host.getWindow() != null && host.getWindow().getDecorView() != null
                            && getActiveSheet() != null && colHeader != null && rowHeader != null && host.getContentRoot() != null) {
                        hoverBounds = new Rect();
                        SamsungUtils.getVisibleBounds(host.getContentRoot(), hoverBounds);
                        hoverBounds.offset(-hoverBounds.left, -hoverBounds.top);
                        if (!host.isFullScreenMode()) {
                            ActionBar actionBar = host.getActionBar();
                            boolean hiding = !host.fullScreener.isShowing();
                            // With the action bar showing and not being hidden, the top starts
                            // below the status bar and the action bar; otherwise it starts below
                            // the column header.
                            if (actionBar.isShowing() && !hiding) {
                                int top = hoverBounds.top;
                                int statusBarHeight = DeviceUtils.getStatusBarHeight(host);
                                hoverBounds.top = host.getActionBar().getHeight() + statusBarHeight + top;
                            } else {
                                hoverBounds.top += colHeader.getHeight();
                            }
                        } else {
                            hoverBounds.top += colHeader.getHeight();
                        }
                        // The row header is on the left for left-to-right sheets and on the right
                        // for right-to-left ones.
                        if (!getActiveSheet().isRightToLeft()) {
                            hoverBounds.left += rowHeader.getWidth();
                        } else {
                            hoverBounds.right -= rowHeader.getWidth();
                        }
                    } else {
                        hoverBounds = null;
                    }
                } else {
                    hoverBounds = null;
                }
                switch (event.getAction()) {
                    // A hover move falls out of the switch to the shared handling at the end,
                    // which also turns off the full-screen auto-hide.
                    case MotionEvent.ACTION_HOVER_MOVE:
                        break;
                    case MotionEvent.ACTION_SCROLL:
                        {
                            // Each wheel event moves one row: a positive vertical axis scrolls up,
                            // a negative one down, and zero moves nothing but is still consumed.
                            float axisValue = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                            if (axisValue > 0.0F) {
                                layoutState.scrollUpRow();
                            } else if (axisValue < 0.0F) {
                                layoutState.scrollDownRow();
                            }
                            return true;
                        }
                    case MotionEvent.ACTION_HOVER_ENTER:
                        // Entering marks the scroller as hovering, which lets the hover listener's
                        // onFling start a fling at once.
                        if (hoverBounds != null) {
                            SamsungUtils.handleSPenHoverScrollEvent(activity, activity.getContentRoot(), event, hoverListener, hoverBounds, true, 1.5F);
                            layoutState.scroller.hoverEntered = true;
                        }
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        if (hoverBounds != null) {
                            SamsungUtils.handleSPenHoverScrollEvent(activity, activity.getContentRoot(), event, hoverListener, hoverBounds, true, 1.5F);
                            SamsungUtils.addAutoHideFullScreenForHover(activity);
                            // Leaving hands the event to the hover helper, re-enables auto-hide
                            // and ends the hover scroll; the event is consumed even without
                            // bounds.
                            layoutState.endHoverScroll();
                        }
                        return true;
                    default:
                        // Other generic motion events are not handled here.
                        return false;
                }
                if (hoverBounds != null) {
                    SamsungUtils.handleSPenHoverScrollEvent(activity, activity.getContentRoot(), event, hoverListener, hoverBounds, true, 1.5F);
                    SamsungUtils.removeAutoHideFullScreenForHover(activity);
                }
                return true;
            }
            return false;
        } catch (NullPointerException e) {
            // A null anywhere in the chain of views and bars is logged and the event reported
            // unhandled.
            DebugFlags.print("OnGenericMotionEvent :: " + e.toString());
        }
        return false;
    }
    
    
    ///--------------------------------------------------------------------------------------------
    /// Actions for event delegation
    ///--------------------------------------------------------------------------------------------
    
    /** {@inheritDoc} */
    @Override
    public void propertyChange(PropertyChangeEvent change) {

        // handlePropertyChange returns true only to consume an event (a new book, or zoom while a
        // pivot zoom runs); everything else goes to layoutState and then to the children.
        if(handlePropertyChange(change.getPropertyName(), change)) return;
        
        layoutState.propertyChange(change);
        propertySupport.firePropertyChange(change);
    }
    
    
    public boolean handlePropertyChange(String property, PropertyChangeEvent change) {

        // A scroll briefly shows the scroll bars and redraws the selection overlay.
        if ("movedBy".equals(property)) {
            awakenScrollBars();
            selectionView.invalidate();
            
        } else if ("selction".equals(property)) {
            Selection2 sel = activeSheet.getSelection();
            selectionView.setRange(sel);
            selectionView.invalidate();
            // In selection mode with no selected shapes, a hidden selection is asked to show
            // through the notifier rather than set directly.
            if(this.isSelectionMode() && ((CalcViewerActivity)this.getContext()).getSelectedShapes() == null && !isCellSelectionVisible()) {
                setCellSelection(true);
            }
            
        } else if ("activeSheet".equals(property)) {
            CVSheet shet = (CVSheet)change.getNewValue();
            // A null new value leaves the active sheet as it is.
            if (shet != null) {
                setActiveSheet(shet);
            }
            
        } else if ("activeBook".equals(property)) {
            // Header long presses are enabled only for an unlocked document.
            if(!((CalcViewerActivity)this.getContext()).isDocumentLocked()) {
                frozenColHeader.setOnLongClickListener(frozenColHeader);
                colHeader.setOnLongClickListener(colHeader);
                
                frozenRowHeader.setOnLongClickListener(frozenRowHeader);
                rowHeader.setOnLongClickListener(rowHeader);
                
                frozenColHeader.setOnLongClickListener(frozenColHeader);
                frozenRowHeader.setOnLongClickListener(frozenRowHeader);
                colHeader.setOnLongClickListener(colHeader);
                rowHeader.setOnLongClickListener(rowHeader);
            }
            
            // The shape layout cache belonged to the previous book.
            layoutCache = null;

            Bundle bundle = null;
            // Announces the finished book to the notifier with a null new value; the activeBook
            // change itself stops here.
            PropertyChangeEvent ev = CVMutableEvent.create(book, "bookPostprocessed", null, bundle);
            forwardPropertyChange(ev);
            
            return true;
            
        } else if ("zoom".equals(property)) {
            
            // Consumed while a pivot zoom runs, so the layout and children do not see it.
            if (pivotZooming) return true;
            
        } else if ("pivotZoomStarted".equals(property)) {
            
            pivotZooming = true;
            
        } else if ("pivotZoomAdjusted".equals(property)) {
        	
            // The final pivot value becomes the sheet's clamped zoom and ends the pivot; adjusting
            // steps apply their zoom too but leave the pivot running.
            float zoom = (Float)change.getNewValue();
            setZoomFactor(zoom);
            pivotZooming = false;
            
        } else if ("pivotZoomAdjusting".equals(property)) {
            
            float zoom = (Float)change.getNewValue();
            setZoomFactor(zoom);
            
        } else if ("cellSelectionVisibility".equals(property)) {
            
            // A visibility request sent by setCellSelection takes effect here when it reaches this
            // view.
            setCellSelectionVisible((Boolean)change.getNewValue());
            
        } else if ("x".equals(property)) {
            
            // Changes of x, y, frozen panes and cell content each only request a new layout pass.
            requestLayout();
            
        } else if ("y".equals(property)) {
            
            requestLayout();
            
        } else if ("sheetFrozen".equals(property)) {
            
            requestLayout();
            
        } else if ("selectionMode".equals(property)) {
            
            selectionMode = (Boolean)change.getNewValue();
            
        } else if ("cellContent".equals(property)) {

            requestLayout();            
            
        } else if ("shapeFlipChanged".equals(property)) {
            
            // Shape flip, bounds and rotation changes refresh the shape trackers of all panes.
            refreshTracks();
            
        } else if("shapeBounds".equals(property)) {
            
            refreshTracks();
            
        } else if ("shapeRotation".equals(property)) {
            
            refreshTracks();
            
        } else if ("autofilterConditionChanged".equals(property)) {
        	
        	// A filter condition change re-attaches the layout to the sheet before requesting
        	// layout.
        	applyBookState(activeSheet);
        	requestLayout();
        }
        
        // Every other case, handled or not, lets the event continue to the layout and the
        // children.
        return false;
    }
    
    ///--------------------------------------------------------------------------------------------
    /// Authorities to interact with the active sheet
    ///--------------------------------------------------------------------------------------------
    
    public void setEventNotifier(ChartPropertyListener listener) {
        
        // The same listener goes to all headers, panes and the corner header, so their events and
        // this view's reach one place.
        this.eventNotifier = listener;
        
        frozenRowHeader.setEventNotifier(listener);
        rowHeader.setEventNotifier(listener);
        frozenColHeader.setEventNotifier(listener);
        colHeader.setEventNotifier(listener);

        sheetViewTopLeft.setEventNotifier(listener);
        sheetViewTopRight.setEventNotifier(listener);
        sheetViewBottomLeft.setEventNotifier(listener);
        sheetViewBottomRight.setEventNotifier(listener);
        
        sheetHeader.setEventNotifier(listener);
    }
    
    
    public final void forwardPropertyChange(final PropertyChangeEvent change) {
        
        if (eventNotifier != null) {
            eventNotifier.onPropertyChange(change);
        }
    }
    
    
    public void setCellSelectionVisible(boolean visible) {
        
        // Acts on the view at once; unlike setCellSelection it sends nothing.
        selectionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    
    public final void setCellSelection(boolean visible) {
        
        // Only sends a cellSelectionVisibility change to the notifier, so with no notifier nothing
        // happens.
        PropertyChangeEvent ev = CVMutableEvent.create(this, "cellSelectionVisibility", null, Boolean.valueOf(visible));
        forwardPropertyChange(ev);
    }

    
    /** Relayout */
    /**
     * Zooms from the first zoom to the second around the point (x, y) of the book view: the
     * pinch events go out as for a pinch, then the sheet takes the new zoom.
     */
    public final void animateZoom(int x, int y, float from, float to) {
        // startPivotZoom sends the started event and the adjusted event with the unclamped target,
        // then setZoomFactor stores the clamped value on the sheet; an invalid target throws
        // there.
        startPivotZoom(x, y, from, to);
        setZoomFactor(to);
    }


    /** Gives the active sheet the activity's default zoom. */
    public void applyDefaultZoom() {
        // Throws ClassCastException outside a CalcViewerActivity and IllegalArgumentException for
        // a non-positive, infinite or NaN default.
        setZoomFactor(((CalcViewerActivity)getContext()).getDefaultZoom());
    }


    /**
     * A sheet has finished loading: its shapes are laid out, and the active sheet is shown again.
     */
    public final void onSheetLoaded(CVSheet sheet) {
        // Shapes are re-anchored for every loaded sheet; only the active one is re-applied and
        // redrawn.
        layoutShapes(sheet);
        if (sheet == activeSheet) {
            applyBookState(sheet);
            invalidate();
        }
    }


    /**
     * After a scroll, brings the top left pane (which leaves its redraw to this) and the headers
     * up to date.
     */
    public final void syncPanes() {
        // The top-left pane's view state is refreshed for its current size before it redraws.
        sheetViewTopLeft.updateViewState(sheetViewTopLeft.getWidth(), sheetViewTopLeft.getHeight());
        sheetViewTopLeft.invalidate();
        rowHeader.invalidate();
        colHeader.invalidate();
        frozenRowHeader.invalidate();
        frozenColHeader.invalidate();
    }


    /** The shape whose text is being edited; the viewer edits none, the editor's view does. */
    public IShape getEditingShape() {
        return null;
    }


    public final void relayout() {

        // Forces the layout pass even before setBook, replaying the bounds of the last onLayout;
        // before any layout those are all 0.
        this.needsLayout = true;
        onLayout(true, lastLeft, lastTop, lastRight, lastBottom);
    }


    public void setActiveSheet(CVSheet sheet) {

        final CVSheet prev = activeSheet;
        // On the first call prev is null and the first test passes, so getIndex is not called on
        // null.
        if (prev != sheet || prev.getIndex() == sheet.getIndex()) {
            
            activeSheet = sheet;
            applyBookState(sheet);
            
            ((CalcViewerActivity)getContext()).updateUnhideMenu();

            // Re-sends the stored selection visibility for the new sheet.
            refreshSelection();
            
            requestLayout();
        }
    }


    public void refreshSelection() {

        setCellSelection(cellSelectionVisible);
    }
    
    
    public boolean isEditable() {
        
        return true;
    }


    /** Activates the sheet at the given index in the book and the view state. */
    public final void showSheet(int index) {

        // The book switches its active sheet and the activity's view state records the same index.
        book.setActiveSheetWithEvent(activeSheet, index);
        ((CalcViewerActivity)getContext()).getViewState().setSelectedSheet(index);
    }


    /** Moves away from the active sheet when it is hidden. */
    public void skipHiddenSheet() {

        if (activeSheet.isHidden()) {
            int index = activeSheet.getIndex();
            // Tries the next sheet first, honouring the show-hidden setting, and falls back to the
            // previous one when the search returns a negative index.
            int next = book.findNextSheetFrom(index, CalcPreferences.isShowHiddenSheets(getContext()));
            showSheet(next < 0 ? book.findPrevSheetFrom(index, CalcPreferences.isShowHiddenSheets(getContext())) : next);
        }
    }
    
    
    public void setFinder(FinderView finder) {
        // A null or unchanged finder is ignored; the common parent found here is what
        // computeVisibleRect measures both bounds against.
        if (finder == null || finder == this.finder) return;

        this.finder = finder;
        this.finderParent = ViewUtils.findCommonParent(this, finder);
    }


    public void setSelectionMode(boolean selectionMode) {

        this.selectionModeRequested = selectionMode;
    }


    /**
     * While true, pen hover scrolling is suspended in onGenericMotionEvent.
     */
    public void setShowDialog(boolean showDialog) {

        this.showDialog = showDialog;
    }


    public CVSheet getActiveSheet() {

        return activeSheet;
    }


    public CVDocument getBook() {

        return book;
    }
    
    ///--------------------------------------------------------------------------------------------
    /// Zooming
    ///--------------------------------------------------------------------------------------------

    /** The scale event handler */
    private ScaleGestureDetector scaleDetector;

    /** The initial distance between two fingers */
    private float initialSpan;
    
    /**
     * Reused between gestures; leftOffset holds the starting zoom, topOffset and lineWidth the
     * focus point, styleIndex the pane, startCol and startRow the cell under the focus, and endCol
     * and endRow the offset inside that cell in fixed point.
     */
    private CellMetrics pivotZoomState;


    /** Gesture Detector */
    private GestureDetector gestureDetector;

    /**
     * Validates the scale and clamps it to the zoom limits.
     * 
     * @param scale
     * @return
     */
    private float clampZoom(float scale) {
        
        // Invalid values throw before clamping; with the default limits 5 becomes 4 and 0.1
        // becomes 0.25.
        checkZoom(scale);
        
        if (scale < minZoom) {
            scale = minZoom;
            
        } else if (scale > maxZoom) {
            scale = maxZoom;
        }
        
        return scale;
    }
    
    
    /**
     * Sets up a pivot zoom around a point given relative to the sheet area: unlike onScaleBegin,
     * the stored focus adds the header sizes and the pane is always 3.
     */
    public final void startPivotZoom(int focusX, int focusY, float start, float scale) {
        
        if (pivotZoomState == null) pivotZoomState = new CellMetrics();

        pivotZoomState.leftOffset = start;
        pivotZoomState.topOffset = rowHeader.getWidth() + focusX;
        pivotZoomState.lineWidth = colHeader.getHeight() + focusY;
        pivotZoomState.styleIndex = 3;

        // With frozen panes nothing is hit-tested and the cell fields keep the values of the
        // previous pivot.
        if (!getActiveSheet().getHasFrozenRanges()) {
            float x;
            float y;
            if (getActiveSheet().isRightToLeft()) {
                // Right-to-left sheets clamp x to the view's width before the hit test.
                x = CoordinateUtil.clamp(focusX, 0, getWidth());
                y = focusY;
            } else {
                x = focusX;
                y = focusY;
            }

            final SheetLayout state = layoutState;
            ChartRowInfo colBegin = state.hitColumn(pivotZoomState.styleIndex, (int)x);
            ChartColumnInfo rowBegin = state.hitRow(pivotZoomState.styleIndex, (int)y);
            
            pivotZoomState.startCol = colBegin.start;
            pivotZoomState.startRow = rowBegin.start;

            // Record the offsets in fixed point.
            int width = state.columnWidth(colBegin.start, false);
            int height = state.rowHeight(rowBegin.start, false);

            // The column offset is stored in 1024ths of the column width and the row offset in
            // 256ths of the row height: offset 30 in a 120 px column gives 30720 / 120 = 256, a
            // quarter of 1024.
            pivotZoomState.endCol = width > 0 ? (int)((colBegin.offset << 10) / width + 0.5) : 0;
            pivotZoomState.endRow = height > 0 ? (int)((rowBegin.offset << 8) / height + 0.5) : 0;
        }

        // The started event goes out first, then the adjusted event with the unclamped target.
        forwardPropertyChange(eventFactory.create("pivotZoomStarted", null, pivotZoomState));
        forwardPropertyChange(eventFactory.create("pivotZoomAdjusted", null, Float.valueOf(scale)));        
    }
    
    
    public void setZoomFactor(float scale) {

        final CVSheet sheet = this.activeSheet;
        // The value is validated and clamped before the sheet stores it; with no active sheet this
        // throws NullPointerException.
        sheet.setZoom(clampZoom(scale));
    }


    public void setZoomLimits(float min, float max) {

        checkZoom(min);
        checkZoom(max);
        // Both limits must be valid zooms with min no larger than max; equal limits fix the zoom.
        if (min > max) throw new IllegalArgumentException("min value greater than max value: " + min + " > " + max);

        this.minZoom = min;
        this.maxZoom = max;
    }


    private static void checkZoom(float zoom) {
        // Accepts any finite positive value.
        if (zoom <= 0.0f || zoom == Float.POSITIVE_INFINITY || Float.isNaN(zoom)) throw new IllegalArgumentException("invalid zoom value: " + zoom);
    }   

    /** {@inheritDoc} */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        
        // Returning false makes the scale detector ignore the rest of this gesture, so a locked
        // document never zooms.
        if(((CalcViewerActivity)getContext()).isDocumentLocked()) return false;

        this.scaleActive = false;
        scaling = true;
        SheetLayout state = this.layoutState;

        int focusX = (int)detector.getFocusX();
        int focusY = (int)detector.getFocusY();

        if (pivotZoomState == null) pivotZoomState = new CellMetrics();
        pivotZoomState.leftOffset = state.zoom;
        pivotZoomState.topOffset = focusX;
        pivotZoomState.lineWidth = focusY;
        pivotZoomState.styleIndex = 0;

        // The pane under the focus is found from the top-left pane's size: past its right edge
        // sets bit 0, below its bottom sets bit 1. Example: a 40 px row header, nothing frozen and
        // focus x 100 set bit 0.
        if (focusX > this.rowHeader.getWidth() + getSheetWidth(0)) {
            pivotZoomState.styleIndex |= 1;
        }

        if (focusY > this.colHeader.getHeight() + getSheetHeight(0)) {
            pivotZoomState.styleIndex |= 2;
        }

        if (!getActiveSheet().getHasFrozenRanges()) {
            float x;
            float y;
            if (getActiveSheet().isRightToLeft()) {
                // The hit test uses coordinates inside the sheet area, with the header sizes
                // subtracted and 0.5 added before truncation; right-to-left sheets instead clamp x
                // to the width beside the row header.
                x = CoordinateUtil.clamp(this.pivotZoomState.topOffset, 0, getWidth() - this.rowHeader.getWidth());
                y = this.pivotZoomState.lineWidth - this.colHeader.getHeight() + 0.5f;
            } else {
                x = this.pivotZoomState.topOffset - this.rowHeader.getWidth() + 0.5f;
                y = this.pivotZoomState.lineWidth - this.colHeader.getHeight() + 0.5f;
            }

            ChartRowInfo colBegin = state.hitColumn(this.pivotZoomState.styleIndex, (int)x);
            ChartColumnInfo rowBegin = state.hitRow(this.pivotZoomState.styleIndex, (int)y);

            this.pivotZoomState.startCol = colBegin.start;
            this.pivotZoomState.startRow = rowBegin.start;

            // Record the offsets in fixed point.
            int width = state.columnWidth(colBegin.start, false);
            int height = state.rowHeight(rowBegin.start, false);
            pivotZoomState.endCol = width > 0 ? (int)((colBegin.offset << 10) / width + 0.5) : 0;
            pivotZoomState.endRow = height > 0 ? (int)((rowBegin.offset << 8) / height + 0.5) : 0;
        }

        // The starting span is the baseline every later span is divided by; it is truncated to
        // whole pixels.
        this.initialSpan = (int)detector.getCurrentSpan();

        PropertyChangeEvent ev = eventFactory.create("pivotZoomStarted", null, pivotZoomState);
        forwardPropertyChange(ev);

        return true;
    }
    

    private boolean ignoreScale = false;
    public boolean scaleActive;


    /** {@inheritDoc} */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        if (ignoreScale) return false;
        this.scaleActive = false;
        if(((CalcViewerActivity)getContext()).isDocumentLocked()) return false;
        
        if (pivotZoomState == null) return false;

        float delta = detector.getCurrentSpan();
        float oldScale = this.pivotZoomState.leftOffset;
        // Zoom follows the ratio of spans from the start: starting at 1.0 with 200 px, a 300 px
        // span gives 1.5.
        float newScale = oldScale * (delta / this.initialSpan);

        // Below the minimum the baseline shrinks, so spreading the fingers again rises from the
        // minimum at once: start 1.0, baseline 400 and span 80 give 0.2, the baseline becomes 320,
        // and the same span now gives 0.25.
        if (newScale < minZoom && newScale > 0) {
            
            this.initialSpan *= (newScale / minZoom);
        }

        // Each step only sends an adjusting event; the sheet zoom changes where that event is
        // handled.
        PropertyChangeEvent ev = eventFactory.create("pivotZoomAdjusting", null, clampZoom(newScale));
        forwardPropertyChange(ev);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // scaling is cleared before any early return below.
        scaling = false;
        
       if (ignoreScale) {
            ignoreScale = false;
            return;
        }
        if(((CalcViewerActivity)getContext()).isDocumentLocked()) return;
        
        if (pivotZoomState == null) return;
        this.scaleActive = false;
        float delta = detector.getCurrentSpan();
        // The final value uses the same ratio as onScale and goes out clamped as
        // pivotZoomAdjusted, which ends the pivot when it reaches handlePropertyChange.
        float newScale = this.pivotZoomState.leftOffset * (delta / this.initialSpan);
        PropertyChangeEvent ev = eventFactory.create("pivotZoomAdjusted",null, clampZoom(newScale));
        forwardPropertyChange(ev);
    }

    ///--------------------------------------------------------------------------------------------
    /// Selection
    ///--------------------------------------------------------------------------------------------
    

    public boolean isSelectionMode() {
        
        return selectionMode;
    }
    
    
    public boolean isDocumentReady() {
        
        return ((CalcViewerActivity)getContext()).isActionModeStarted();
    }
    
    ///--------------------------------------------------------------------------------------------
    /// Gesture handling
    ///--------------------------------------------------------------------------------------------



    /** {@inheritDoc} */
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true makes the gesture detector report a down event as handled, so
        // onTouchEvent does not pass that event to the scale detector.
        return true;
    }
    
    
    /** {@inheritDoc} */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Flings, long presses, show presses and single taps are ignored here and reported
        // unhandled.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        return ;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // A scroll the full-screen helper claims from its first event shows the bars again; the
        // scroll is still reported unhandled.
        FullScreener fs = ((CalcViewerActivity)getContext()).fullScreener;
        if(fs.handlesScroll(e1)) {
            fs.show(true);
        }
        return false;
    }


    @Override
    public void onShowPress(MotionEvent e) {
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean ret = false;
        try {
            // An event the gesture detector handles is not offered to the scale detector.
            ret = gestureDetector.onTouchEvent(event);
            if(!ret) {
                ret = scaleDetector.onTouchEvent(event);
            }
            
        } catch (Exception e) {
            // Any exception from either detector is printed and logged and the event reported
            // unhandled, so it does not escape touch dispatch.
            e.printStackTrace();
            DebugFlags.print("TouchEvent :: "+event.toString() 
                    + " pointer="+event.getPointerCount());
            ret = false;
        }
        return ret;
    }


    /**
     * Fills visibleRect with the part of the sheet area the finder leaves free, as an offset from
     * the sheet area's top-left.
     */
    public void computeVisibleRect() {
        int h = this.getHeight();
        int w = this.getWidth();
        
        int rowHeaderWidth = rowHeader.getWidth();
        int colHeaderHeight = colHeader.getHeight();
        
        Rectangle rect = this.visibleRect;
        
        // Without an active finder the whole area after the headers is used.
        if(!((CalcViewerActivity)this.getContext()).getViewState().isFinderActive()) {
            rect.x = 0;
            rect.y = 0;
            rect.width = w - rowHeaderWidth ;
            rect.height = h - colHeaderHeight;
        }
        else {
            // the finder covers part of the view; use the largest free side
            getRelativeBounds(finderParent, finder, rect);
            
            // backup the value
            int fx = rect.x; 
            int fy = rect.y;
            int fw = rect.width;
            int fh = rect.height;
            
            // Both bounds are taken relative to the common parent found in setFinder, so they can
            // be compared.
            getRelativeBounds(finderParent, this, rect);
            
            // A finder that does not overlap this view leaves the whole area free.
            if(!rect.intersects(fx, fy, fw, fh)) {
                rect.x = 0;
                rect.y = 0;
                
                rect.width = w - rowHeaderWidth ;
                rect.height = h - colHeaderHeight;
            } else { // get max size
                // dx and dy place the finder inside this view, while sw and sh are the width and
                // height it leaves free; the larger decides between a band above or below and one
                // left or right, and the bigger side wins. Example: h 800, fh 300 and dy 500 give
                // sh 500 and a top band 500 high.
                int dx = fx - rect.x;
                int dy = fy - rect.y;
                
                int sw = w-fw;
                int sh = h-fh;
                
                if(sh > sw) {
                    // TOP or BOTTOM
                    rect.width = w;

                    if(dy > sh - dy) {
                        // TOP
                        rect.x = 0;
                        rect.y = 0;
                        rect.height = dy;
                    } else {
                        // BOTTOM
                        rect.x = 0;
                        rect.y = dy+fh;
                        rect.height = h - (dy+fh);
                    }
                } else {
                    // LEFT or RIGHT
                    rect.height = h;
                    
                    if(dx > sw - dx) {
                        // LEFT
                        rect.x = 0;
                        rect.y = 0;
                        rect.width = dx;
                    } else {
                        // RIGHT
                        rect.x = dx+fw;
                        rect.y = 0;
                        rect.width = w - (dx+fw);
                    }
                }
                
                // A band starting inside the headers loses the covered part and starts at 0,
                // matching the header-free coordinates of the other cases; a 30 px column header
                // turns a 500 px top band into 470.
                if(rect.x < rowHeaderWidth) {
                    rect.width -= rowHeaderWidth - rect.x;
                    rect.x = 0;
                }
                if(rect.y < colHeaderHeight) {
                    rect.height -= colHeaderHeight - rect.y;
                    rect.y = 0;
                }
            }
        }
    }
    
    /**
     * Adds the offsets of each ancestor between the view and the target, leaving out the target
     * itself, so the result is in the target's coordinates; the climb also stops at the first
     * ancestor whose parent is not a View.
     */
    private static Rectangle getRelativeBounds(ViewParent target, View view, Rectangle outRect) {
        if (outRect == null)
            outRect = new Rectangle();

        int left = view.getLeft();
        int top = view.getTop();

        outRect.setBounds(left, top, view.getRight() - left, view.getBottom() - top);

        View root = (View) view.getParent();

        while (root != target) {
            outRect.x += root.getLeft();
            outRect.y += root.getTop();

            if (!(root.getParent() instanceof View)) break;

            root = (View) root.getParent();
        }
        return outRect;
    }


    /**
     * Steps the scrolling columns left through layoutState.
     */
    public final void scrollLeftCol() {

        layoutState.scrollLeftCol();
    }
    
    
    /**
     * Created in initViews and passed to the hover helper on hover enter, move and exit.
     */
    private SamsungUtils.SPenHoverFlingListener hoverListener;
}
