/*
 * Shows a login form for an online service, prefilled from ManagerPreferences under the string
 * passed in the "tag" extra, and rebuilds it on every configuration change with a horizontal or
 * vertical arrangement. The login button checks that both fields are non-empty, registers this
 * activity as login listener on the "webtop" OnlineService and calls login. The service's
 * callbacks post to MessageHandler, so the progress dialog and toasts are handled on the handler's
 * thread. On success the remember choice and credentials are saved and the activity finishes with
 * RESULT_OK, and onDestroy removes the listener.
 */
package com.tf.thinkdroid.manager.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordedor.pansy3d.R;
import com.tf.common.net.login.AbstractLogin;
import com.tf.common.net.login.LoginEvent;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.TFProgressDialog;
import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.action.online.LoginAction;
import com.tf.thinkdroid.manager.online.LoginTypeOnlineService;
import com.tf.thinkdroid.manager.online.OnlineService;

public class LoginActivity extends Activity implements View.OnClickListener, LoginAction.LoginListener {

	/**
	 * Key of the intent extra naming which stored credentials ManagerPreferences reads and writes;
	 * initLogo also compares its value to "webtop".
	 */
	public static final String EXTRA_TAG = "tag"; //$NON-NLS-1$

	private TextView idTextView;
	private TextView pwTextView;
	private CheckBox rememberCheck;
	private LayoutInflater inflater;
	private View loginView;
	private String tag;

	/** Handler */
	private MessageHandler handler = new MessageHandler();

