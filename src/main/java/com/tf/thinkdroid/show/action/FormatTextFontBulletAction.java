/*
 * Toggles bullets on the selected text shapes. getData checks the bullet state of each
 * text-capable target's whole document and stores the opposite value, so the data already names
 * the state to switch to. dataToSelection and selectionToData pass that value through unchanged.
 * showContent hands it straight to onDecision, and commit builds the bullet attributes through the
 * action delegator, sets them on every target and records the new value in the extras.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.util.ShowTextUtils;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowFontState;
import com.tf.thinkdroid.show.text.action.ShowTextEditUtils;

import java.util.List;

public class FormatTextFontBulletAction extends FormatShapeAction<Boolean, Boolean> {
    public FormatTextFontBulletAction(ShowEditorActivity context, int id) {
        super(context, id);
    }

    @Override
    protected Boolean getData(List<IShape> targets) {
        Boolean selected = null;
        if(targets != null && !targets.isEmpty()){
            for(IShape object : targets){
                if(ShapeTypeUtils.canHaveText(object)){
                    AttributeSet a = ShowTextUtils.getFirstAttributeSet(object, false);
                    // Shapes whose first attribute set is null are skipped before their document
                    // is read.
                    if(a != null) {
                        DefaultStyledDocument doc = ShowTextUtils.getDocument(object);

                        // Checks the bullet state over the whole document, from offset 0 to its
                        // length.
                        ShowFontState state = new ShowFontState(doc, 0, doc.getLength());
                        // The value is stored inverted. When every target is already bulleted,
                        // getData returns false, and commit later hands that on as the new bullet
                        // flag.
                        boolean bullet = !state.isBullet();

                        if(selected == null){
                            selected = bullet;
                        }else if(!selected.equals(bullet)){
                            // different bullet values among target objects do not validate.
                            return null;
                        }
                    }
                }
            }
        }
        return selected;
    }

    @Override
    protected Boolean dataToSelection(Boolean data) {
        return data;
    }

    @Override
    protected Boolean selectionToData(Boolean selection) {
        return selection;
    }

    @Override
    protected boolean commit(List<IShape> targets, Boolean data, TFAction.Extras extras) {
        boolean consumed = false;
        // Returns false and leaves extras untouched when there are no targets or data is null.
        if(targets != null && !targets.isEmpty() && data != null){
            SimpleAttributeSet attrs = new SimpleAttributeSet();
            ShowEditorActivity activity = (ShowEditorActivity) getActivity();
            // The value is passed on unchanged, so the bullet flag handed to the delegator is the
            // inverted state from getData.
            activity.getActionDelegator().formatTextFontBullet(targets.get(0), data, attrs);
            consumed = ShowTextEditUtils.setTextAttributes(activity, targets, attrs, true);

            setExtraNewValue(extras, data);
        }
        return consumed;
    }

    /**
     * No view is shown. The already inverted state is the decision.
     */
    @Override
    protected void showContent(Context vc, Boolean data) {
        onDecision(data);
    }
}
