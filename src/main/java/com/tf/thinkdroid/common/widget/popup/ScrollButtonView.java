/*
 * Keeps the scroll buttons shared through contentWrapper.scrollButtons in step with this
 * ScrollView's vertical offset. On scroll, draw, window visibility change and finished flips it
 * feeds the offset to every button, each of which enables or dims itself. Before each draw it
 * shows or hides the buttons depending on whether any is enabled. maxHeight starts at 0, so until
 * setMaxHeight is called the measured height is clamped to 0 unless fixed sizes override it.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ScrollView;

class ScrollButtonView extends ScrollView implements ViewFlipperChangeListener {

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private final ContentWrapper contentWrapper;
    private int maxHeight;
    private boolean isSetScrollbar = false;

    public ScrollButtonView(ContentWrapper contentWrapper, Context context) {
        super(context);
        this.contentWrapper = contentWrapper;
    }

    public ScrollButtonView(ContentWrapper contentWrapper, Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.contentWrapper = contentWrapper;
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // 스크롤 할 때마다 값이 변하기 때문에 스크롤시 값을 갱신한다.
        for (int i = 0; i < contentWrapper.scrollButtons.size(); i++) {
            ScrollButton button = contentWrapper.scrollButtons.get(i);
            button.changedScrollView(l, t);
        }
    }

    public boolean isSetScrollbar(){
        return isSetScrollbar;
    }

    public void setSetScrollbar(boolean isSet){
        isSetScrollbar = isSet;
    }

    protected void dispatchDraw(Canvas canvas) {

        boolean isUpActive = false;
        boolean isDownActive = false;

//		화면전환 일 경우에는 다시 스크롤 버튼상태를 갱신해 줘야한다.
        for (int i = 0; i < contentWrapper.scrollButtons.size(); i++) {
            ScrollButton button = contentWrapper.scrollButtons.get(i);
            // Passing the button's own stored offset re-checks its state against the current view
            // and content heights, which may have changed since the last scroll.
            button.changedScrollView(0, button.getScrollYValue());

            // Index 0 is read as the up button and every other index as the down button, so with
            // more than two buttons only the last decides isDownActive.
            if(i == 0)
                isUpActive = button.isEnabled();
            else
                isDownActive = button.isEnabled();
        }

        // Both disabled means the view is at the top and the viewport already reaches the
        // content's bottom, so there is nothing to scroll.
        if(!isUpActive && !isDownActive){
            contentWrapper.hideScrollButton();
        }else{
            // 스와이프 버튼이 활성화면 스와이프 버튼 보이게
            contentWrapper.showScrollButton();
        }

        super.dispatchDraw(canvas);
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

//		화면전환 일 경우에는 다시 스크롤 버튼상태를 갱신해 줘야한다.
        for (int i = 0; i < contentWrapper.scrollButtons.size(); i++) {
            ScrollButton button = contentWrapper.scrollButtons.get(i);
            button.scrollButtonChange(button.scrollY);
        }
    }


    @Override
    public void onFlipperViewChanged(ViewFlipperChangeEvent fleEvent) {
        // Only events of type -1 reset the view to the top.
        if(fleEvent.getEventType() == -1){

            // 교체가 완료되면 버튼을 스크롤 맨위로 상태를 만들어준다.
            for (int i = 0; i < contentWrapper.scrollButtons.size(); i++) {
                ScrollButton button = contentWrapper.scrollButtons.get(i);
                // Called once per button; each call resets the same view, so the offset ends at 0
                // either way.
                scrollTo(0, 0);
                button.changedScrollView(0, 0);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // For example, a measured height of 500 with maxHeight 300 is cut to 300.
        if(h > maxHeight)
            h = maxHeight;

        setMeasuredDimension(w, h);


        // When both contentWrapper.fixedWidth and contentWrapper.fixedHeight are set, they override the
        // measured and clamped size.
        if(contentWrapper.fixedWidth != null && contentWrapper.fixedHeight != null){
        	
            //  setDimensions
            setMeasuredDimension(contentWrapper.fixedWidth, contentWrapper.fixedHeight);
        }
    }
    
    public void setMaxHeight(int maxHeight){
        this.maxHeight = maxHeight;
    }
}
