/*
 * Shows a dialog listing ten number-format categories. When an item is tapped, the dialog closes
 * and the action id for that position is run through the activity. The dialog is created on the
 * first doIt and kept in the dialog field. onClick, registered as the item listener, turns the
 * tapped position into an action id.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.LabeledEditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * 표시 포맷 선택 다이얼로그를 만들고, 선택한 항목의 액션을 실행한다.
 */
public final class FormatListDialogAction extends LabeledEditorAction implements DialogInterface.OnClickListener {

	/** 다이얼로그 */
	protected Dialog dialog;

	/**
	 * Creates an instance of <code>FormatListDialogAction</code>.
	 */
	public FormatListDialogAction(final TFActivity c, final int id, final int controllerId, final ControllerHolder holder) {
		// The controller with id 20 is taken from the holder and passed to the labeled-action base
		// as its only controller.
		super(c, 2131493510, 2131166759, new ActionController[]{holder.getController(20)});
	}

	@Override
	protected final void doIt(final ActionParams params) {
		// 다이얼로그 생성
		if (dialog == null) {
			// The dialog is built once and reused; later calls show the existing dialog again.
			Resources res = getActivity().getResources();
			// Item order must match the case numbers in onClick, because the tapped position alone
			// decides which action runs.
			final String[] items = new String[]{
					res.getString(2131166697),
					res.getString(2131166698),
					res.getString(2131166699),
					res.getString(2131166700),
					res.getString(2131166701),
					res.getString(2131166702),
					res.getString(2131166703),
					res.getString(2131166704),
					res.getString(2131166705),
					res.getString(2131166706),
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// The action's own label becomes the dialog title, and this object receives item
			// clicks.
			builder.setTitle(this.getLabel());
			builder.setItems(items, this);
			dialog = builder.create();
		}
		dialog.show();
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The dialog is dismissed before dispatch, so the chosen format action runs with the list
		// closed.
		dialog.dismiss();
		int actionId = 0;
		switch (which) {
		case 0:
			// 일반(General)
			actionId = 2131493511;
			break;
		case 1:
			// 수(Number)
			actionId = 2131493512;
			break;
		case 2:
			// 통화(Currency)
			actionId = 2131493513;
			break;
		case 3:
			// 회계(Accounting)
			actionId = 2131493514;
			break;
		case 4:
			// 날짜(Date)
			actionId = 2131493515;
			break;
		case 5:
			// 시간(Time)
			actionId = 2131493516;
			break;
		case 6:
			// 백분율(Percentage)
			actionId = 2131493517;
			break;
		case 7:
			// 분수(Fraction)
			actionId = 2131493518;
			break;
		case 8:
			// 과학(Scientific)
			actionId = 2131493519;
			break;
		case 9:
			// 문자(Text)
			actionId = 2131493520;
			break;
		// Any position outside 0 to 9 only closes the dialog.
		default:
			return;
		}
		// The chosen action is performed with null params.
		getActivity().performAction(actionId, null);
	}

}
