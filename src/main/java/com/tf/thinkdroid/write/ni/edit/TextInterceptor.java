package com.tf.thinkdroid.write.ni.edit;

/**
 * A hook that inspects or rewrites text before it is committed, followed by a callback afterwards.
 */
public interface TextInterceptor {
  void interceptText(TextInterceptor$Result result);
  void afterTextIntercepted(TextInterceptor$Result result);
}
