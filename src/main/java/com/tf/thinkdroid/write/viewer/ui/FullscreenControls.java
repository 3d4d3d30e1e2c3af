/*
 * Hosts a single full-screen toggle button, inflated from a layout inside a DimmedTimeOutView.
 * Callers attach the action with setFullScreenClickListener, and getAllDrawables returns the
 * button's background and icon.
 */
package com.tf.thinkdroid.write.viewer.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.lordedor.pansy3d.R;
import com.tf.base.Fragile;
import com.tf.thinkdroid.common.widget.DimmedTimeOutView;

import java.util.ArrayList;
import java.util.List;

/**
 * 전체화면 전환버튼 위젯
 */
public class FullscreenControls extends DimmedTimeOutView implements Fragile {
    private ImageButton mBtnFullscreen;

    /**
     * This constructor inflates nothing, so mBtnFullscreen stays null. The setter and
     * getAllDrawables need the attribute constructor, which is the one used for XML inflation.
     */
    public FullscreenControls(Context context) {
        super(context);
    }

    public FullscreenControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(context.getResources().getLayout(R.layout.write_fullscreen_controls), null);
        addView(layout);
        mBtnFullscreen = (ImageButton)findViewById(R.id.write_control_fullscreen_btn);
        // A transparent background leaves only the icon visible.
        mBtnFullscreen.setBackgroundColor(Color.TRANSPARENT);
    }
    
    public void setFullScreenClickListener(OnClickListener l) {
        mBtnFullscreen.setOnClickListener(l);
    }
    
    protected List<Drawable> getAllDrawables() {
        List<Drawable> drawables = new ArrayList<Drawable>();
        // The background is listed first and then the icon drawable.
        drawables.add(mBtnFullscreen.getBackground());
        drawables.add(mBtnFullscreen.getDrawable());
        return drawables;
    }
}
