package com.tf.thinkdroid.manager.online;

import android.content.Intent;

import java.util.ArrayList;

/**
 * The cloud-service handler that OnlineServiceFactory creates by reflection from the class the
 * host program sets; it tells how its services are reached and which one is in use.
 */
public interface OnlineServiceHandler {
	public OnlineServiceFactory.ServiceType getType();

	public OnlineService getCurrentService();

	/** The service the cloud host lists, or null while none is connected. */
	public OnlineService getService();

	/** Every service the host offers, in the order the choosers show them. */
	public ArrayList<OnlineService> getServices();

	/** True when a service can still be connected through getConnectIntent. */
	public boolean isConnectable();

	/** The screen that connects a service (started for a result), or null. */
	public Intent getConnectIntent();

	/** The host's connection to its cloud, or null while it is not connected. */
	public Object getConnection();

	/** The screen that adds another service (started for a result), or null when there is none. */
	public Intent getAnotherServiceIntent();

	/** The onlineTag of the service that the given id (an account or service id) names. */
	public String getOnlineTagFrom(String id);
}
