package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * This class is a GridView to set a Transition Id.
 */
class TransitionGridView extends GridView implements AdapterView.OnItemClickListener {

    /** The transition id. */
    private int transitionId = 0;

    /** The previous transition id. */
    private int previousTransitionId = 0;
    
    private static final int LAYOUT_NUM_LANDSCAPE = 5;
    private static final int LAYOUT_NUM_PORTRAIT = 3;

    
    /** The transition dialog. */
    private final TransitionDialogView dialog;

    /**
     * The constructor.
     *
     * @param context
     * @param tdv The transition dialog.
     * @param defaultTransitionId The default transition id.
     */
    TransitionGridView(Context context, TransitionDialogView tdv, int defaultTransitionId) {
        super(context);
        this.dialog = tdv;

        transitionId = defaultTransitionId;
        previousTransitionId = transitionId;

        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        setAdapter(new TransitionGridViewAdapter(this));
        setOnItemClickListener(this);
        setGravity(Gravity.CENTER);
    }

    /**
     * The height is computed from the dialog width rather than the measure spec so the whole grid
     * is tall enough to show every row without scrolling.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float height;
        int numColumn, heightRate;
    	int measureWidth, measureHeight;
    	
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        numColumn = getColumnCount();
        setNumColumns(numColumn);

        // all 24 transitions are shown, so the height covers every row
        height = dialog.getDialogWidth() / numColumn * 0.75F;
        // Ceiling of 24 / columns, e.g. 5 columns need 5 rows and 3 columns need 8.
        heightRate = (24 / numColumn) + (24 % numColumn != 0 ? 1 : 0);

        measureWidth = getMeasuredWidth();
        measureHeight = Math.round(height) * heightRate;

        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * getChildAt counts only visible children, so using the position as the child index assumes
     * every cell is on screen, which the full-height measure provides.
     */
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

        // unselect the previous transition
        getChildAt(previousTransitionId).setBackgroundColor(dialog.COLOR_DIALOG_BG);

        // select the transition
        transitionId = position;
        getChildAt(transitionId).setBackgroundColor(dialog.COLOR_SELECTED_TRANSITION_BG);

        // The new selection is remembered so that the next click can clear its highlight.
        previousTransitionId = transitionId;

        // reset transition duration and transition type
        dialog.resetTransition();
    }

    /**
     * Gets the transition dialog.
     *
     * @return The transition dialog.
     */
    public TransitionDialogView getDialog() {
        return dialog;
    }

    /**
     * Used both here and by the adapter so cell height and row count follow the same column count.
     */
    public int getColumnCount() {
        return dialog.isPortraitOrientation() ? LAYOUT_NUM_PORTRAIT: LAYOUT_NUM_LANDSCAPE; 
    }
    
    /**
     * Gets the transition id.
     *
     * @return The transition id.
     */
    public int getTransitionId() {
        return transitionId;
    }
}
