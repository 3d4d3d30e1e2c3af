/*
 * Lets the user pick an online service and returns its tag to the caller. With no services it
 * finishes at once. With one it returns that service directly, or launches the service's setup
 * activity if it is not ready. With several it shows a dialog-style list in close mode, or a
 * column of icons otherwise. Results go through finishWithResult, or are forwarded from the setup
 * activity in onActivityResult. The startActivityStarted flag blocks a second launch until a
 * launched activity returns.
 */
package com.tf.thinkdroid.manager.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.common.app.LordedorActivity;

import java.util.ArrayList;

/**
 * Select one of the online services
 * 
 *
 */

public class SelectOnlineActivity extends LordedorActivity implements OnClickListener {
	
	private static final int MODE_CHOOSE = 0;
	private static final int MODE_SAVE = 2;
	private static final int MODE_CLOSE = 3;

	/**
	 * Request codes that let onActivityResult tell the setup activity from the another-service
	 * activity.
	 */
	private static final int startActivityFinishResultCode = 100;
	private static final int showAnotherOnlineDialogResultCode = 101;

	/**
     * Set once a service activity has been started; saved and restored to prevent duplicated clicks.
     */
	public boolean startActivityStarted;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Restoring the flag keeps a recreated activity, for example after rotation, from
		// launching a second setup activity while one is still open.
		if (icicle != null) {
			startActivityStarted = icicle.getBoolean("startActivityStateKey", false);
		}

		// Any mode other than MODE_CLOSE uses the icon layout; only MODE_SAVE also filters out
		// services that are not selectable.
		int mode = getIntent().getIntExtra("mode", MODE_CHOOSE);

		OnlineServiceHandler services = OnlineServiceFactory.getServiceManager();
		ArrayList<OnlineService> serviceList = null;
		if (services != null) {
			serviceList = services.getServices();
		}
		
		if (serviceList == null || serviceList.size() == 0) {
			Toast.makeText(this, "no online services", Toast.LENGTH_SHORT).show();
			finish();
		} else if (serviceList.size() == 1) { //bypass choosing step
			OnlineService service = serviceList.get(0);
			if (service.isReady()) {
				// With a single ready service the result reports background sync as available and
				// takes offline mode from the service.
				finishWithResult(service.getTag(), true, service.isOfflineMode());
			} else {
				startOnlineService(service);
			}
		} else {

			if(mode == MODE_CLOSE){ //When close, show online service list
				// The theme is applied before setContentView so the list layout inflates with the
				// dialog style.
				setTheme(android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
				setContentView(R.layout.simple_list);
				
				findViewById(R.id.add_button).setOnClickListener(new OnClickListener() {							
					
					@Override
					public void onClick(View view) {
						// A null service makes startOnlineService ask the handler for the intent
						// of another service instead of a setup intent.
						startOnlineService(null);							
					}
				});
				
				ListView list = (ListView) findViewById(R.id.list);
				final ArrayAdapter<OnlineService> arrayAdapter = new ArrayAdapter<OnlineService>(this, android.R.layout.simple_list_item_1, serviceList) {
					
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						
						// Recycled rows keep old attributes, so color, gravity, icon and text are
						// set again on every call.
						if (convertView == null) {
							convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.select_dialog_item, null);
						}
						
						final OnlineService item = getItem(position);
						TextView view = (TextView) convertView.findViewById(android.R.id.text1);
						view.setTextColor(getResources().getColor(R.color.grey_style2_1));
						
						view.setGravity(Gravity.CENTER_VERTICAL);
						if (item.getIcon() != null) {
							view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);		
						} else {
							view.setBackgroundResource(item.getIconResId());
						}
						// Padding is in pixels, between the icon and the service name.
						view.setCompoundDrawablePadding(30);
						view.setText(item.getName());
	
						return convertView;
					}		            
	            };
	            
