/*
 * Queues import jobs in a priority queue and drains them on a background AsyncTask that the first
 * execute call starts on the UI thread. Repainting jobs redraw the visible part of their page, and
 * any other job runs directly. The loop ends once finish was requested, or the document's import
 * context reports done, and the queue is empty. The finish hook then runs on the UI thread.
 * finish(true) interrupts the worker and drops queued jobs.
 */
package com.tf.thinkdroid.write.filter;

import android.os.AsyncTask;

import com.tf.base.TFLog;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.viewer.AndroidRootView;
import com.tf.write.filter.im.async.IAsyncJob;
import com.tf.write.filter.im.async.IFinishHook;
import com.tf.write.filter.im.async.ImportContext;
import com.tf.write.filter.im.async.jproxy.IAsyncImportJobDelegator;
import com.tf.write.util.Converter;
import com.tf.write.view.AbstractView;
import com.tf.write.view.DocumentView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * <code>AndroidAsyncImportJobHelper</code> is utility class for async load job.
 * 
 */
public class AndroidAsyncImportJobHelper implements IAsyncImportJobDelegator {
	/**
	 * WriteActivity
	 */
	private WriteActivity mActivity;
	/**
	 * job queue
	 */
	private BlockingQueue<IAsyncJob> mJobQueue = new PriorityBlockingQueue<IAsyncJob>();

	private IFinishHook mHook;

	/**
	 * Volatile because it is set by finish() from another thread or by the worker, and read by the
	 * worker loop.
	 */
	private volatile boolean mFinish;
	private volatile boolean mStarted = false;

	private AsyncTask<Void, Void, Void> mWorker;
	/**
	 * Recorded so finish(true) can interrupt a blocked poll; it stays null until the worker starts
	 * running.
	 */
	private Thread mWorkerThread;
	
	/**
	 * Background worker that runs the queued import jobs.
	 * 
	 */
	private class WorkerImpl extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				mWorkerThread = Thread.currentThread();
				while (mFinish == false || mJobQueue.size() > 0) {
					// The three-second timeout lets the loop recheck mFinish and the import
					// context even when no job arrives.
					IAsyncJob job = mJobQueue.poll(3, TimeUnit.SECONDS);

					if (job != null) {
						switch (job.getType()) {
						case 1: // repainting job
							IAsyncJob.IRepaintingJob rpJob = (IAsyncJob.IRepaintingJob) job;
							AndroidRootView rootView = mActivity.getRootView();
							DocumentView docView = null;
							if (rootView != null) {
								docView = rootView.getDocumentView();
							}
							if (docView != null) {
								AbstractView pgView = docView.getViewAt(
										rpJob.getStoryId(), rpJob.getOffset());
								if (pgView != null) {
									int w = mActivity.getWindowManager()
											.getDefaultDisplay().getWidth();
									int h = mActivity.getWindowManager()
											.getDefaultDisplay().getHeight();
									int pgTop = (int) Converter
											.twip2pixel(pgView.getZoomedY());
									int pgBottom = (int) Converter
											.twip2pixel(pgView.getZoomedY()
													+ pgView.getZoomedHeight());
									int containerTop = mActivity
											.getContainerView().getScrollY();
									// Example: scrollY 1000 and display height 800 give a window
									// of 1000..1800. A page spanning 1500..2600 has its top
									// inside, so repaint gets 1500 and 1800.
									int containerBottom = containerTop + h;
									// Repaints only when the page's top or bottom edge lies inside
									// the visible scroll window, or the page covers the whole window,
									// clipping the band to that window.
									if ((containerTop <= pgTop && containerBottom >= pgTop)
											|| (containerTop <= pgBottom && containerBottom >= pgBottom)
											|| (pgTop <= containerTop && pgBottom >= containerBottom)) {
										rootView.repaint(0, Math.max(
												containerTop, pgTop), w,
												Math.min(containerBottom,
														pgBottom));
									}
								}
							}
							break;
						default:
							job.run();
						}
					}

					// Checked after every poll, including empty ones, so the worker stops on its
					// own once import completes.
					ImportContext ic = ImportContext.getContext(mActivity
							.getDocument());
					if (ic != null && ic.isDone()) {
						mFinish = true;
					}
				}
			} catch (InterruptedException ie) {
				TFLog.info(TFLog.Category.WRITE, "done import-helper"); //$NON-NLS-1$
				TFLog.debug(TFLog.Category.WRITE, ie.getMessage(), ie);
			}
			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground returns, including after an interrupt.
		 */
		protected void onPostExecute(Void result) {
			if (mHook != null) {
				mHook.doit();
			}
		}

	}
	
	
	
	public AndroidAsyncImportJobHelper(WriteActivity activity) {
		this.mActivity = activity;
	}

	public void execute(IAsyncJob job) {
		// AsyncTask.execute must be called on the UI thread, hence the posted Runnable; the job is
		// queued at once and waits for the worker.
		if (mStarted == false) {
			mStarted = true;
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mWorker = new WorkerImpl();
					mWorker.execute();
				}
			});
		}
		mJobQueue.offer(job);
	}

	public int countJob() {
		return mJobQueue.size();
	}

	public void finish(boolean now) {
		mFinish = true;

		if (now) {
			if (mWorkerThread != null) {
				mWorkerThread.interrupt();
			}
			mJobQueue.clear();
		}
	}

	public void setFinishHook(IFinishHook hook) {
		this.mHook = hook;
	}
}
