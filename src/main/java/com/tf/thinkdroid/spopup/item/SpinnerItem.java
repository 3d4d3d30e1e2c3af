/*
 * Shows a number between a decrease button and an increase button, and the buttons keep it within
 * a minimum and a maximum (1 and 20 unless the constructor gets others). The shown text is the
 * only place the value is stored: each click parses it, steps it and writes it back, and getValue
 * parses it again. The two buttons' click handlers enable and disable each other so the button
 * that reached a bound turns off and the opposite one turns back on.
 */
package com.tf.thinkdroid.spopup.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

/**
 * The spinner item
 */
public class SpinnerItem extends SPopupOutlineItem {

    protected TextView mValueView;

    /**
     * Upper bound for the increase button; a click that reaches it disables that button.
     */
    protected int mMaxValue = 20;
    /**
     * Lower bound for the decrease button; a click that reaches it disables that button.
     */
    protected int mMinValue = 1;
    /**
     * Held as text because it is written straight into the value view when that view is built.
     */
    private String mInitValue = "2";

    protected SPopupImageItem mDecreaseButton, mIncreaseButton;

    /**
     * Initializes the instance.
     * @param context The context.
     * @param initValue The initial value. Null keeps the default.
     * @param minValue The minimum value. Null keeps the default.
     * @param maxValue The maximum value. Null keeps the default.
     */
    public SpinnerItem(Context context, Integer initValue, Integer minValue, Integer maxValue) {
        super(context, -1, null, null);
        if (initValue != null) {
            mInitValue = Integer.toString(initValue);
        }
        
        if(minValue != null) {
            mMinValue = minValue.intValue();
        }

        if(maxValue != null) {
            mMaxValue = maxValue.intValue();
        }
        
        // The three parts are added in this order, giving decrease, value, increase; the bounds
        // and initial text must already be set because the click handlers and initValueView read
        // them.
        initDecreaseItem();
        initValueView();
        initIncreaseItem();
    }

    /**
     * Set the value of the spinner. The possible range is from 1 to 20.
     * @param value The value.
     */
    public void setValue(int value){
        // Only values 1 through 20 are written; any other value leaves the shown text and both
        // buttons' enabled states as they were.
        if(value >= 1 && value < 21){
            mValueView.setText(Integer.toString(value));
        }
    }

    /**
     * @return the value of the spinner.
     */
    public int getValue(){
        // Works because every text written to the view comes from Integer.toString or the default
        // initial string.
        return Integer.parseInt(mValueView.getText().toString());
    }

    private void initDecreaseItem() {
        int nDrawableId = SPopupUIStateUtils.getDecreaseIconId();
        
        
        mDecreaseButton = new SPopupImageItem(activity, -1, nDrawableId){
            @Override
            public void onClick(View v) {
                if(isEnabled()){
                    // The handler refers to mIncreaseButton, which is assigned only later in the
                    // constructor; this is fine because clicks come after construction.
                    int value = Integer.parseInt(mValueView.getText().toString());

                    if(value > mMinValue){
                        mValueView.setText(Integer.toString(--value));
                    }

                    // With min 1 and shown value 2, the click writes 1, which equals the minimum,
                    // so this button disables itself; with 5 and max 20 it writes 4 and re-enables
                    // increase in case it had stopped at the maximum.
                    if(value == mMinValue) {
                        setEnabled(false);
                    } else if (value < mMaxValue) {
                        mIncreaseButton.setEnabled(true);
                    }
                }
            }
        };
        
        mDecreaseButton.setSelectedBackgroundDrawable(activity.getResources().getDrawable(SPopupUIStateUtils.getImageViewSelectedBackgroundId(activity)));
        
        this.addItemContent(mDecreaseButton);
    }

    private void initIncreaseItem() {
        int nDrawableId = SPopupUIStateUtils.getIncreaseIconId();
        
        mIncreaseButton = new SPopupImageItem(activity, -1, nDrawableId){
            @Override
            public void onClick(View v) {
                if(isEnabled()){
                    int value = Integer.parseInt(mValueView.getText().toString());

                    if(value < mMaxValue){
                        mValueView.setText(Integer.toString(++value));
                    }

                    // Mirrors the decrease handler: with max 20 and shown value 19 the click
                    // writes 20 and this button disables itself, otherwise the decrease button is
                    // re-enabled.
                    if(value == mMaxValue) {
                        setEnabled(false);
                    } else if (value > mMinValue) {
                        mDecreaseButton.setEnabled(true);
                    }
                }
            }
        }; 
        
        mIncreaseButton.setSelectedBackgroundDrawable(activity.getResources().getDrawable(SPopupUIStateUtils.getImageViewSelectedBackgroundId(activity)));
        
        this.addItemContent(mIncreaseButton);
    }

    private void initValueView() {
        LinearLayout container = new LinearLayout(activity){

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Keeps the measured height from the normal pass but forces the width to 40dp, so
                // the value column has a fixed width whatever the text measures.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                
                int width = (int)SPopupUIStateUtils.dipToPixelAccurate(activity, 40f);
                int height = this.getMeasuredHeight();
                this.setMeasuredDimension(width, height);
            }
        };

        container.setGravity(Gravity.CENTER);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));

        mValueView = new TextView(activity);
        mValueView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mValueView.setFocusable(true);
        mValueView.setSingleLine();
        // Being selected lets the marquee ellipsis scroll text that does not fit on the single
        // line.
        mValueView.setSelected(true);
        mValueView.setTextSize(SPopupUIStateUtils.getSPopupTextItemTextSize(activity));
        mValueView.setTextColor(SPopupUIStateUtils.getSPopupTextItemTextColor(activity));
        mValueView.setText(mInitValue);
        mValueView.setGravity(Gravity.CENTER);
        mValueView.setMinimumWidth((int)SPopupUIStateUtils.dipToPixelAccurate(activity, 48f));
        mValueView.setMaxWidth((int)SPopupUIStateUtils.dipToPixelAccurate(activity, 48f));

        container.addView(mValueView);

        this.addItemContent(container);
    }
}
