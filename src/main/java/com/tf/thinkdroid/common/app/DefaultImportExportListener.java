/*
 * Reacts to a document's import and export lifecycle for the hosting activity, which must be a
 * TFActivity because the callbacks that touch the UI cast the context to it. Before import it
 * starts the activity's motion provider. Before export it shows a spinner dialog; after export it
 * updates the media store, notifies an installed cloud app, hides the dialog, shows a toast and,
 * when the launching intent carries cloud data, copies and uploads the saved file. On export error
 * it dismisses the dialog and shows a failure toast. The progress dialog field is shared by the
 * before-export, exported and error callbacks.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;

import com.box.onecloud.android.OneCloudData;
import com.lordedor.pansy3d.R;
import com.tf.base.TFLog;
import com.tf.common.api.IDocument;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.sensor.MotionProvider;
import com.tf.thinkdroid.custom.pantech.PantechUtils;
import com.tf.thinkdroid.manager.MediaFileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 파일 저장시 설정을 잡는다.
 * 
 * 
 */
public class DefaultImportExportListener implements IImportExportListener {
	
	/**
	 * Must be a TFActivity for the UI callbacks; it is also the plain context for media-store
	 * updates and broadcasts.
	 */
	private Context activityContext;

	/**
	 * Null until the first onBeforeExport posts its creation; onExported only hides it, while
	 * onExportError dismisses it and clears the field.
	 */
	private ProgressDialog mProgressDialog;
	
	public DefaultImportExportListener(Context context){
		this.activityContext = context;
	}
	
	public void opend(final DocumentContext docCtx) {
		android.util.Log.d("DIEListener", "start opend");
		fireOpend(docCtx);
		android.util.Log.d("DIEListener", "end opend");
	}
	
