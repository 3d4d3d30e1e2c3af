/*
 * Builds each tab's content in a FilePropertiesActivity as a list of the property data stored
 * under that tab's tag.
 */
package com.tf.thinkdroid.common.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.lordedor.pansy3d.R;

class TabContentFactory implements TabHost.TabContentFactory {
	private final FilePropertiesActivity filePropertiesActivity;

	TabContentFactory(FilePropertiesActivity filePropertiesActivity) {
		this.filePropertiesActivity = filePropertiesActivity;
	}

	/**
	 * Creates a list view showing the properties of the given tab.
	 */
	public View createTabContent(String tag) {
		ListView listView = this.filePropertiesActivity.createListView(this.filePropertiesActivity.properties.get(tag));
		// The activity's shared empty view is attached but hidden, so an empty tab shows nothing.
		listView.setEmptyView(this.filePropertiesActivity.findViewById(R.id.empty));
		listView.getEmptyView().setVisibility(View.INVISIBLE);
		return listView;
	}

}
