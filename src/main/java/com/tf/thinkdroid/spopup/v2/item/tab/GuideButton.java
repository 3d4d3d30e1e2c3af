/*
 * Provides a toggling image button for the popup. Each click flips the view's selected state and
 * reports the new state to every GuideStateListener in listeners. A long press shows the content
 * description as a toast above the view. Subclasses pick the image by overriding getImageResource,
 * which the constructor calls.
 */
package com.tf.thinkdroid.spopup.v2.item.tab;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.Component;
import com.tf.thinkdroid.spopup.v2.container.GuideStateListener;

import java.util.ArrayList;

public class GuideButton extends ImageView implements View.OnClickListener, View.OnLongClickListener,
        Component {

    /**
     * Raw list that onClick casts to GuideStateListener; elements of other types fail there with a
     * ClassCastException.
     */
    public ArrayList listeners = null;

    protected Context context;

    public GuideButton(Context context) {
        super(context);

        this.context = context;

        listeners = new ArrayList(1);
        setOnClickListener(this);
        setOnLongClickListener(this);

        // The subclass override runs before the subclass's own field initializers, so an override
        // must not depend on its fields. A result of -1 leaves no image, because
        // setImageResource(0) clears it.
        int buttonIcon = getImageResource();
        if (buttonIcon != -1) {
            setImageResource(buttonIcon);
        } else {
            setImageResource(0);
        }

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(param);
    }

    /** Image resource of the button, or -1 for none. */
    public int getImageResource() {
        return -1;
    }

    public void setSingleEnabled(boolean aValue) {

    }

    @Override
    public boolean onLongClick(View view) {
        DeviceUtils.showToastAbove(context, view, getContentDescription());
        // Returning true consumes the long press, so the click listener does not also fire for it.
        return true;
    }

    @Override
    public void onClick(View v) {
        // This path toggles View.setSelected(boolean); the Component setSelected(Object) below
        // does nothing. Listeners receive the state after the flip: for example, an unselected
        // button becomes selected and sends true.
        if (v.isSelected()) {
            v.setSelected(false);
            if (listeners != null) {
                for (GuideStateListener li : (ArrayList<GuideStateListener>) listeners) {
                    li.onGuideToggled(false);
                }
            }
        } else {
            v.setSelected(true);
            if (listeners != null) {
                for (GuideStateListener li : (ArrayList<GuideStateListener>) listeners) {
                    li.onGuideToggled(true);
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
