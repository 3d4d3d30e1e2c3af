/*
 * Pairs a slide id with a priority; lower values are served first, and failed requests step up to
 * MAX_PRIORITY.
 */
package com.tf.thinkdroid.show.common.concurrent;

class PriorityData {
  static final int MAX_PRIORITY = 2;
  static final int DEFAULT_PRIORITY = 1;
  static final int TOP_PRIORITY_CANCELABLE = 0;

  int priority = DEFAULT_PRIORITY;
  int slideId = -1;

  public PriorityData(int priority, int slideId) {
    this.priority = priority;
    this.slideId = slideId;
  }
}
