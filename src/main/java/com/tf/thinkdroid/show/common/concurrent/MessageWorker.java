/*
 * Runs load requests, identified by int codes, on a dedicated HandlerThread. Callers post codes
 * here, and WorkerHandler processes them one at a time. pendingMessages and currentMessage are
 * shared between the caller's thread and the worker thread: posting consults them to skip
 * duplicates, and the handler updates them as it works. A "first" post jumps the queue, cancels
 * the running load and requeues it behind the new one.
 */
package com.tf.thinkdroid.show.common.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tf.thinkdroid.show.ShowActivity;

import java.util.Iterator;
import java.util.Vector;

public class MessageWorker {
	protected final Handler handler;
	protected ShowActivity activity;
	protected CacheLoader task;
	protected LoadCallback callback;
	/**
	 * Code that WorkerHandler is loading right now; -1 means the worker is idle.
	 */
	protected int currentMessage = -1;
	/**
	 * Integer codes that have been posted but not yet finished; WorkerHandler removes one
	 * occurrence after each load.
	 */
	Vector pendingMessages = new Vector();

	private void addPending(int msg) {
		pendingMessages.add(msg);
	}

	/**
	 * After the looper quits, later messages are never handled, and a handler that reads the
	 * nulled task skips loading.
	 */
	public void quit2() {
		handler.getLooper().quit();
		task = null;
		callback = null;
	}

	/**
	 * The thread gets a name such as "MessageWorker(LoaderName->CallbackName)", with "null" for an
	 * absent part.
	 */
	public MessageWorker(ShowActivity activity, CacheLoader loader, LoadCallback cb, int priority) {
		this.activity = activity;
		StringBuilder sb = new StringBuilder(64);
		sb.append(getClass().getSimpleName());
		sb.append("(");

		if (loader != null) {
			sb.append(loader.getClass().getSimpleName());
		} else {
			sb.append("null");
		}
		sb.append("->");
		if (cb != null) {
			sb.append(cb.getClass().getSimpleName());
		} else {
			sb.append("null");
		}
		sb.append(")");
		HandlerThread handlerThread = new HandlerThread(sb.toString(), priority);
		handlerThread.start();
		// HandlerThread.getLooper blocks until the thread's looper exists, so the handler is bound
		// to a ready looper.
		this.handler = new WorkerHandler(this, handlerThread.getLooper());
		this.task = loader;
		this.callback = cb;
	}

	public final boolean hasMessage(int msg) {
		return handler.hasMessages(msg);
	}

	/**
	 * Iterates over a copy so that removals on the worker thread do not disturb the loop. The
	 * running code's queued messages are left alone, but every entry, including that one, is then
	 * cleared from the list.
	 */
	public final void cancelPending() {
		Handler h = handler;
		Iterator iterator = new Vector(pendingMessages).iterator();

		while (true) {
			if (!iterator.hasNext()) {
				pendingMessages.clear();
				return;
			}

			int i = ((Integer) iterator.next()).intValue();

			if (i != currentMessage)
				h.removeMessages(i);
		}
	}

	public final void postMessageWithOptions(int msg, boolean first, boolean force) {
		Handler h = handler;

		// Cancels the running load, puts msg at the head of the queue, and then re-posts the
		// interrupted code at the tail so that it runs again later.
		if (first) {
			if (currentMessage != -1) {
				task.cancel(currentMessage);
			}
			addPending(msg);

			if (h.hasMessages(msg)) {
				h.removeMessages(msg);
			}

			h.sendMessageAtFrontOfQueue(Message.obtain(h, msg));

			if (currentMessage != -1) {
				h.sendMessage(Message.obtain(h, currentMessage));
			}
		} else if (force || (!pendingMessages.contains(Integer.valueOf(msg)) && currentMessage != msg)) {
			// Without force, a code is dropped if it is pending or running. With pending [3] and
			// current 5, posting 3 or 5 does nothing, while a forced 3 queues a second message.
			Message m = Message.obtain(h, msg);
			addPending(msg);
			h.sendMessage(m);
		}
	}

	public final void postMessage(int msg, boolean first) {
		postMessageWithOptions(msg, first, false);
	}

	/**
	 * Only the handler queue is touched; pendingMessages keeps the code.
	 */
	public final void cancelMessage(int msg) {
		Handler h = handler;
		if (h.hasMessages(msg)) {
			h.removeMessages(msg);
		}
	}
}
