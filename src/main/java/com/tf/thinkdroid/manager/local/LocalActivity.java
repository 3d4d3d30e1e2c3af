package com.tf.thinkdroid.manager.local;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.FileListView;
import com.tf.thinkdroid.manager.ManagerActivity;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.online.IOnlineActivity;

import java.util.ArrayList;

/**
 * The older local files screen of the IFile list views: the device's files in a LocalFileListView
 * with LocalFileActionAdapter's actions on the top menu, which shows the actions the selection
 * allows. The adapter keeps the last selected item here.
 */
public class LocalActivity extends ManagerActivity implements IOnlineActivity {

	private static final int[] SELECTION_ACTIONS = {R.id.top_menu_rename, R.id.top_menu_copy,
			R.id.top_menu_move, R.id.top_menu_share, R.id.top_menu_delete};
	private static final int[] FOLDER_ACTIONS = {R.id.top_menu_new_folder, R.id.top_menu_refresh,
			R.id.top_menu_sort};

	private FileListItem selectedItem;
	protected LocalFileActionAdapter actionAdapter;
	protected FileListView listView;
	protected View topMenuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_service);
		findViewById(R.id.online_login_layout).setVisibility(View.GONE);
		findViewById(R.id.online_webview).setVisibility(View.GONE);
		topMenuView = findViewById(R.id.online_top_menu);

		MessageHandler msgHandler = new MessageHandler(this);
		actionAdapter = new LocalFileActionAdapter(this, msgHandler);
		listView = new LocalFileListView(this, msgHandler);
		actionAdapter.setFileListView(listView);
		for (int id : SELECTION_ACTIONS) {
			topMenuView.findViewById(id).setOnClickListener(actionAdapter);
		}
		for (int id : FOLDER_ACTIONS) {
			topMenuView.findViewById(id).setOnClickListener(actionAdapter);
		}
		((FrameLayout) findViewById(R.id.online_main)).addView(listView);
		listView.initialize(null);
		updateTopMenu();
	}

	public FileListItem getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(FileListItem item) {
		selectedItem = item;
	}

	/**
	 * The checked entries of the list, the parent folder's entry left out.
	 */
	public ArrayList<FileListItem> getSeletedItems() {
		ArrayList<FileListItem> items = new ArrayList<FileListItem>();
		for (int i = 0; i < listView.getCount(); i++) {
			FileListItem item = listView.getAdapter().getItem(i);
			if (item.selected && !item.upToDirectory) {
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * With a selection the file actions show, without one the folder's (new folder, refresh, sort).
	 */
	public void updateTopMenu() {
		boolean selection = !getSeletedItems().isEmpty();
		for (int id : SELECTION_ACTIONS) {
			topMenuView.findViewById(id).setVisibility(selection ? View.VISIBLE : View.GONE);
		}
		for (int id : FOLDER_ACTIONS) {
			topMenuView.findViewById(id).setVisibility(selection ? View.GONE : View.VISIBLE);
		}
	}
}
