package com.tf.thinkdroid.manager.online;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

import com.lordedor.pansy3d.R;
import com.tf.common.net.login.AbstractLogin;
import com.tf.common.net.login.LoginEvent;
import com.tf.thinkdroid.common.widget.TFProgressDialog;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.FileListView;
import com.tf.thinkdroid.manager.ManagerActivity;
import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.action.online.LoginAction;
import com.tf.thinkdroid.manager.dialog.ConfirmDeleteDialog;
import com.tf.thinkdroid.manager.dialog.RenameDialog;
import com.tf.thinkdroid.manager.dialog.SortByDialog;
import com.tf.thinkdroid.manager.file.IFile;

/**
 * The screen of one online service (TFOnlineActivity, GoogleOnlineActivity, BOXOnlineActivity,
 * WebLoginActivity): its sign-in view (loginLayout, or the web view for a web sign-in) until the
 * service is signed in, then the service's file list (mainView) with the user name (titlebarMenu)
 * and the file actions (topMenuView). The service is the one getOnlineTag names.
 */
public abstract class AbstractOnlineActivity extends ManagerActivity implements IOnlineActivity, View.OnClickListener,
		LoginAction.LoginListener {

	private static final int DIALOG_LOGIN_PROGRESS = 2;
	/** the action adapters' dialogs (showDialog(1), (6), (7), (8)) */
	private static final int DIALOG_SORT = 1;
	private static final int DIALOG_NEW_FOLDER = 6;
	private static final int DIALOG_RENAME = 7;
	private static final int DIALOG_DELETE = 8;
	/** KeyTypeOnlineActivity's connection progress */
	private static final int DIALOG_CONNECTION = 10;

	protected OnlineService onlineService;
	protected OnlineFileActionAdapter actionAdapter;
	protected FileListView listView;

	protected View loginView;
	protected LinearLayout loginLayout;
	protected FrameLayout mainView;
	protected WebView webView;
	protected View titlebarMenu;
	protected View topMenuView;
	protected TextView idTextView;
	protected TextView pwTextView;
	protected CheckBox rememberCheck;
	/** the view that had the focus when the screen was left */
	protected View currentFocus;

	protected abstract String getOnlineTag();

	protected abstract FileListView createFileListView();

	protected abstract OnlineFileActionAdapter createOnlineFileActionAdapter();

	protected abstract void initLogo(View view);

	protected abstract void initTopMenu();

	public abstract void updateTopMenu();

	public abstract void setUserNameToTitle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_service);

		titlebarMenu = findViewById(R.id.online_titlebar);
		topMenuView = findViewById(R.id.online_top_menu);
		loginLayout = (LinearLayout) findViewById(R.id.online_login_layout);
		mainView = (FrameLayout) findViewById(R.id.online_main);
		webView = (WebView) findViewById(R.id.online_webview);

		onlineService = OnlineService.getService(getOnlineTag());
		onlineService.setLoginListener(this);
		if (onlineService.isLoggedIn()) {
			showListView(null);
		} else {
			initLoginView();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		currentFocus = getCurrentFocus();
	}

	@Override
	protected void onDestroy() {
		onlineService.removeLoginListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.online_service_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menu_logout).setVisible(onlineService.isLoggedIn());
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Shows the sign-in view: the file list and its menus are hidden.
	 */
	public void initLoginView() {
		loginLayout.setVisibility(View.VISIBLE);
		mainView.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		titlebarMenu.setVisibility(View.GONE);
		topMenuView.setVisibility(View.GONE);
	}

	/**
	 * Back to the sign-in view after a logout: the file list is dropped.
	 */
	public void showLoginView() {
		if (listView != null) {
			mainView.removeView(listView);
			listView = null;
			actionAdapter = null;
		}
		initLoginView();
	}

	/**
	 * Shows the service's files from dir (the root when null); the list is made once and lists its
	 * folder itself.
	 */
	public void showListView(IFile dir) {
		loginLayout.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		mainView.setVisibility(View.VISIBLE);
		titlebarMenu.setVisibility(View.VISIBLE);
		topMenuView.setVisibility(View.VISIBLE);
		if (listView == null) {
			actionAdapter = createOnlineFileActionAdapter();
			listView = createFileListView();
			actionAdapter.setFileListView(listView);
			listView.setOnCreateContextMenuListener(actionAdapter);
			mainView.addView(listView);
			initTopMenu();
			listView.initialize(dir);
		} else if (dir != null) {
			listView.changeDirectory(dir);
		}
		setUserNameToTitle();
		updateTopMenu();
		listView.requestFocus();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * A dialog of the file actions closed: the list takes the focus back.
	 */
	public void onDismiss(DialogInterface dialog) {
		if (listView != null) {
			listView.requestFocus();
		}
	}

	protected void showSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

	/**
	 * Keeps or forgets what was typed in the sign-in view, as the remember box says.
	 */
	protected void saveLoginData() {
		if (rememberCheck == null) {
			return;
		}
		ManagerPreferences pref = ManagerPreferences.getInstance(this);
		boolean remember = rememberCheck.isChecked();
		pref.setRemember(getOnlineTag(), remember);
		pref.setId(getOnlineTag(), remember ? idTextView.getText().toString() : "");
		pref.setPasswd(getOnlineTag(), remember ? pwTextView.getText().toString() : "");
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		final Dialog dialog;
		switch (id) {
		case DIALOG_SORT:
			dialog = new SortByDialog(this);
			break;
		case DIALOG_NEW_FOLDER:
		case DIALOG_RENAME:
			dialog = new RenameDialog(this);
			if (id == DIALOG_NEW_FOLDER) {
				dialog.setTitle(R.string.new_folder_title);
			}
			break;
		case DIALOG_DELETE:
			dialog = new ConfirmDeleteDialog(this);
			break;
		case DIALOG_LOGIN_PROGRESS:
		case DIALOG_CONNECTION:
			TFProgressDialog progressDialog = new TFProgressDialog(this);
			progressDialog.setMessage(getString(R.string.msg_processing));
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					onlineService.cancelLogInOut();
				}
			});
			return progressDialog;
		default:
			return super.onCreateDialog(id);
		}
		// on OK the adapter runs the action on the shown folder or the current item
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				FileListItem item = listView.getCurrentItem();
				if (id == DIALOG_SORT && ((SortByDialog) dialog).getResult() == 0) {
					int sortBy = ((SortByDialog) dialog).getSortBy();
					ManagerPreferences.getInstance(AbstractOnlineActivity.this).setSortBy(getOnlineTag(), sortBy);
					listView.sort(sortBy);
				} else if (id == DIALOG_NEW_FOLDER && ((RenameDialog) dialog).getResult() == 0) {
					actionAdapter.newFolder(listView.currentDir, ((RenameDialog) dialog).getRenameTo());
				} else if (id == DIALOG_RENAME && ((RenameDialog) dialog).getResult() == 0 && item != null) {
					actionAdapter.rename(item, ((RenameDialog) dialog).getRenameTo());
				} else if (id == DIALOG_DELETE && ((ConfirmDeleteDialog) dialog).isDeletion() && item != null) {
					actionAdapter.delete(item);
				}
				AbstractOnlineActivity.this.onDismiss(d);
			}
		});
		return dialog;
	}

	/**
	 * The name dialogs start from the item's name (empty for a new folder) and refuse the names the
	 * folder holds; the sort dialog from the list's order.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_SORT) {
			((SortByDialog) dialog).setSeletedPosition(listView.getCurrentSortBy());
		} else if (id == DIALOG_NEW_FOLDER || id == DIALOG_RENAME) {
			RenameDialog nameDialog = (RenameDialog) dialog;
			FileListItem item = id == DIALOG_RENAME ? listView.getCurrentItem() : null;
			Vector<String> names = new Vector<String>();
			for (int i = 0; i < listView.getCount(); i++) {
				names.add(listView.getItem(i).name.toLowerCase());
			}
			nameDialog.setExistFileLowerNames(names);
			nameDialog.setFileType(item == null || item.file.isDirectory() ? RenameDialog.FOLDER : RenameDialog.FILE);
			nameDialog.setFileName(item == null ? "" : item.file.getName());
		}
	}

	private void dismissProgress() {
		try {
			dismissDialog(DIALOG_LOGIN_PROGRESS);
		} catch (IllegalArgumentException e) {
			// the dialog was not shown
		}
	}

	public void loginStarted(AbstractLogin source) {
		msgHandler.post(new Runnable() {
			public void run() {
				if (!isFinishing()) {
					showDialog(DIALOG_LOGIN_PROGRESS);
				}
			}
		});
	}

	public void loginFinished(LoginEvent e) {
		msgHandler.post(new Runnable() {
			public void run() {
				dismissProgress();
				if (!isFinishing()) {
					saveLoginData();
					showListView(null);
				}
			}
		});
	}

	public void loginFailed(LoginEvent e) {
		final int resId = getLoginErrorMessage(e);
		msgHandler.post(new Runnable() {
			public void run() {
				dismissProgress();
				msgHandler.showToast(resId);
			}
		});
	}

	public void logoutStarted(AbstractLogin source) {
	}

	public void logoutFinished(LoginEvent e) {
		msgHandler.post(new Runnable() {
			public void run() {
				if (!isFinishing()) {
					showLoginView();
				}
			}
		});
	}

	public void logoutFailed(LoginEvent e) {
		msgHandler.showToast(R.string.msg_logout_failed);
	}

	/**
	 * The message of a refused sign-in: the login's "errorCode" 1 is a connection failure, 3 an
	 * unknown account or a wrong password.
	 */
	protected int getLoginErrorMessage(LoginEvent e) {
		Object value = e.getAttribute("errorCode");
		int errorCode = value instanceof Integer ? (Integer) value : 0;
		switch (errorCode) {
		case 1:
			return R.string.msg_connection_refused;
		case 3:
			return R.string.msg_invalid_logininfo;
		default:
			return R.string.msg_login_failed;
		}
	}
}
