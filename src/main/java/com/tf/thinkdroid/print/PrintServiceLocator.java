package com.tf.thinkdroid.print;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.IInterface;

import com.softwareimaging.print.service.PrintServiceProxy;

/**
 * Finds the print service that answers {@link #serviceAction} and binds to it. A print job asks
 * for the service once, waiting a given time for the binding, and releases it when the job ends.
 */
public class PrintServiceLocator implements ServiceConnection {

	/** The intent action of the print service to bind to; set by each kind of print job. */
	public static String serviceAction;

	private final Context context;
	private PrintServiceProxy service;
	private boolean bound;

	public PrintServiceLocator(Context context) {
		this.context = context;
	}

	/**
	 * Binds to the print service and waits up to timeout milliseconds for it; returns null when no
	 * service answers the action or the binding takes longer.
	 */
	public synchronized PrintServiceProxy findService(long timeout) {
		if (service != null) {
			return service;
		}
		if (!bound) {
			// a service is bound by an explicit intent: the one installed service that answers the action
			ResolveInfo info = context.getPackageManager().resolveService(new Intent(serviceAction), 0);
			if (info == null || info.serviceInfo == null) {
				return null;
			}
			Intent intent = new Intent(serviceAction);
			intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
			bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
			if (!bound) {
				return null;
			}
		}
		long end = System.currentTimeMillis() + timeout;
		long left = timeout;
		while (service == null && left > 0) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			left = end - System.currentTimeMillis();
		}
		return service;
	}

	/** Unbinds from the print service, if bound. */
	public synchronized void release() {
		if (bound) {
			bound = false;
			service = null;
			context.unbindService(this);
		}
	}

	@Override
	public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
		IInterface face = binder == null ? null : binder.queryLocalInterface(PrintServiceProxy.class.getName());
		if (face instanceof PrintServiceProxy) {
			service = (PrintServiceProxy) face;
		}
		notifyAll();
	}

	@Override
	public synchronized void onServiceDisconnected(ComponentName name) {
		service = null;
	}
}