	/** (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//zenrefen
		TFActivity.initZenrefen(this);

		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		// The orientation comes from the system Resources configuration, not from this activity's
		// own resources.
		initLoginView(Resources.getSystem().getConfiguration().orientation);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The whole view is inflated again, so the fields are refilled from the stored preferences
		// rather than copied from the previous view.
		initLoginView(newConfig.orientation);
		// Focus goes into the new view so onWindowFocusChanged can find a focused child to show
		// the keyboard for.
		loginView.requestFocus();
	}


	private void initLoginView(int orientation) {
		ManagerPreferences pref = ManagerPreferences.getInstance(this);
		tag = getIntent().getStringExtra(EXTRA_TAG);

		// Inflated with no parent, so the layout's root parameters are not applied; the next lines
		// take outerLayout's parameters, zero the top margin and set them on the root.
		loginView = inflater.inflate(R.layout.login, null);

		loginView.findViewById(R.id.bottomlayout).setPadding(0, 0, 0, 20);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)loginView.findViewById(R.id.outerLayout).getLayoutParams();
		params.topMargin = 0;
		loginView.setLayoutParams(params);

		idTextView = (TextView)loginView.findViewById(R.id.id);
		// Holds the saved values only when remember was on at the last save; saveSettings stores
		// empty strings otherwise.
		idTextView.setText(pref.getId(tag));
		pwTextView = (TextView)loginView.findViewById(R.id.password);
		pwTextView.setText(pref.getPasswd(tag));
		rememberCheck = (CheckBox)loginView.findViewById(R.id.remember);

		rememberCheck.setHintTextColor(0xFF888888);
		rememberCheck.setChecked(pref.isRemember(tag));
		Button btn = (Button)loginView.findViewById(R.id.login);
		// The login button and both banners share onClick, which dispatches on the view id.
		btn.setOnClickListener(this);

		loginView.findViewById(R.id.banner_signin).setOnClickListener(this);
		loginView.findViewById(R.id.banner_beginner).setOnClickListener(this);
		initLogo(tag);

		// Must come before updateLoginView, which calls the activity's own findViewById and only
		// finds views once the content view is set.
		setContentView(loginView);

		updateLoginView(orientation);
	}

	/**
	 * @param orientation
	 */
	private void updateLoginView(int orientation) {
		// ORIENTATION_UNDEFINED is laid out the same as landscape.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_UNDEFINED) {
			((LinearLayout)loginView.findViewById(R.id.login_content)).setOrientation(LinearLayout.HORIZONTAL);
			((LinearLayout)loginView.findViewById(R.id.login_banner)).setOrientation(LinearLayout.HORIZONTAL);
			// Copies the banner's current size and replaces only the top margin, then wraps it as
			// LinearLayout parameters for the banner's LinearLayout parent.
			ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(findViewById(R.id.login_banner).getLayoutParams());
			margins.topMargin = getResources().getDimensionPixelSize(R.dimen.online_banner_margin_top_land); 

			loginView.findViewById(R.id.login_banner).setLayoutParams(new LinearLayout.LayoutParams(margins));
			
			// Widths are changed on the existing parameter objects of the input area, both banners
			// and the logo.
			loginView.findViewById(R.id.login_input).getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.online_item_width_land);
			loginView.findViewById(R.id.banner_signin).getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.online_item_width_land);
			loginView.findViewById(R.id.banner_beginner).getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.online_item_width_land);
			loginView.findViewById(R.id.login_logo).getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.online_item_width_land);
		}
		else {
			((LinearLayout)loginView.findViewById(R.id.login_content)).setOrientation(LinearLayout.VERTICAL);
			((LinearLayout)loginView.findViewById(R.id.login_banner)).setOrientation(LinearLayout.VERTICAL);
			ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(findViewById(R.id.login_banner).getLayoutParams());
			margins.topMargin = getResources().getDimensionPixelSize(R.dimen.online_banner_margin_top_port); 

			loginView.findViewById(R.id.login_banner).setLayoutParams(new LinearLayout.LayoutParams(margins));
			
			loginView.findViewById(R.id.login_input).getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.online_item_width_port);
			loginView.findViewById(R.id.banner_signin).getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.online_item_width_port);
			loginView.findViewById(R.id.banner_beginner).getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.online_item_width_port);
			
			loginView.findViewById(R.id.login_logo).getLayoutParams().width = ViewGroup.LayoutParams.FILL_PARENT;
		}
	}


	/**
	 * Initialize the logo.
	 * @param tag
	 */
	private void initLogo(final String tag) {
		ImageView iv = (ImageView)loginView.findViewById(R.id.login_logo);
		// The logo is hidden unless the system orientation is landscape; only the "webtop" tag
		// sets a specific image, other tags keep the layout's image.
		iv.setVisibility(View.GONE);
		Configuration config = Resources.getSystem().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			iv.setVisibility(View.VISIBLE);
			if (tag.equals("webtop")) { //$NON-NLS-1$
				iv.setImageResource(R.drawable.tfonline_login_logo);
				return;
			}
		}
	}

	/**
	 * Used with showDialog and dismissDialog, so the activity creates the dialog once in
	 * onCreateDialog and reuses it.
	 */
	private static final int DIALOG_PROGRESS = 1;
	/** (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_PROGRESS:
			TFProgressDialog progressDialog = new TFProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.msg_processing));
			// Cancelling the progress dialog, for example with back, asks the "webtop" service to
			// stop the login in progress.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					OnlineService onlineService = OnlineService.getService("webtop"); //$NON-NLS-1$
					onlineService.cancelLogInOut();
				}
			});
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/** (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		int vid = v.getId();
		// An empty id or password shows a toast and returns before the service is contacted.
		if (vid == R.id.login) {
			String id = idTextView.getText().toString();
			if (id == null || id.equals("")) { //$NON-NLS-1$
				handler.showToast(R.string.msg_enter_username);
				return;
			}
			String passwd = pwTextView.getText().toString();
			if (passwd == null || passwd.equals("")) { //$NON-NLS-1$
				handler.showToast(R.string.msg_enter_passwd);
				return;
			}
			OnlineService onlineService = OnlineService.getService("webtop"); //$NON-NLS-1$
			// The listener is set before login so that loginStarted and the result callbacks reach
			// this activity; the cast requires the "webtop" service to be a
			// LoginTypeOnlineService.
			onlineService.setLoginListener(this);
			((LoginTypeOnlineService)onlineService).login(id, passwd);
		} else if (vid == R.id.banner_beginner) {
			// Opens a URL from string resources in any app that handles ACTION_VIEW for it.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(getResources().getString(R.string.manager_online_banner_beginners_url));
			intent.setData(uri);
			startActivity(intent);
		} else if (vid == R.id.banner_signin) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(getResources().getString(R.string.manager_online_banner_signup_url));
			intent.setData(uri);
			startActivity(intent);
		}
	}

	/** (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		OnlineService onlineService = OnlineService.getService("webtop"); //$NON-NLS-1$
		// Removed here so the service stops calling back into a destroyed activity.
		onlineService.removeLoginListener(this);
		super.onDestroy();
	}

	/**
	 * The remember flag is always stored; when it is off the id and password are overwritten with
	 * empty strings.
	 */
	private void saveSettings() {
		ManagerPreferences pref = ManagerPreferences.getInstance(this);

		boolean checked = rememberCheck.isChecked();
		pref.setRemember(tag, checked);
		if (checked) {
			String id = idTextView.getText().toString();
			String passwd = pwTextView.getText().toString();

			pref.setId(tag, id);
			pref.setPasswd(tag, passwd);
		} else {
			pref.setId(tag, ""); //$NON-NLS-1$
			pref.setPasswd(tag, ""); //$NON-NLS-1$
		}
	}


	/**
	 * The result intent carries every extra of the launching intent, including the tag, so the
	 * caller can tell which login finished.
	 */
	void prepareFinish(int result) {
		saveSettings();
		Intent i = new Intent();
		i.putExtras(getIntent());
		setResult(result, i);
		finish();
	}

	/**
	 * The callback may arrive off the UI thread, so showing the dialog is posted to the handler
	 * created with this activity.
	 */
	public void loginStarted(AbstractLogin source) {
		handler.post(new Runnable() {
			public void run() {
				showDialog(DIALOG_PROGRESS);
			}
		});
	}

	public void loginFinished(LoginEvent e) {
		handler.post(new Runnable() {
			public void run() {
				dismissDialog(DIALOG_PROGRESS);
			}
		});


		// Runs right after the dismissal is posted, saving the settings and finishing with the
		// launching extras.
		prepareFinish(RESULT_OK);
	}

	public void loginFailed(LoginEvent e) {
		int resId = getLoginErrorMessage(e);
		// -1 means no message; the toast is skipped but the progress dialog is still dismissed.
		if (resId != -1) {
			handler.showToast(resId);
		}
		handler.post(new Runnable() {
			public void run() {
				dismissDialog(DIALOG_PROGRESS);
			}
		});
	}

	public void logoutStarted(AbstractLogin source) {
	}

	public void logoutFinished(LoginEvent e) {
	}

	public void logoutFailed(LoginEvent e) {
	}

	/**
	 * Maps the login error code of the event to a message resource.
	 */
	protected int getLoginErrorMessage(LoginEvent e) {
		// Example: errorCode 3 gives msg_invalid_logininfo, 1 gives msg_connection_refused, and
		// any other code or a missing attribute keeps msg_login_failed; a present value must be an
		// Integer.
		int resId = R.string.msg_login_failed;
		Object value = e.getAttribute("errorCode"); //$NON-NLS-1$
		if (value != null) {
			int errorCode = (Integer)value;
			switch (errorCode) {
			case 1:
				resId = R.string.msg_connection_refused;
				break;
			case 3:
				resId = R.string.msg_invalid_logininfo;
				break;

			default:
				break;
			}
		}
		return resId;
	}

	/**
	 * A single Toast is kept and its text replaced, so quick repeated messages update one toast
	 * instead of queueing several.
	 */
	class MessageHandler extends Handler {
		private static final int MSG_SHOW_TOAST = 2;
		private Toast toast;

		/** (non-Javadoc)
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_TOAST:
				if (toast == null) {
					toast = Toast.makeText(
							LoginActivity.this, getString(msg.arg1),
							Toast.LENGTH_SHORT);
				} else {
					toast.setText(getString(msg.arg1));
				}
				toast.show();
				break;
			}
			super.handleMessage(msg);
		}

		/**
		 * Callable from any thread; the message is handled on the thread whose looper this handler
		 * was created with.
		 */
		public void showToast(int resId) {
			Message msg = new Message();
			msg.what = MSG_SHOW_TOAST;
			msg.arg1 = resId;
			sendMessage(msg);
		}
	}

	/**
	 * When the window regains focus, restores the focus (the id field by default)
	 * and shows the soft keyboard.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		// Waits 100 ms after focus returns, then refocuses the current view or the id field if
		// none has focus, and shows the soft keyboard for it.
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			idTextView.postDelayed(new Runnable() {
				public void run() {
					View focused = getCurrentFocus();
					if (focused == null) {
						focused = idTextView;
					}
					focused.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(focused, 0);
				}
			}, 100);
		}
	}
}
