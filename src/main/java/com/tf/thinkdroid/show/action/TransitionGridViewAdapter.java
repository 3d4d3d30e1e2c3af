/*
 * Supplies the cells of the transition grid, one per drawable in a fixed list, so a cell's
 * position is the transition id it stands for. Each cell is an ImageView that measures its own
 * height from the dialog width and the grid's column count. The same formula is used in
 * TransitionGridView.onMeasure, so cells fill the rows the grid reserves. At bind time the cell
 * matching the grid's current transition id gets the selected background and every other cell gets
 * the dialog background. Vertical padding follows the orientation reported when the cell is built.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tf.thinkdroid.common.util.Dip;
import com.tf.thinkdroid.show.R;

/**
 * This class is an adapter of {@link TransitionGridView}.
 */
class TransitionGridViewAdapter extends BaseAdapter {

    /** The transition grid view. */
    private TransitionGridView gridView;

    /** The transition element resource. */
    private int[] transitionImage = new int[] {
        R.drawable.show_transition_effect_01,
        R.drawable.show_transition_effect_02,
        R.drawable.show_transition_effect_03,
        R.drawable.show_transition_effect_04,
        R.drawable.show_transition_effect_05,
        R.drawable.show_transition_effect_06,
        R.drawable.show_transition_effect_07,
        R.drawable.show_transition_effect_08,
        R.drawable.show_transition_effect_09,
        R.drawable.show_transition_effect_10,
        R.drawable.show_transition_effect_11,
        R.drawable.show_transition_effect_12,
        R.drawable.show_transition_effect_13,
        R.drawable.show_transition_effect_14,
        R.drawable.show_transition_effect_15,
        R.drawable.show_transition_effect_16,
        R.drawable.show_transition_effect_17,
        R.drawable.show_transition_effect_18,
        R.drawable.show_transition_effect_19,
        R.drawable.show_transition_effect_20,
        R.drawable.show_transition_effect_21,
        R.drawable.show_transition_effect_22,
        R.drawable.show_transition_effect_23,
        R.drawable.show_transition_effect_24
    };

    /** The padding of left and right. */
    private final int LEFT_RIGHT = (int) Dip.px2dip(15);

    /** The padding of top and bottom. */
    private final int LANDSCAPE_TOP_BOTTOM = (int) Dip.px2dip(4);
    /**
     * Portrait cells get slightly less top and bottom padding than landscape ones. Every padding
     * value is converted by Dip.px2dip once, when the adapter is built.
     */
    private final int PORTRAIT_TOP_BOTTOM = (int) Dip.px2dip(3);

    /**
     * The constructor.
     *
     * @param tgv The TransitionGridView.
     */
    public TransitionGridViewAdapter(TransitionGridView tgv) {
        // The grid is the only source of the dialog, the column count and the selected id, so the
        // adapter must be created with the grid that will display it.
        gridView = tgv;
    }

    @Override
    public int getCount() {
        // There are 24 drawables, so the grid always shows 24 cells, matching the 24 rows counted
        // in TransitionGridView.onMeasure.
        return transitionImage.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is needed because the grid's click handler works only from the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Views are built only when there is nothing to recycle; the padding from the first binding is
     * reused, and the image and background are set for each position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Casting before the null check is harmless, since casting null yields null; the only
        // non-null views passed back are cells this method built.
        ImageView iv = (ImageView) v;
        if (v == null) {
            Context context = parent.getContext();

            iv = new ImageView(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    int width = 0;
                    float height = 0;
                    int measureWidth, measureHeight;

                    measureWidth = getMeasuredWidth();
                    // The width is an integer share of the dialog width, e.g. 600 px in landscape
                    // over 5 columns gives 120 and a height of 90; in portrait, 3 columns give 200
                    // and 150.
                    width = gridView.getDialog().getDialogWidth() / gridView.getColumnCount();
                    height =  width * 0.75F;

                    measureHeight = Math.round(height);

                    // Only the height is replaced; the width the grid's stretch mode gave the cell
                    // is kept.
                    setMeasuredDimension(measureWidth, measureHeight);
                }

                @Override
                protected void onDraw(Canvas canvas) {
                    // Any Throwable thrown while drawing is printed and swallowed, so it does not
                    // escape the draw pass.
                    try {
                        super.onDraw(canvas);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            if (gridView.getDialog().isPortraitOrientation()) {
            	iv.setPadding(LEFT_RIGHT, PORTRAIT_TOP_BOTTOM, LEFT_RIGHT, PORTRAIT_TOP_BOTTOM);
            } else {
                iv.setPadding(LEFT_RIGHT, LANDSCAPE_TOP_BOTTOM, LEFT_RIGHT, LANDSCAPE_TOP_BOTTOM);
            }
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // The image and background are set on every binding because a recycled cell still carries
        // those of its previous position.
        iv.setImageResource(transitionImage[position]);

        // The highlight is taken from the grid's stored id on each binding, so it stays correct
        // after clicks and rebinding.
        if (gridView.getTransitionId() == position) {
            // current transition
            iv.setBackgroundColor(gridView.getDialog().COLOR_SELECTED_TRANSITION_BG);
        } else {
            iv.setBackgroundColor(gridView.getDialog().COLOR_DIALOG_BG);
        }
        return iv;
    }
}
