/*
 * Holds the id of one queued AsyncViewRenderer render request.
 */
package com.tf.thinkdroid.show.common.concurrent;

class RenderingRequest {
  int mRequestId;
  RenderingRequest(int requestId) {
    mRequestId = requestId;
  }
}
