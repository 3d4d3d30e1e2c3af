/*
 * Reads, shows and applies paragraph alignment for the selected shapes. getData finds the
 * alignment shared by the text-capable targets, showContent offers four choices as a popup list in
 * the action bar sub container, and commit builds the new attributes through the action delegator
 * and sets them on the targets. Alignments are plain integers, while selections are single bits
 * (1, 2, 4, 8), and dataToSelection and selectionToData convert between the two.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.util.ShowTextUtils;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.AlignDialog;
import com.tf.thinkdroid.common.widget.popup.ContentView;
import com.tf.thinkdroid.common.widget.popup.KPopupContentViewCreator;
import com.tf.thinkdroid.common.widget.popup.KPopupTouchItem;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.action.ShowTextEditUtils;

import java.util.ArrayList;
import java.util.List;

public class FormatTextAlignAction extends FormatShapeAction<Integer, Integer> {

    public FormatTextAlignAction(ShowEditorActivity context, int id) {
        super(context, id);
    }

    /**
     * Returns the alignment from the first attribute set of each text-capable target. Shapes that
     * cannot hold text or have no attribute set are skipped. A null or empty list, or a list
     * without usable text shapes, gives null, and so do two targets whose alignments differ.
     */
    @Override
    protected Integer getData(List<IShape> targets) {
        Integer align = null;

        if (targets != null && !targets.isEmpty()) {
            for (IShape obj : targets) {
                if (!ShapeTypeUtils.canHaveText(obj)) {
                    continue;
                }

                AttributeSet firstAttrs = ShowTextUtils.getFirstAttributeSet(obj, true);
                if (firstAttrs != null) {
                    int newAlign = ShowStyleConstants.getAlignment(firstAttrs);

                    // Validation
                    if(align == null){
                        // init parAlign
                        align = newAlign;
                    } else if(!align.equals(newAlign)) {
                        // different align values among target objects do not validate.
                        return null;
                    }
                }
            }
        }
        return align;
    }

    /**
     * Any alignment outside 1 to 3, including 0, 4 and null, becomes 1, the disabled bit. For
     * example, alignment 2 becomes 4 and alignment 3 becomes 8.
     */
    @Override
    protected Integer dataToSelection(Integer data) {

        // SELECTION_DISABLED(1), SELECTION_LEFT(2), SELECTION_CENTER(4), SELECTION_RIGHT(8);
        int selection = 1;
        if(data != null) {
            switch(data){
            case 0:
                selection = 1;
                break;
            case 1:
                selection = 2;
                break;
            case 2:
                selection = 4;
                break;
            case 3:
                selection = 8;
                break;
            case 4:
                selection = 1;
                break;
            default:
                selection = 1;
                break;
            }
        }
        return selection;
    }

    /**
     * No dialog is shown here. The popup list is turned into format list views and added to the
     * action bar sub container, and data is only passed on to createPopupView, which never reads
     * it.
     */
    @Override
    protected void showContent(Context vc, Integer data) {
        KPopupContentViewCreator creator = new KPopupContentViewCreator(vc);

        ArrayList<View> contents = creator.createFormatListViews(createPopupView(vc, data));

        getActionbarManager().getSubContainer().addContents(contents);
    }

    private View createPopupView(Context vc, Integer data) {
        ContentView list = new ContentView(vc);
        // The container id is Integer.MAX_VALUE, so it cannot clash with the item ids 0 to 3 set
        // below.
        list.setId(Integer.MAX_VALUE);
        Resources r = getActivity().getResources();
        String[] dataSet = {
            r.getString(R.string.align_left), r.getString(R.string.align_center), r.getString(R.string.align_right), r.getString(R.string.align_justified)
        };

        // The labels are left, center, right and justified, in that order. Index 0 maps to
        // selection 1, which selectionToData turns back into alignment 0, and index 3 maps to 8
        // and then to alignment 3.
        for (int i = 0; i < dataSet.length; i++) {
            TextAlignListItem listItem = new TextAlignListItem(vc);
            listItem.getActionItem().setText(dataSet[i]);
            // The item id is its list index. action() passes it through dataToSelection, so index
            // 1 gives selection 2 and then alignment 1.
            listItem.setId(i);
            listItem.setGravity(android.view.Gravity.CENTER);
            list.addView(listItem);
        }
        return list;
    }

    private class TextAlignListItem extends KPopupTouchItem {

        public TextAlignListItem(Context context) {
            super(context);
        }

        /**
         * Runs the base touch handling first, then reports this item's id converted to a selection
         * bit.
         */
        @Override
        public void action() {
            super.action();
            onDecision(dataToSelection(getId()));
        }
    }

    @Override
    protected AlertDialog createDialogInstance(Context context, Integer data) {
        // data must be non-null here because it is unboxed.
        return AlignDialog.create(context, 1, data.intValue());
    }

    @Override
    protected int getDialogTitleId() {
        return R.string.align;
    }

    /**
     * The dialog must be an AlignDialog, such as one made by createDialogInstance; any other
     * dialog makes the cast throw ClassCastException.
     */
    @Override
    protected Integer getSelection(AlertDialog dialog) {
        AlignDialog aDialog = (AlignDialog) dialog;
        return aDialog.getAlign();
    }

    /**
     * Bits are tested from 2 upwards, so a value with several bits set takes the lowest one. For
     * example, 6 (bits 2 and 4) gives alignment 1, while 1, or any value without bit 2, 4 or 8,
     * gives 0. Null stays null.
     */
    @Override
    protected Integer selectionToData(Integer value) {
        Integer align = null;
        if(value != null){
            // SELECTION_DISABLED(1), SELECTION_LEFT(2), SELECTION_CENTER(4), SELECTION_RIGHT(8);
            int intValue = value.intValue();
            if((intValue & 2) != 0){
                align = Integer.valueOf(1);
            }else if((intValue & 4) != 0){
                align = Integer.valueOf(2);
            }else if((intValue & 8) != 0){
                align = Integer.valueOf(3);
            }else{
                align = Integer.valueOf(0);
            }
        }

        return align;
    }

    /**
     * Returns false and changes nothing when there are no targets or no alignment to apply.
     */
    @Override
    protected boolean commit(List<IShape> targets, Integer data, TFAction.Extras extras) {
        boolean consumed = false;
        if(targets != null && !targets.isEmpty() && data != null){
            ShowEditorActivity activity = (ShowEditorActivity) getActivity();
            SimpleAttributeSet attrs = new SimpleAttributeSet();
            ShowActionDelegator delegator = activity.getActionDelegator();
            // Only the first target is passed to the delegator, but the resulting attributes are
            // applied to every target.
            delegator.formatTextAlign(targets.get(0), data, attrs);
            consumed = ShowTextEditUtils.setTextAttributes(getActivity(), targets, attrs, true);
        }
        return consumed;
    }
}
