/*
 * Paints thin translucent rounded scroll indicators for the document: a vertical bar at a side
 * edge and a horizontal bar along the bottom. Each bar is sized and placed from the ratios the
 * WriteInterface reports in ScrollInfo. Lengths derived from the view size are cached by
 * confirmInfo and recomputed only when the width or height changes. draw calls it first, then
 * queries the scroll info and paints each bar whose size ratio is not 1.
 */
package com.tf.thinkdroid.write.ni.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.tf.ni.ScrollInfo;

/**
 * A helper class that draws the scroll bars.
 */
class ScrollBarRenderer {
    
    /**
     * Track lengths: view size minus bar thickness and padding. They double as the x of the LTR
     * vertical bar and the y of the horizontal bar.
     */
    private float lWidth;
    private float lHeight;
    /**
     * Minimum bar length, one forty-fifth of the track, so a tiny size ratio stays visible.
     */
    private float minWidth;
    private float minHeight;
    private ScrollInfo scrollInfo;
    
    private Paint scrollBarPaint;
    private RectF scrollBarRect;
    private int scrollBarWidth;
    /**
     * Far edges of the vertical and horizontal bars, each one bar thickness past the track length.
     */
    private float scrollRight;
    private float scrollBottom;

    /**
     * Start at 0, so the first draw of a non-empty view fills the cache.
     */
    private int prevWidth;
    private int prevHeight;
    private boolean mEnabled;

    final WriteScrollView scrollView;
    private int mPadding;

    /** 
     * @param view Document view.
     */
    public ScrollBarRenderer(WriteScrollView view) {
        scrollView = view;
        scrollInfo = new ScrollInfo();
        DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
        // Thickness is 4 dp and padding is 3 dp; at density 2 these are 8 px and 6 px.
        scrollBarWidth = (int)(metrics.density * 4);
        scrollBarRect = new RectF();
        scrollBarPaint = new Paint();
        scrollBarPaint.setARGB(120, 0, 0, 0);
        scrollBarPaint.setAntiAlias(true);
        
        mPadding = (int)(metrics.density * 3);
    }
    
    /**
     * With a 1080x1920 view, an 8 px bar and 6 px padding: lWidth 1066, lHeight 1906, minHeight
     * about 42.4, scrollRight 1074 and scrollBottom 1914.
     */
    private void confirmInfo() {
        if (prevWidth != scrollView.getWidth()
                || prevHeight != scrollView.getHeight()) {
                
                lWidth = scrollView.getWidth() - scrollBarWidth - mPadding;
                lHeight = scrollView.getHeight() - scrollBarWidth - mPadding;
                
                // calculate minimum size
                minWidth = lWidth / 45;
                minHeight = lHeight / 45;
                
                // Calculate scroll right and bottom 
                scrollRight = lWidth + scrollBarWidth ;
                scrollBottom = lHeight + scrollBarWidth ;
                
                prevWidth = scrollView.getWidth();
                prevHeight = scrollView.getHeight();
            }
    }

    final boolean isEnabled() {
        return mEnabled;
    }
    /**
     * @param enabled Whether enable ScrollBarRenderer.
     */
    final void setEnabled(boolean enabled) {
       mEnabled = enabled;
    }
    public void draw(Canvas canvas) {

        confirmInfo();
        scrollView.mWriteInterface.getScrollInfo(scrollView.mDocument.getDocType(), 
                scrollView.mDocument.getDocId(), scrollInfo);

        if (scrollInfo.vSizeRatio != 1.0f) {
            // With lHeight 1906, vPosRatio 0.25 and vSizeRatio 0.1, top is 6+476.5 = 482.5 and
            // height is 190.6, which is above the minimum.
            float top = mPadding + lHeight * scrollInfo.vPosRatio;
            float height = lHeight * scrollInfo.vSizeRatio;

            // If height is smaller than minHeight, set minHeight
            if (height < minHeight) {
                height = minHeight;
            }
            
            if (scrollView.mIsRTL) {
                 // Mirrors the bar for RTL: in the 1080-wide example it spans x 6 to 14, one
                 // padding from the left edge.
                 scrollBarRect.set(scrollView.getWidth() - scrollRight, 
                                   top, scrollView.getWidth() - scrollRight + scrollBarWidth, top + height);
            } else {
                 // In the same example the bar spans x 1066 to 1074, leaving 6 px to the right
                 // edge.
                 scrollBarRect.set(lWidth, top, scrollRight, top + height);
            }
    
            // A corner radius of half the thickness gives fully rounded ends.
            canvas.drawRoundRect(scrollBarRect, scrollBarWidth / 2.0f, scrollBarWidth / 2.0f, scrollBarPaint);
        }

        // The horizontal bar is not mirrored for RTL and spans y from lHeight to scrollBottom.
        if (scrollInfo.hSizeRatio != 1.0f) {
            float left = mPadding + lWidth * scrollInfo.hPosRatio;
            float width = lWidth * scrollInfo.hSizeRatio;

            // If width is smaller than minWidth, set minWidth  
            if (width < minWidth) {
                width = minWidth;
            }
            
            scrollBarRect.set(left, lHeight, left + width, scrollBottom);

            canvas.drawRoundRect(scrollBarRect, scrollBarWidth / 2.0f, scrollBarWidth / 2.0f, scrollBarPaint);

        }
    }
}
