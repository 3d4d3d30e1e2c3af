package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Arrow button that enables or dims itself from the scroll offset of contentWrapper.mScroll; the
 * up button is off at the top, the down button is off once the viewport reaches the content's
 * bottom.
 */
class ScrollButton extends ImageView {

    private Drawable image;
    /** true면 위 버튼, false면 아래 버튼 */
    private boolean isUpButton = true;
    /**
     * Last scroll offset seen; redraw and visibility changes recompute the state from it.
     */
    int scrollY = 0;
    private final ContentWrapper contentWrapper;

    public ScrollButton(ContentWrapper contentWrapper, Context ctx, AttributeSet attributeSet){
        super(ctx, attributeSet);
        this.contentWrapper = contentWrapper;
    }

    /**
     * 한 개의 위 or 아래스크롤 버튼을 생성함
     * @param isUpButton isUpButton true면 위쪽 스크롤 버튼을 만들고 false면 아래쪽 스크롤 버튼을 만든다.
     */
    public ScrollButton(ContentWrapper contentWrapper, Context ctx, Boolean isUpButton, Drawable image) {
        super(ctx);
        this.contentWrapper = contentWrapper;

        // A null direction leaves the button disabled with no image, and isUpButton keeps its
        // default of true.
        if(isUpButton == null){
            // null이 넘어올 때는 disable로 설정한다.
            this.setEnabled(false);
        }else{
            this.isUpButton = isUpButton;
            this.image = image;

//          스크롤 버튼 이미지 설정
            setScrollButton();
            // Offset 0 makes a new up button start disabled.
            scrollButtonChange(0);
        }
    }

    /**
     * 스크롤 때 스크롤 버튼 갱신을 위한 메소드
     * @param l
     * @param t
     */
    public void changedScrollView(int l, int t) {
        scrollY = t;
        scrollButtonChange(t);
    }

    /**
     * 스크롤 버튼 상태를 스크롤에 따라서 갱신해 준다.
     * @param t 스크롤의 현재 높이
     */
    void scrollButtonChange(int t){
        // Alpha 80 dims the button while it is disabled; the enabled branch clears any color
        // filter and restores full opacity.
        if(isUpButton){
            if(t <= 0){
                this.setAlpha(80);
                this.setEnabled(false);
            }else{
                this.setColorFilter(null);
                this.setAlpha(255);
                this.setEnabled(true);
            }

        }else{
            // Example: viewport 300, content 800 gives a disabled down button from offset 500 on;
            // content no taller than the viewport keeps it disabled at offset 0.
            if( contentWrapper.scrollView.getHeight() + t >= contentWrapper.contentView.getHeight()){
                this.setAlpha(80);
                this.setEnabled(false);
            }else{
                this.setColorFilter(null);
                this.setAlpha(255);
                this.setEnabled(true);
            }

        }

        this.invalidate();
    }

    private void setScrollButton() {
        // 스크롤 화살표를 설정한다.
        this.setImageDrawable(image);
        // The 6 px padding keeps the arrow off the edge it points toward.
        if(isUpButton)
            this.setPadding(0, 6, 0, 0);
        else
            this.setPadding(0, 0, 0, 6);
    }

    public int getScrollYValue(){
        return scrollY;
    }

}
