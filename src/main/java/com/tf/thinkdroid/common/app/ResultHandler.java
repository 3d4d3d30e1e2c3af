package com.tf.thinkdroid.common.app;

/**
 * Takes the result of a step that another component ran for it, or the cancel of that step; true
 * when it handled it.
 */
public interface ResultHandler {

    boolean handleResult(ResultInfo result);

    boolean handleCancel(ResultInfo result);
}
