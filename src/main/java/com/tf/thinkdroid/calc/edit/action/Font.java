/*
 * Applies one font setting, chosen by the id given at construction. The setting goes to the
 * selected shape through the drawing action delegator or, with no shape selected, through the
 * inherited delegator. Id 0 sets the size, 1 the color and 8 the name; ids 2 to 7, 9 and 10 go to
 * a shared misc handler that receives the id itself. Size and name are read from the selected
 * extra as strings, and values of any other type are ignored.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;
import android.view.View;

import com.tf.calc.action.constant.CalcActionConstant;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;

public class Font extends CalcEditorAction implements CalcActionConstant {

    /**
     * Chooses the branch in doIt and, for ids 6 and 7, how onClick builds the extras.
     */
    private int id;

    public static final int STATE_UNCHECKED = 0;

    public static final int STATE_CHECKED = 1;

    public static final int STATE_ABNORMAL = 2;

    public Font(TFActivity activity, int actionID, int id) {
        super(activity, actionID);
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        // For ids 6 and 7 the extras ask that the popup stay open; every other id runs with null
        // extras.
        if (id == 6 || id == 7) {
            Extras extras = new Extras();
            setExtraClosePopup(extras, false);
            action(extras);
        } else {
            action(null);
        }
    }

    @Override
    protected void doIt(Extras extras) {
        CalcEditorActivity activity = getActivity();
        IShape shape = activity.getNoguiContext().getSelectedShape();

        switch (id) {
        case 0:
            Object obj = getExtraSelected(extras);
            if (obj instanceof String) {
                // A non-numeric or out-of-range string makes parseShort throw
                // NumberFormatException, e.g. "40000", which exceeds the short range.
                short fontSize = Short.parseShort((String)obj);
                if (shape != null) {
                    activity.getDrawingActionDelegator().doFontSize(shape, fontSize);
                } else {
                    delegator.doFontSize(fontSize);
                }
            }
            break;

        case 1:
            // colorIdx stays -1 unless an Integer index was selected; choosing SELECTED_AUTOMATIC
            // sets isAutomatic, and isBlack is true unless the intent carries automatic set to
            // true.
            int colorIdx = -1;
            boolean isAutomatic = false;
            boolean isBlack = false;
            Object seleted = getExtraSelected(extras);
            if (seleted instanceof Integer) {
                colorIdx = ((Integer)seleted).intValue();
            } else if (seleted == SELECTED_AUTOMATIC) {
                Intent intent = getExtraIntent(extras);
                isAutomatic = true;
                if (intent != null && intent.getBooleanExtra("automatic", false)) {
                    isBlack = false;
                } else {
                    isBlack = true;
                }
            }
            if (shape != null) {
                activity.getDrawingActionDelegator().doFontColor(shape, isAutomatic, isBlack, colorIdx);
            } else {
                delegator.doFontColor(isAutomatic, isBlack, colorIdx);                
            }
            
            getActivity().getEditorBookView().requestFocus();
            break;

        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 9:
        case 10:
            if (shape != null) {
                // For a shape, the checked state of this action's item is passed along with the
                // id; the cell path receives only the id.
                boolean isChecked = activity.getPresenter().editorView.isItemSelected(getActionID());
                activity.getDrawingActionDelegator().doFontMisc(shape, id, isChecked);                
            } else {
                delegator.doFontMisc(id);
            }
            break;

        case 8:
            Object obj2 = getExtraSelected(extras);
            if (obj2 instanceof String) {
                String fontName = (String)obj2;
                if (shape != null) {
                    activity.getDrawingActionDelegator().doFontName(shape, fontName);
                } else {
                    delegator.doFontName(fontName);                                        
                }
                
            }
            break;
        }
    }
}
