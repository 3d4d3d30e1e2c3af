package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.tf.thinkdroid.spopup.v2.util.ThemeResources;

/**
 * The minus (increase false) or plus (increase true) button of a stepper. In a
 * {@link StepperItem} the click steps the stepper's number; on its own it runs its action.
 */
public class ImageButtonItem extends BaseItem {

    public final boolean increase;
    protected ImageButton button = null;

    public ImageButtonItem(Context context, int actionId, boolean increase) {
        super(context, actionId);
        this.increase = increase;
    }

    /** Called on a click when the button stands alone. */
    protected void onClick() {
        onAction(null);
    }

    @Override
    public void layout() {
        int size = mContext.getResources().getDimensionPixelSize(R.dimen.control_base_widhei);
        button = new ImageButton(mContext);
        button.setImageResource(increase ? R.drawable.btn_increase : R.drawable.btn_decrease);
        button.setBackgroundResource(ThemeResources.getBackgroundIcon());
        button.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageButtonItem.this.onClick();
            }
        });
        super.layout();
    }

    @Override
    public void releaseLayout() {
        super.releaseLayout();
        button = null;
    }

    @Override
    public View getView() {
        return button;
    }
}
