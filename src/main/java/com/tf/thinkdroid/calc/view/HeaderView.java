/*
 * Base for header strips: it builds the paints, the header colors, the touch slop and a per-index
 * label Picture cache, and routes touches. onTouchEvent offers each event to a GestureDetector
 * whose listener is the view, so subclass gesture overrides such as onLongPress fire. Events the
 * detector does not claim go to the abstract press, move and release handlers unless the document
 * is locked. Subclasses publish changes through notifyEvent to the listener given by
 * setEventNotifier, and read the SheetLayout given by setState, so both must be set before events
 * are sent or touches arrive.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import com.tf.common.util.algo.SparseArray;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.ChartPropertyListener;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.drawing.view.PaintFactory;

public abstract class HeaderView extends View
    implements GestureDetector.OnGestureListener, View.OnLongClickListener, ShapePropertyListener {

    /**
     * Keyed by row or column index; subclasses clear it when sizes or content change.
     */
    public SparseArray pictureCache;

    public Paint textPaint;

    public Paint linePaint;

    public Paint highlightPaint;

    protected int pressedIndex = -1;

    protected int textColor;

    public abstract boolean onPressDown(MotionEvent me);

    public abstract boolean onPointerMove(MotionEvent me);

    public abstract boolean onPointerUp(MotionEvent me);

    public SheetLayout state;

    /**
     * state is assigned before setTextSize, because subclass overrides of setTextSize use it. Long
     * clicks are disabled for a sheet of base kind 2.
     */
    public void setState(SheetLayout layout) {
        state = layout;
        setTextSize(layout.zoom);
        setLongClickable(layout.sheet.getBaseKind() != 2);
    }

    protected ChartPropertyListener eventNotifier;

    /**
     * Throws if setEventNotifier was never called. The event is recycled as soon as dispatch
     * returns, so listeners must not keep it.
     */
    public final void notifyEvent(Object src, String evtType, Object oldVal, Object newVal) {
        CVMutableEvent event = CVMutableEvent.create(src, evtType, null, newVal);
        eventNotifier.onPropertyChange(event);
        event.recycle();
    }

    public int touchSlop;

    /**
     * Set by a subclass autofit and cleared on each press. While set, it suppresses the
     * start-of-resize notification.
     */
    public boolean autofitPending = false;

    private GestureDetector gestureDetector;

    public HeaderView(Context context) {
        super(context);
        Resources resources = getResources();
        setBackgroundColor(resources.getColor(R.color.header_bg_color));

        setFocusable(true);
        setFocusableInTouchMode(true);
        setDrawingCacheEnabled(false);

        textPaint = PaintFactory.createPaint();
        textPaint.setAntiAlias(true);
        textColor = resources.getColor(R.color.header_cell_labels);
        textPaint.setColor(textColor);

        linePaint = PaintFactory.createPaint();
        linePaint.setColor(resources.getColor(R.color.header_lines));

        highlightPaint = PaintFactory.createPaint();
        highlightPaint.setColor(resources.getColor(R.color.cell_highlight_color));

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        pictureCache = new SparseArray();
        pictureBounds = new RectF();

        gestureDetector = new GestureDetector(context, this);
    }

    /**
     * The header's text size is derived from the default font at the given scale. Layout is
     * requested because the measured height may change with it.
     */
    protected void setTextSize(float scale) {
        textPaint.setTextSize(FontDescriptor.toPixels(FontSet.DEFAULT, scale));
        requestLayout();
    }

    protected RectF pictureBounds;

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Subclasses can override this to keep the soft keyboard open when the header gains focus.
     */
    public boolean shouldHideKeyboard() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // hide the soft keyboard when the header gains focus
        if(gainFocus) {
            if(shouldHideKeyboard()) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only when the input method manager reports itself active.
                if(imm.isActive()) {
                    imm.hideSoftInputFromWindow(getWindowToken(), 0);
                }
            }
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * If the detector reports an event handled, the pointer handlers are skipped for it. A locked
     * document gets no pointer handling. ACTION_CANCEL goes to the View default, so onPointerUp
     * does not run for a cancelled gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        CalcViewerActivity context = (CalcViewerActivity) getContext();

        boolean handled = false;
        if(gestureDetector.onTouchEvent(ev)) {
            handled = true;
        } else if(context.isDocumentLocked()) {
            handled = false;
        } else {
            switch(ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Calling View's handler on down and up lets its own press and long-click
                    // handling run alongside the subclass handler.
                    super.onTouchEvent(ev);
                    handled = onPressDown(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handled = onPointerMove(ev);
                    break;
                case MotionEvent.ACTION_UP:
                    super.onTouchEvent(ev);
                    handled = onPointerUp(ev);
                    break;
                default:
                    handled = super.onTouchEvent(ev);
                    break;
            }
        }
        return handled;
    }

    public void setEventNotifier(ChartPropertyListener aListener) {
        eventNotifier = aListener;
    }

    /**
     * When true, ColHeaderView ignores scroll-position events, and it ignores every event when the
     * layout cannot scroll.
     */
    protected boolean frozen;

    public void setFrozen(boolean value) {
        frozen = value;
    }

}
