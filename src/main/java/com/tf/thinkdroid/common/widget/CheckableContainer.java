/*
 * Wraps one row view so that a list can treat it as checkable. Child 0 is a shared drawn icon and
 * child 1 is the wrapped view. The Checkable calls are forwarded to child 1 when it implements
 * Checkable.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class CheckableContainer extends LinearLayout implements Checkable {

    /**
     * Built by the first constructor call and reused by every later instance.
     */
    private static Drawable icon;

    ImageView iconView;

    CheckableContainer(Context context) {
        super(context);

        Drawable icon = CheckableContainer.icon;
        if (icon == null) {
            Picture pic = new Picture();
            // Records into a 32 by 32 picture. drawLines reads each group of four floats as one
            // segment, so each array gives three horizontal segments from x 11 to 21: translucent
            // white at y 12, 15 and 18, and translucent black one pixel lower at y 13, 16 and 19.
            Canvas canvas = pic.beginRecording(32, 32);
            Paint paint = new Paint();
            paint.setStrokeWidth(1);
            paint.setAntiAlias(false);
            paint.setStyle(Paint.Style.STROKE);

            paint.setColor(0x99ffffff);
            canvas.drawLines(new float[] { 11, 12, 21, 12, 11, 15, 21, 15, 11, 18, 21, 18 }, paint);
            paint.setColor(0x99000000);
            canvas.drawLines(new float[] { 11, 13, 21, 13, 11, 16, 21, 16, 11, 19, 21, 19 }, paint);

            pic.endRecording();
            icon = new PictureDrawable(pic);
            CheckableContainer.icon = icon;
        }

        ImageView iconView = this.iconView;
        if (iconView == null) {
            iconView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // Index 0 keeps the icon first, so the wrapped view added later sits at index 1, where
            // getWrappedView looks.
            this.addView(iconView, 0, params);
            this.iconView = iconView;
        }

        iconView.setImageDrawable(icon);
    }

    final View getWrappedView() {
        // Null until a second child has been added.
        return ((this.getChildCount() > 1) ? this.getChildAt(1) : null);
    }

    public final boolean isChecked() {
        View v = this.getWrappedView();
        if (v instanceof Checkable) {
            return ((Checkable)v).isChecked();
        }
        // A missing or non-checkable wrapped view reads as unchecked, and setChecked leaves it
        // alone.
        return false;
    }

    public final void setChecked(boolean checked) {
        View v = this.getWrappedView();
        if (v instanceof Checkable) {
            ((Checkable)v).setChecked(checked);
        }
    }

    public final void toggle() {
        this.setChecked(!this.isChecked());
    }
}
