/*
 * Base for formatting actions: Target is what gets changed, Data is the value applied, and
 * Selection is what the user picked. If the extras carry no selection, a dialog seeded from the
 * targets' current data is shown. Confirming it stores the selection in extras and posts
 * action(extras), which leads to runOnUnchecked. That method converts the selection to data and
 * commits it to one target or to the list.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.List;

public abstract class FormatAction<Target, Data, Selection> extends
		ShowAction {

	/**
	 * Kept so that showContent can skip building another dialog while this one is showing.
	 */
	protected AlertDialog dialog;
	/**
	 * Created on the first decision and reused afterwards, so later decisions overwrite the same
	 * keys.
	 */
	private TFAction.Extras extras;
	private Runnable okRunner;

	protected FormatAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	protected abstract List<Target> getTargets();

	protected abstract boolean commit(List<Target> targets, Data data, final TFAction.Extras extras);

	/**
	 * The default null makes runOnUnchecked commit to the list from getTargets.
	 */
	protected Target getTarget() {
		return null;
	}

	protected boolean commit(Target target, Data data, TFAction.Extras extras) {
		return false;
	}

	protected abstract Data selectionToData(Selection selection);

	protected Data getData(List<Target> targets) {
		return null;
	}

	protected Selection dataToSelection(Data data) {
		return null;
	}

	/**
	 * Applies the selection found in the extras, or shows the dialog if there
	 * is none.
	 */
	@Override
	protected boolean runWithoutIntent(final ActionParams extras) {
		Selection selection = null;
		Object obj = null;
		if (extras == null)
			obj = null;
		else
			obj = extras.get("thinkdroid.action.selected");
		
		if(obj != null)
			selection = (Selection)obj;
		// A preset selection skips the dialog and is applied at once.
		if (selection != null) {
			onDecision(selection);
		} else {
			List<Target> targets = getTargets();
			Data data = getData(targets);
			// With the default hooks both data and selection are null, which buildDialog treats as
			// a dialog never shown before.
			selection = dataToSelection(data);

			ShowEditorActivity activity = (ShowEditorActivity)getActivity();
			showContent(activity, selection);
		}

		return false;
	}

	@Override
	protected boolean runOnUnchecked(final ActionParams params) {
		// onDecision's extras come back here through action(extras) with the OK result code
		final TFAction.Extras extras = params instanceof TFAction.Extras ? (TFAction.Extras) params : new TFAction.Extras();
		// May be null, in which case selectionToData receives null.
		Selection selection = (Selection) params.get("thinkdroid.action.selected");
		
		Target target;
		Data data = selectionToData(selection);

		target = getTarget();
		boolean committed;
		if (target != null) {
			committed = commit(target, data, extras);
		} else {
			List<Target> targets = getTargets();
			committed = commit(targets, data, extras);
		}
		return committed;
	}

	protected void showContent(Context context, Selection f) {
		// Reopening while the dialog is still showing does nothing.
		if ((dialog == null) || (!dialog.isShowing())) {
			dialog = buildDialog(context, f);
			if (dialog != null) {
				dialog.show();
			}
		}
	}

	/**
	 * @param f
	 *            {@code null} means that the AlertDialog has never been shown
	 *            before.
	 */
	protected AlertDialog buildDialog(Context context, Selection f) {
		AlertDialog dialog = createDialogInstance(context, f);

		Resources res = context.getResources();
		CharSequence title;
		try {
			title = res.getText(getDialogTitleId());
		} catch (Resources.NotFoundException nfe) {
			// Falls back to the app title when the subclass's title id does not resolve.
			title = res.getText(R.string.show_title_app);
		}
		dialog.setTitle(title);
		CharSequence message;
		// With the default id of 0 the lookup throws, and the dialog gets no message.
		try {
			message = res.getText(getDialogMessageId());
			dialog.setMessage(message);
		} catch (Resources.NotFoundException nfe) {
		}

		DialogInterface.OnClickListener l = getDialogPositiveButtonListener();
		// An OK button is added only when there is a listener; Cancel is always added, even with
		// the default null listener.
		if (l != null) {
			CharSequence text = context.getString(R.string.ok);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, l);
		}
		CharSequence text = context.getString(R.string.cancel);
		l = getDialogNegativeButtonListener();
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, l);

		View view = buildDialogView(context, f, dialog);
		if (view != null) {
			dialog.setView(view);
		}

		return dialog;
	}

	protected AlertDialog createDialogInstance(Context context, Selection f) {
		return (new AlertDialog.Builder(context)).create();
	}

	protected View buildDialogView(Context context, Selection f, AlertDialog dialog) {
		return null;
	}

	protected int getDialogTitleId() {
		return R.string.show_title_app;
	}

	protected int getDialogMessageId() {
		return 0;
	}

	protected DialogInterface.OnClickListener getDialogPositiveButtonListener() {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Selection selection = getSelection((AlertDialog) dialog);
				onDecision(selection);
			}
		};
	}

	protected DialogInterface.OnClickListener getDialogNegativeButtonListener() {
		return null;
	}

	protected Selection getSelection(AlertDialog dialog) {
		// The default gives a null selection, which is passed on to onDecision.
		return null;
	}

	protected void onDecision(Selection selection) {
		if (extras == null)
			extras = new TFAction.Extras();

		// Marks the result as OK so that the later action(extras) call commits the selection.
		extras.put("thinkdroid.action.result_code", Activity.RESULT_OK);

		extras.put("thinkdroid.action.selected", selection);

		setPopupCloseExtra(extras);

		Runnable runnable = okRunner;
		if (runnable == null) {
			runnable = new Runnable() {

				@Override
				public void run() {
					action(extras);
				}
			};
		}
		ShowEditorActivity activity = (ShowEditorActivity)getActivity();
		// Posting to the handler makes the commit run after the click callback returns, not inside
		// it.
		activity.getHandler().post(runnable);
	}

	/**
	 * Empty hook; subclasses can add their own popup-closing extras here.
	 */
	protected void setPopupCloseExtra(TFAction.Extras extras) {

	}
}
