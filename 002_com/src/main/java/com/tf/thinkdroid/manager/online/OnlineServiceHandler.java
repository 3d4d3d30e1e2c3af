package com.tf.thinkdroid.manager.online;

/**
 * The cloud-service handler that OnlineServiceFactory creates by reflection from the class the
 * host program sets; it tells how its services are reached and which one is in use.
 */
public interface OnlineServiceHandler {
	public OnlineServiceFactory.ServiceType getType();

	public OnlineService getCurrentService();
}
