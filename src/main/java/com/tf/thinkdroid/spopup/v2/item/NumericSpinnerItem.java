/*
 * Keeps a float value inside min..max and shows it in an EditText between a decrease and an
 * increase button. The stored value is the real state and the field only displays it. A button
 * click, getSelected and releaseLayout first pull typed text in through readField, and show writes
 * the value back out. Before layout the field is null, so setSelected and getSelected work on the
 * stored value alone.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.v2.util.ThemeResources;

import java.util.Locale;

/**
 * A number field between a minus and a plus button (a page margin): the buttons step the value by
 * the step within min..max, and a typed value is kept within them too. The value (a Float) is the
 * item's selected object, so setItemData sets it and getSelected reads it.
 */
public class NumericSpinnerItem extends BaseItem {

    protected final float max;
    protected final float min;
    protected final float step;
    protected float value;
    protected LinearLayout view = null;
    protected EditText field = null;

    public NumericSpinnerItem(Context context, int actionId, float max, float min, float step) {
        super(context, actionId);
        this.max = max;
        this.min = min;
        this.step = step;
        // Starts at zero pulled into range. For example, min 1 and max 10 give 1.
        this.value = Math.max(min, Math.min(max, 0f));
    }

    private float clamp(float v) {
        return Math.max(min, Math.min(max, v));
    }

    private void show() {
        if (field != null) {
            // Locale.US keeps a dot as the decimal separator, so Float.parseFloat in readField can
            // read the text back. For example, 1.5 is shown as 1.50.
            field.setText(String.format(Locale.US, "%.2f", value));
        }
    }

    /** Reads a typed value; text that is not a number keeps the last value. */
    private void readField() {
        if (field != null) {
            try {
                value = clamp(Float.parseFloat(field.getText().toString().trim()));
            } catch (NumberFormatException e) {
                // the last value stays
            }
        }
    }

    private ImageButton button(final boolean increase, int size) {
        ImageButton button = new ImageButton(mContext);
        button.setImageResource(increase ? R.drawable.btn_increase : R.drawable.btn_decrease);
        button.setBackgroundResource(ThemeResources.getBackgroundIcon());
        button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes in any typed text first, so the step starts from what the field shows.
                readField();
                // Example with min 0, max 5, step 0.5 and value 4.8: 4.8 + 0.5 = 5.3 is clamped to
                // 5 and shown as 5.00.
                value = clamp(increase ? value + step : value - step);
                show();
            }
        });
        return button;
    }

    @Override
    public void layout() {
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.control_base_widhei);
        view = new LinearLayout(mContext);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        field = new EditText(mContext);
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | (min < 0 ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0));
        field.setGravity(Gravity.CENTER);
        field.setSingleLine(true);
        // Width 0 with weight 1 gives the field all the space left between the two fixed-size
        // buttons.
        field.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        view.addView(button(false, size));
        view.addView(field);
        view.addView(button(true, size));
        show();
        super.layout();
    }

    @Override
    public void releaseLayout() {
        // Reads the field before the views are dropped, so a typed value is not lost.
        readField();
        super.releaseLayout();
        view = null;
        field = null;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setSelected(Object selected) {
        if (selected instanceof Number) {
            // Any Number type is accepted and clamped; other objects go to the base class
            // unchanged.
            value = clamp(((Number) selected).floatValue());
            show();
        } else {
            super.setSelected(selected);
        }
    }

    @Override
    public Object getSelected() {
        readField();
        return Float.valueOf(value);
    }
}
