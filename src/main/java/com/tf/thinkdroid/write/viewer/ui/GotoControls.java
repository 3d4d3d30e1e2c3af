/*
 * Shows four navigation buttons (begin, end, previous, next), inflated from a layout inside a
 * DimmedTimeOutView. Callers supply click actions through the four setters. Each button also
 * carries a touch listener that runs the button's normal touch handling and then invalidates the
 * activity's AndroidRootView. Dimming and clearing invalidate the root view too, so the document
 * view is redrawn whenever these controls change their look.
 */
package com.tf.thinkdroid.write.viewer.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.lordedor.pansy3d.R;
import com.tf.base.Fragile;
import com.tf.thinkdroid.common.widget.DimmedTimeOutView;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.viewer.AndroidRootView;

import java.util.ArrayList;
import java.util.List;

/**
 * 게토(문서안에서 처음, 끝, 이전, 다음으로 이동하는 기능) 위젯
 */
public class GotoControls extends DimmedTimeOutView implements Fragile {
    private ImageButton mBtnBegin;
    private ImageButton mBtnEnd;
    private ImageButton mBtnPrevious;
    private ImageButton mBtnNext;

    /**
     * Inflates nothing, so every button field stays null. The setters, getAllDrawables and the
     * touch handling all depend on the attribute constructor.
     */
    public GotoControls(Context context) {
        super(context);
    }

    public GotoControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(context.getResources().getLayout(R.layout.write_hd_goto_controls), null);
        addView(layout);
        
        mBtnBegin = (ImageButton)findViewById(R.id.write_control_goto_begin);
        mBtnEnd = (ImageButton)findViewById(R.id.write_control_goto_end);
        mBtnPrevious = (ImageButton)findViewById(R.id.write_control_goto_previous);
        mBtnNext = (ImageButton)findViewById(R.id.write_control_goto_next);
        // Transparent backgrounds leave only the icons visible.
        mBtnBegin.setBackgroundColor(Color.TRANSPARENT);
        mBtnEnd.setBackgroundColor(Color.TRANSPARENT);
        mBtnPrevious.setBackgroundColor(Color.TRANSPARENT);
        mBtnNext.setBackgroundColor(Color.TRANSPARENT);
        
        // Because WTouchListener still calls the view's own onTouchEvent, the click listeners set
        // through the setters below keep firing.
        mBtnBegin.setOnTouchListener(new WTouchListener());
        mBtnEnd.setOnTouchListener(new WTouchListener());
        mBtnPrevious.setOnTouchListener(new WTouchListener());
        mBtnNext.setOnTouchListener(new WTouchListener());
    }

    public void setOnBeginClickListener(OnClickListener l) {
        mBtnBegin.setOnClickListener(l);
    }

    public void setOnEndClickListener(OnClickListener l) {
        mBtnEnd.setOnClickListener(l);
    }

    public void setOnPreviousClickListener(OnClickListener l) {
        mBtnPrevious.setOnClickListener(l);
    }

    public void setOnNextClickListener(OnClickListener l) {
        mBtnNext.setOnClickListener(l);
    }

    @Override
    protected List<Drawable> getAllDrawables() {
        // Returns eight drawables as background/icon pairs, in the order begin, end, previous,
        // next.
        List<Drawable> drawables = new ArrayList<Drawable>();
        drawables.add(mBtnBegin.getBackground());
        drawables.add(mBtnBegin.getDrawable());
        drawables.add(mBtnEnd.getBackground());
        drawables.add(mBtnEnd.getDrawable());
        drawables.add(mBtnPrevious.getBackground());
        drawables.add(mBtnPrevious.getDrawable());
        drawables.add(mBtnNext.getBackground());
        drawables.add(mBtnNext.getDrawable());
        return drawables;
    }
    
    @Override
    public void toDimmed() {
        super.toDimmed();
        invalidateAndroidRootView();
    }
    
    @Override
    public void toClear() {
        super.toClear();
        // RootView(AndroidRootView)를 invalidate
        invalidateAndroidRootView();
    }
    
    /**
     * Does nothing unless the context is a WriteActivity with a non-null root view. This lets the
     * controls live in other activities without failing.
     */
    private void invalidateAndroidRootView() {
        Context c = getContext();
        if(c instanceof WriteActivity) {
            WriteActivity wa = (WriteActivity)c;
            AndroidRootView rootView = wa.getRootView();
            if(rootView != null) {
                rootView.invalidate();
            }
        }
    }
    
    private class WTouchListener implements OnTouchListener {
        /**
         * Passing the event to v.onTouchEvent keeps press states and click delivery. Returning
         * true then marks the event as handled, so the root view is invalidated on every touch
         * event, not only on clicks.
         */
        public boolean onTouch(View v, MotionEvent event) {
            // Default ImageButton's touch handling is okay(click events, etc.)
            v.onTouchEvent(event);
            // Additional task is to invalidate AndroidRootView.
            invalidateAndroidRootView();
            return true;
        }
    }

}
