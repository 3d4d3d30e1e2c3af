/*
 * Process-wide lazy singleton that holds the application context, a count of registrations, one
 * change listener and a single service handler. The handler is created reflectively from the class
 * given to setServiceManagerClass. That class must be set and register must be called before
 * getServiceManager or getServiceType, or they throw RuntimeException. register and unregister are
 * meant to be paired; when the count drops to zero the context is released and the initialized
 * flag cleared.
 */
package com.tf.thinkdroid.manager.online;

import android.content.Context;

import com.tf.thinkdroid.bridge.wrapper.BridgeDebug;

public class OnlineServiceFactory {
	
	public static enum ServiceType {
		
		INTENT, IN_APP, LGCLOUD_SERVICE
		
	}
	
	private static OnlineServiceFactory instance;

	private OnlineServiceHandler serviceManager;
	private static Class serviceManagerClass;
	
	private Context applicationContext;
	
	/**
	 * Static and set once per process from the first handler created; unregister never resets it.
	 */
	private static ServiceType cachedServiceType;
	
	private boolean serviceInitialized = false;

	/**
	 * Outstanding register calls; for example two registers and one unregister leave it at 1 and
	 * keep the context.
	 */
	private int contextCount = 0;
	/**
	 * Only one listener is kept: each register replaces it, and every unregister nulls it even
	 * while other registrations remain.
	 */
	private OnlineChangeListener listener = null;
	static public void register(Context context, OnlineChangeListener listener) {
		OnlineServiceFactory factory = getInstance();

		if (BridgeDebug.isBaseEnabled() == true) {
			Thread.dumpStack();
		}

		if (context == null) {
			throw new RuntimeException("context is NULL !!!");
		}

		// Only the first registration's application context is kept; later ones while the count is
		// above zero leave it as is.
		if (factory.applicationContext == null) {
			factory.applicationContext = context.getApplicationContext();
		}
		factory.contextCount++;
		getInstance().listener = listener;
	}
	
	static public void unregister() {
		OnlineServiceFactory factory = getInstance();
		if (factory.applicationContext != null) {
			if (factory.contextCount > 0) {
				factory.contextCount--;
				if (factory.contextCount == 0) {
					if (factory.serviceManager != null && factory.serviceInitialized == true) {
						factory.serviceInitialized = false;
					}
					// the last registration is gone, so the application context is released
					factory.applicationContext = null;
				}
			}
		} else {

			// unregister without a registered context is a pairing error: debug builds throw,
			// others just reset the count to zero.
			if (BridgeDebug.isBaseEnabled() == true) {
				throw new RuntimeException("Invalid mApplicationContextCount count");
			} else {
				factory.contextCount = 0;
			}
		}
		getInstance().listener = null;
	}
	
	static public ServiceType getServiceType() {
		if (cachedServiceType == null) {
			// Creates the handler on first use, so this throws under the same conditions as
			// getServiceManager.
			OnlineServiceHandler serviceManager = getInstance().createServiceManager();
		
			cachedServiceType = serviceManager.getType();
		}
		
		return cachedServiceType;
	}

	private OnlineServiceHandler createServiceManager() {
		// Double-checked creation: the unsynchronized test skips the lock once a handler exists,
		// and the locked test stops two threads from both instantiating the class.
		if (this.serviceManager == null) {
			if (serviceManagerClass == null) {
				throw new RuntimeException("ServiceManagerClass is null !!!");
			}
			
			synchronized (this) {
				if (this.serviceManager == null) {
					try {
						// newInstance needs an accessible no-argument constructor; any failure,
						// including a class that is not an OnlineServiceHandler, surfaces as a
						// RuntimeException.
						this.serviceManager = (OnlineServiceHandler) serviceManagerClass.newInstance();
					} 
					
					catch (Exception e) {
						throw new RuntimeException(e);
					} 
				
					
					if (this.serviceManager != null) {
						if (this.applicationContext == null) {
							throw new RuntimeException("OnlineServiceFactory.registerContext(...) required !!!");
						}

						// the listener is created but not handed to the service manager
						new OnlineServiceListener() {
							@Override
							public void onUpdate() {
								if (listener != null) {
									listener.onChange();
								}
							}
						};
					}
				}
			}
		}
		// Marks the handler initialized on the first call made while a context is registered;
		// unregistering the last context clears it, so the next registration and call sets it
		// again.
		if (this.serviceManager != null && this.serviceInitialized == false && this.applicationContext != null) {
			this.serviceInitialized = true;
		}
		return this.serviceManager;
	}

	private OnlineServiceFactory() {
	}

	/**
	 * Set by the host program that serves the cloud storage: the handler class createServiceManager makes.
	 */
	static public void setServiceManagerClass(Class handlerClass) {
		serviceManagerClass = handlerClass;
	}

	/**
	 * True when a host program has set a handler class, so the cloud host can be started.
	 */
	static public boolean hasServiceManager() {
		return serviceManagerClass != null;
	}

	/**
	 * The application context of the first registration, or null when none is registered.
	 */
	static Context getContext() {
		return getInstance().applicationContext;
	}

	static public OnlineServiceHandler getServiceManager() {
		return getInstance().createServiceManager();
	}
	
	private static final OnlineServiceFactory getInstance() {
		// Same double-checked pattern, locked on the class because no instance exists yet.
		if (instance == null) {
			synchronized (OnlineServiceFactory.class) {
				if (instance == null) {
					instance = new OnlineServiceFactory();
				}
			}
		}

		return instance;
	}
}
