/*
 * Runs the login-based "google" online file screen: it builds the list view and action adapter for
 * the "google" service, lays out the login form by screen orientation, and shows or hides top-menu
 * buttons to match the list's selection. initTopMenu wires each button to the action adapter and
 * starts with only refresh and sort visible; updateTopMenu later toggles the same buttons, found
 * through topMenuView, whenever it is called. The file-system cache is cleared on logout and on a
 * finishing destroy, and in both cases only when a list view exists.
 */
package com.tf.thinkdroid.manager.online.google;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.common.net.login.LoginEvent;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.FileListView;
import com.tf.thinkdroid.manager.action.online.google.GoogleLogin;
import com.tf.thinkdroid.manager.online.LogInTypeOnlineActivity;
import com.tf.thinkdroid.manager.online.OnlineFileActionAdapter;
import com.tf.thinkdroid.manager.online.OnlineService;

public class GoogleOnlineActivity extends LogInTypeOnlineActivity implements DialogInterface.OnDismissListener {

	/**
	 * Handles the preference, update, about and logout items of the options menu directly.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

		// Returns true for handled menu items and defers the rest to the superclass.
		switch (item.getItemId())
		{
			case R.id.menu_preference :
				showPreferenceActivity();
				break;

			case R.id.menu_update :
				update();
				break;

			case R.id.menu_about :
				showAboutActivity();
				break;

			case R.id.menu_logout :

				// Only asks the shared service to log out; this method does not clear the cache
				// itself.
				onlineService.logout();
				break;

			default :
				ret = super.onOptionsItemSelected(item);
				break;
		}

		return ret;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Focus goes back to the list after a configuration change when one exists.
		if (listView != null) {
			listView.requestFocus();
		}
	}

	/**
	 * Resizes the login input and logo for the given orientation value and switches the content
	 * row between vertical and horizontal stacking.
	 */
	protected void updateLoginView(int orientation) {

		// Values other than 0 and 2 get the vertical portrait layout; 0 and 2 get the horizontal
		// one.
		if (orientation != 2 && orientation != 0)
		{
			((LinearLayout)loginLayout.findViewById(R.id.login_content)).setOrientation(LinearLayout.VERTICAL);

			// In portrait the input column takes the portrait item width while the logo spans the
			// whole width above it.
			loginView.findViewById(R.id.login_input).getLayoutParams().width =
				getResources().getDimensionPixelSize(R.dimen.online_item_width_port);

			// -1 is the layout-parameter value for filling the parent width.
			loginView.findViewById(R.id.login_logo).getLayoutParams().width = -1;

		}
		else
		{
			((LinearLayout)loginLayout.findViewById(R.id.login_content)).setOrientation(LinearLayout.HORIZONTAL);


			// In landscape the input and the logo both take the landscape item width, so they fit
			// next to each other in the horizontal row.
			loginView.findViewById(R.id.login_input).getLayoutParams().width =
				getResources().getDimensionPixelSize(R.dimen.online_item_width_land);

			loginView.findViewById(R.id.login_logo).getLayoutParams().width =
				getResources().getDimensionPixelSize(R.dimen.online_item_width_land);
		}
	}

	/**
	 * updateTopMenu casts listView to GoogleOnlineFileListView, and that cast holds because this
	 * factory creates the list view.
	 */
	protected FileListView createFileListView() {
		return new GoogleOnlineFileListView(this, msgHandler);
	}

	/**
	 * Puts the Google logo into the image view of the login form passed in.
	 */
	protected void initLogo(View loginView) {
		((ImageView)loginView.findViewById(R.id.login_logo)).setImageResource(R.drawable.online_logo_google);
	}
	
	@Override
	public void initLoginView(){
		
		// The filters are set after the superclass initialisation, and setFilters replaces the
		// whole filter array, so any filters set earlier on these two fields are dropped.
		super.initLoginView();
		
		EditText id = (EditText)loginView.findViewById(R.id.id);
		// Both the id and password fields share one filter array limiting input to 100 characters.
		int maxLength = 100;
		InputFilter fa = new InputFilter.LengthFilter(maxLength);

		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = fa;

		id.setFilters(FilterArray);

		EditText pw = (EditText)loginView.findViewById(R.id.password);
		pw.setFilters(FilterArray);
	}