	            list.setAdapter(arrayAdapter);
	            list.setOnItemClickListener(new ListView.OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView parent, View view, int position, long id) {
						OnlineService service = arrayAdapter.getItem(position);
						// A list pick always reports offlineMode as false, whatever the service's
						// own mode.
						finishWithResult(service.getTag(), true, false);
					}	            	
	            });
				
			} else {
				LinearLayout layout = new LinearLayout(this);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER);
				
				for (int i = 0; i < serviceList.size(); i++) {
					OnlineService service = serviceList.get(i);
					
					//when saving, skip services that are not selectable
					if(mode == MODE_SAVE){
						if(!service.isSelectable()) continue;
					}
					
					View serviceView = createServiceView(service);
					serviceView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					layout.addView(serviceView);
				}
				
				setContentView(layout);
			}

		}
	}
	
	private View createServiceView(OnlineService service) {
		ImageView view = new ImageView(this);
		// The tag is read back in onClick as the result tag.
		view.setTag(service.getTag());

		if (service.getIcon() != null) {
			view.setImageDrawable(service.getIcon());
		} else {
			view.setBackgroundResource(service.getIconResId());
		}

		view.setOnClickListener(this);
		return view;
	}
	
	final void finishWithResult(String resultTag, boolean hasAlternative, boolean isAlternative) {
		// A null tag finishes without setResult, so the caller receives RESULT_CANCELED with no
		// data.
		if (resultTag != null) {
			Intent intent = new Intent();
			intent.putExtra("onlineTag", resultTag);
			
			// isAlternative becomes offlineMode and hasAlternative becomes onlineSyncInBackground.
			intent.putExtra("offlineMode", isAlternative);
			intent.putExtra("onlineSyncInBackground", hasAlternative);
			// Copies the caller's file paths through to the result; the incoming intent must carry
			// extras, or this throws.
			intent.putExtra("filePaths", this.getIntent().getExtras().getStringArray("filePaths"));
			
			setResult(Activity.RESULT_OK, intent);
		}
		
		this.finish();
	}

	/**
	 * Starts the setup activity of the given service, or the activity for another service when none is given
	 * @param share
	 */
	final void startOnlineService(OnlineService share) {		
		// Guard against double clicks: only the first call launches anything. The flag is reset
		// when the launched activity returns, so later calls are ignored until then.
		if (startActivityStarted == true) {
			return;
		}

		if (share != null) {
			Intent intent = share.getSetupIntent();
			// Passes the caller's mode on, so the setup activity knows whether it is choosing,
			// saving or closing.
			intent.putExtra("mode", getIntent().getIntExtra("mode", MODE_CHOOSE));
			startActivityForResult(intent, startActivityFinishResultCode);
		} else {

			Intent intent = OnlineServiceFactory.getServiceManager().getAnotherServiceIntent();
			if (intent != null) {
				startActivityForResult(intent, showAnotherOnlineDialogResultCode);
			} else {
				// With no other-service activity available, the activity finishes without a
				// result.
				finish();
			}

		}
		// Set even on the finish path, so no further launch is attempted while the activity winds
		// down.
		startActivityStarted = true;
	}
	
	/**
	 * returned from other onlineService activity 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		super.onActivityResult(requestCode, resultCode, intentData);
		// Any returning activity, for either request code, reopens the launch guard.
		startActivityStarted = false;

		switch (requestCode) {
		
			case showAnotherOnlineDialogResultCode: {
				// The returned handler is not used; the call only makes sure it exists, throwing
				// if nothing is registered.
				OnlineServiceFactory.getServiceManager();
				
				// the returned intent is read off the UI thread, and the result delivered in onPostExecute
				new ProcessLogInAsyncTask() {
	                 protected void onPostExecute(AsyncResult result){
	                	 
	                	 Intent intent = result.getIntent();
	                	 String id = null;
	                	 if (intent != null) {
	                		 // The returned tag is mapped through the handler's getOnlineTagFrom;
	                		 // with no intent or tag, finishWithResult gets null and the activity
	                		 // closes with no result.
	                		 id = intent.getExtras().getString("onlineTag");
	                	 }
	                	 
	                	 if (id != null) {
	                		 id = OnlineServiceFactory.getServiceManager().getOnlineTagFrom(id);
	                	 }
	                	 
	                	 finishWithResult(id, true, result.isAlternative);
	                 }
	            }.execute(intentData);
			
			} break;
			
			case startActivityFinishResultCode: {
				ArrayList<OnlineService> serviceList = OnlineServiceFactory.getServiceManager().getServices();
				// With one service the setup result is forwarded even when cancelled, since there
				// is nothing else to pick; with several, a cancel leaves this chooser open for
				// another choice.
				if (serviceList.size() == 1 || resultCode != Activity.RESULT_CANCELED) {
					try{						
						// On a cancel intentData may be null; the exception is caught and the
						// result is set with null data.
						intentData.putExtra("filePaths", this.getIntent().getExtras().getStringArray("filePaths"));
					}catch(Exception e) {
						e.printStackTrace();
					}					
					setResult(resultCode, intentData);
					finish();
				}
				
			} break;
			
		}
	}
	
	@Override
	public void onClick(View view) {
		String id = (String) view.getTag();
		// Readiness and offline mode come from the handler's current service, while the tag
		// returned is the clicked view's.
		final OnlineService service = OnlineServiceFactory.getServiceManager().getCurrentService();
		
		if (!service.isReady()) {
			startOnlineService(service);
		} else {
			finishWithResult(id, true, service.isOfflineMode());
		}

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saved for restoration in onCreate.
		outState.putBoolean("startActivityStateKey", startActivityStarted);
	}

}
