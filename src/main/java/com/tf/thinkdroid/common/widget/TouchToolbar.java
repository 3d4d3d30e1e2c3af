package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordedor.pansy3d.R;

/**
 * touch toolbar.<br>
 * 
 * 본 class는 main usermenu, sub usermenu 를 담당하는 toolbar인 클래스이다.<br>
 *
 */
class TouchToolbar extends LinearLayout {

    // attributes --------------------------------------------------------------------
    
    private LinearLayout mLayout;
    /**
     * Declared as TFScrollView but always holds a PrivateScrollView, which the constructor casts
     * back to add the item layout.
     */
    private TFScrollView mScrollView; // for scrolling
    
    /**
     * Start hidden state is left to toggleMoreViews, which switches the arrows between VISIBLE and
     * INVISIBLE so the space stays reserved.
     */
    private View mLeftMore;
    private View mRightMore;


    // constructor -------------------------------------------------------------------

    /**
     * 생성자. 주로 여러 toolbar를 위로 라인이 쌓이는 형태가 기본이므로,<br>
     * main에 대해서는 bottom line만 있으면 되고,<br>
     * sub에 대해서는 top, bottom line이 모두 필요하다.
     * @param context
     * @param isSubMenu<br>
     *      true if sub usermenu <br>
     *      false if main usermenu
     */
    TouchToolbar(Context context, boolean isSubMenu) {
        super(context);
        // setting toolbar, padding, attributes --------------------------
        setPadding(0, 0, 0, 0);
        
        // setting left more image button ---------------------------------------
        ImageView leftMore = new ImageView(context);
        leftMore.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
        leftMore.setPadding(0, 0, 0, 0);
        leftMore.setImageResource(R.drawable.btn_left_more);
        leftMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap scrolls the item strip 50 px; negative moves left. Right more uses +50.
                mScrollView.smoothScrollBy(-50, 0);
            }
        });
        addView(leftMore);
        mLeftMore = leftMore;
        // setting main scroll view -----------------------------------------
        PrivateScrollView scrollView = new PrivateScrollView(this, context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the scroll view take all width left between the two more buttons.
        param.weight = 1.0f;
        scrollView.setLayoutParams(param);
        // Not focusable, so touches go to the items and not to keyboard focus.
        scrollView.setFocusable(false);
        scrollView.setFocusableInTouchMode(false);
        scrollView.setClickable(true);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalFadingEdgeEnabled(false);
        scrollView.setVerticalFadingEdgeEnabled(false);
        // Keeps the scroll position from being reset when the layout changes.
        scrollView.setUpdateScrollOnLayout(false);
        addView(scrollView);
        mScrollView = scrollView;

        // setting layout ------------------------------------------
        mLayout = new LinearLayout(context);
        ((PrivateScrollView) mScrollView).addView(mLayout);

        // setting right more image button ---------------------------------------
        ImageView rightMore = new ImageView(context);
        rightMore.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
        rightMore.setPadding(0, 0, 0, 0);
        rightMore.setImageResource(R.drawable.btn_right_more);
        rightMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mScrollView.smoothScrollBy(50, 0);
            }
        });
        addView(rightMore);
        mRightMore = rightMore;
        
        // setting attributes ------------------------------------------
        if (isSubMenu) {
            mLayout.setPadding(3, 3, 3, 3);
        } else {
            // The main toolbar has no bottom padding; sub toolbars pad all four sides. The
            // gradient below also gets the inverse flag.
            mLayout.setPadding(3, 3, 3, 0);
        }
        
        // background drawable.
        HighGlossGradientDrawable backgroundDrawable = new HighGlossGradientDrawable(!isSubMenu);
        setBackgroundDrawable(backgroundDrawable);
    }
    
    // method & - accessor ---------------------------------------------------------
    
    /**
     * main/sub toolbar 에 view를 add
     * @param view
     */
    void addItem(View view) {
        mLayout.addView(view);
    }
    
    boolean isEmpty() {
        // A toolbar counts as empty when no items, struts or separators have been added yet;
        // TouchToolbars.addView uses this to skip the leading strut.
        return mLayout.getChildCount() == 0;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#setVisibility(int)
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            // Each show runs the shared fade and slide in animation, 500 ms; hide and gone just
            // switch off.
            startAnimation(TouchToolbars.ANIMATION);
        }
        
        super.setVisibility(visibility);
    }
    
    /**
     * more button 이 visible 되어야 하는 지 여부를 조합한다.
     * @param scrollX
     */
    void toggleMoreViews(int scrollX) {
        // set left more button ---------------------------------------------------
        mLeftMore.setVisibility(scrollX > 0 ? View.VISIBLE : View.INVISIBLE);
        
        // set right more button ---------------------------------------------------
        mRightMore.setVisibility(scrollX + mScrollView.getWidth() >= mLayout.getWidth() ? View.INVISIBLE : View.VISIBLE);
    }
}
