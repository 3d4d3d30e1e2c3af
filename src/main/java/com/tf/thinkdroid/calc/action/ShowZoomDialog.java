/*
 * The constructor turns the integer percentages of the zoomLevels resource into scale factors.
 * doIt lists them as percent labels in an alert dialog with this action as click listener, and
 * onClick applies the chosen factor through the activity.
 */
package com.tf.thinkdroid.calc.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.WindowManager;

import com.tf.common.i18n.LocaleUtil;
import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Shows a dialog for choosing one of the configured zoom levels.
 */
public final class ShowZoomDialog extends CalcActionBase implements DialogInterface.OnClickListener {
	
	/**
	 * Scale factors in resource order; dialog item i maps to zoomLevels[i], so a resource value of
	 * 150 becomes 1.5.
	 */
	private float[] zoomLevels;
	
	public ShowZoomDialog(TFActivity activity, int actionIds) {
		super(activity, R.id.action_show_zoom_dialog);
		int[] zoomArray = activity.getResources().getIntArray(R.array.zoomLevels);
		int n = zoomArray.length;
		zoomLevels = new float[n];
		for (int i = 0; i < n; i++) {
			// Float division keeps fractions: 75 gives 0.75, where integer division would give 0.
			zoomLevels[i] = zoomArray[i] / (float) 100;
		}
	}

	@Override
	protected void doIt(ActionParams params) {
		int size = zoomLevels.length;
		String[] items = new String[size];

		for (int i = 0; i < size; i++) {
			//Zoom percentage is displayed at the left of the number for RTL languages.
			if (LocaleUtil.getLocale().getLanguage().equals("ar") || LocaleUtil.getLocale().getLanguage().equals("iw") || LocaleUtil.getLocale().getLanguage().equals("fa")) {
				items[i] = "%" + (int) (zoomLevels[i] * 100);
			} else {
				// Multiplying back by 100 and truncating gives the whole percent, so 1.5 shows as
				// "150%" here and "%150" in the branch above.
				items[i] = (int) (zoomLevels[i] * 100) + "%";
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getCalcActivity());
		builder.setTitle(R.string.f_view_zoom);
		builder.setItems(items, this);
		AlertDialog alert = builder.create();
		alert.getListView().setSelector(getCalcActivity().getResources().getDrawable(R.drawable.selectable_gray_btn_bg));
		alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		alert.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int position) {
		float zoomLevel = 0;
		try {
			// An out-of-range position is logged and ignored; the finally block still dismisses
			// the dialog before returning.
			zoomLevel = zoomLevels[position];
		} catch (RuntimeException e) {
		    Log.e("ShowZoomDialog", "unexpected exception", e);
		    return;
		} finally {
			dialog.dismiss();
		}
		
		// zoomToFit is cleared whichever branch runs below.
		getCalcActivity().getBookView().zoomToFit = false;

		// Exact float comparison with the sheet's current zoom: an unchanged level only displays
		// the level, while a new one goes through setZoom.
		if (zoomLevel == getCalcActivity().getDocument().getActiveSheet2().getZoom()) {
			getCalcActivity().showZoomLevel(zoomLevel);
		} else {
			getCalcActivity().setZoom(zoomLevel);
		}

	}
}
