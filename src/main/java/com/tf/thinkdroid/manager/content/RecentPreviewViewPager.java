/*
 * A ViewPager whose pages are grids of rowCount by columnCount cells, with D-pad handling that
 * moves a pressed highlight between cells and falls back to paging. focusedIndex is the
 * highlighted cell's position within the current page, or -1 for none. moveFocus steps it left or
 * right, wrapping across page ends, and executeKeyEvent turns Enter into a click on that cell. The
 * constructors register PreviewFocusListener and PreviewPageListener through the superclass. The
 * overridden setters only store a listener in a field, so callers cannot replace the internal
 * listeners.
 */
package com.tf.thinkdroid.manager.content;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

public class RecentPreviewViewPager extends ViewPager {

    /**
     * Listeners passed to the overridden setters; they are kept here and not registered with the
     * superclass.
     */
    OnFocusChangeListener focusChangeListener;
    OnPageChangeListener pageChangeListener;
    
    int focusedIndex = -1;

    // Moves the pressed item; returns true only while the target stays on the current page.
    private boolean moveFocus(int direction) {
        boolean consumed = false;
        RecentPreviewAdapter adapter = (RecentPreviewAdapter) getAdapter();

        int page = getCurrentItem();
        int index = focusedIndex;
        
        // Cells per page; for example, a 2 by 3 grid gives indices 0 to 5.
        int maxIndex = RecentPreviewAdapter.rowCount * RecentPreviewAdapter.columnCount;

        boolean available = false;
        int targetPage = page;
        int targetIndex = index;
        
        switch (direction) {
        case View.FOCUS_LEFT:
            int prevIndex = index - 1;
            int prevPage = page;

            // Stepping left from cell 0 goes to the last cell of the previous page; on page 0
            // there is no previous page, so available stays false.
            if (prevIndex < 0) {
                prevPage--;
                prevIndex = maxIndex - 1;
            }
            
            if (prevPage >= 0) {
                available = adapter.isPositionAvailable(prevPage, prevIndex);
                targetPage = prevPage;
                targetIndex = prevIndex;
            }
            break;
            
        case View.FOCUS_RIGHT:
            int nextIndex = index + 1;
            int nextPage = page;
            
            // Stepping right past the last cell goes to cell 0 of the next page; there is no upper
            // page bound here, because the adapter decides whether that position exists.
            if (nextIndex >= maxIndex) {
                nextIndex = 0;
                nextPage++;
            }
            
            available = adapter.isPositionAvailable(nextPage, nextIndex);
            targetPage = nextPage;
            targetIndex = nextIndex;
            break;
        }
        
        // When the target is on another page, focusedIndex still moves and the old cell is
        // unpressed, but false is returned so arrowScroll turns the page. For example, right from
        // the last cell of page 1 sets focusedIndex to 0 and leads to page 2.
        if (available) {
            focusedIndex = targetIndex;
            
            if (page != targetPage || index != targetIndex) {
                View previous = adapter.getViewAt(page, index);
                if (previous != null) {
                    previous.setPressed(false);
                }
            }
            
            if (page == targetPage) {
                View view = adapter.getViewAt(targetPage, targetIndex);
                if (view != null) {
                    view.setPressed(true);
                }
                consumed = true;
            }
        }
        
        return consumed;
    }

    // Shows the cell at index of the current page pressed or not.
    void setPressedAt(int index, boolean pressed) {
        RecentPreviewAdapter adapter = (RecentPreviewAdapter) getAdapter();
        // Does nothing while no adapter is set.
        if (adapter != null) {
            View view = adapter.getViewAt(getCurrentItem(), index);
            if (view != null) {
                view.setPressed(pressed);
            }
        }
    }

    @Override
    public final boolean executeKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Only key-down events are handled here; anything not handled goes on to ViewPager's own
        // key handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
                // With no focused cell (-1), Enter is left to the superclass.
                if (focusedIndex >= 0) {
                    RecentPreviewAdapter adapter = (RecentPreviewAdapter) getAdapter();
                    View view = adapter.getViewAt(getCurrentItem(), focusedIndex);
                    if (view != null) {
                        // The click can clear the pressed state, so it is set again on the next
                        // message loop pass, reading the current page and focusedIndex afresh because they
                        // may have changed.
                        view.callOnClick();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (focusedIndex >= 0) {
                                    RecentPreviewAdapter adapter = (RecentPreviewAdapter) getAdapter();
                                    if (adapter != null) {
                                        View view = adapter.getViewAt(getCurrentItem(), focusedIndex);
                                        if (view != null) {
                                            view.setPressed(true);
                                        }
                                    }
                                }
                            }
                        }, 1);
                        handled = true;
                    }
                }
                break;
                
            case KeyEvent.KEYCODE_DPAD_LEFT:
                handled = moveFocus(View.FOCUS_LEFT);
                // If the move cannot stay on this page, arrowScroll moves focus or turns to the
                // adjacent page.
                if (!handled) {
                    handled = arrowScroll(View.FOCUS_LEFT);
                }
                break;
                
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                handled = moveFocus(View.FOCUS_RIGHT);
                if (!handled) {
                    handled = arrowScroll(View.FOCUS_RIGHT);
                }
                break;
            }
        }
        
        // Keys handled above return true without reaching the superclass, so a move is not applied
        // twice.
        if (!handled) {
            return super.executeKeyEvent(event);
        } else {
            return true;
        }
    }
    
    public RecentPreviewViewPager(Context context) {
        super(context);
        super.setOnFocusChangeListener(new PreviewFocusListener(this));
        super.setOnPageChangeListener(new PreviewPageListener(this));
    }

    public RecentPreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnFocusChangeListener(new PreviewFocusListener(this));
        super.setOnPageChangeListener(new PreviewPageListener(this));
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.focusChangeListener = l;
    }
    
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

}
