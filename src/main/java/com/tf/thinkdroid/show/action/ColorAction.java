/*
 * Base for color actions: applyItems turns the chosen value into an MSOColor and an alpha, then
 * hands both, with the items, to the subclass's applyColor. createSelection passes the value
 * through unchanged. getColorType supplies the value used when the automatic choice is picked.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.MSOColor;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.List;

public abstract class ColorAction extends ShowTextAction {

    protected ColorAction(ShowEditorActivity activity, int iconResId) {
        super(activity, iconResId);
    }

    @Override
    protected final Object createSelection(Object newValue) {
        return newValue;
    }

    protected abstract int getColorType();

    protected abstract boolean applyColor(List selectedItems, MSOColor color, float alpha,
            ActionParams params);

    @Override
    protected final boolean applyItems(List items, Object newValue, ActionParams params) {
        boolean result = false;

        // Null or empty items, or a null value, return false without calling applyColor.
        if (items != null && !items.isEmpty()) {
            MSOColor color = null;
            float alpha = 1.0f;
            if (newValue != null) {
                // The value is compared by identity with the shared automatic marker; a match
                // builds a color of type 8 whose value is the subclass's getColorType.
                if (ViewAction.SELECTED_AUTOMATIC == newValue) {
                    color = new MSOColor(0);
                    color.type = 8;
                    color.value = getColorType();
                } else {
                    // The function parameter newValue is used for 2 purposes;
                    //     1. Getting RGB color value (24bit).
                    //     2. Getting alpha value of the color (8bit).
                    int value = (Integer) newValue;
                    // Swaps the low byte and the third byte and keeps the middle byte, so
                    // 0x80112233 gives rgb 0x332211. The top byte divided by 255 gives the alpha,
                    // here 128/255, about 0.50.
                    int rgb = 0 | (value & 0xFF) << 16 | (value & 0xFF00) | (value & 0xFF0000) >> 16;
                    color = new MSOColor(rgb);
                    alpha = (value >>> 24) / 255f;
                }

                result = applyColor(items, color, alpha, params);
            }
        }

        return result;
    }
}
