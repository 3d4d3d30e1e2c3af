/*
 * Base for shape color actions. The selection is used as the data unchanged, and changeFormat
 * turns it into an MSOColor plus an alpha for the subclass's changeColorFormat. The automatic
 * marker becomes a color of type 8 whose value is a scheme index from the subclass. Any other
 * selection must be a packed ARGB Integer. onPrepareActionState shows the subclass's current color
 * when enabled.
 */
package com.tf.thinkdroid.write.editor.action;

import android.graphics.Color;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;

import java.util.List;

public abstract class AbstractFormatShapeColor extends AbstractFormatShape<Object, Object> {

    public AbstractFormatShapeColor(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected Object selectionToData(Object selection) {
        return selection;
    }

    @Override
    public void onPrepareActionState() {
        int color = Color.BLACK;
        
        if (isEnabled()) {
            List<IShape> targets = getTargets(); 
            color = getColorValue(targets);
            setSelectedObject(color);
        } else {
            // When disabled the shown value is 0, not Color.BLACK.
            setSelectedObject(0);
        }
    }
    
    /**
     * Default is black; subclasses read the color from the targets.
     */
    protected int getColorValue(List<IShape> targets) {
        return Color.BLACK;
    }
    
    @Override
    protected boolean changeFormat(List<IShape> targets, Object data, Extras extras) {
        boolean changed = false;
        if (targets!=null && !targets.isEmpty() && data!=null) {
            MSOColor color = null;
            // Stays 1 (opaque) for the automatic color.
            float alpha = 1;
            // Identity comparison with the shared automatic marker object.
            if (TFAction.SELECTED_AUTOMATIC== data) {
                int colorType = getSchemeIndexForAutomaticColor();
                color = MSOColor.create$(0);
                color.setType(8);
                color.setValue(colorType);
            } else {
                // Non-Integer data throws ClassCastException. Example: 0x80FF0000 gives a=128,
                // r=255, g=0, b=0, a stored value of 0x0000FF and alpha 128/255 ≈ 0.502.
                int argb = (Integer)data;
                int a = (argb >>> 24 & 0xFF);
                int b = argb & 0x000000FF;
                int g = (argb >> 8 & 0xFF);
                int r = (argb >> 16 & 0xFF);
                // MSOColor stores the channels in BGR order
                color = MSOColor.create$((b << 16) | (g << 8) | r);
                alpha = a/255f;
            }
            changed = changeColorFormat(targets, color, alpha, extras);
        }
        return changed;
    }
    
    /**
     * Subclasses supply the scheme index used for automatic color and apply the color and alpha to
     * the targets.
     */
    protected abstract int getSchemeIndexForAutomaticColor();
    protected abstract boolean changeColorFormat(List<IShape> targets, MSOColor data, float alpha, Extras extras);
}
