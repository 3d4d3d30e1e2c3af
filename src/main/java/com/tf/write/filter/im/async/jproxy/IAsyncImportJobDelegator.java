/*
 * Receives a finish hook to hold, asynchronous jobs to execute, and a finish call carrying one
 * boolean flag.
 */
package com.tf.write.filter.im.async.jproxy;

import com.tf.write.filter.im.async.IAsyncJob;
import com.tf.write.filter.im.async.IFinishHook;

public interface IAsyncImportJobDelegator {

	void setFinishHook(IFinishHook finishHook);

	void execute(IAsyncJob job);

	void finish(boolean is_f_r_m_t_r);

}
