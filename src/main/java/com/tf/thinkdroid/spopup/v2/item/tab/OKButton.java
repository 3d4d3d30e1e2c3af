/*
 * Draws a square OK control for the popup and reports clicks on it. It takes its image, content
 * description, background and minimum size from resources. On each click it calls onOkClicked on
 * every GuideStateListener in its public listeners list. It never changes its own selected state.
 */
package com.tf.thinkdroid.spopup.v2.item.tab;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.Component;
import com.tf.thinkdroid.spopup.v2.container.GuideStateListener;

import java.util.ArrayList;

public class OKButton extends ImageButton implements View.OnClickListener, Component {

    private Context context = null;

    /**
     * Raw list that onClick casts to GuideStateListener; elements of other types fail there with a
     * ClassCastException.
     */
    public ArrayList listeners = null;

    public OKButton(Context context) {
        super(context);

        listeners = new ArrayList(1);
        this.context = context;

        int dim = getResources().getDimensionPixelSize(2131296521);

        setContentDescription(this.context.getString(2131165393));
        setImageResource(2130838403);

        // Height is fixed to the resource dimension while width wraps the content; the minimum
        // width set below keeps the button at least as wide as it is tall.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dim);
        setLayoutParams(param);

        setMinimumWidth(dim);
        setMinimumHeight(dim);

        int drawableId = 2130838745;
        setBackgroundResource(drawableId);

        setOnClickListener(this);
    }

    public void setSingleEnabled(boolean aValue) {
    }

    @Override
    public void onClick(View v) {
        // Selection is only read, so onOkClicked gets true while the button is unselected and
        // false while it is selected.
        if (v.isSelected()) {
            if (listeners != null) {
                for (GuideStateListener li : (ArrayList<GuideStateListener>) listeners) {
                    li.onOkClicked(false);
                }
            }
        } else {
            if (listeners != null) {
                for (GuideStateListener li : (ArrayList<GuideStateListener>) listeners) {
                    li.onOkClicked(true);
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


    public void setActionId(int id) {
    }

    @Override
    public void releaseLayout() {
    }

    @Override
    public void setSelected(Object select) {

    }
}
