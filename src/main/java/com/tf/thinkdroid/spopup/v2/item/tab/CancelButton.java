/*
 * Draws a square cancel control for the popup and reports clicks on it. The constructor sizes the
 * control and its background from resources, and onDraw paints an X over that background. On each
 * click it calls onCancelClicked on every GuideStateListener in the public listeners list, which
 * callers fill after construction. Its Component methods return fixed values or do nothing.
 */
package com.tf.thinkdroid.spopup.v2.item.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageButton;

import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.Component;
import com.tf.thinkdroid.spopup.v2.container.GuideStateListener;

import java.util.ArrayList;

public class CancelButton extends ImageButton implements View.OnClickListener, Component {

    private Context context = null;

    /**
     * Raw list that onClick casts to GuideStateListener; an element of any other type fails there
     * with a ClassCastException.
     */
    public ArrayList listeners = null;

    /**
     * Reused by every onDraw call, which sets its color, width and cap again each time.
     */
    private Paint paint = new Paint();

    public CancelButton(Context context) {
        super(context);

        listeners = new ArrayList(1);
        this.context = context;

        // onDraw reads this same dimension to place the cross, so the minimum size and the cross
        // geometry stay in step.
        int dim = getResources().getDimensionPixelSize(2131296521);
        setMinimumWidth(dim);
        setMinimumHeight(dim);

        int drawableId = 2130838745;
        setBackgroundResource(drawableId);

        setOnClickListener(this);

        int cancelStrId = 2131165395;
        setContentDescription(getResources().getString(cancelStrId));
    }

    public void setSingleEnabled(boolean aValue) {
    }

    @Override
    public void onClick(View v) {
        // The selected flag is only read here, never changed, so listeners get true exactly while
        // the button is not selected.
        if (v.isSelected()) {
            if (listeners != null) {
                for (GuideStateListener li : (ArrayList<GuideStateListener>) listeners) {
                    li.onCancelClicked(false);
                }
            }
        } else {
            if (listeners != null) {
                for (GuideStateListener li : (ArrayList<GuideStateListener>) listeners) {
                    li.onCancelClicked(true);
                }
            }
        }
    }

    @Override
    public int getActionId() {
        return -1;
    }

    @Override
    public Object getSelected() {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isLayouted() {
        return true;
    }

    @Override
    public void layout() {
    }

    @Override
    public void onComponenetStateChanged(ComponentStates state, Object... params) {
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Geometry comes from the resource dimension rather than the laid-out width and height, so
        // a larger view keeps the cross in its top-left dim-by-dim square. View.draw paints the
        // background before onDraw, so the cross lies on top of it.
        int dim = getResources().getDimensionPixelSize(2131296521);

        // The inset centers the inner dimension in the square: for example, dim 48 and inner 24
        // give padding 12, and lines from (12,12) to (36,36) and from (36,12) to (12,36).
        int padding = (dim - getResources().getDimensionPixelSize(2131296526)) / 2;
        paint.setColor(getResources().getColor(2131427460));
        paint.setStrokeWidth(3.0f);
        paint.setStrokeCap(Paint.Cap.SQUARE);

        // draws the cross of the cancel icon
        canvas.drawLine(padding, padding, dim - padding, dim - padding, paint);
        canvas.drawLine(dim - padding, padding, padding, dim - padding, paint);
    }

    public void setActionId(int id) {

    }

    @Override
    public void setSelected(Object select) {
    }

    @Override
    public void releaseLayout() {
    }
}
