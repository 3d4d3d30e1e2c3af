package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.ValueListener;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;

import java.util.ArrayList;

/**
 * The natural tab of a tabbed colour chooser: a saturation/brightness pad for the hue, a
 * luminance bar (id 1) and, when enabled, an opacity bar. A release on the pad or a bar picks the
 * colour; like the basic chooser it goes to the activity's changeColor with a "color" extra and
 * to the value listeners. A colour picked on the pad is kept among the recent colours.
 */
public final class NaturalColorChooserItem extends BaseItem {

    /** the cursor on the saturation pad, shared by all pads */
    static float cursorX = 0;
    static float cursorY = 0;

    final SelectionState tabState;

    /** whether the opacity bar is shown */
    boolean opacityEnabled;

    /** hue, saturation and luminance of the colour; the luminance is in hsl[2] */
    float[] hsl = { 0f, 1f, 0.5f };

    /** the colour picked on the pad */
    int padRgb = Color.RED;

    /** the pad colour after the luminance bar */
    int rgb = Color.RED;

    /** 255 is opaque */
    int alpha = 255;

    int luminanceProgress = 500;

    int opacityProgress = 0;

    float padWidth = 1;

    float padHeight = 1;

    private LinearLayout container = null;

    SaturationPickerView pad = null;

    SeekBar luminanceSeekBar = null;

    SeekBar opacitySeekBar = null;

    /** the swatch that shows the colour with its opacity */
    View opacityTarget = null;

    /** records a picked colour among the recent colours */
    final RecentColorHandler recentColorHandler = new RecentColorHandler();

    public NaturalColorChooserItem(Context context, int actionId, boolean opacityEnabled, SelectionState tabState) {
        super(context, actionId);
        this.opacityEnabled = opacityEnabled;
        this.tabState = tabState;
    }

    @Override
    public void layout() {
        container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        int padSize = mContext.getResources().getDimensionPixelSize(R.dimen.sp_grid_3items_item_width);
        padWidth = padSize * 2;
        padHeight = padSize;
        pad = new SaturationPickerView(this, mContext);
        container.addView(pad, new LinearLayout.LayoutParams((int) padWidth, (int) padHeight));

        ColorSeekListener seekListener = new ColorSeekListener(this);
        luminanceSeekBar = new SeekBar(mContext);
        luminanceSeekBar.setId(1);
        luminanceSeekBar.setMax(1000);
        luminanceSeekBar.setProgress(luminanceProgress);
        luminanceSeekBar.setOnSeekBarChangeListener(seekListener);
        container.addView(luminanceSeekBar);

        opacityTarget = new View(mContext);
        container.addView(opacityTarget, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) padHeight / 4));
        if (opacityEnabled) {
            opacitySeekBar = new SeekBar(mContext);
            opacitySeekBar.setId(2);
            opacitySeekBar.setMax(100);
            opacitySeekBar.setProgress(opacityProgress);
            opacitySeekBar.setOnSeekBarChangeListener(seekListener);
            container.addView(opacitySeekBar);
        }
        updateOpacity();
        super.layout();
    }

    /**
     * Sets the pad colour from a touch on the pad: across is the hue, down from the top the
     * colour fades to grey.
     */
    void updateRGB(float across, float down) {
        hsl[0] = across * 360f;
        hsl[1] = down;
        padRgb = Color.HSVToColor(new float[] { hsl[0], hsl[1], 1f });
        rgb = padRgb;
    }

    /**
     * Applies the luminance bar: below the middle darkens the pad colour towards black, above it
     * lightens it towards white.
     */
    void updateColor() {
        float lum = hsl[2];
        int r = Color.red(padRgb), g = Color.green(padRgb), b = Color.blue(padRgb);
        if (lum < 0.5f) {
            float f = lum * 2;
            r = Math.round(r * f);
            g = Math.round(g * f);
            b = Math.round(b * f);
        } else {
            float f = (lum - 0.5f) * 2;
            r = Math.round(r + (255 - r) * f);
            g = Math.round(g + (255 - g) * f);
            b = Math.round(b + (255 - b) * f);
        }
        rgb = Color.rgb(r, g, b);
        updateOpacity();
    }

    void updateOpacity() {
        if (opacityTarget != null) {
            opacityTarget.setBackgroundColor(getColor());
        }
    }

    /** The colour with its opacity. */
    public int getColor() {
        return (alpha << 24) | (rgb & 0xffffff);
    }

    @Override
    public Object getSelected() {
        return Integer.valueOf(getColor());
    }

    /**
     * An Integer colour becomes the current colour.
     */
    @Override
    public void setSelected(Object value) {
        super.setSelected(value);
        if (value instanceof Integer) {
            int color = ((Integer) value).intValue();
            rgb = padRgb = color | 0xff000000;
            alpha = opacityEnabled ? Color.alpha(color) : 255;
            updateOpacity();
        }
    }

    /**
     * Sends the current colour; the argument is ignored.
     */
    @Override
    public void onAction(Object arg) {
        Intent intent = new Intent();
        intent.putExtra("color", getColor());
        if (mContext instanceof ActionFrameWorkActivity) {
            ((ActionFrameWorkActivity) mContext).changeColor(mActionId, -1, intent);
        }
        for (PopupEventListener l : (ArrayList<PopupEventListener>) mListeners) {
            if (l instanceof ValueListener) {
                ((ValueListener) l).onValueChanged(Integer.valueOf(getColor()), mId);
            }
        }
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public boolean isLayouted() {
        return container != null;
    }

    @Override
    public void releaseLayout() {
        super.releaseLayout();
        container = null;
    }

    /**
     * Keeps the current colour among the recent colours the standard tab shows (dispatch(1)).
     */
    final class RecentColorHandler {
        void dispatch(int what) {
            if (what == 1) {
                Integer color = Integer.valueOf(getColor());
                StandardColorChooserItem.recentColors.remove(color);
                StandardColorChooserItem.recentColors.add(0, color);
                while (StandardColorChooserItem.recentColors.size() > StandardColorChooserItem.RECENT_COUNT) {
                    StandardColorChooserItem.recentColors.remove(StandardColorChooserItem.RECENT_COUNT);
                }
            }
        }
    }
}