	private void fireOpend(final DocumentContext docCtx) {
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onExported(final DocumentContext docCtx, final String druid, final int exportPoint, final boolean saveOverWrited) {
		// A null druid is logged as an empty string.
		android.util.Log.d("DIEListener", "start onExported," + (druid==null?"":druid));
		// The cloud broadcast is sent before the media-store update and before any UI work is
		// queued.
		fireSaved(docCtx, exportPoint, saveOverWrited);
		
		final TFActivity activity = (TFActivity)activityContext;
		final String savedFilePath = druid;
		// Read now so the UI runnable can skip the saved-to toast when saving into a cloud target.
		final OneCloudData oneCloudData = ((OneCloudData) ((TFActivity)activityContext).getIntent().getParcelableExtra("one_cloud_data"));
		// An overwrite updates the media record already kept for the path; a new file is
		// registered as a new media entry.
		if (saveOverWrited) {
			MediaFileUtils.updateMediaFilePath(activityContext, druid, savedFilePath, null);
		} else {
			MediaFileUtils.updateNewMediaFile(activityContext, savedFilePath);
			
		}

		// runOnUiThread runs the block at once when already on the UI thread and otherwise queues
		// it.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The null check covers an export that never passed through onBeforeExport, or
				// whose dialog creation is still waiting on the handler.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.hide();
				}
				if (oneCloudData == null) {
					// The saved path fills the placeholder of the saved-to message.
					activity.showToastMessage(String.format(activity.getString(R.string.msg_saved_to), druid));
				}
			}
		});
		
		// Runs on the calling thread, so the file copy and upload start here even if the UI work
		// is still queued.
		processBoxOneCloud(druid, exportPoint);
		
		android.util.Log.d("DIEListener", "end onExported");
	}
	
	private Uri getContentUri(Context context, Uri contentUri, String filePath) {
	    Cursor cursor = null;
	    Uri uri = null;
	    String[] projection = new String[2];
	    projection[0] = MediaStore.MediaColumns._ID;
	    projection[1] = MediaStore.MediaColumns.DATA;
	    String selection = MediaStore.MediaColumns.DATA + "=?";
	    String[] selectionArgs = new String[] { filePath };
	    
	    try {
	        cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
	        if (cursor == null) {
	            return null;
	        }
	    } catch (SQLException e) {
	        e.printStackTrace();
	        return null;
	    } catch (Exception e) {
	        e.printStackTrace();
	        return null;
	    }
	    
	    if (cursor.getCount() == 0) {
	        cursor.close();
	    } else {
	        try {
            	cursor.moveToFirst();
	
	            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
	            long id = cursor.getLong(idIndex);
	            uri = Uri.withAppendedPath(contentUri, String.valueOf(id));
	        } finally {
	            cursor.close();
	        }
	    }
	    
	    return uri;
	}
	
	/**
	 * Copies the saved local file into the cloud data's output stream, then uploads it either as a
	 * new named file or as a new version. Only a plain save (TYPE_SAVE, 11) with the cloud extra
	 * present does this; save-as (12) or a missing extra skips it entirely.
	 */
	private void processBoxOneCloud(String druid, int exportPoint){
		Activity activity = (Activity)activityContext;
		
		final Intent intent = activity.getIntent();
		final OneCloudData oneCloudData = (OneCloudData) intent.getParcelableExtra("one_cloud_data");
		
		boolean doSave = false;
		
		if (exportPoint == IImportExportListener.TYPE_SAVE) {
			doSave = true;
		}
		
		if(oneCloudData != null && doSave){
			android.util.Log.d("DIEListener", "onecloud data");
			try {
				android.util.Log.d("DIEListener", "onecloud start export to onecloud");
				OutputStream os = oneCloudData.getOutputStream();
				BufferedOutputStream bos = new BufferedOutputStream(os);
				
				File localFile = new File(druid);
				FileInputStream fis = new FileInputStream(localFile);
				BufferedInputStream bis = new BufferedInputStream(fis);
				
				// Copies in 8192-byte chunks; read returns -1 at end of file, and the last chunk
				// may be shorter, so only count bytes are written each time.
				byte[] tempByte = new byte[8192];
				int count = 0;
				while ((count = bis.read(tempByte)) != -1) {
					bos.write(tempByte, 0, count);
				}
				// Closing the buffered output flushes its remaining bytes; this happens before
				// either upload call below.
				bis.close();
				fis.close();
				bos.close();
				android.util.Log.d("DIEListener", "onecloud end export to onecloud");
				
				// The flag chooses between uploading under a fresh name and adding a version; a
				// missing extra means a new version.
				boolean createNewFileAction = intent.getBooleanExtra("one_cloud_data_new_file", false);
				
				if (createNewFileAction) {
					final String newFileName = intent.getStringExtra("one_cloud_data_new_file_name");
					android.util.Log.d("DIEListener", "onecloud start upload new file " +newFileName);
					oneCloudData.uploadNewFile(newFileName, new OneCloudData.UploadListener() {
						
						@Override
						public void onProgress(long transferred, long total) {
							android.util.Log.d("DIEListener BOX", "total = " + total + ", transferred = " +transferred);
						}
						
						@Override
						public void onError() {
							android.util.Log.d("DIEListener BOX", "onError");
							
						}
						
						@Override
						public void onComplete() {
							// The name read back from the cloud data after upload becomes the
							// action bar title, set on the UI thread.
							final String fileName = oneCloudData.getFileName();
							android.util.Log.d("DIEListener BOX", "File Name = " +fileName);
							// Clearing the flag on the activity's own intent makes the next save
							// from it upload a new version instead of another new file.
							intent.putExtra("one_cloud_data_new_file", false);
							((TFActivity)activityContext).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									
									((TFActivity)activityContext).getActionbarManager().setActionbarTitle(fileName);
									((TFActivity)activityContext).getActionbarManager().invalidate();
								}
							});
							android.util.Log.d("DIEListener BOX", "onComplete");
						}
					});
				} else {
					android.util.Log.d("DIEListener", "onecloud start upload new version");
					oneCloudData.uploadNewVersion(new OneCloudData.UploadListener() {
						
						@Override
						public void onProgress(long transferred, long total) {
							android.util.Log.d("DIEListener BOX", "total = " + total + ", transferred = " +transferred);
							
						}
						
						@Override
						public void onError() {
							android.util.Log.d("DIEListener BOX", "onError");
							
						}
						
						@Override
						public void onComplete() {
							android.util.Log.d("DIEListener BOX", "onComplete");
						}
					});
				}
				
			} catch (FileNotFoundException e) {
				// Copy and upload failures are only logged; the user sees no error here, and the
				// saved-to toast was already queued.
				TFLog.debug(TFLog.Category.COMMON, "exception on onExported", e);
			} catch (IOException e) {
				TFLog.debug(TFLog.Category.WRITE, "exception on onExported", e);
			} catch (RemoteException e) {
				TFLog.debug(TFLog.Category.WRITE, "exception on onExported", e);
			}
		}
	}
	
	/**
	 * Derives an overwrite flag from the export point: a plain save always counts as overwrite,
	 * save-as counts only when it replaced an existing file, and any other point does not. For
	 * example, TYPE_SAVE_AS with saveOverWrited false sends 0 in the broadcast.
	 */
	private void fireSaved(final DocumentContext docCtx, final int exportPoint, final boolean saveOverWrited) {
		// The path comes from the document context, not from the druid passed to onExported.
		String savedFilePath = docCtx.getFilePath();

		boolean isOverwrite = false;
		
		if (exportPoint == IImportExportListener.TYPE_SAVE) {
			isOverwrite = true;
		} else if (exportPoint == IImportExportListener.TYPE_SAVE_AS) {
			if (saveOverWrited) {
				isOverwrite = true;	
			} else {
				isOverwrite = false;	
			}
		}

		// Cloud Live broadcast
		if (PantechUtils.isCloudLiveInstalled(activityContext) 
			&& PantechUtils.hasCloudLiveAccount(activityContext)) {
			android.util.Log.d("DIEListener", "start broadcast cloud live");
			// Sent only when the receiving app is installed and has an account; the overwrite flag
			// travels as 1 or 0.
			Intent intent = PantechUtils.createForCloudLiveBroadcast(savedFilePath, isOverwrite ? 1 : 0);
			activityContext.sendBroadcast(intent);
			android.util.Log.d("DIEListener", "end broadcast cloud live");
		}
	}

	@Override
	public void onBeforeImport(IDocument doc) {
		
		final TFActivity activity = (TFActivity)activityContext;
		// The motion provider is initialised and started on the UI thread; getMotionProvider must
		// not return null here.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MotionProvider provider = activity.getMotionProvider();
				provider.init();
		        provider.start();
			}
		});
	}

	@Override
	public void onImportError(IDocument doc, String uri, int kind, Throwable e) {
		
	}

	@Override
	public void onPreviewShown(IDocument doc) {
		
	}

	@Override
	public void onFirstShown(IDocument doc) {
		
	}

	@Override
	public void onModelLoadCompleted(IDocument doc) {
		
	}
	
	@Override
	public void onEditable(IDocument doc) {
		
	}

	@Override
	public void onBeforeExport(IDocument doc, final String uri) {
		final TFActivity activity = ((TFActivity)activityContext);
		 final OneCloudData oneCloudData = ((OneCloudData) ((TFActivity)activityContext).getIntent().getParcelableExtra("one_cloud_data"));
		// Posted to the activity's handler, so the dialog may be created after this method
		// returns, and after onExported has already checked it.
		activity.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				String message;
				
				// A cloud target gets a generic saving message; a local save names the target uri
				// in the message.
				if(oneCloudData != null){
					message = activity.getString(R.string.msg_saving_general);	
				} else {
					message = String.format(activity.getString(R.string.msg_saving), uri);
				}
					
				// Back press shows a toast instead of closing the dialog, and touches outside are
				// disabled below, so it stays until export ends.
				mProgressDialog = new ProgressDialog(activity){
					
					@Override
					public void onBackPressed() {
						activity.showToastMessage(activity.getString(R.string.msg_cannot_cancel_save));
					}
				};
				
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setMessage(message);
				
				// document type of the activity: 2 = write, 1 = calc, 3 = show
				if (activity.getType() == 2) {
					mProgressDialog.setTitle(R.string.tfwrite);
				} else if (activity.getType() == 1) {
					mProgressDialog.setTitle(R.string.tfcalc);
				} else if (activity.getType() == 3) {
					mProgressDialog.setTitle(R.string.tfshow);
				}
				
				// Types other than 2, 1 or 3 show the dialog without a title.
				mProgressDialog.show();	
			}
		});
	}

	@Override
	public void onExportError(IDocument doc, String uri, int kind, Throwable e) {
		
		// Cleared here, unlike onExported, so a later export creates a fresh dialog.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		final OneCloudData oneCloudData = ((OneCloudData) ((TFActivity)activityContext).getIntent().getParcelableExtra("one_cloud_data"));
		
		((TFActivity)activityContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (oneCloudData != null) {
					((TFActivity)activityContext).showToastMessage(activityContext.getString(R.string.msg_failed_to_save));
				} else {
					((TFActivity)activityContext).showToastMessage(activityContext.getString(R.string.msg_failed_to_save));
				}	
			}
		});
	}
}
