/*
 * Ties the tab bar content's decor layout listener to the time the watched view is attached. On
 * attach it records the current decor height and registers the listener; on detach it removes the
 * listener. Both happen only on devices that are not extra-high density.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.app.Activity;
import android.view.View;

import com.tf.thinkdroid.common.util.DeviceUtils;

final class DecorLayoutAttachListener implements View.OnAttachStateChangeListener {
  final TabBarContent tabBarContent;
  final Activity activity;

  DecorLayoutAttachListener(TabBarContent content, Activity activity) {
    this.tabBarContent = content;
    this.activity = activity;
  }

  @Override
  public final void onViewAttachedToWindow(View view) {
    if (!DeviceUtils.isXHighDpi(tabBarContent.context)) {
      TabBarContent.decorHeight = this.activity.getWindow().getDecorView().getHeight();
      this.activity.getWindow().getDecorView().addOnLayoutChangeListener(tabBarContent.decorLayoutListener);
    }
  }

  @Override
  public final void onViewDetachedFromWindow(View view) {
    if (!DeviceUtils.isXHighDpi(tabBarContent.context)) {
      this.activity.getWindow().getDecorView().removeOnLayoutChangeListener(tabBarContent.decorLayoutListener);
    }
  }
}
