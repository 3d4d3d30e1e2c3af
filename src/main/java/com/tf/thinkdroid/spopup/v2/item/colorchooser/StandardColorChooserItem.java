/*
 * Shows colour swatches in rows of six: the theme palette first, then a snapshot of the static
 * recent-colour list, each starting its own rows. A tap stores the swatch's colour as
 * selectedColor and marks every swatch tagged with that colour. It then sends the colour to the
 * activity's changeColor and to the value listeners. The recent list is written by the natural
 * chooser, so a layout shows the picks made up to that moment.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.ValueListener;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;

import java.util.ArrayList;

/**
 * The standard tab of a tabbed colour chooser: the palette swatches, then a row of the colours
 * recently picked in the natural tab. A tap picks the swatch's colour; like the basic chooser it
 * goes to the activity's changeColor with a "color" extra and to the value listeners.
 */
public final class StandardColorChooserItem extends BaseItem {

    /** colours recently picked on the natural palette, newest first */
    static final ArrayList<Integer> recentColors = new ArrayList<Integer>();

    /**
     * Upper bound on recentColors, which the natural chooser enforces when it adds a colour.
     */
    static final int RECENT_COUNT = 6;

    private static final int COLUMNS = 6;

    final SelectionState tabState;

    private LinearLayout container = null;

    private final ArrayList<View> swatches = new ArrayList<View>();

    /**
     * Stays 0 until a colour is picked or set, so onAction before that sends 0.
     */
    int selectedColor = 0;

    public StandardColorChooserItem(Context context, int actionId, SelectionState tabState) {
        super(context, actionId);
        this.tabState = tabState;
    }

    @Override
    public void layout() {
        container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Clearing old references here means setSelected marks only the swatches just built.
        swatches.clear();
        int[] palette = ThemeResources.getPalette4(mContext);
        addRows(palette);
        // Copied at layout time; colours added to recentColors later show only after the next
        // layout.
        int[] recent = new int[recentColors.size()];
        for (int i = 0; i < recent.length; i++) {
            recent[i] = recentColors.get(i).intValue();
        }
        addRows(recent);
        super.layout();
    }

    private void addRows(int[] colors) {
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.sp_grid_6items_item_size);
        int space = mContext.getResources().getDimensionPixelSize(R.dimen.sp_grid_6items_item_space);
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            // Starts a new row every six swatches, so 20 colours give rows of 6, 6, 6 and 2. The
            // recent list begins its own row because i restarts at 0.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(row);
            }
            final int color = colors[i];
            View swatch = new View(mContext);
            swatch.setBackgroundColor(color);
            // The tag holds the swatch's colour for the comparison in setSelected.
            swatch.setTag(Integer.valueOf(color));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection comes first because onAction sends selectedColor, not the tapped
                    // value.
                    setSelected(Integer.valueOf(color));
                    onAction(null);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Half the spacing on each side gives a full gap between neighbouring swatches.
            lp.setMargins(space / 2, space / 2, space / 2, space / 2);
            row.addView(swatch, lp);
            swatches.add(swatch);
        }
    }

    /**
     * Sends the selected colour; the argument is ignored.
     */
    @Override
    public void onAction(Object arg) {
        Intent intent = new Intent();
        intent.putExtra("color", selectedColor);
        if (mContext instanceof ActionFrameWorkActivity) {
            ((ActionFrameWorkActivity) mContext).changeColor(mActionId, -1, intent);
        }
        for (PopupEventListener l : (ArrayList<PopupEventListener>) mListeners) {
            if (l instanceof ValueListener) {
                ((ValueListener) l).onValueChanged(Integer.valueOf(selectedColor), mId);
            }
        }
    }

    /**
     * An Integer colour marks the swatches of that colour.
     */
    @Override
    public void setSelected(Object value) {
        super.setSelected(value);
        if (value instanceof Integer) {
            selectedColor = ((Integer) value).intValue();
            // A colour found in both the palette and the recent row is marked in both places. A
            // colour not shown leaves every swatch unmarked.
            for (View swatch : swatches) {
                swatch.setSelected(((Integer) swatch.getTag()).intValue() == selectedColor);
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
}
