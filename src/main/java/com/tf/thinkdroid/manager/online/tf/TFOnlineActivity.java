/*
 * Activity for browsing the "webtop" online service. Before login it lays out the login screen by
 * orientation, limits the id and password fields, and sends the two banner buttons to web pages
 * from string resources. After login it hosts a TFOnlineFileListView2, and a click on a file
 * stages it with the TFOnlineFileActionAdapter and downloads it into the template cache directory.
 * The list view calls updateTopMenu whenever the check-box selection or a listing changes. The top
 * menu shows folder actions with nothing checked and item actions otherwise, and the file system
 * view cache is cleared on logout and when the activity finishes.
 */
package com.tf.thinkdroid.manager.online.tf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.common.net.login.LoginEvent;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.FileListView;
import com.tf.thinkdroid.manager.online.LogInTypeOnlineActivity;
import com.tf.thinkdroid.manager.online.OnlineFileActionAdapter;
import com.tf.thinkdroid.manager.online.OnlineService;

public class TFOnlineActivity extends LogInTypeOnlineActivity implements DialogInterface.OnDismissListener {
	/**
	 * Set by the file-click handler: first to the template cache directory for the download, then
	 * to the full cached path of the clicked item.
	 */
	private String path = "";

	/**
	 * Handles only the logout item here; every other item, and its return value, comes from the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.menu_logout:
			onlineService.logout();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.manager_online_title_tf);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (listView != null) {
			listView.requestFocus();
		}
	}

	/**
	 * Landscape and undefined orientation share the horizontal arrangement; only portrait stacks
	 * the content and banner vertically.
	 */
	@SuppressWarnings("deprecation")
	protected void updateLoginView(int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_UNDEFINED) {
			((LinearLayout) loginView.findViewById(R.id.login_content)).setOrientation(LinearLayout.HORIZONTAL);
			((LinearLayout) loginView.findViewById(R.id.login_banner)).setOrientation(LinearLayout.HORIZONTAL);
			// The banner's current params are copied into a MarginLayoutParams so its top margin
			// can be changed, then wrapped in LinearLayout params and set back.
			ViewGroup.MarginLayoutParams banner_params = new ViewGroup.MarginLayoutParams(findViewById(R.id.login_banner)
					.getLayoutParams());
			banner_params.topMargin = getResources().getDimensionPixelSize(R.dimen.online_banner_margin_top_land);
			loginView.findViewById(R.id.login_banner).setLayoutParams(new LinearLayout.LayoutParams(banner_params));

			// These widths are written into the existing layout params objects in place, without
			// calling setLayoutParams.
			loginView.findViewById(R.id.login_input).getLayoutParams().width = getResources().getDimensionPixelSize(
					R.dimen.online_item_width_land);
			loginView.findViewById(R.id.banner_signin).getLayoutParams().width = getResources().getDimensionPixelSize(
					R.dimen.online_item_width_land);
			loginView.findViewById(R.id.banner_beginner).getLayoutParams().width = getResources().getDimensionPixelSize(
					R.dimen.online_item_width_land);
			loginView.findViewById(R.id.login_logo).getLayoutParams().width = getResources().getDimensionPixelSize(
					R.dimen.online_item_width_land);

		} else {
			((LinearLayout) loginView.findViewById(R.id.login_content)).setOrientation(LinearLayout.VERTICAL);
			((LinearLayout) loginView.findViewById(R.id.login_banner)).setOrientation(LinearLayout.VERTICAL);

			ViewGroup.MarginLayoutParams banner_params = new ViewGroup.MarginLayoutParams(findViewById(R.id.login_banner)
					.getLayoutParams());
			banner_params.topMargin = getResources().getDimensionPixelSize(R.dimen.online_banner_margin_top_port);
			loginView.findViewById(R.id.login_banner).setLayoutParams(new LinearLayout.LayoutParams(banner_params));

			loginView.findViewById(R.id.login_input).getLayoutParams().width = getResources().getDimensionPixelSize(
					R.dimen.online_item_width_port);
			loginView.findViewById(R.id.banner_signin).getLayoutParams().width = getResources().getDimensionPixelSize(
					R.dimen.online_item_width_port);
			loginView.findViewById(R.id.banner_beginner).getLayoutParams().width = getResources().getDimensionPixelSize(
					R.dimen.online_item_width_port);
			// In portrait the logo spans the full width instead of taking the fixed item width.
			loginView.findViewById(R.id.login_logo).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
	}

