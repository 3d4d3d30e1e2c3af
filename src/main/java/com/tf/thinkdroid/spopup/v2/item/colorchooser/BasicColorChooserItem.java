/*
 * Builds a popup item that shows a palette as a grid of swatch views, six per row, and reports the
 * chosen color. layout() creates the container and one BasicColorChooserItemColorView per palette
 * entry. A click goes through the swatch's listener, which updates selectedView and selectedColor
 * here and then calls onAction(). setSelected() goes the other way and marks the swatch whose
 * color equals a given Integer, but only once layout() has built the grid and it is shown.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.ValueListener;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;

import java.util.ArrayList;

public final class BasicColorChooserItem extends BaseItem {
 
    private LinearLayout container;
    /**
     * Swatches per row: layout() starts a new row whenever the index is a multiple of this, and
     * the swatch that closes a row has no side gap.
     */
    private int columnCount = 6;
    /**
     * Color last chosen, written by a swatch click or by setSelected() while the grid is shown;
     * starts as Color.TRANSPARENT and is the value onAction() reports.
     */
    int selectedColor = Color.TRANSPARENT;
    /**
     * Each color view's setSelected() stores itself here, so the next selection can clear it
     * first.
     */
    View selectedView;
    private SparseArray colorViews;
    private int[] colors;
    
    private String description;
    private Resources resources;

    /**
     * Passes a fixed anchor id to the private constructor; the description becomes the container's
     * content description when layout() runs.
     */
    public BasicColorChooserItem(Context context, int id, String description) {
        this(context, 2131493000);
        this.description = description;
    }
    
    private BasicColorChooserItem(Context context, int anchorId) {
        super(context, anchorId);
        mContext = context;
        resources = mContext.getResources();
        colors = ThemeResources.getPalette3(mContext);
    }

    /**
     * Returns the live selectedColor boxed as an Integer only while the grid is on screen; before
     * layout() or while hidden, the base item's value is returned.
     */
    @Override
    public final Object getSelected() {
        if (container != null && container.isShown()) {
            return Integer.valueOf(selectedColor);
        } else {
            return super.getSelected();
        }
    }
    
    @Override
    public final View getView(){
        return container;
    }
    
    @Override
    public final void layout() {
        container = new LinearLayout(mContext);
        container.setContentDescription(description);
        container.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerLP);
        
        LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams viewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // viewLP carries the gap after each swatch, on the left in right-to-left locales and on
        // the right otherwise; layoutLP has no gap.
        if (RtlUtils.isRtl(mContext)) {
        
            viewLP.leftMargin = resources.getDimensionPixelSize(2131296665);
        } else {
            viewLP.rightMargin = resources.getDimensionPixelSize(2131296665);
        }

        LinearLayout layout = null;
        colorViews = new SparseArray<View>();
        int colorCnt = colors.length;
        // Example with twelve colors: i = 0 and i = 6 open rows, i = 5 and i = 11 close them with
        // layoutLP, and every other swatch gets viewLP with its gap.
        for (int i = 0; i < colorCnt; i++) {
            if (i % columnCount == 0) {
                layout = new RTLSupportLinearLayout(mContext);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams hLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                
                // The first row gets top and bottom margins; only the row that begins at index 6
                // also gets a bottom margin, from the same dimension as the top one.
                if (i == 0) {
                    hLP.topMargin = resources.getDimensionPixelSize(2131296663);
                    hLP.bottomMargin = resources.getDimensionPixelSize(2131296664);
                }
                if (i == 6) {
                    hLP.bottomMargin = resources.getDimensionPixelSize(2131296663);
                }

                container.addView(layout, hLP);
            }

            BasicColorChooserItemColorView colorView = new BasicColorChooserItemColorView(this, mContext, colors[i]);
            colorViews.append(i, colorView);

            if ((i + 1) % columnCount == 0) {
                layout.addView(colorView, layoutLP);
            } else {
                layout.addView(colorView, viewLP);
            }
        }

        super.layout();
    }

    /**
     * The argument is ignored and the color comes from selectedColor, so callers set that first.
     * An ActionFrameWorkActivity context gets the color as an Intent extra named color, then each
     * ValueListener gets it with this item's id.
     */
    @Override
    public final void onAction(Object var) {
        Intent intent = new Intent();
        intent.putExtra("color", selectedColor);
        if (mContext != null) {
            if (mContext instanceof ActionFrameWorkActivity) {
                ActionFrameWorkActivity actionFrameWorkActivity = (ActionFrameWorkActivity) mContext;
                actionFrameWorkActivity.changeColor(mActionId, -1, intent);
            }
        }

        if (mListeners != null) {
            for (PopupEventListener listener : (ArrayList<PopupEventListener>) mListeners) {
                if (listener instanceof ValueListener) {
                    ValueListener vListener = (ValueListener) listener;
                    vListener.onValueChanged(selectedColor, mId);
                }
            }
        }
    }

    /**
     * Base state is set first. A non-null state always clears the previously marked swatch, but
     * selectedColor and the new mark change only while the grid is shown; a non-Integer state
     * throws on the cast.
     */
    @Override
    public final void setSelected(Object state) {
        super.setSelected(state);
        if (state != null) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }

            if (container != null && container.isShown()) {

                selectedColor = (Integer)state;
                int colorCnt = colors.length;
                for (int i = 0; i < colorCnt; i++) {
                    int palette = colors[i];
                    // Exact int comparison with alpha included; the first matching entry wins, and
                    // if none matches, no swatch is marked although selectedColor has still
                    // changed.
                    if (selectedColor == palette) {
                        BasicColorChooserItemColorView selectedView = (BasicColorChooserItemColorView) colorViews.get(i);
                        selectedView.setSelected(true);
                        break;
                    }
                }
            }
        }
    }
}
