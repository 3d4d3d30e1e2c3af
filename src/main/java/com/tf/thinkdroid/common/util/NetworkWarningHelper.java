/*
 * Asks before network use on China target devices. It checks whether mobile data is connected and,
 * unless the shared do-not-show-again preference is set, shows a confirm dialog with a pre-checked
 * checkbox. Confirming stores the checkbox state and posts the runnable; cancelling only closes
 * the dialog. When the preference is set, or on other devices, the runnable is posted at once. The
 * runnable goes through a Handler made on the calling thread rather than running inline.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.samsung.SamsungUtils;

public final class NetworkWarningHelper {

	/* Create confirm dialog */
	private static AlertDialog.Builder createConfirmDialog(Context context, String title, CheckBox checkBox,
		String message) {
		// Builds a vertical layout with the message above the caller's checkbox and returns the
		// builder, so the caller can add buttons before showing it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);

		LinearLayout main = new LinearLayout(context);
		main.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT));
		// Padding values are raw pixels.
		main.setPadding(15, 15, 15, 15);
		main.setOrientation(LinearLayout.VERTICAL);

		TextView textView = new TextView(context);
		textView.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT));
		textView.setPadding(0, 0, 0, 20);
		textView.setText(message);

		main.addView(textView);
		main.addView(checkBox); // Add checkBox to main layout

		// Pre-checked, so confirming without touching the box stores true and suppresses later
		// warnings.
		checkBox.setChecked(true);

		builder.setView(main);
		builder.create();

		return builder;
	}

	/**
	 * Show the network warning dialog.
	 * 
	 * @param activity
	 *            current activity
	 * @param runnable
	 *            runnable that calls after user checks warning
	 */
	public static void showNetworkWarning(Activity activity, Runnable runnable) {
		// Bound to the calling thread's looper, so this method must be called on such a thread,
		// normally the UI thread.
		Handler handler = new Handler();

		// Do showing network warning dialog for China model
		if (SamsungUtils.isChinaTargetDevice()) {
			SharedPreferences sharePrefs = PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor sharePrefEditor = sharePrefs.edit();

			ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

			Resources res = activity.getResources();

			if (connectivityManager != null) {
				NetworkInfo activeNetInfo = null;
				try {
					// A failure leaves the info null, which is handled like a disconnected mobile
					// network.
					activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				} catch (Exception e) {
					e.printStackTrace();
				}

				String resKeyName = res.getString(2131165662);
				// Not connected picks the Disconnected listeners and one set of texts; connected
				// picks the Connected listeners.
				if (activeNetInfo == null || !activeNetInfo.isConnected()) {
					// Both branches read the same key, so ticking the box in either dialog
					// silences both.
					if (!sharePrefs.getBoolean("do_not_show_again_connect_WLAN", false)) {
						String title = res.getString(2131165660);
						String message = res.getString(2131165660);

						CheckBox checkBox = new CheckBox(activity);
						checkBox.setText(resKeyName);

						DialogInterface.OnClickListener confirmListener = new DisconnectedConfirmListener(
							sharePrefEditor, checkBox, handler, runnable);
						DialogInterface.OnClickListener cancelListener = new DisconnectedCancelListener();

						AlertDialog.Builder builder = createConfirmDialog(activity, title, checkBox, message);
						builder.setPositiveButton(2131165393, confirmListener); // use common string
						builder.setNegativeButton(2131165394, cancelListener); // use common string
						builder.show();
					} else {
						// With the preference set, the runnable runs without asking.
						handler.post(runnable);
					}
				} else {
					// Mobile network connected
					if (!sharePrefs.getBoolean("do_not_show_again_connect_WLAN", false)) {
						// Show network warning dialog
						String title = res.getString(2131165661);
						String message = res.getString(2131165658);

						CheckBox checkBox = new CheckBox(activity);
						checkBox.setText(resKeyName);

						DialogInterface.OnClickListener confirmListener = new ConnectedConfirmListener(
							sharePrefEditor, checkBox, handler, runnable);
						DialogInterface.OnClickListener cancelListener = new ConnectedCancelListener();

						AlertDialog.Builder builder = createConfirmDialog(activity, title, checkBox, message);
						builder.setPositiveButton(2131165393, confirmListener); // use common string
						builder.setNegativeButton(2131165394, cancelListener); // use common string
						builder.show();
					} else {
						handler.post(runnable);
					}
				}
			}
		} else {
			/* Do not show network warning dialog for other models */
			handler.post(runnable);
		}
	}
}
