/*
 * Turns a color-picker selection into the arguments a subclass needs to recolor the active shape.
 * getTarget takes the shape from the editor activity and selectionToData passes the selection
 * through unchanged. The single-shape commit then tells the automatic marker apart from a packed
 * ARGB Integer and calls the five-argument commit, which subclasses implement along with
 * getSchemeIndexForAutomaticColor. The list form of commit does nothing and returns false.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.thinkdroid.common.app.TFAction.Extras;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.List;

/**
 * Base class of actions that set a shape's color.
 */
public abstract class FormatShapeColorAction extends FormatShapeAction<Object, Object> {

    protected FormatShapeColorAction(ShowEditorActivity aActivity, int aActionID) {
        super(aActivity, aActionID);
    }

    @Override
    protected Object selectionToData(Object aSelection) {
        return aSelection;
    }

    @Override
    protected IShape getTarget() {
        ShowEditorActivity activity = (ShowEditorActivity)getActivity();
        IShape target = activity.getActiveShape();

        return target;
    }

    @Override
    protected boolean commit(IShape aShape, Object aData, Extras aExtras) {
        boolean ret = false;
        if (aData != null) {
            boolean isAutomatic = false;
            // These defaults are what the subclass receives for the automatic marker; only the
            // solid branch overwrites rgb and transparency.
            int rgb = 0xffffffff;
            float transparency = 1.0f;

            // This is an identity comparison with the marker object. Any other non-null data is
            // cast to Integer, so it must be a packed color.
            if (TFAction.SELECTED_AUTOMATIC == aData) {
                isAutomatic = true;

                // make automatic color
                int schemeIndex = getSchemeIndexForAutomaticColor();
                MSOColor colorRef  = new MSOColor(0);
                colorRef.setType(8);
                colorRef.setValue(schemeIndex);
            } else {
                // make solid color
                int col = ((Integer)aData).intValue();
                // The whole packed int, alpha byte included, is passed on as aRGB.
                rgb = col;
                new MSOColor(((col & 0xff) << 16) |
                      ( col & 0xff00) | ( (col & 0x00ff0000) >> 16));

                // make opacity
                int alpha = col >>> 24;
                // The unsigned shift yields 0..255, so the result runs from 0.0 to 1.0 and grows
                // with opacity. For example, 0x80FF0000 gives alpha 128 and about 0.502.
                transparency = alpha / 255f;
            }

            // Null data skips this call, and commit returns false.
            ret = commit(aShape, isAutomatic, rgb, transparency, aExtras);
        }
        return ret;
    }
    @Override
    protected boolean commit(List<IShape> aShapes, Object aData, Extras aExtras) {
        return false;
    }

    /**
     * Called only on the automatic branch.
     */
    protected abstract int getSchemeIndexForAutomaticColor();

    /**
     * @param isAutomatic the color is automatic or not.(true : automatic color, false : solid color.)
     * @param aRGB a selected color. 4byte(alpha-channel/red/green/blue) setting can be possible.
     * @param aTransparency a selected color's opacity.
     */
    protected abstract boolean commit(IShape aShape, boolean isAutomatic, int aRGB, float aTransparency, Extras aExtras); 
}
