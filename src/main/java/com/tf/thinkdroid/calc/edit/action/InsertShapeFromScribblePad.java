/*
 * Inserts a shape drawn in a separate scribble-pad activity into the active sheet, using two
 * passes through doIt. The first pass, with no intent and no result code, starts that activity for
 * a result and uses the action ID as the request code. The second pass carries a RESULT_OK intent
 * and builds the shape inside one undo edit. It then selects the shape, refreshes undo and redo,
 * and focuses the book view. On every pass the popup item is made auto-closable and any open popup
 * content is hidden.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;

import com.lordedor.pansy3d.R;
import com.tf.drawing.IShape;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.CalcAndroidNoguiContext;
import com.tf.thinkdroid.calc.NoguiActionUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;

public class InsertShapeFromScribblePad extends CalcEditorAction {

	public InsertShapeFromScribblePad(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

    protected Intent createIntent() {
        return IntentUtils.createForInsertShape(getActivity());
    }

    @Override
    protected void doIt(Extras extras) {
        CalcEditorActivity activity = getActivity();
        Intent intent = getExtraIntent(extras);
        Integer resultCode = getExtraResultCode(extras);

        // A non-OK result code, or an intent without a result code, matches neither branch; only
        // the popup handling below runs.
        if (intent == null && resultCode == null) {
            activity.startActivityForResult(createIntent(), getActionID());
            setExtraClosePopup(extras, true);
        } else if (intent != null && resultCode != null && resultCode == TFActivity.RESULT_OK) {
            // Insert into Sheet
            EditorBookView calcView = activity.getEditorBookView();

            DrawingUndoManager undoMgr = activity.getDrawingUndoManager();
            // Shape creation, bounds adjustment and selection all happen between beginEdit and
            // endEdit, and are then committed together as one edit.
            undoMgr.beginEdit();
            IShape sh = ShapeFactory.createShapeFromIntent(calcView.getSheet(), intent);

        	CalcAndroidNoguiContext context = activity.getNoguiContext();
        	activity.getDrawingActionDelegator().adjustShapeBoundsFromScribblePad(sh);
        	// 기존에 셀렉션된 shape가 있다면, 해당 셀렉션을 해제해준다.
        	if(sh != null && context.getSelectedShape() != null){
        		context.getSelectedShape().setSelected(false);
        	}
            sh.setSelected(true);

            undoMgr.endEdit();
            undoMgr.commit();

            // Runs after commit, so the refreshed undo/redo state includes the new shape edit.
            NoguiActionUtil.refreshUndoRedo(activity.getActiveUndoManager(), activity.getNoguiContext());

            activity.getEditorBookView().requestFocus();
        }
        ISPopupManager spopupManager = activity.getSPopupManager();
        spopupManager.setItemAutoClosable(R.id.calc_act_insert_scribble, true);
        if(spopupManager.isShowSPopupContent()){
        	spopupManager.hideSPopupContent();
        }
    }
}
