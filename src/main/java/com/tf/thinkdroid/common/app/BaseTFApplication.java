package com.tf.thinkdroid.common.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tf.thinkdroid.common.license.LicenseManager;

/**
 * 공통 Application을 잡습니다.
 * 
 */
public class BaseTFApplication extends Application {

	/**
	 * Null unless a subclass overrides createIdleHandler; the idle receiver dereferences it, so it
	 * must only be registered when a handler exists.
	 */
	private IdleHandler idleHandler = null;

	private final BroadcastReceiver br = new BroadcastReceiver() {

		@Override
        public void onReceive(Context context, Intent intent) {
	        // Only the idle timer action is acted on; other actions delivered to this receiver are
	        // ignored.
	        if (intent.getAction().equals(IdleHandler.ACTION_IDLE_TIMER)) {
	            BaseTFApplication.this.idleHandler.onTimeout(context);
            }
        }
	};

	private LicenseManager licenseManager = null;

	/**
	 * Tries creating a platform specific idle handler.
	 * </p>
	 * Override this to use a platform specific idle handler.
	 */
	public IdleHandler createIdleHandler() {
		return null;
	}

	/**
	 * Creates a license manager platform specific.
	 * </p>
	 * Override this to use a license manager.
	 */
	public LicenseManager createLicenseManager() {
		return null;
	}

	/**
	 * Getter for the idle handler.
	 */
	public final IdleHandler getIdleHandler() {
		return this.idleHandler;
	}

	/**
	 * Getter for the idle receiver.
	 * 
	 * @return the BroadcastReceiver
	 */
	public final BroadcastReceiver getIdleReceiver() {
		return this.br;
	}

	/**
	 * Getter for the license manager.
	 */
	public final LicenseManager getLicenseManager() {
		return this.licenseManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Both factory methods run once here, so the getters return null until onCreate has run.
		this.idleHandler = createIdleHandler();
		this.licenseManager = createLicenseManager();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		// createLicenseManager returns null by default, so a subclass must supply a manager for
		// this call to succeed.
		this.licenseManager.doDestroy();
	}
}
