/*
 * Sends a saved local file to an online service in three stages. The constructor picks the service
 * from the intent's conditino tag, and upload starts a worker thread. The worker syncs the file,
 * wraps it as a list item and hands it to the service with a listener. The listener reports
 * progress through one MessageHandler dialog and holds a wake lock from the prepared callback
 * until failure, cancellation or the end of the last file.
 */
package com.tf.thinkdroid.common.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.PowerManager;

import com.tf.thinkdroid.common.util.CloudSyncUtil;
import com.tf.thinkdroid.common.util.ResourceUtils;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.UploadAction;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.online.OnlineService;

import java.text.NumberFormat;

/**
 * Uploads a saved local file to an online service on a worker thread,
 * showing progress while it runs.
 */
public class Uploader {
	protected MessageHandler msgHandler;
	protected OnlineService onlineService;

	protected Intent intent;

	private Activity activity;

	public Uploader(Activity activity, Intent intent){
		this.intent = intent;
		this.activity = activity;

		msgHandler = new MessageHandler(activity);
		onlineService = OnlineService.getService(intent.getStringExtra("conditino"));
	}

	public void upload(){

		// Returns at once; the whole transfer, including the cloud sync, runs off the calling
		// thread.
		Thread worker = new Thread(new UploadRunnable(activity, intent));
		worker.start();
	}

	private class UploadRunnable implements Runnable{

		private Activity activity;
		private Intent data;

		public UploadRunnable(Activity activity, Intent data){
			this.activity = activity;
			this.data = data;
		}

		public void run() {

			CloudSyncUtil.doSync(activity, data.getStringExtra(UploadUtil.SAVED_FILE_PATH));

			UploadUtil uploadUtil = new UploadUtil(activity);
			FileListItem item = uploadUtil.createFileItem(new LocalFile(data.getStringExtra(UploadUtil.SAVED_FILE_PATH)));

			// The destFileDirForUpload extra wins; destPath is used only when it is missing or
			// empty.
			String destFullPath = data.getStringExtra(UploadUtil.DEST_FILE_PATH);
			if(destFullPath == null || destFullPath.equals("")){
				destFullPath = data.getStringExtra(UploadUtil.DESTINATION_PATH);
			}

			// The intent must carry this extra, since the comparisons below call equals on it.
			String tag = data.getStringExtra("conditino");
			
			if(tag.equals("webtop") || tag.equals("boxnet") || !tag.equals("tfs")){
				
			}
			

			item.isOnlineFile = data.getBooleanExtra(UploadUtil.IS_ONLINE_FILE,true);

			// Only the webtop tag leads to an upload; for any other tag the worker ends after the
			// sync.
			if(tag.equals("webtop")){
				onlineService.prepareUpload(
						data.getStringExtra(UploadUtil.UID),
						data.getStringExtra(UploadUtil.DID),
						data.getStringExtra(UploadUtil.VALIDATION_KEY),
						data.getStringExtra(UploadUtil.CONNECTION_ID_VALUE),
						data.getStringExtra(UploadUtil.DOMAIN_URL),
						data.getBooleanExtra(UploadUtil.IS_ONLINE_FILE, false)
				);

				onlineService.upload(item, destFullPath, new UploaderUploadListener(item, activity));
			}
		}
	}

	private class UploaderUploadListener implements UploadAction.UploadListener{

		/**
		 * Reused across callbacks: uploadStarted sets the progress flags and maximum once, and
		 * later callbacks change only the progress and its text.
		 */
		MessageHandler.FileProgressMsg msg = new MessageHandler.FileProgressMsg();

		private FileListItem item;
		private PowerManager.WakeLock wakeLock;

		public UploaderUploadListener(FileListItem item, Activity activity){
			this.item = item;
			wakeLock = ManagerUtils.createWakeLock(activity, getClass().getSimpleName());
		}

		public void uploadPrepared(TransferEvent te) {
			ManagerUtils.acquireWakeLock(wakeLock);
			msgHandler.showFileUpDownProgressDialog(ResourceUtils.getString(activity, "msg_uploader_title"), null, item.name, ResourceUtils.getString(activity, "msg_uploader_prepared"), null, false);
		}

		public void uploadStarted(TransferEvent te) {
			msg.useProgress1 = false;
			msg.useProgress2 = true;
			msg.progress2 = 0;
			msg.progressMax2 = 100;
			msg.progressText2 = ResourceUtils.getString(activity, "msg_uploader_uploading");
			msgHandler.updateFileUpDownProgressDialog(msg);
		}

		public void uploading(TransferEvent te) {
			IFile currentUploadFile = te.getCurrentFile();
			long totalSize = currentUploadFile.getSize();
			long size = te.getProgress();
			// Example: 512 of 2048 bytes gives 0.25, so the bar is set to 25 and the text ends in
			// the percent formatting of 0.25.
			float frate = (float)size/totalSize;
			int rate = (int)(frate * 100);
			msg.progress2 = rate;
			msg.progressText2 = ResourceUtils.getString(activity, "msg_uploader_uploading") + NumberFormat.getPercentInstance().format(frate);
			msgHandler.updateFileUpDownProgressDialog(msg);
		}

		public void uploadFailed(TransferEvent te, int errorCode) {
			// Cleans up when the transfer will not go on or this was the last file; example: with
			// 3 files, index 2 is the last, since 3 == 2 + 1.
			if (!te.continueTransfer || te.getTotalFileCount() == te.getCurrentFileIndex() + 1) {
				msgHandler.hideFileUpDownProgressDialog();
				ManagerUtils.releaseWakeLock(wakeLock);
			}

			// 1: connection failure, 7: file size exceeded
			if (errorCode == 1) {
				msgHandler.showToast(ResourceUtils.getString(activity, "msg_uploader_connection_fail"));
			}
			else if (errorCode == 7) {
				msgHandler.showToast(ResourceUtils.getString(activity, "msg_uploader_size_exceeded"));
			}
			else {
				msgHandler.showToast(ResourceUtils.getString(activity, "msg_uploader_failed"));
			}
		}

		public void uploadFinished(TransferEvent te) {
			// Success is reported once, after the last file; earlier files leave the dialog and
			// wake lock in place.
			if (te.getTotalFileCount() == te.getCurrentFileIndex() + 1) {
				msgHandler.hideFileUpDownProgressDialog();
				ManagerUtils.releaseWakeLock(wakeLock);

				msgHandler.showToast(ResourceUtils.getString(activity, "msg_uploader_finish"));
			}
		}

		public void uploadCancelled(TransferEvent te) {
			// Cancelling closes the dialog and releases the lock whatever file index was reached.
			msgHandler.hideFileUpDownProgressDialog();
			ManagerUtils.releaseWakeLock(wakeLock);
			msgHandler.showToast(ResourceUtils.getString(activity, "msg_uploader_cancelled"));
		}
	}
}
