/*
 * Backs a list of online fonts in which each row shows a thumbnail, a localized name, the size and
 * whether the font is installed. getView starts a new thread per bind that reads the cached
 * thumbnail.png or downloads it into the cache. The bitmap comes back through a per-row Handler,
 * which the ImageView's tag identifies so that a recycled row drops stale images. download()
 * builds a DownloadAction, attaches an OnlineDownloadListener and starts the action on a
 * background thread. It keeps that action in currentAction so the progress dialog's cancel
 * listener can stop it. When the last file finishes, the listener inserts the font into
 * FontProvider and posts to refreshHandler, which invalidates the list.
 */
package com.tf.thinkdroid.manager.font;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.font.FontDownloadAction;
import com.tf.thinkdroid.common.font.FontFile;
import com.tf.thinkdroid.common.font.OnlineFontFile;
import com.tf.thinkdroid.common.provider.FontProvider;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.FileActionAdapter;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.DownloadAction;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class FontDownloadAdapter extends BaseAdapter {
	private ArrayList<OnlineFontFile> fontFiles;
	private Activity activity;
	private DownloadAction currentAction;
	
	/**
	 * Listener callbacks post here instead of calling notifyDataSetInvalidated directly, so the
	 * refresh runs on the thread that created the adapter.
	 */
	final private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Refreshes the list on the thread that owns this handler.
			notifyDataSetInvalidated();
		}
	};

	private MessageHandler msgHandler;

	public FontDownloadAdapter(Activity activity, ArrayList<OnlineFontFile> fontFiles) {
		this.activity = activity;
		this.fontFiles = fontFiles;
		msgHandler = new MessageHandler(activity);
	}
	
	public void setFontList(ArrayList<OnlineFontFile> fontFiles) {
		this.fontFiles = fontFiles;
		notifyDataSetChanged();
	}	

	@Override
	public int getCount() {
		return fontFiles.size();
	}

	@Override
	public Object getItem(int position) {
		return fontFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.font_download_item, null);
		}

		final ImageView imageView = (ImageView) view.findViewById(R.id.font_thumbnail);
		// Shows the placeholder first, because a recycled row would otherwise keep the previous
		// font's bitmap until the new one arrives.
		imageView.setImageResource(R.drawable.template_default_thumbnail);

		final String filePath = FileUtils.getFontRootDir() + fontFiles.get(position).getName() + "/"
                        + fontFiles.get(position).getName();

        final File file = new File(filePath);

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The tag is replaced on every bind, so a thread started for an earlier position
				// of this recycled row finds a different handler in the tag and its bitmap is
				// dropped; null bitmaps are ignored too.
				if (msg.obj != null && imageView.getTag(R.id.font_thumbnail) == this) {
					imageView.setImageBitmap((Bitmap) msg.obj);
				}
			}
		};
		imageView.setTag(R.id.font_thumbnail, handler);

		// Loads the thumbnail from the local cache, or downloads and caches it.
		new Thread(new Runnable() {
			@Override
			public void run() {

				BufferedInputStream in = null;
				OutputStream outputStream = null;

				try {
					// Thumbnails are cached per font as <fontRoot>/<fontName>/thumbnail.png.
					String fontRootDir = FileUtils.getFontRootDir(activity);
					String imageFilePath = fontRootDir + fontFiles.get(position).getName()
					        + "/" + "thumbnail.png";
					File imageFile = new File(imageFilePath);
					// The font name is part of the path, so the canonical check keeps a name
					// containing ".." from writing outside the font root.
					if (!isInsideDir(new File(fontRootDir), imageFile)) {
						Log.e("FONT", "Thumbnail path is outside the font folder");
						return;
					}

					URL url = new URL(fontFiles.get(position).getThumbnailUrl());
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					in = new BufferedInputStream(urlConnection.getInputStream(), 4096);

					Bitmap bitmap = null;
					// A cached file is decoded directly; otherwise the stream is copied into the
					// new file and then decoded from disk.
					if (imageFile.isFile()) {
						bitmap = BitmapFactory.decodeFile(imageFilePath);
					} else {
						// If the font's folder cannot be created, the bitmap stays null and the
						// handler leaves the placeholder in place.
						if (FileUtils.ensureDirectory(imageFilePath.substring(0, imageFilePath.lastIndexOf("/")))) {
							imageFile.createNewFile();
							outputStream = new FileOutputStream(imageFile);

							byte[] buffer = new byte[4096];
							int length = 0;

							// The loop copies until read returns -1 at the end of the stream.
							while ((length = in.read(buffer)) > 0) {
								outputStream.write(buffer, 0, length);
							}
							bitmap = BitmapFactory.decodeFile(imageFilePath);
						}
					}
					Message msg = new Message();
					msg.obj = bitmap;
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					// Errors are only logged, so the row keeps its placeholder.
					Log.e("FONT", "Thumbnail URL is not malformed", e);
				} catch (IOException e) {
					Log.e("FONT", "Thumbnail", e);
				} finally {
					try {
						if (in != null)
							in.close();
						if (outputStream != null)
							outputStream.close();
					} catch (IOException e) {
						Log.e("FONT", e.getMessage());
					}
				}
			}
		}).start();

		TextView tv = (TextView) view.findViewById(R.id.font_name);
		Set<String> langs = fontFiles.get(position).getFontInfo().getAvailableFullNameLang();
		Locale locale = this.activity.getResources().getConfiguration().locale;
		// Uses the device language when the font has a full name for it; otherwise it falls back
		// to the English full name.
		if (langs.contains(locale.getLanguage())) {
			tv.setText(fontFiles.get(position).getFontInfo().getFullNameByLocale(locale));
		} else {
			tv.setText(fontFiles.get(position).getFontInfo().getFullNameByLocale(Locale.ENGLISH));
		}

		tv = (TextView) view.findViewById(R.id.font_size);
		tv.setText(Formatter.formatFileSize(activity, fontFiles.get(position).getSize()));

		// Both branches set every colour, alpha and visibility value, because convertView may have
		// been bound to a row in the other state.
		if (fontFiles.get(position).isInstalled() == true) {
			((TextView)view.findViewById(R.id.font_name)).setTextColor(0xFF666666);
			((TextView)view.findViewById(R.id.font_size)).setTextColor(0xFFA4A4A4);
			// Installed rows are drawn at half alpha, disabled, and show the downloaded badge.
			view.findViewById(R.id.font_frame).setAlpha(0.5f);
			view.setEnabled(false);
			view.setClickable(true);

			view.findViewById(R.id.effect_font_downloaded).setVisibility(View.VISIBLE);
		} else {
			((TextView)view.findViewById(R.id.font_name)).setTextColor(0xFFFFFFFF);
			((TextView)view.findViewById(R.id.font_size)).setTextColor(0xFFA4A4A4);
			view.findViewById(R.id.font_frame).setAlpha(1f);
			view.setEnabled(true);
			view.setClickable(false);

			view.findViewById(R.id.effect_font_downloaded).setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the prefix test. The separator is
	 * appended so that dir "/a/fonts" gives the base "/a/fonts/", which "/a/fonts2/x" does not
	 * match; a file equal to the directory itself fails the test.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Records a downloaded font in FontProvider, storing the file size in the "description"
	 * column, and returns the inserted row's Uri.
	 */
	public Uri insertFontFile(FontFile fontFile) {
		ContentValues values = new ContentValues();
		values.put("_id", fontFile.getId());
		values.put("description", Long.valueOf(fontFile.getSize()));
		values.put("meta", fontFile.getMeta());
		values.put("mdate", fontFile.getMdate());
		values.put("filename", fontFile.getName());
		
		return activity.getContentResolver().insert(FontProvider.getContentUri(activity), values);
	}
	
	/**
	 * Drives the one-line progress dialog and a wake lock for a single font download. The wake
	 * lock is acquired in downloadPrepared and released on the last finish, on failure or on
	 * cancel.
	 */
	protected class OnlineDownloadListener implements DownloadAction.DownloadListener {
		private OnlineFontFile fontFile;
		
		private PowerManager.WakeLock wakeLock;
		
		/**
		 * One message object is reused and mutated for every dialog update.
		 */
		private MessageHandler.OneLineProgressMsg msg = new MessageHandler.OneLineProgressMsg();

		/**
		 * Filled only for multi-file transfers, as the sum of all source sizes; single-file
		 * progress uses the current file's size instead.
		 */
		private long totalSize = 0;

		public OnlineDownloadListener(OnlineFontFile fontFile) {
			this.fontFile = fontFile;
			this.wakeLock = ManagerUtils.createWakeLock(activity, getClass().getSimpleName());
		}

		public void downloadPrepared(TransferEvent te) {
			ManagerUtils.acquireWakeLock(wakeLock);
			
			// The dialog's cancel action goes to cancelListener, which cancels currentAction.
			msgHandler.showOneLineProgressDialog(activity.getString(R.string.download), null, fontFile.getName(),
			        activity.getString(R.string.msg_download_prepared), cancelListener, true);
		}

		public void downloadStarted(TransferEvent te) {
			msg.progress = 0;
			msg.progressMax = 100;
			msg.progressText = activity.getString(R.string.msg_downloading);

			if (te.getTotalFileCount() > 1) {
				totalSize = 0;
				for (IFile file : te.getSrcFiles()) {
					totalSize += file.getSize();
				}
			}

			msgHandler.updateOneLineProgressDialog(msg);
		}

		public void downloading(TransferEvent te) {
			final IFile currentDownloadFile = te.getCurrentFile();

			if (te.getTotalFileCount() > 1) {
				final long size = te.getProgress();

				// For example, 500000 of 2000000 bytes gives frate 0.25, progress 25 and the text
				// "25%" in the locale's percent format. A total of 0 yields Infinity, or NaN when
				// progress is also 0, which the int cast turns into Integer.MAX_VALUE or 0.
				float frate = (float) size / (float) totalSize;
				int rate = (int) (frate * 100);

				msg.progress = rate;
				msg.progressText = NumberFormat.getPercentInstance().format(frate);
			} else {
				final long totalSize = currentDownloadFile.getSize();
				final long size = te.getProgress();

				float frate = (float) size / (float) totalSize;
				int rate = (int) (frate * 100);

				msg.progress = rate;
				msg.progressText = NumberFormat.getPercentInstance().format(frate);
			}

			msgHandler.updateOneLineProgressDialog(msg);
		}

		public void downloadFinished(TransferEvent te) {
			// The file index is zero-based, so with 3 files only the callback at index 2 closes
			// the dialog and registers the font.
			if (te.getTotalFileCount() == te.getCurrentFileIndex() + 1) {
				msgHandler.hideOneLineProgressDialog();
				msgHandler.showToast(R.string.msg_download_completed);
				
				ManagerUtils.releaseWakeLock(wakeLock);
				
				insertFontFile(fontFile);
				refreshHandler.sendEmptyMessage(0);
			}
		}

		public void downloadFailed(TransferEvent te, int messgaeStringID) {
			msgHandler.hideOneLineProgressDialog();
			// Code 1 maps to connection refused and code 2 to logged out from the server; 404
			// shows no toast, and any other code shows the generic failure message.
			if (messgaeStringID == 1) {
				msgHandler.showToast(R.string.msg_connection_refused);
			} else if (messgaeStringID == 404) {
				// do nothing.
			} else if (messgaeStringID == 2) {
				msgHandler.showToast(R.string.msg_loggedout_from_server);
			} else {
				msgHandler.showToast(R.string.msg_download_failed);
			}
			
			IFile destFile = te.getCurrentDestFile();

			if (destFile != null) {
				// The cast requires the destination IFile to be a java.io.File, such as LocalFile.
				File f = (File) destFile;
				if (f.exists()) {
					f.delete();
				}
			}
			// Marks the font as not installed after the partial file has been removed.
			fontFile.setInstalled(false);
			
			ManagerUtils.releaseWakeLock(wakeLock);
		}

		public void downloadCancelled(TransferEvent te) {
			msgHandler.hideOneLineProgressDialog();
			msgHandler.showToast(R.string.msg_download_cancelled);
			
			IFile destFile = te.getCurrentDestFile();

			if (destFile != null) {
				File f = (File) destFile;
				if (f.exists()) {
					f.delete();
				}
			}
			fontFile.setInstalled(false);
			
			ManagerUtils.releaseWakeLock(wakeLock);
		}
	}

	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			Log.i(getClass().getSimpleName(), "onCancel : " + dialog);
			if (currentAction != null) {
				currentAction.cancel();
			}
		}
	};

	/**
	 * The destination folder is the font root plus the last path segment of the download URL. The
	 * method returns null without starting anything if createDownloadAction returns null.
	 */
	public DownloadAction download(final OnlineFontFile fontFile) {
    	final String fileName = FileUtils.getFileNameFromPath(fontFile.getDownloadUrl());
    	FileUtils.ensureDirectory(FileUtils.getFontRootDir() + fileName);
    	
        final DownloadAction action = createDownloadAction();
        if(action == null) {
            return null;
        }
        action.addDownloadListener(createDownloadListener(fontFile));
        
        // Destination and source are set before start(), because the action reads them once it
        // runs on the thread.
        Thread t = FileActionAdapter.createOnBackgroundThread(action);
        action.setDestDir(new LocalFile(FileUtils.getFontRootDir() + fileName));
        action.setSrcFile(fontFile);
        
        t.start();
        // Kept so cancelListener can cancel the most recent download.
        currentAction = action;
        return action;
    }
	
	/**
     * It is called by download(). Return FontDownloadAction.
     */
    protected DownloadAction createDownloadAction() {
        return new FontDownloadAction();
    }
    
    /**
     * Subclasses can override this to report progress differently; download() attaches whatever
     * listener it returns.
     */
    protected DownloadAction.DownloadListener createDownloadListener(OnlineFontFile fontFile)
    {
        return new OnlineDownloadListener(fontFile);
    }
}
