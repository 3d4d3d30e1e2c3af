package com.tf.thinkdroid.common.app;

import com.tf.common.manager.BaseManager;

/**
 * All kinds of work for application are managed with TFManager.
 */
public final class TFManager extends BaseManager {

}
