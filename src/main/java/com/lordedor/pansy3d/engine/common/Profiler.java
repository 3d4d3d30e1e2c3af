/*
 * Collects timed log lines for a named run and writes them to the log at the end. Start sets the
 * name and start time, Check and End append the milliseconds elapsed since that Start, and End
 * joins every collected line into one Log.i call tagged with the name.
 */
package com.lordedor.pansy3d.engine.common;

import android.content.Context;
import android.util.Log;

import java.util.Vector;

public class Profiler {
	private String sName = new String();

	private Vector<String> mChecks = new Vector<String>(10);
	private long lStartTick;
	static Context mContext;

	private static int mExecuteCount = 0;

	public static void initialize(Context context) {
		mContext = context;
	}

	public void Start(String name) {
		sName = name;
		mChecks.add(String.format("Profiler Started - [ %s ] (%d)\n", sName, mExecuteCount + 1));

		lStartTick = System.currentTimeMillis();

		mExecuteCount++;
	}

	public void Check(String sLog) {
		long lElapseTick = System.currentTimeMillis() - lStartTick;
		mChecks.add("[" + sName + "] (" + sLog + ") : " + String.valueOf(lElapseTick) + "ms \n");
	}

	/**
	 * mChecks is never cleared, so lines from earlier runs are logged again.
	 */
	public boolean End(String sLog) {
		long lElapseTick = System.currentTimeMillis() - lStartTick;
		mChecks.add("[" + sName + "] (" + sLog + ") : " + String.valueOf(lElapseTick) + "ms \n[" + sName + "] Profiler Ended.\n");

		StringBuffer sb = new StringBuffer();
		for (String str : mChecks) {
			sb.append(str);
		}

		Log.i(sName, sb.toString());

		return true;
	}

	public static void msg(final String text) {
	}
}
