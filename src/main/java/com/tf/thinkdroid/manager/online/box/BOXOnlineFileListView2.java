/*
 * Adds a Box adapter and single-choice checkbox handling to the Box file list. Selected items are
 * read back from each adapter item's selected flag, while the list view's checked state is changed
 * separately. Selecting or unselecting a checkbox updates the remembered item and asks the hosting
 * activity, which must implement IOnlineActivity, to update its top menu.
 */
package com.tf.thinkdroid.manager.online.box;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.ListArrayAdapter;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.online.IOnlineActivity;

import java.util.ArrayList;

public class BOXOnlineFileListView2 extends BOXOnlineFileListView {
	
	private FileListItem selectedItem;
	
	public BOXOnlineFileListView2(Context context, MessageHandler mh) {
		
		super(context, mh);
	}
	

	protected ListArrayAdapter<FileListItem> createFileListAdapter() {		
		return new BOXOnlineFileListAdapter(getContext(), this);
	}
		
	public FileListItem getCurrentItem() {
		// Returns the first selected item in adapter order, or null when none is selected.
		return getSelectedItemList().size() > 0 ? getSelectedItemList().get(0) : null;
	}
	
	public ArrayList<FileListItem> getSelectedItemList(){
		ArrayList<FileListItem> list = new ArrayList<FileListItem>();
		
		for (int i = 0; i < listView.getCount(); i++){
			FileListItem fileListItem = (FileListItem)listView.getAdapter().getItem(i);
			if ((fileListItem != null)&&(fileListItem.selected)){
				list.add(fileListItem);
			}
			
		}
		
		return list;
	}
	
	public boolean isItemChecked(int index){
		return ((ListView)listView).isItemChecked(index);
	}
	
	public void onClickCheckBox(int index, boolean checked){
		((ListView)listView).setItemChecked(index, checked);
	}
	
	public void onCheckBoxSelected(View checkBoxView, int index){		
		// The previously remembered item's selected flag is cleared before this item takes its
		// place, and the checked state at index is flipped rather than set.
		FileListItem sltedItem = super.getItem(index);
		
		((ListView)listView).setItemChecked(index, !isItemChecked(index));
		
		if (selectedItem != null)
			selectedItem.selected = false;
		
		selectedItem = sltedItem;
		
		((IOnlineActivity)getContext()).updateTopMenu();
		
		return;
	}
	
	public void onCheckBoxUnselected(View checkBoxView, int index){
		
		// Forgets the remembered item without touching its selected flag or the list's checked
		// state.
		selectedItem = null;
		
		((IOnlineActivity)getContext()).updateTopMenu();
		
		return;
	}	
}
