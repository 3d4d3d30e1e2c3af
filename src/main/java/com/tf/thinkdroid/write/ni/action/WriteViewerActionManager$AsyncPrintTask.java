/*
 * Prints a chosen set of document pages in the background through a print service session.
 * onPreExecute shows a spinner that touch cannot dismiss; back or a volume key cancels the task.
 * doInBackground locates the print service, opens and starts a session named after the document,
 * then renders each requested page to a file under mImagePath and adds it to the job. Below
 * JELLY_BEAN_MR2 pages are saved as picture files, otherwise as PNG bitmaps. The finally block
 * ends the job and releases the locator. onPostExecute dismisses the dialog and reports failure,
 * while onCancelled deletes the image directory instead.
 */
package com.tf.thinkdroid.write.ni.action;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.softwareimaging.print.service.PrintSession;
import com.tf.base.DebugFlags;
import com.tf.common.util.UnitConverter;
import com.tf.ni.Bounds;
import com.tf.thinkdroid.print.PrintServiceLocator;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The Boolean task parameters are not read; the Integer result is one of RESULT_OK, RESULT_FAIL or
 * RESULT_CANCEL, and it starts as RESULT_OK.
 */
class WriteViewerActionManager$AsyncPrintTask extends AsyncTask<Boolean,Void,Integer> {

	/**
	 * Outer manager whose activity and native interface supply the document id, its pages and the
	 * rendering calls.
	 */
	final WriteViewerActionManager actionManager;

	@Override
	protected void onCancelled() {		
		super.onCancelled();
		// AsyncTask runs onCancelled instead of onPostExecute after cancellation, so this is where
		// the page files are removed and the dialog is closed.
		deleteRecursively(new File(mImagePath));
		
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Private result codes handed from doInBackground to onPostExecute.
	 */
	private static final int RESULT_OK = 1;
	private static final int RESULT_FAIL = 11;
	private static final int RESULT_CANCEL = 21;

	ProgressDialog mProgressDialog;
	/**
	 * Zero-based page indices, in the order they are printed; the file names use the index plus
	 * one.
	 */
	Integer[] printRange;
	String mImagePath;
	PrintServiceLocator pClient;
	PrintSession printJob;
	Bundle printOptions;
	/**
	 * File name prefix: "%s%05d.png" with this prefix and page index 2 gives "write00003.png".
	 */
	String prefix;
	
	public WriteViewerActionManager$AsyncPrintTask(WriteViewerActionManager manager, Integer[] printRangeList, Bundle options, String imagePath) {
		actionManager = manager;
		printRange = printRangeList;
		printOptions = options;
		mImagePath = imagePath;
		prefix = "write";
	}

	@Override
	protected Integer doInBackground(Boolean... params) {
		FileOutputStream out = null;
		BufferedOutputStream output = null;
		Bitmap bitmap = null;
		Bounds pageBounds = new Bounds();
		int prevPageWidth = -1;
		int prevPageHeight = -1;
		boolean isPortrait = true;
		// Picture output is used only on SDK levels below JELLY_BEAN_MR2; newer levels get PNG
		// images.
		boolean isSkiaImage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2? false : true;
		int	imageWidth = -1;
		int imageHeight = -1;
		int result = RESULT_OK;

		try {
			DocumentSessionManager sessionManager = actionManager.mWriteActivity.getDocumentSessionManager();
			String fileName = sessionManager.getFilename();
			// For a new file the extension is cut from the name used as the job title, so
			// "report.doc" becomes "report".
			if(sessionManager != null && sessionManager.isNewFile()) {
				fileName = fileName.substring(0,
						fileName.lastIndexOf("."));
			}

			pClient = new PrintServiceLocator (actionManager.mWriteActivity);
			// serviceAction is a static field, so it is set before findService, which the next
			// line calls.
			PrintServiceLocator.serviceAction = "com.softwareimaging.print.service.domp.apc.PAGEPRINT";
			// The session must be created and started before any addPage call in the loop below.
			printJob = pClient.findService(5000L).createSession(printOptions, fileName);
			printJob.startJob();

			final String message = actionManager.mWriteActivity.getString(2131165535, fileName);
			// ProgressDialog may only be changed on the UI thread; mProgressDialog was created
			// earlier in onPreExecute.
			actionManager.mWriteActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressDialog.setMessage(message);
				}
			});