	@Override
	protected FileListView createFileListView() {
		// Anonymous subclass, so a file click can reach this activity's fields, its service login
		// and its action adapter.
		FileListView listView = new TFOnlineFileListView2(this, msgHandler) {
			@Override
			public void onFileItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The superclass click handling runs before the download is staged.
				super.onFileItemClick(parent, view, position, id);

				FileListItem fileListItem = super.getItem(position);

				// For example, a cache root of /c gives /c/template/online, and an item named
				// a.doc becomes /c/template/online/a.doc.
				TFOnlineActivity.this.path = FileUtils.getCacheRootDir() + "/template/online";
				String fileName = TFOnlineActivity.this.path + "/" + fileListItem.toString();
				// The login is cast to SmbLogin and handed to setFileInfo with the cached file
				// name, ACTION_EDIT and true, so the adapter knows what to do with the file once
				// it is downloaded.
				SmbLogin smb = (SmbLogin) TFOnlineActivity.this.onlineService.getLogin();
				((TFOnlineFileActionAdapter) TFOnlineActivity.this.actionAdapter).setFileInfo(fileListItem, fileName, smb,
						Intent.ACTION_EDIT, true);

				// download the clicked item into the template cache directory
				TFOnlineActivity.this.actionAdapter.download(fileListItem, TFOnlineActivity.this.path, true);
				// After the download call, the field holds the full cached file path instead of
				// the directory.
				TFOnlineActivity.this.path = fileName;
			}
		};
		return listView;
	}

	@Override
	protected void initLogo(View itemView) {
		((ImageView) itemView.findViewById(R.id.login_logo)).setImageResource(R.drawable.tfonline_login_logo);
	}
	
	/**
	 * Both fields share one filter array that caps input at 100 characters; the banner buttons are
	 * routed to this activity's onClick.
	 */
	public void initLoginView() {
		super.initLoginView();
		
		EditText text = (EditText) loginView.findViewById(R.id.id);
		InputFilter filter = new InputFilter.LengthFilter(100);
		InputFilter[] filters = new InputFilter[] { filter };
		text.setFilters(filters);
		
		EditText text2 = (EditText) loginView.findViewById(R.id.password);
		text2.setFilters(filters);
		
		Button signin = (Button) loginView.findViewById(R.id.banner_signin);
		signin.setOnClickListener(this);

		Button help = (Button) loginView.findViewById(R.id.banner_beginner);
		help.setOnClickListener(this);
	}
    
	private void clearLoginData() {
        TFOnlineFileSystemView.clearCache();
    }
    
    /**
     * The cache is cleared only once a list view exists, and before the superclass processes the
     * logout.
     */
    @Override
	public void logoutFinished(LoginEvent event) {
        if (listView != null) {
            clearLoginData();
        }
		super.logoutFinished(event);
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
        // isFinishing separates a real exit from destruction for recreation, so the cache survives
        // a restart of the activity that is not a finish.
        if (isFinishing() && listView != null) {
            clearLoginData();
        }
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled result is dropped whatever the request code was.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		switch (requestCode) {
		// Request code 8 passes the returned intent to share, together with the list's current
		// item, which is the first selected item or null.
		case 8:
			TFOnlineFileActionAdapter tfActionHandler = (TFOnlineFileActionAdapter) actionAdapter;
			tfActionHandler.share(listView.getCurrentItem(), data);
			break;
		}
	}

	protected OnlineFileActionAdapter createOnlineFileActionAdapter() {
		// Uses the same "webtop" service key that getOnlineTag returns.
		return new TFOnlineFileActionAdapter(this, msgHandler, OnlineService.getService("webtop"));
	}

	@Override
	protected String getOnlineTag() {
		return "webtop";
	}

	/**
	 * Both banner buttons open their resource URL with an ACTION_VIEW intent; any other view goes
	 * to the superclass.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.banner_signin) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(getResources().getString(R.string.manager_online_banner_signup_url));
			intent.setData(uri);
			startActivity(intent);
		}

		else if (v.getId() == R.id.banner_beginner) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(getResources().getString(R.string.manager_online_banner_beginners_url));
			intent.setData(uri);
			startActivity(intent);
		} else
			super.onClick(v);
	}

	/**
	 * Every top-menu button is wired to the action adapter, then enabled and undimmed. Only new
	 * folder, refresh and sort are then made visible, which matches the no-selection state that
	 * updateTopMenu sets.
	 */
	protected void initTopMenu() {
		Button button;
		button = (Button) findViewById(R.id.top_menu_new_folder);
		button.setOnClickListener(actionAdapter);
		button.setEnabled(true);
		unDimButton(button);

		button = (Button) findViewById(R.id.top_menu_refresh);
		button.setOnClickListener(actionAdapter);
		button.setEnabled(true);
		unDimButton(button);

		button = (Button) findViewById(R.id.top_menu_sort);
		button.setOnClickListener(actionAdapter);
		button.setEnabled(true);
		unDimButton(button);

		button = (Button) findViewById(R.id.top_menu_download);
		button.setOnClickListener(actionAdapter);
		button.setEnabled(true);
		unDimButton(button);

		button = (Button) findViewById(R.id.top_menu_rename);
		button.setOnClickListener(actionAdapter);
		button.setEnabled(true);
		unDimButton(button);

		button = (Button) findViewById(R.id.top_menu_copy);
		button.setOnClickListener(actionAdapter);
		button.setEnabled(true);
		unDimButton(button);

		button = (Button) findViewById(R.id.top_menu_move);
		button.setOnClickListener(actionAdapter);
		button.setEnabled(true);
		unDimButton(button);

		button = (Button) findViewById(R.id.top_menu_share);
		button.setOnClickListener(actionAdapter);
		button.setEnabled(true);
		unDimButton(button);

		button = (Button) findViewById(R.id.top_menu_delete);
		button.setOnClickListener(actionAdapter);
		button.setEnabled(true);
		unDimButton(button);

		button = (Button) findViewById(R.id.top_menu_new_folder);
		button.setVisibility(View.VISIBLE);

		button = (Button) findViewById(R.id.top_menu_refresh);
		button.setVisibility(View.VISIBLE);

		button = (Button) findViewById(R.id.top_menu_sort);
		button.setVisibility(View.VISIBLE);

		button = (Button) findViewById(R.id.top_menu_download);
		button.setVisibility(View.GONE);

		button = (Button) findViewById(R.id.top_menu_rename);
		button.setVisibility(View.GONE);

		button = (Button) findViewById(R.id.top_menu_copy);
		button.setVisibility(View.GONE);

		button = (Button) findViewById(R.id.top_menu_move);
		button.setVisibility(View.GONE);

		button = (Button) findViewById(R.id.top_menu_share);
		button.setVisibility(View.GONE);

		button = (Button) findViewById(R.id.top_menu_delete);
		button.setVisibility(View.GONE);
	}

	/**
	 * The selection count picks the mode: zero shows the folder actions (new folder, refresh,
	 * sort), and one or more shows the item actions (download, rename, copy, move, share, delete).
	 */
	public void updateTopMenu() {
		if (listView != null) {
			int itemLength = ((TFOnlineFileListView2) listView).getSelectedItemList().size();

			if (itemLength == 0) {
				Button button;
				button = (Button) findViewById(R.id.top_menu_new_folder);
				button.setVisibility(View.VISIBLE);

				button = (Button) findViewById(R.id.top_menu_refresh);
				button.setVisibility(View.VISIBLE);

				button = (Button) findViewById(R.id.top_menu_sort);
				button.setVisibility(View.VISIBLE);

				button = (Button) findViewById(R.id.top_menu_download);
				button.setVisibility(View.GONE);

				button = (Button) findViewById(R.id.top_menu_rename);
				button.setVisibility(View.GONE);

				button = (Button) findViewById(R.id.top_menu_copy);
				button.setVisibility(View.GONE);

				button = (Button) findViewById(R.id.top_menu_move);
				button.setVisibility(View.GONE);

				button = (Button) findViewById(R.id.top_menu_share);
				button.setVisibility(View.GONE);

				button = (Button) findViewById(R.id.top_menu_delete);
				button.setVisibility(View.GONE);
			} else {
				Button button;
				button = (Button) findViewById(R.id.top_menu_new_folder);
				button.setVisibility(View.GONE);

				button = (Button) findViewById(R.id.top_menu_refresh);
				button.setVisibility(View.GONE);

				button = (Button) findViewById(R.id.top_menu_sort);
				button.setVisibility(View.GONE);

				button = (Button) findViewById(R.id.top_menu_download);
				button.setVisibility(View.VISIBLE);

				button = (Button) findViewById(R.id.top_menu_rename);
				button.setVisibility(View.VISIBLE);
				unDimButton(button);

				button = (Button) findViewById(R.id.top_menu_copy);
				button.setVisibility(View.VISIBLE);

				button = (Button) findViewById(R.id.top_menu_move);
				button.setVisibility(View.VISIBLE);

				button = (Button) findViewById(R.id.top_menu_share);
				button.setVisibility(View.VISIBLE);

				button = (Button) findViewById(R.id.top_menu_delete);
				button.setVisibility(View.VISIBLE);

				// Only the first selected item is checked. When it is a directory, copy and share
				// are dimmed; otherwise they are undimmed. The list view's check-box handling
				// clears the previous selection, so one item is normally selected.
				if ((((TFOnlineFileListView2) listView).getSelectedItemList().get(0))
						.file.isDirectory()) {
					button = (Button) findViewById(R.id.top_menu_copy);
					dimButton(button);
					button = (Button) findViewById(R.id.top_menu_share);
					dimButton(button);
				} else {
					button = (Button) findViewById(R.id.top_menu_copy);
					unDimButton(button);
					button = (Button) findViewById(R.id.top_menu_share);
					unDimButton(button);
				}
			}
		}
	}

	/**
	 * The cast assumes the service login is an SmbLogin. setSelected(true) lets a TextView that
	 * uses marquee ellipsizing scroll a long user name.
	 */
	public void setUserNameToTitle() {
		SmbLogin smb = (SmbLogin) onlineService.getLogin();
		TextView tv2 = (TextView) titlebarMenu.findViewById(R.id.online_title_username);
		tv2.setText(smb.getLoginInfo().getUserName());
		tv2.setSelected(true);
	}

}
