/*
 * Holds the options-menu logic shared by the manager's activities. updateMenu adjusts an inflated
 * menu before it is shown by dropping the feedback entry and reloading the about title from
 * resources. handleOptionsItem maps a selected item to its action: finishing, starting the
 * settings or about screen, opening the search dialog, or opening a feedback page. It returns
 * whether it consumed the item.
 */
package com.tf.thinkdroid.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.manager.util.ManagerUtils;

import java.util.Locale;

public final class MenuHelper
{
	public static void updateMenu(Context context, Menu menu)
	{
		// A menu passed through here no longer has the feedback item, so the feedback branch below
		// only runs for menus that skipped this call.
		menu.removeItem(R.id.action_feedback);
		final MenuItem item = menu.findItem(R.id.action_about);
		if (item != null)
		{
			item.setTitle(context.getResources().getString(R.string.action_about));
		}
		
	}
	
	/**
	 * Returns true for each known id, including a blocked search tap. For any other id it returns
	 * false, so the caller can fall back to its own handling.
	 */
	public static final boolean handleOptionsItem(Activity activity, MenuItem item)
	{
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            activity.finish();
            return true;
        } else if (id == R.id.action_settings) {
            ActivityHelper.get().startPreferenceActivity(activity);
            return true;
        } else if (id == R.id.action_about) {
            ActivityHelper.get().startAboutActivity(activity);
            return true;
        } else if (id == R.id.action_search_file) {
            // While taps are blocked, the item is still reported as handled, so nothing else
            // reacts to it and no dialog opens.
            if (ManagerUtils.isTapBlocked()) {
                return true;
            }
            // Posting to a new Handler on the current thread defers showing the dialog until the
            // menu callback has returned.
            new Handler().post(new SearchDialogRunnable(activity));
            return true;
        } else if (id == R.id.action_feedback) {
            // Feedback
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            String url;
            final Locale locale = Locale.getDefault();
            // A language code of "ko" selects the Korean feedback URL. Every other language gets
            // the default URL.
            final boolean kor = locale.getLanguage().equals("ko");
            if (kor) {
                url = activity.getString(R.string.feedback_url_ko);
            } else {
                url = activity.getString(R.string.feedback_url);
            }
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
            return true;
        }
		
		return false;
	}
}
