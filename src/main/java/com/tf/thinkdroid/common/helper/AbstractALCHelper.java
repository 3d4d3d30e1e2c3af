/*
 * Declares the Activity callbacks (lifecycle plus key, touch, focus and result events) that a
 * helper must implement, and holds the activity and Handler that subclasses share. Both
 * constructors end in the two-argument one, which stores the activity and picks the handler.
 */
package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Lifecycle callbacks forwarded from an Activity. The method names, including onDestory, must
 * match exactly for overrides to work.
 */
public abstract class AbstractALCHelper
{
  /**
   * The constructor calls getMainLooper on this only when no handler is passed, so a null activity
   * throws there but is accepted alongside a non-null handler.
   */
  public Activity mActivity = null;
  public Handler mHandler = null;

  protected AbstractALCHelper(Activity activity)
  {
    this(activity, null);
  }

  protected AbstractALCHelper(Activity activity, Handler handler) {
    this.mActivity = activity;
    // Without a handler, it posts to the activity's main looper.
    this.mHandler = (handler == null ? new Handler(this.mActivity.getMainLooper()) : handler);
  }

  /**
   * In the subclasses shown, returning false lets the caller pass the event on to other handling.
   */
  public abstract boolean dispatchKeyEvent(KeyEvent event);

  public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

  public abstract void onBackPressed();

  public abstract void onConfigurationChanged(Configuration newConfig);

  public abstract void onContentChanged();

  public abstract void onCreate(Bundle bundle);

  public abstract void onDestory();

  public abstract void onNewIntent(Intent intent);

  public abstract void onPause();

  public abstract void onPostCreate(Bundle bundle);

  public abstract void onRestart();

  public abstract void onRestoreInstanceState(Bundle bundle);

  public abstract void onResume();

  public abstract void onSaveInstanceState(Bundle bundle);

  public abstract void onStart();

  public abstract void onStop();

  public abstract boolean onTouchEvent(MotionEvent event);

  public abstract void onUserInteraction();

  public abstract void onWindowFocusChanged(boolean hasFocus);
}
