package com.tf.thinkdroid.show.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroller around a comment's text: while the comment is edited it is no taller than its
 * collapsed height, otherwise (a maximum height of -1) it takes the whole text.
 */
public final class ShowCommentScrollView extends ScrollView {

    /** The height of the text field with its first lines, measured when the comment popup is made. */
    public int collapsedHeight;

    private int maxHeight = -1;

    public ShowCommentScrollView(Context context) {
        super(context);
    }

    public ShowCommentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the largest height of the view in pixels; -1 for no limit. */
    public void setMaxHeight(int height) {
        if (maxHeight != height) {
            maxHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight >= 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
