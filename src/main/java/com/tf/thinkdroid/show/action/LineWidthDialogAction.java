/*
 * Lets the user pick an outline width on a SizePicker seek bar in a dialog, counting in quarter
 * steps so that the dialog value is four times the width. prepareItems turns a width into text
 * scaled by 4, and createDialogView sets the seek bar to that value rounded. getDialogSelection
 * reads the progress back as text, and createSelection divides it by 4 to get the width that
 * applyItems sets on every line-capable shape. Round trip: 0.75 gives "3.0", progress 3, "3" and
 * back to 0.75.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.Iterator;
import java.util.List;

public final class LineWidthDialogAction extends ShapeListAction {

    public LineWidthDialogAction(ShowEditorActivity activity, int id) {
        // The id argument is not passed on; the action registers under R.id.showweridaldldz.
        super(activity, R.id.showweridaldldz);
    }

    @Override
    protected final void onResultStored(ActionParams result) {
        result.put("thinkdroid.action.closepopup", false);
    }

    @Override
    protected final Object createSelection(Object result) {
        String sz = (String)result;
        // Example: text "6" gives 6 / 4 = 1.5. Null text gives null, which applyItems ignores.
        return (sz != null)? Float.valueOf(Float.parseFloat(sz) / 4) : null;
    }

    @Override
    protected final boolean applyItems(List items, Object selection, ActionParams result) {
        Float width = (Float) selection;
        boolean ret = false;
        if (items != null && !items.isEmpty() && width != null) {
            boolean apply = false;
            // One format instance is given to shapes that already define a line format, and the
            // others get copies. The width is clamped at 0 from below.
            LineFormat lf = new LineFormat();
            lf.setLineOn(true);
            lf.setWidth(width.floatValue() < 0 ? 0 : width.floatValue());
            Iterator<IShape> it = items.iterator();
            while (it.hasNext()) {
                IShape child = it.next();
                if (ShapeUtils.supportsLine(child)) {
                    if (((IShape)child).isDefined(IShape.LINE_FORMAT)) {
                        child.setLineFormat(lf);
                    } else {
                        child.setLineFormat((LineFormat) lf.copyFormat());
                    }
                    apply = true;
                }
            }
            if (apply) {
                setExtraActionType(result, ShowAction.ShowActionType.SHAPE_STYLE.toString());
            }
            ret = apply;
        }
        return ret;
    }

    @Override
    protected final Object prepareItems(Object value) {
        Float v = (Float) value;
        if (v == null) {
            v = 0.75f;
        }
        // Example: 0.75 becomes 3.0 and the text "3.0". A null width also ends up as "3.0".
        v *= 4;
        return String.valueOf(v);
    }
    
    @Override
    protected final int getTitleResId() {
        return R.string.alertBorderStyle;
    }
    
    @Override
    protected final View createDialogView(Context context, Object selection, AlertDialog box) {
        String sSelected = (String)selection;
        SizePicker picker = new SizePicker(context);
        // Integer.MAX_VALUE is the view id that getDialogSelection uses to find the picker again,
        // so both places must use the same value.
        picker.setId(Integer.MAX_VALUE);
        picker.setOrientation(LinearLayout.VERTICAL);
        // The seek bar and the preview share a maximum of 128, which means widths up to 32 in
        // quarter steps. The preview size is cut to the new maximum, and a layout pass is
        // requested only when the maximum actually changes.
        picker.seekBar.setMax(128);
        SizePreview preview = picker.preview;
        if (preview.maxSize != 128) {
            preview.maxSize = 128;
            if (preview.size > 128) {
                preview.size = 128;
            }
            preview.requestLayout();
        }
        // prepareItems produces decimal text such as "3.0", so it is parsed as a float and
        // rounded to a step.
        int s = Math.round(Float.parseFloat(sSelected));
        // SeekBar.setProgress clamps its argument to the range 0 to max, so a value above 128
        // shows as 128.
        picker.seekBar.setProgress(s);
        return picker;
    }
    
    @Override
    protected final Object getDialogSelection(AlertDialog dialog) {
        SizePicker picker = (SizePicker)dialog.findViewById(Integer.MAX_VALUE); 
        // The progress comes back as integer text such as "6" for createSelection to divide by 4.
        // If the picker is not found, the result is null.
        return (picker != null)? String.valueOf(picker.seekBar.getProgress()) : null;
    }

    @Override
    protected final Object getDefaultSelection(List items) {
        // the common width of all line shapes, or null when they differ
        Float old = null;
        boolean choose = true;
        Float fv = null;
        if (items != null && !items.isEmpty()) {
            Iterator<IShape> it = items.iterator();
            while (it.hasNext()) {
                IShape dl = it.next();
                if (ShapeUtils.supportsLine(dl)) {
                    LineFormat lf = dl.getLineFormat();
                    if (lf.getBooleanProperty(LineFormat.LINE_ON)) {
                        fv = (float) lf.getDoubleProperty(LineFormat.WIDTH);
                    } else {
                        fv = 0f;
                    }
                    // The same rule as in LineWidthAction applies: the first supported shape sets
                    // the reference, a line that is off counts as 0, and any mismatch returns null
                    // right away.
                    if (choose) {
                        old = fv;
                        choose = false;
                        fv = null;
                    } else if (!old.equals(fv)) {
                        return null;
                    }
                }
            }
        }
        return old;
    }

}