			for (int i = 0; i < printRange.length; i++) {
				
				final int pageIndex = printRange[i];
				if(isSkiaImage) {
					Log.d(WriteViewerActionManager$AsyncPrintTask.class.getName(), "print skia image");
					
					String fileR = String.format("%s" +"%05d.skia", prefix, pageIndex + 1);
					File skiaFile = new File(mImagePath, fileR);						
					// A page whose file already exists is neither rendered again nor added to the
					// job.
					if(!skiaFile.exists()) {
						actionManager.mNativeInterface.getPageBounds(actionManager.mWriteActivity.getDocId(), pageIndex, pageBounds);
						String filePath = skiaFile.getAbsolutePath();				
						actionManager.mNativeInterface.savePicturePage(actionManager.mWriteActivity.getDocId(), filePath, pageIndex, pageBounds.getWidth(), pageBounds.getHeight());
						printJob.addPage(filePath,  1);
					}
				} else { 
					Log.d(WriteViewerActionManager$AsyncPrintTask.class.getName(), "print png image");
					
					String fileR = String.format("%s" +"%05d.png", prefix, pageIndex + 1);
					File file = new File(mImagePath, fileR);
					
					if (!file.exists()) {				
						actionManager.mNativeInterface.getPageBounds(actionManager.mWriteActivity.getDocId(), pageIndex, pageBounds);

						int curtWidth = pageBounds.getWidth();
						int curtHeight = pageBounds.getHeight();
						// A square page counts as portrait.
						boolean curtPortrait = pageBounds.getWidth() <= pageBounds.getHeight();
					
						//if page has different orientation or page size with previous page then recreate memory bitmap
						if(curtPortrait != isPortrait || prevPageWidth != curtWidth || prevPageHeight != curtHeight){
							if(bitmap != null){
								bitmap.recycle();
							}	
							// Page bounds are in twips and are converted to pixels for the bitmap
							// size and the drawPage call.
							imageWidth = (int)UnitConverter.twipsToPixels((float)curtWidth);
							imageHeight = (int)UnitConverter.twipsToPixels((float)curtHeight);
							bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
							isPortrait = curtPortrait;
							prevPageWidth = curtWidth;
							prevPageHeight = curtHeight;
						}
						actionManager.mNativeInterface.drawPage(actionManager.mWriteActivity.getDocId(), bitmap, pageIndex, imageWidth, imageHeight);
						out = new FileOutputStream(file);
						output = new BufferedOutputStream(out);
						// The PNG is written at quality 100 straight to out; both streams are then
						// closed before the path is handed to the print job.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
	
						output.close();
						out.close();
						printJob.addPage(file.getAbsolutePath(),  0);
					}
				}
				
				// Cancellation is checked only after a page is complete, so cancel(true) stops the
				// loop at the next page boundary.
				if (isCancelled()) {
					result = RESULT_CANCEL;
					if(DebugFlags.isEnabled()) {
						Log.d(WriteViewerActionManager$AsyncPrintTask.class.getName(), "print canceled on exporting images.");
					}
					break;
				}				
			}
		} catch (Throwable e) {	
			if(DebugFlags.isEnabled()) {
				Log.d(WriteViewerActionManager$AsyncPrintTask.class.getName(), "print fail on exporting images.", e);
			}
			result = RESULT_FAIL;
		} finally {
			if (output != null) {
	            try {
	                output.close();
	            } catch (IOException e) {
	            	e.printStackTrace();
	            }
            }
	        if (out != null) {
	            try {
	                out.close();
	            } catch (IOException e) {
	            	e.printStackTrace();
	            }
            }
	        if (bitmap != null) {
				bitmap.recycle();		
			}
			// endJob runs on success, failure and cancel alike; its exceptions are only printed.
			if(printJob != null) {
				try {
					printJob.endJob();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}			
			if(pClient != null) {
				pClient.release();
			}
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		// Any result other than RESULT_OK shows the fixed failure toast.
		if (result != RESULT_OK) {
			if(DebugFlags.isEnabled()) {
				Log.d(WriteViewerActionManager$AsyncPrintTask.class.getName(), "fail to print.");
			}
			actionManager.mWriteActivity.getWriteUIManager().showToastMessage("The operation failed. Please try again.");
		}			
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(actionManager.mWriteActivity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setIndeterminate(true);
		// The dialog cannot be cancelled by touch; the key listener below is the only way to
		// cancel from it.
		mProgressDialog.setCancelable(false);
		if(!mProgressDialog.isShowing()){
			mProgressDialog.show();
		}
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean isConsumed = false;
				switch(keyCode) {
				// Back, volume up and volume down all cancel the task and are consumed; other keys
				// pass through.
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_VOLUME_UP:                
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					cancel(true);
					isConsumed = true;
					break;
				}
				return isConsumed;
			}
		});
	}
	
	/**
	 * Deletes depth first. A child file that cannot be deleted is scheduled with deleteOnExit; the
	 * return value is the result of deleting the top-level file, or true when it does not exist.
	 */
	private boolean deleteRecursively(File file){
		boolean ret = true;
		if(file.exists()) {
			File[] fileList = file.listFiles();
			File nextFile=null;
			for(int i = 0; i<fileList.length; i++) {
				nextFile = fileList[i];
				if(nextFile.isDirectory()){
					deleteRecursively(nextFile);
				}else if(!nextFile.delete()){
					nextFile.deleteOnExit();
				}
			}
			ret = file.delete();
			if(ret){
				file.deleteOnExit();
			}
		}
		return ret;
	}
}