	/**
	 * Clears the cache held statically by GoogleOnlineFileSystemView, so it affects every instance
	 * rather than one view.
	 */
	private void clearLoginData() {
		GoogleOnlineFileSystemView.clearCache();
	}

	public void logoutFinished(LoginEvent e) {
		// The cache is cleared before the superclass handles logout, and only when a list view was
		// created.
		if (listView != null) {
			clearLoginData();
		}

		super.logoutFinished(e);
	}


	protected void onDestroy() {
		super.onDestroy();

		// The cache is cleared only when the activity is really finishing, not on a
		// configuration-driven recreation.
		if (isFinishing() && (listView != null)) {
			clearLoginData();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected OnlineFileActionAdapter createOnlineFileActionAdapter(){
		// The adapter is bound to the service registered under "google", the same tag getOnlineTag
		// returns.
		return new GoogleOnlineFileActionAdapter(this, msgHandler,  com.tf.thinkdroid.manager.online.OnlineService.getService("google"));
	}

	@Override
	protected String getOnlineTag(){
		// Must match the service name used in createOnlineFileActionAdapter, or the adapter and
		// this screen would refer to different services.
		return "google";
	}

	public void onClick(View target) {
		super.onClick(target);
	}

	/**
	 * Buttons get the action adapter as click listener and start enabled; only refresh and sort
	 * stay visible at first.
	 */
	@Override
	protected void initTopMenu(){

		Button newFolderButton = (Button)findViewById(R.id.top_menu_new_folder);
		newFolderButton.setOnClickListener(actionAdapter);
		newFolderButton.setEnabled(true);
		unDimButton(newFolderButton);


		Button refreshButton = (Button)findViewById(R.id.top_menu_refresh);
		refreshButton.setOnClickListener(actionAdapter);
		refreshButton.setEnabled(true);
		unDimButton(refreshButton);
		
		Button sortButton = (Button)findViewById(R.id.top_menu_sort);
		sortButton.setOnClickListener(actionAdapter);
		sortButton.setEnabled(true);
		unDimButton(sortButton);
		
		Button downloadButton = (Button)findViewById(R.id.top_menu_download);
		downloadButton.setOnClickListener(actionAdapter);
		downloadButton.setEnabled(true);
		unDimButton(downloadButton);

		Button renameButton = (Button)findViewById(R.id.top_menu_rename);
		renameButton.setOnClickListener(actionAdapter);
		renameButton.setEnabled(true);
		unDimButton(renameButton);
		
		Button copyButton = (Button)findViewById(R.id.top_menu_copy);
		copyButton.setOnClickListener(actionAdapter);
		copyButton.setEnabled(true);
		unDimButton(copyButton);

		Button moveButton = (Button)findViewById(R.id.top_menu_move);
		moveButton.setOnClickListener(actionAdapter);
		moveButton.setEnabled(true);
		unDimButton(moveButton);

		Button shareButton = (Button)findViewById(R.id.top_menu_share);
		shareButton.setOnClickListener(actionAdapter);
		shareButton.setEnabled(true);
		unDimButton(shareButton);

		Button deleteButton = (Button)findViewById(R.id.top_menu_delete);
		deleteButton.setOnClickListener(actionAdapter);
		deleteButton.setEnabled(true);
		unDimButton(deleteButton);

		// Visibility is set only after every button has its listener and enabled state, so a
		// button hidden here is already wired when updateTopMenu makes it visible.
		refreshButton.setVisibility(View.VISIBLE);
		sortButton.setVisibility(View.VISIBLE);
		newFolderButton.setVisibility(View.GONE);
		downloadButton.setVisibility(View.GONE);
		renameButton.setVisibility(View.GONE);
		copyButton.setVisibility(View.GONE);
		moveButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);	
	}

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.manager.online.IOnlineActivity#updateTopMenu()
	 */
	public void updateTopMenu(){
		
		// Without a list view nothing changes, so the menu keeps whatever state initTopMenu left.
		if (listView != null){
			
			// For example, one selected item gives selectedCount 1, so the else branch runs,
			// showing download and delete and hiding the other seven buttons.
			int selectedCount = ((GoogleOnlineFileListView)listView).getSelectedItemList().size();
			// With no selection only refresh and sort are shown.
			if(selectedCount == 0){
				Button newFolderButton = (Button)topMenuView.findViewById(R.id.top_menu_new_folder);
				newFolderButton.setVisibility(View.GONE);
				
				Button refreshButton = (Button)topMenuView.findViewById(R.id.top_menu_refresh);
				refreshButton.setVisibility(View.VISIBLE);
				
				Button sortButton = (Button)topMenuView.findViewById(R.id.top_menu_sort);
				sortButton.setVisibility(View.VISIBLE);
				
				Button downloadButton = (Button)topMenuView.findViewById(R.id.top_menu_download);
				downloadButton.setVisibility(View.GONE);

				Button renameButton = (Button)topMenuView.findViewById(R.id.top_menu_rename);
				renameButton.setVisibility(View.GONE);
				
				Button copyButton = (Button)topMenuView.findViewById(R.id.top_menu_copy);
				copyButton.setVisibility(View.GONE);
				
				Button moveButton = (Button)topMenuView.findViewById(R.id.top_menu_move);
				moveButton.setVisibility(View.GONE);
	
				Button shareButton = (Button)topMenuView.findViewById(R.id.top_menu_share);
				shareButton.setVisibility(View.GONE);
				
				Button deleteButton = (Button)topMenuView.findViewById(R.id.top_menu_delete);
				deleteButton.setVisibility(View.GONE);	
			}else{
				// Any selection, of one item or many, shows only download and delete; copy and
				// share stay hidden but still get a dim state below from the first selected item.
				Button newFolderButton = (Button)topMenuView.findViewById(R.id.top_menu_new_folder);
				newFolderButton.setVisibility(View.GONE);
				
				Button refreshButton = (Button)topMenuView.findViewById(R.id.top_menu_refresh);
				refreshButton.setVisibility(View.GONE);
				
				Button sortButton = (Button)topMenuView.findViewById(R.id.top_menu_sort);
				sortButton.setVisibility(View.GONE);
								
				Button downloadButton = (Button)topMenuView.findViewById(R.id.top_menu_download);
				downloadButton.setVisibility(View.VISIBLE);
	
				Button renameButton = (Button)topMenuView.findViewById(R.id.top_menu_rename);
				renameButton.setVisibility(View.GONE);
				// Rename is undimmed while hidden, so a dim state set on it earlier is reset here.
				unDimButton(renameButton);
				
				Button copyButton = (Button)topMenuView.findViewById(R.id.top_menu_copy);
				copyButton.setVisibility(View.GONE);
	
				Button moveButton = (Button)topMenuView.findViewById(R.id.top_menu_move);
				moveButton.setVisibility(View.GONE);
	
				Button shareButton = (Button)topMenuView.findViewById(R.id.top_menu_share);
				shareButton.setVisibility(View.GONE);
				
				Button deleteButton = (Button)topMenuView.findViewById(R.id.top_menu_delete);
				deleteButton.setVisibility(View.VISIBLE);	
				
				// Safe to index 0 because selectedCount is above zero in this branch, though the
				// list is rebuilt by this second call.
				FileListItem item = ((GoogleOnlineFileListView)listView).getSelectedItemList().get(0);
				// Directories dim copy and share, while files undim them.
				if (item.file.isDirectory()){
					copyButton = (Button)topMenuView.findViewById(R.id.top_menu_copy);
					dimButton(copyButton);
	
					shareButton = (Button)topMenuView.findViewById(R.id.top_menu_share);
					dimButton(shareButton);
					
				}else {
					copyButton = (Button)topMenuView.findViewById(R.id.top_menu_copy);
					unDimButton(copyButton);
	
					shareButton = (Button)topMenuView.findViewById(R.id.top_menu_share);
					unDimButton(shareButton);
				}
				
				
			}

		}
		
	}	
	
	/**
	 * Shows the login's user name in the title bar; setSelected(true) marks the TextView as
	 * selected, which a TextView set up for marquee ellipsizing needs before it scrolls a long
	 * name.
	 */
	@Override
	public void setUserNameToTitle(){
		
		// The login here must be a GoogleLogin for the cast.
		GoogleLogin login = (GoogleLogin)onlineService.getLogin();
		((TextView)(titlebarMenu.findViewById(R.id.online_title_username))).setText(login.getUserName());
		((TextView)(titlebarMenu.findViewById(R.id.online_title_username))).setSelected(true);
	}

}
