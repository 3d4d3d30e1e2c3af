/*
 * Drives a login flow that fetches a ticket, loads a login web view with it, then exchanges the
 * ticket for an auth token and switches to the list view. initConnection registers the activity
 * with the KeyTypeOnlineService as its connection listener and starts the connection. The service
 * calls back startConnection, which shows a progress dialog and starts a 13 second timeout.
 * finishConnection dismisses the dialog, and cancelConnection detaches the activity and offers a
 * retry dialog.
 */
package com.tf.thinkdroid.manager.online;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.action.event.AuthEvent;
import com.tf.thinkdroid.manager.action.event.TicketEvent;

abstract public class KeyTypeOnlineActivity extends AbstractOnlineActivity implements KeyTypeOnlineService.TicketListener, KeyTypeOnlineService.AuthListener, KeyTypeOnlineService.ConnectionListener {

	/**
	 * Read by the timeout timer: if it is still false when the timer ends, the connection is
	 * cancelled, and it is reset to false either way.
	 */
	protected boolean isLoadingWebFinished;
	protected CountDownTimer timer;
	
	abstract protected void loadLoginWebview(String ticket);
	abstract protected void init();
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
			// Dialog 10 is the connection progress dialog shown in startConnection; touching
			// outside it must not close it.
			case 10:
				dialog.setCanceledOnTouchOutside(false);
				break;
		}
	}
	
	
	protected void initConnection() {
		// Does nothing when already logged in, so no dialog or timer is started for an existing
		// session.
		if( !onlineService.isLoggedIn() ) {
			isLoadingWebFinished = false;
			
			KeyTypeOnlineService service = (KeyTypeOnlineService) onlineService;
			// Registered before starting so that a later logout on the service can reach this
			// activity through finishConnection.
			service.addConnectionListener(this);
			service.startConnection(this);
		}
	}
	
	@Override
	public void initLoginView() {
		mainView.removeView(listView);
		listView = null;
		actionAdapter = null;
		topMenuView.setVisibility(View.GONE);
		mainView.setVisibility(View.GONE);		
		loginLayout.setVisibility(View.GONE);		
	}
	
	@Override
	public void getTicketFailed(TicketEvent event, int errorCode) {
	}
	
	/**
	 * Always starts the service's token request with a retry count of 0; errorCode is not passed
	 * on.
	 */
	protected void getAuthToken(String ticket, int errorCode) {
		((KeyTypeOnlineService)onlineService).getAuthToken(ticket, 0, this);
	}
	
	@Override
	public void getAuthFailed(AuthEvent event, int errorCode) {
	}
	
	@Override
	public void getTicketSuccess(TicketEvent event) {
		loadLoginWebview(event.getTicket());
	}


	@Override
	public void getAuthSuccess(AuthEvent event) {
		((KeyTypeOnlineService)onlineService).setAuthToken(event.getAuth_token(), event.getUser_id());
		setUserNameToTitle();		
		showListView(null);
		showActionBar(true);
	}
	
	protected void showActionBar(boolean isShow) {
		if (isShow) {
			getActionBar().show();
		} else {
			getActionBar().hide();
		}
	}

	@Override
	public void startConnection() {
		msgHandler.post(new Runnable() {			
			public void run() {
				if(!isFinishing()) {
					showDialog(10);
					// timer logic to check timeout
					timer = new CountDownTimer(13000, 13000) {
						public void onTick(long millisUntilFinished) {
						}

						public void onFinish() {
							if (isFinishing())
								return;
							if (isLoadingWebFinished == false)
								cancelConnection();
							// Cleared so the next connection attempt starts from an unfinished
							// state.
							isLoadingWebFinished = false;
						}
					};
					timer.start();
				}
				
			}
		});
	}

	@Override
	public void finishConnection() {
		msgHandler.post(new Runnable() {			
			public void run() {
				try {
					// dismissDialog throws if dialog 10 is not currently managed, for example
					// after a second finish call; that exception is logged and ignored.
					dismissDialog(10);
										
				} catch(Exception e) {
					Log.d("ONLINE","종료된 다이얼로그를 다시 종료 시켰을 경우 발생하는 이슈"+e.getMessage());
				}
			}
		});
	}
	
	protected void cancelConnection() {
		((KeyTypeOnlineService) onlineService).ticketListeners.remove(this);
		((KeyTypeOnlineService) onlineService).authListeners.remove(this);
		finishConnection();
		// Dialog 23 is the connection-failure alert built in onCreateDialog.
		showDialog(23);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id) {
		case 23:
			return new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.manager_boxnet_online_title_tf))
				.setMessage(getResources().getString(R.string.msg_uploader_connection_fail))
				.setPositiveButton(getResources().getString(R.string.template_network_retry), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Retry re-runs the subclass's init, which is expected to start the flow
						// again.
						init();
					}
				})
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	dialog.dismiss();
                    	finish();
                    }
                })
				.create();
		default:
			return super.onCreateDialog(id);
		}
	}
	
	protected void hideSoftKeyboard() {
	
	}
	
	protected void setFocus(OnlineService onlineService) {
		
	}
	
	protected void initLoginData() {
	
	}
	

}
