package com.tf.thinkdroid.manager.action.online.tf;

import com.tf.thinkdroid.manager.action.event.TransferEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Decorator class for {@link FileInputStream} to notify the notifyRead bytes to
 * the {@link TFOnlineUploadAction}.
 * 
 */
class NotifyBytesFileInputStream extends FileInputStream {
	
	/** the bytes amount that are need before notifying the {@link TFOnlineUploadAction} */
	private static final int BYTES_NOTIFY_THRESHOLD = 1024<<2;
	
	/** the milliseconds that must pass since the last notification */
	private static final int MS_NOTIFY_THRESHOLD = 1500;
	
	/** the number of bytes that are notifyRead when Notify is called */
	private int bytesNotified = 0;
	/** the number of bytes that are notifyRead so far */
	private int curSize;
	/** the time of the last notification */
	private long timeLastNotification = 0;
	
	/** the reference to {@link TFOnlineUploadAction} that can be notified on reading */
	private final TFOnlineUploadAction tfOnlineUploadAction;
	
	/** the event object to be notified about the progress */
	private TransferEvent te;
	
	/**
	 * @param dav
	 *            a reference to {@link TFOnlineUploadAction}, which can be
	 *            notified of reading previous
	 * @param file
	 *            the true {@link File} being read from
	 * @param te
	 *            the event to notify the reading progress
	 */
	public NotifyBytesFileInputStream(TFOnlineUploadAction dav, File file, TransferEvent te)
			throws FileNotFoundException {
		super(file);
		this.tfOnlineUploadAction = dav;
		this.te = te;
	}

	@Override
	public int read() throws IOException {
		int s = super.read();
		// a single read yields one byte, not the byte's value
		if (s != -1) {
			notifyRead(1);
		}
		return s;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		int len = super.read(buffer);
		return notifyRead(len);
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		int len = super.read(buffer, offset, count);
		return notifyRead(len);
	}
	
	/**
	 * Adds <code>len</code> to the current size, and notifies the {@link TFOnlineUploadAction}
	 * of the current state if enough bytes have been notifyRead and enough time has passed since
	 * the previous notification.
	 * @param len the number of bytes that have been notifyRead
	 * @return the param given as <code>len</code>
	 */
	protected int notifyRead(int len) {
		// A read at end of stream passes -1, which lowers curSize by one; the sum is an int, so
		// files past 2 GB wrap.
		curSize += len;
		long currentTimeMillis = System.currentTimeMillis();
		// Both limits must be crossed: more than 4096 bytes (1024<<2) since the last report and
		// more than 1.5 s. The first report only needs the byte count, since timeLastNotification
		// starts at 0.
		if ((curSize - bytesNotified) > BYTES_NOTIFY_THRESHOLD
				&& (currentTimeMillis - timeLastNotification > MS_NOTIFY_THRESHOLD)) {
			// Progress is the running byte total, not a percentage.
			te.setProgress(curSize);
			tfOnlineUploadAction.fireUploading(te);
			bytesNotified = curSize;
			timeLastNotification = currentTimeMillis;
		}
		// Returns len unchanged, so the read methods can pass the caller the value from
		// super.read.
		return len;
	}

}
