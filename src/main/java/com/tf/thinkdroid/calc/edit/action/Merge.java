/*
 * Merges through the delegator and fires the merge event only when doMerge returns true. Whether
 * or not the merge succeeds, it then flags a popup item as auto-closable and hides any popup
 * content still showing.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;

public class Merge extends CalcEditorAction {
	
	public Merge(TFActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(Extras extras) {
		CalcEditorActivity activity = getActivity();
		if (delegator.doMerge()) {
			fireEvent(null, "merge", null, null);
		}
		ISPopupManager spopupManager = activity.getSPopupManager();
		spopupManager.setItemAutoClosable(R.id.calc_act_insert_pic_camera, true);
		if(spopupManager.isShowSPopupContent()){
			spopupManager.hideSPopupContent();
		}
	}
}
