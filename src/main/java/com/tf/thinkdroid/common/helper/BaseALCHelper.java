/*
 * Implements each abstract callback by logging its name and arguments, leaving behaviour to
 * subclasses, which may call these methods through super. Key and touch events are reported as
 * unhandled, and small wrappers expose the activity's isFinishing and receiver registration.
 */
package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tf.base.DebugFlags;

/**
 * A no-op helper that only logs each lifecycle callback. It is the fallback used when no add-on
 * helper can be built.
 */
public class BaseALCHelper extends AbstractALCHelper
{
  /**
   * log(String) passes the same literal rather than this constant, so changing one leaves the
   * other tag as it was.
   */
  protected static final String TAG = "BaseALCHelper";

  protected BaseALCHelper(Activity activity)
  {
    this(activity, null);
  }

  protected BaseALCHelper(Activity activity, Handler handler) {
    super(activity, handler);
  }

  /**
   * Log output appears only when DebugFlags is enabled.
   */
  public static void log(String msg)
  {
    log("BaseALCHelper", msg);
  }

  /**
   * The check runs on every call, so toggling DebugFlags takes effect on the next message, but
   * callers still build the message string even when nothing is written.
   */
  protected static void log(String tag, String msg) {
    if (DebugFlags.isEnabled()) {
      Log.d(tag, msg);
    }
  }

  public boolean dispatchKeyEvent(KeyEvent event)
  {
    log("dispatchKeyEvent+" + event);
    // Always returns false, so the event is never consumed.
    return false;
  }

  /**
   * Reads the activity's state on each call rather than caching it.
   */
  protected boolean isFinishing() {
    return this.mActivity.isFinishing();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // String concatenation turns a null Intent into the text null, so this never throws when there
    // is no data.
    log("onActivityResult+requestCode:" + requestCode + "+resultCode:" + resultCode + "+data:" + data);
  }

  public void onBackPressed()
  {
    log("onBackPressed");
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    log("onConfigurationChanged+" + newConfig);
  }

  public void onContentChanged()
  {
    log("onContentChanged");
  }

  public void onCreate(Bundle bundle)
  {
    log("onCreate+" + bundle);
  }

  public void onDestory()
  {
    log("onDestory");
  }

  public void onNewIntent(Intent intent)
  {
    log("onNewIntent+" + intent);
  }

  public void onPause()
  {
    log("onPause");
  }

  public void onPostCreate(Bundle bundle)
  {
    log("onPostCreate+" + bundle);
  }

  public void onRestart()
  {
    log("onRestart");
  }

  public void onRestoreInstanceState(Bundle bundle)
  {
    log("onRestoreInstanceState+" + bundle);
  }

  public void onResume()
  {
    log("onResume");
  }

  public void onSaveInstanceState(Bundle bundle)
  {
    log("onSaveInstanceState+" + bundle);
  }

  public void onStart()
  {
    log("onStart");
  }

  public void onStop()
  {
    log("onStop");
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    log("onTouchEvent+" + event);
    // Always returns false, so the event is never consumed.
    return false;
  }

  public void onUserInteraction()
  {
    log("onUserInteraction");
  }

  public void onWindowFocusChanged(boolean hasFocus)
  {
    log("onWindowFocusChanged+" + hasFocus);
  }

  /**
   * Returns Activity.registerReceiver's result: a matching sticky broadcast Intent, or null if
   * there is none.
   */
  protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    return this.mActivity.registerReceiver(receiver, filter);
  }

  protected void unregisterReceiver(BroadcastReceiver receiver) {
    // Android throws IllegalArgumentException if the receiver is not currently registered, so
    // calls must pair with registerReceiver.
    this.mActivity.unregisterReceiver(receiver);
  }
}
