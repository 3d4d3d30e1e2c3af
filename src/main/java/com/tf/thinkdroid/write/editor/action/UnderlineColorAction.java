/*
 * Changes the color of the underline at the selection or caret, keeping its type. doIt reads the
 * chosen color from the extras and builds an Underline with that color, or the automatic color,
 * plus the old type. It applies the result through setInputRunProperties, which takes the same
 * selection, target-range or input-only path as the underline style action. onPrepareActionState
 * shows the current underline color. isEnabled allows the action only while an underline with a
 * nonzero type is present.
 */
package com.tf.thinkdroid.write.editor.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Document;
import com.tf.write.model.Range;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.struct.AutoableColor;
import com.tf.write.model.struct.Underline;
import com.tf.write.model.util.AndroidModelActionUtils;

public class UnderlineColorAction extends WriteEditModeAction {
    
    public UnderlineColorAction(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(final TFAction.Extras extras) {
        if(getActivity().isEditMode()) {
        Object selected;
        AndroidDocument doc = getActivity().getDocument();
        // A null selection means no color was picked. Nothing is applied, but the action bar is
        // still refreshed for this action.
        selected = getExtraSelected(extras);
        Underline oldUnderline = doc.getInputRunProperties().getUnderline(true);
        Underline newUnderline = Underline.create$();
        if(selected != null){
            // SELECTED_AUTOMATIC is compared by identity and maps to the automatic color. Any
            // other value is cast to an Integer color value.
            newUnderline.setColor(selected == SELECTED_AUTOMATIC ? AutoableColor.getAutoColor() : AutoableColor.create$(((Integer)selected).intValue()));
            // Copying the old type means only the color changes. Without an old underline, the
            // type stays as Underline.create$ sets it.
            if(oldUnderline != null) {
                newUnderline.setType(oldUnderline.getType());
            }
            RunProperties rPr = RunProperties.create$();
            rPr.setUnderline(newUnderline);
            setInputRunProperties(rPr, doc);
        }
        getActivity().getRootView().updateActionbar(getActionID());
        }
    }

    @Override
    public void onPrepareActionState() {
        AndroidDocument document = getActivity().getDocument();
        // The helper returns an int color for the current position, which becomes the selected
        // object shown by the color control.
        int colorValue = AndroidModelActionUtils.UnderlineColorActionOnPrepareToolbarItem(document);
        setSelectedObject(colorValue);
    }

    private void setInputRunProperties(RunProperties rPr, AndroidDocument doc) {
        Range range = doc.getSelection().current();
        boolean setInputContext = false;
        if (rPr != null) {
            // At a caret, the helper's target range is used when there is one. Otherwise the color
            // is stored only as input properties for the next typed text.
            if(!range.isSelection()){
                Range tmp = getTargetRange(doc, range);
                if(tmp != null){
                    range = tmp;
                }
                else{
                    setInputContext = true;
                }
            }
            if(setInputContext){
                doc.getInputRunProperties().put(rPr);
            }
            else{
                doc.setPlainText(false);
                doc.setCharacterAttributes(range, rPr, false);
                doc.getInputRunProperties().put(rPr);
            }
        }
    }

    
    private Range getTargetRange(Document doc, Range range) {
        return AndroidModelActionUtils.UnderlineColorActionGetTargetRange(doc, range);
    }

    @Override
    public boolean isEnabled() {
        WriteActivity activity = getActivity();
        AndroidDocument doc = activity.getDocument();
        Underline oldUnderline = doc.getInputRunProperties().getUnderline(true);
    
        // A null underline disables the action before getType is ever called.
        boolean isEnable = oldUnderline != null;
            
        /* If there is no underline, color change button will be disabled */
        if(isEnable){
            isEnable = oldUnderline.getType() != 0;
        }
        return isEnable;
    }
}
