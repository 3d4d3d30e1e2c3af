package com.tf.thinkdroid.manager.action.online.tf;

import com.tf.thinkdroid.manager.action.event.TransferEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * Entity that defers all writing to a given {@link OutputStream}. This allows
 * the class to be used for methods such as PUT or POST, when the content
 * length is known.
 * 
 */
class StreamEntity extends AbstractHttpEntity {

	private static final int BUFFER_SIZE = 2048;

	/** Source of content */
	private final InputStream content;

	/** Length of the content, or -1 for unknown */
	private final long length;

	/** Flag indicating whether this entity has been fully consumed */
	private boolean consumed;
	
	/** the reference to {@link TFOnlineUploadAction} */
	private final TFOnlineUploadAction tfOnlineUploadAction;
	
	private TransferEvent te;
	
	private boolean aborted;
	

	/**
	 * Creates new entity instance that will provide content for the given input
	 * stream. If unknown, length of content can be set to a negative value.
	 * 
	 * @param instream
	 *            the source input stream to get content from
	 * @param contentLength
	 *            the number of bytes of content to transfer from input stream
	 *            into output stream
	 */
	public StreamEntity(	TFOnlineUploadAction tfOnlineUploadAction, 
							TransferEvent te, 
							final InputStream instream,
							long contentLength) {
		super();
		
		this.consumed = false;
		
		this.te = te;
		
		this.tfOnlineUploadAction = tfOnlineUploadAction;
		
		if (instream == null) {
			throw new IllegalArgumentException(
					"Source input stream may not be null");
		}
		this.content = instream;
		this.length = contentLength;
	}
	
	/**
	 * @return the event that is notified while uploading
	 */
	TransferEvent getTransferEvent() {
		return te;
	}

	public boolean isRepeatable() {
		return false;
	}
	
	/**
	 * @return the content length, or -1 if not known.
	 */
	public long getContentLength() {
		return this.length;
	}

	@Override
	public InputStream getContent() throws IOException {
		return this.content;
	}

	public void writeTo(final OutputStream outstream) throws IOException {
		if (outstream == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}
		InputStream instream = this.content;
		byte[] buffer = new byte[BUFFER_SIZE];
		int l;
		if (this.length < 0) {
			// consume until EOF
			while ((l = instream.read(buffer)) != -1) {
				
					outstream.write(buffer, 0, l);
				
			}
		} else {
			// consume no more than length
			long remaining = this.length;
			while (remaining > 0) {
				// The cast is safe because the minimum never exceeds BUFFER_SIZE (2048).
				l = instream.read(buffer, 0, (int) Math.min(BUFFER_SIZE, remaining));
				if (l == -1) {
					break;
				}
				else {
					// aborted is set from outside through setAbort; the next chunk read after that
					// ends the upload with a timeout exception.
					if(aborted){
						throw new SocketTimeoutException();
					}
					else{
						// Each chunk cancels the previous TimeoutTask and schedules a new one for
						// 20 s, so the timer only fires when no chunk arrives for that long.
						if(tfOnlineUploadAction.task !=null){
							tfOnlineUploadAction.task.cancel();
						}
						tfOnlineUploadAction.task = tfOnlineUploadAction.new TimeoutTask(this);
						tfOnlineUploadAction.timer.schedule(tfOnlineUploadAction.task, 20000);
						outstream.write(buffer, 0, l);
					}
				}
				remaining -= l;				
			}
		}
		// The last pending task is cancelled and purge drops cancelled tasks from the shared timer
		// queue. On the unknown-length branch no task is scheduled here.
		if(tfOnlineUploadAction.task !=null){
			tfOnlineUploadAction.task.cancel();
		}
		tfOnlineUploadAction.timer.purge();
		// Once consumed is set, isStreaming returns false.
		this.consumed = true;
		
	}

	public boolean isStreaming() {
		return !this.consumed;
	}

	@Override
	public void consumeContent() throws IOException {
		this.consumed = true;
		this.content.close();
	}
		
	public void setAbort(boolean abort){
		aborted = abort;
	} 
}
