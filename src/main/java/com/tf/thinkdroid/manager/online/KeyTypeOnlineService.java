/*
 * Base for online services whose login goes through a ticket and then an auth token. Subclasses
 * implement getTicket, getAuthToken and setAuthToken and report results to TicketListener and
 * AuthListener objects held in two synchronized vectors. A single ConnectionListener is told when
 * a connection starts and finishes, and logout notifies it before logging out.
 */
package com.tf.thinkdroid.manager.online;

import com.tf.thinkdroid.manager.action.event.AuthEvent;
import com.tf.thinkdroid.manager.action.event.TicketEvent;

import java.util.Vector;

abstract public class KeyTypeOnlineService extends OnlineService {
	
	/**
	 * Holds only one listener; addConnectionListener replaces any earlier one.
	 */
	protected ConnectionListener cListener;
	
	protected Vector<TicketListener> ticketListeners = new Vector<TicketListener>();
	protected Vector<AuthListener> authListeners = new Vector<AuthListener>();
	public abstract void getTicket(TicketListener l);
	
	public interface TicketListener {
		public void getTicketSuccess(TicketEvent e);
		public void getTicketFailed(TicketEvent e, int retryCount);
	}
	public abstract void getAuthToken(String ticket, int retryCount, AuthListener l);
	public abstract void setAuthToken(String auth_token,String user_id);
	
	public interface AuthListener {
		public void getAuthSuccess(AuthEvent e);
		public void getAuthFailed(AuthEvent e, int retryCount);
	}
	
	public void initLoginInfo() {
		login = createLogin();
	}
	
	public void upload() {
		
	}
	
	abstract protected void setTicket(String ticket);
	
	public void addConnectionListener(ConnectionListener l) {
		cListener = l;
	}
	
	public interface ConnectionListener {
		public void startConnection();
		public void finishConnection();
	}
	
	/**
	 * Calls the listener passed in, not the stored cListener field.
	 */
	public void startConnection(ConnectionListener cListener) {
		cListener.startConnection();
	}
	
	public void finishConnection(ConnectionListener cListener) {
		cListener.finishConnection();
	}
	
	@Override
	public void logout() {
		// Only notifies when a listener was registered, which lets the activity dismiss its
		// progress dialog; the login itself is then logged out with true.
		if (cListener != null)
			finishConnection(cListener);
		login.logout(true);
	}
}
