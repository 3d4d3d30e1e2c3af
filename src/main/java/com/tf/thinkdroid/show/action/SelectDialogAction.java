package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.List;

/**
 * 다이얼로그 에디트가 필요한 경우 구현하는 액션. 
 */
public abstract class SelectDialogAction extends ShowAction {
	
	/** 생성된 다이얼로그 */
	protected AlertDialog dialog;
	
	/** 다이얼로그에서 선택된 아이템의 결과를 담고 있는 ActionParams */
	ActionParams selectionHolder;
	
	/** 선택 결과 저장 후 수행할 작업 */
	private Runnable pendingCallback = null;

	protected SelectDialogAction(ShowEditorActivity act, int id) {
		super(act, id);
	}
	
	/**
	 * 액션이 다룰 아이템 목록을 얻어 온다.
	 */
	abstract protected List getItems();
	
	/**
	 * 다이얼로그의 에디트 영역을 담당하는 뷰 
	 */
	protected View createDialogView(Context context, Object selection, AlertDialog dialog) {
		return null;
	}
	
	/**
	 * 선택을 받아 온다.
	 */
	protected Object getDialogSelection(AlertDialog dialog) {
		return null;
	}

	/**
	 * 셀렉션 클래스를 생성한다.
	 */
	abstract protected Object createSelection(Object defaultSelection);
	
	/**
	 * 신규로 선택을 받아 온다.
	 */
	protected Object getDefaultSelection(List items) {
		return null;
	}
	
	/**
	 * 다이얼로그를 표시한다.
	 */
	protected void showDialog(Context context, Object selection) {
		
		// A dialog already showing is kept; otherwise a fresh one is built each time.
		boolean needsShowing = dialog == null || dialog.isShowing() == false;
		if (needsShowing) {
			dialog = createDialog(context, selection);
			
			if (dialog != null) {
				dialog.show();
			}
		}
	}
	
	/**
	 * 아이템에 선택을 적용한다.
	 */
	protected abstract boolean applyItems(List items, Object dialogSelection, ActionParams params);
	
	/**
	 * AlertDialog 의 newInstance 함수에 대한 래퍼.
	 */
	protected AlertDialog newDialog(Context context, Object selection) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		
		return dialog;
	}
	
	/**
	 * 다이얼로그 표시전 어댑터가 수행해야 될 작업을 행한다. 
	 */
	protected Object prepareItems(Object items) {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean runWithoutIntent(ActionParams params) {
		Object selected = null;
		// A selection already in the params skips the dialog and finishes directly.
		if (params != null) {
			selected = params.get("thinkdroid.action.selected");
		}
		
		// If there is an already-arrived selection
		if (selected != null) {
			finishWithSelection(selected);
		} else {
			// Creates a dialog to get selection.
			List items = getItems();
			Object selection = getDefaultSelection(items);
			selection = prepareItems(selection);
			
			ShowEditorActivity act = getShowEditorActivity();
			showDialog(act, selection);
		}
		
		// Always false: the result is delivered later through finishWithSelection.
		return false;
	}

	/**
	 * AlertDialog 에 표시될 타이틀 값을 얻어 온다.
	 * @return 타이틀 문자열 리소스 id
	 */
	protected int getTitleResId() {
		return R.string.string_select_action;
	}
	
	protected void finishWithSelection(Object selection) {
		// The holder is reused across runs, so older entries stay unless overwritten.
		if (selectionHolder == null) {
			selectionHolder = new ActionParams();
		}
		selectionHolder.put("thinkdroid.action.result_code", Activity.RESULT_OK);
		selectionHolder.put("thinkdroid.action.selected", selection);
		
		onResultStored(selectionHolder);
		
		// A pending callback, when set, replaces the default that re-runs action with the stored
		// result.
		Runnable callback = pendingCallback != null ? pendingCallback : new ResultRunnable(this);
		ShowEditorActivity act = getShowEditorActivity();
		// Posted rather than called so the dialog click returns first.
		act.getHandler().post(callback);
	}
	
	@Override
	protected final boolean runOnUnchecked(ActionParams params) {
		// The selection stored by finishWithSelection is turned into the applied selection here.
		Object dialogSelection = params.get("thinkdroid.action.selected");
		
		Object selection = createSelection(dialogSelection);

		List items = getItems();
		boolean returnValue = applyItems(items, selection, params);
		
		return returnValue;
	}

	/**
	 * 팩토리 메소드
	 * @return 확인 버튼의 리스너
	 */
	protected DialogInterface.OnClickListener createClickListener() {
		return new DialogClickListener(this);
	}

	protected void onResultStored(ActionParams holder) {}

	/**
	 * 다이얼로그를 생성하고 타이틀, 메시지, 버튼, 뷰를 설정한다.
	 */
	private AlertDialog createDialog(Context context, Object selection) {
		AlertDialog dialog = newDialog(context, selection);
		
		Resources r = context.getResources();
		
		// Set dialogs title and message.
		CharSequence title;
		int titleRid = getTitleResId();
		// A subclass title id missing from resources falls back to the default title.
		try {
			title = r.getText(titleRid);
		} catch (Resources.NotFoundException anf) {
			title = r.getText(R.string.string_select_action);
		}
		dialog.setTitle(title);
		try {
			// Resource id 0 never resolves, so this always throws and no message is set.
			CharSequence message = r.getText(0);
			dialog.setMessage(message);
		} catch (Resources.NotFoundException anf) {
			anf.printStackTrace();
		}

		DialogInterface.OnClickListener okListener = createClickListener();
		// Returning null from createClickListener leaves the dialog without an OK button.
		if (okListener != null) {
			String okMessage = context.getString(R.string.string_ok);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, okMessage, okListener);
		}
		

		String cancelMessage = context.getString(R.string.string_cancel);
		// Cancel has no listener, so it only dismisses and stores no selection.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelMessage, (DialogInterface.OnClickListener) null);
		
		//-- Sets the custom view.
		View editView = createDialogView(context, selection, dialog);
		if (editView != null) {
			dialog.setView(editView);
		}
		return dialog;
	}

	/**
	 * Listener for the dialog button
	 */
	static final class DialogClickListener implements DialogInterface.OnClickListener {
		
		/**
		 * The owner SelectDialogAction
		 */
		final SelectDialogAction owner;
		
		/**
		 * Constructor
		 * 
		 * @param owner
		 */
		DialogClickListener(SelectDialogAction owner) {
			this.owner = owner;
		}
		
		/**
		 * Finish as result.
		 */
		public final void onClick(DialogInterface dialog, int whichButton) {
			// The selection may be null when the subclass does not override getDialogSelection.
			Object selection = owner.getDialogSelection((AlertDialog) dialog);
			
			owner.finishWithSelection(selection);
		}
	}
}
