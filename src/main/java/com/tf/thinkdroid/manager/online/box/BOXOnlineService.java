/*
 * Handles Box sign-in and file actions for the online manager. Sign-in runs in two steps. First,
 * getTicket asks Box for a ticket, stores it on the BOXLogin and notifies ticket listeners. Then
 * getAuthToken trades the ticket for an auth token and user email, stores both on the login and
 * notifies auth listeners. The rename, download, upload and list actions are built from that
 * stored auth token, so they need a successful sign-in first.
 */
package com.tf.thinkdroid.manager.online.box;

import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.file.IFileSystemView;

import android.os.Handler;

import com.tf.common.net.login.AbstractLogin;
import com.tf.thinkdroid.manager.action.RenameAction;
import com.tf.thinkdroid.manager.action.box.BOXOnlineDownloadAction;
import com.tf.thinkdroid.manager.action.box.BOXOnlineRenameAction;
import com.tf.thinkdroid.manager.action.box.BOXOnlineUploadAction;
import com.tf.thinkdroid.manager.action.box.util.BOXLogin;
import com.tf.thinkdroid.manager.action.event.AuthEvent;
import com.tf.thinkdroid.manager.action.event.TicketEvent;
import com.tf.thinkdroid.manager.action.online.DownloadAction;
import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.action.online.UploadAction;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.box.BOXOnlineFile;
import com.tf.thinkdroid.manager.file.box.util.Box;
import com.tf.thinkdroid.manager.file.box.util.GetAuthTokenListener;
import com.tf.thinkdroid.manager.file.box.util.GetTicketListener;
import com.tf.thinkdroid.manager.file.box.util.User;
import com.tf.thinkdroid.manager.online.KeyTypeOnlineService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

public class BOXOnlineService extends KeyTypeOnlineService {

	private Timer timer = new Timer();
	

	@Override
	protected AbstractLogin createLogin() {
		// The login is created once and reused on later calls.
		if (login == null) {
			login = new BOXLogin();
		}
		return login;
	}

	/**
	 * Operation to receive a ticket
	 */
	public void getTicket(final TicketListener listener) {
		// This class never removes ticket listeners, so each one registered so far hears this
		// ticket's result.
		ticketListeners.add(listener);

		Box bm = Box.getInstance("YOUR_BOX_API_KEY");

		bm.getTicket(new GetTicketListener() {
			public void onComplete(String ticket, String status) {
				// Any status other than "get_ticket_ok" is reported to every ticket listener as a
				// failure with code 2.
				if (status.equals("get_ticket_ok")) {
					for (TicketListener l : ticketListeners) {
						setTicket(ticket);
						l.getTicketSuccess(new TicketEvent(ticket));
					}
				} else {
					getTicketFailed();
				}
			}

			public void onIOException(IOException e) {
				getTicketFailed();
			}
		});
	}


	protected void setTicket(String ticket) {
		if (login != null) {
			((BOXLogin)login).setTicket(ticket);
		}
	}

	public void getTicketFailed() {
		for (TicketListener listener : ticketListeners) {
        	listener.getTicketFailed(null, 2);
		}
	}


	private void getAuthFailed() {
		for (AuthListener l : authListeners) {
			l.getAuthFailed(new AuthEvent(), 2);
		}
	}


	/**
	 * Operation to receive the authentication token
	 * @param ticket
	 * @param tries
	 */
	public void getAuthToken(String ticket, int tries, AuthListener listener){
		// Clearing first means only this listener hears the result of this sign-in.
		authListeners.clear();
		
		this.authListeners.add(listener);
		this.getAuthToken(ticket, tries);
	}

	public void getAuthToken(final String ticket, final int tries) {
		// Attempts count up from the given value: starting at 0, an unknown-HTTP-response status
		// is retried after 500 ms with 1, 2, 3 and 4, and the call with 5 reports failure, so at
		// most five requests are made.
		if (tries < 5) {
			// Handler binds to the calling thread's Looper, so this must be called from a thread
			// that has one, such as the main thread.
			final Handler handler = new Handler();

			Box bm = Box.getInstance("YOUR_BOX_API_KEY");

			bm.getAuthToken(ticket, new GetAuthTokenListener() {
				public void onComplete(User user, String status) {
					if (status.equals("get_auth_token_ok") && (user != null)) {
						setAuthToken(user.getAuthToken(), user.getEmail());

						for (AuthListener l : authListeners) {
							l.getAuthSuccess(new AuthEvent(user.getAuthToken(), user.getEmail()));
						}
					} else if (status.equals("error_unknown_http_response_code")) {
						handler.postDelayed(new Runnable() {
							public void run() {
								getAuthToken(ticket, tries + 1);
							}
						}, 500);
					} else {
						getAuthFailed();
					}

					// Runs after every completion, including when a retry has just been scheduled.
					BOXOnlineService.this.cListener.finishConnection();
				}

				public void onIOException(IOException e) {
					getAuthFailed();
				}
			});
		} else {
			getAuthFailed();
		}
	}


	/**
	 * Saves the obtained authToken and user id to use in all future calls
	 * @param email
	 */
	public void setAuthToken(String authToken, String email) {
		((BOXLogin)login).setAuth_token(authToken);
		((BOXLogin)login).setUserID(email);
	}

	private long destination_id;
	private boolean isOnlineFile;

	
	@Override
	protected RenameAction createRenameAction() {
		return new BOXOnlineRenameAction(((BOXLogin)login).getAuth_token());
	}

	@Override
	protected DownloadAction createDownloadAction() {
		return new BOXOnlineDownloadAction(((BOXLogin)login).getAuth_token());
	}

	@Override
	protected UploadAction createUploadAction(){
		BOXOnlineUploadAction action = new BOXOnlineUploadAction(((BOXLogin)login).getAuth_token());
		// All upload actions share this service's single Timer.
		action.setTimer(timer);
		
		return action;
	}


	@Override
	protected IFile getIFile(String value) {
		BOXOnlineFile destDir = new BOXOnlineFile();
		// Box ids are numeric; a non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		destDir.setId(Long.parseLong(value));

		return destDir;
	}
	
	@Override
	public void setConnectionInfo(UploadAction uploadAction){
		
	}

	public IFile setDestDir(String value) {
		BOXOnlineFile destination = new BOXOnlineFile();
		destination.setId(Long.parseLong(value));

		return getIFile(value);
	}

	@Override
	public void prepareUpload(String uid, String did, String vKey, String connectionID, String domainURL,
			boolean isOnline) {
		// Only the destination folder id and the online flag are kept; the other connection
		// arguments are not used here.
		destination_id = Long.parseLong(did);
		isOnlineFile = isOnline;
	}

	public interface FileActionListener{
		void onComplete(Object result);

		void onFailed(OnlineException e);
	}

	public interface OnlineFileActionListener{
		void onComplete(Object object);

		void onFailed(OnlineException e);

		void onProgress(long progress);
	}


	public interface AcountTreeListener{
		void onComplete(ArrayList<IFile> resultTree);

		void onFailed(OnlineException e);
	}

	@Override
	protected IFile createRootFile() {
		// folder "0" is the account's top folder, as BOXOnlineFileListView's root
		BOXOnlineFile root = new BOXOnlineFile();
		root.setPath("0");
		root.setName("/");
		root.setDirectory(true);
		return root;
	}

	@Override
	public IFileSystemView createFileSystemView(ListFilesAction.ListFilesListener listener) {
		return new BOXOnlineFileSystemView(listener);
	}
}
