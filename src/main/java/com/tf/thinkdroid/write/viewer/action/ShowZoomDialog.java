/*
 * Builds and shows a single-choice zoom dialog whose items are the preset percentages from
 * ZoomControls.ZOOM_VALUES, plus a fit-to-screen-width entry at the top when the root view is not
 * in flow view. Choosing an item does not change the zoom directly: it runs the zoom action with
 * extras holding the current and chosen factors, or runs the fit-to-display action, and then
 * dismisses the dialog.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.viewer.ui.ZoomControls;

import java.text.NumberFormat;
import java.util.Locale;

public class ShowZoomDialog extends WriteAction {
	
    public ShowZoomDialog(WriteActivity activity, int actionID) {
        super(activity, actionID);
    }
	
	@Override
    protected void doIt(TFAction.Extras extras) {
		AlertDialog dlg = createDialog();
		dlg.show();
    }

	private AlertDialog createDialog() {
		final WriteActivity activity = getActivity();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.zoom);
		// The percent format multiplies by 100, so each stored preset is divided by 100f first; a
		// stored 150 becomes 1.5 and shows as "150%" in an English locale.
		NumberFormat format = NumberFormat.getPercentInstance(Locale.getDefault());
		
		if (activity.getRootView().isFlowView()) {
			String[] items = new String[ZoomControls.ZOOM_VALUES.length];
			for (int i=0; i < items.length; i++) {
				items[i] = format.format(ZoomControls.ZOOM_VALUES[i] / 100f);
			}
			builder.setItems(items, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	float zoom = ZoomControls.ZOOM_VALUES[which] / 100f;
		        	activity.getAction(R.id.write_action_zoom).action(Zoom.createExtras(activity.getRootView().getZoomFactor(), zoom));
		            dialog.dismiss();
		        }
		    });
		} else {
			// Outside flow view, slot 0 is the fit-to-width entry, so every preset sits one index
			// later here and in the click handler, which reads ZOOM_VALUES[which - 1].
			String[] items = new String[ZoomControls.ZOOM_VALUES.length + 1];
			items[0] = activity.getString(R.string.write_fit_to_screen_width);
			for (int i=1; i < items.length; i++) {
				items[i] = format.format(ZoomControls.ZOOM_VALUES[i - 1] / 100f);
			}
			builder.setItems(items, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	if (which == 0) {
		        		activity.getAction(R.id.write_action_zoom_fit_to_display).action(null);
		        	} else {
		        		float zoom = ZoomControls.ZOOM_VALUES[which - 1] / 100f;
		        		activity.getAction(R.id.write_action_zoom).action(Zoom.createExtras(activity.getRootView().getZoomFactor(), zoom));
		        	}
		            dialog.dismiss();
		        }
		    });
		}

		return builder.create();
	}

}
