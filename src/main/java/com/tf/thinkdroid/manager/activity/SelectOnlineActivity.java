/*
 * Lists three online storage services, each a display name from string resources paired with the
 * activity class that handles it. Tapping a row points the launching intent at that activity and
 * starts it for a result, so its extras pass along unchanged. The action bar home item hands the
 * launching intent to Manager.actionShowManager.
 */
package com.tf.thinkdroid.manager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.Manager;
import com.tf.thinkdroid.manager.ManagerActivity;
import com.tf.thinkdroid.manager.online.box.BOXOnlineActivity;
import com.tf.thinkdroid.manager.online.google.GoogleOnlineActivity;
import com.tf.thinkdroid.manager.online.tf.TFOnlineActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity displays online service list.
 */
public class SelectOnlineActivity extends ManagerActivity {

	/**
	 * Pairs a display name with the activity class that the row opens.
	 */
	class OnlineServiceItem {
		private String mServiceName = null;
		private Class<?> mClass = null;

		public OnlineServiceItem(String aServiceName, Class<?> aClass) {
			mServiceName = aServiceName;
			mClass = aClass;
		}

		public String getServiceName() {
			return mServiceName;
		}

		public Class<?> getServiceActivity() {
			return mClass;
		}
	}

	class OnlineServiceAdapter extends ArrayAdapter<OnlineServiceItem> {

		public OnlineServiceAdapter(final Context context, final List<OnlineServiceItem> list) {
			super(context, R.layout.select_online_item, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView inflates select_online_item and binds the item's toString; the
			// service_name label is then overwritten with the display name.
			View localView = super.getView(position, convertView, parent);
			final OnlineServiceItem item = getItem(position);
			final TextView tvServiceName = (TextView) localView
				.findViewById(R.id.service_name);
			tvServiceName.setText(item.getServiceName());
			return localView;
		}
	}

	private List<OnlineServiceItem> onlineServiceList = null;
	private ListView listView = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_online_service);
		
		onlineServiceList = new ArrayList<OnlineServiceItem>();
		// The order of the add calls is the order shown in the list.
		addSupportServices(onlineServiceList);

		OnlineServiceAdapter adapter = new OnlineServiceAdapter(this,
				onlineServiceList);
		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// set selected service
				final OnlineServiceItem item = onlineServiceList.get(position);

				// getIntent returns the activity's own intent object, so setClass changes that
				// object's target and its extras are kept.
				Intent intent = getIntent();
				intent.setClass(SelectOnlineActivity.this, item.getServiceActivity());

				startActivityForResult(intent, 0);
			}
		});
	}

	private void addSupportServices(final List<OnlineServiceItem> list) {

		list.add(new OnlineServiceItem(getResources().getString(R.string.manager_online_title_tf), TFOnlineActivity.class));
		list.add(new OnlineServiceItem(getResources().getString(R.string.manager_boxnet_online_title_tf), BOXOnlineActivity.class));
		list.add(new OnlineServiceItem(getResources().getString(R.string.manager_google_docs_title_tf), GoogleOnlineActivity.class));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
		    // The home item passes the launching intent to the manager and is consumed; every
		    // other item returns false and is not handled here.
		    Manager.actionShowManager(this, getIntent());
			return true;
		default:
			return false;
		}
	}
}
