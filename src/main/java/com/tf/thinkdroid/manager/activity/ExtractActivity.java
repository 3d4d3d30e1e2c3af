/*
 * Unpacks a zip archive, named by the launching intent's data URI, on a background thread while
 * the activity shows progress. onCreate starts an ExtractZip thread, which picks a FileZipSource
 * for file URIs or a ContentZipSource for content URIs. The thread reads the entries once to count
 * them and then again to write them under a destination folder. The thread never touches views:
 * startExtract, progressExtract and finishExtract post to the UI thread, and finishExtract ends
 * the activity with the destination folder in its result. onStop interrupts the thread, which
 * checks the flag between entries.
 */
package com.tf.thinkdroid.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.ManagerConstants;
import com.tf.thinkdroid.manager.MediaFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Activity for extracting files from a zip file.
 */
public class ExtractActivity extends Activity {
	/**
	 * Key under which the result intent carries the destination folder path, which is null when
	 * the scheme was neither file nor content.
	 */
	public static final String EXTRA_DEST_DIR = "extracted_to_dir";

	private ExtractZip extractor;
	private ProgressBar progressBar;
	private TextView extractItemText;
	/**
	 * Kept so finishExtract can copy it into the result, which hands the caller its own data URI
	 * back.
	 */
	private Intent orgIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TFActivity.initZenrefen(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.extract);

		TextView extractText = (TextView) findViewById(R.id.extract_title);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		extractItemText = (TextView) findViewById(R.id.extract_item);

		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// Stretches the window to the full screen width.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes(params);

		orgIntent = getIntent();

		if (orgIntent == null) {
			finish();

		} else {
			String scheme = orgIntent.getScheme();
			Uri uri = orgIntent.getData();

			// A missing scheme or URI closes the activity at once, and no thread is started.
			if (scheme == null || uri == null) {
				finish();

			} else {
				// Only file URIs have a readable last path segment to show, so other schemes get
				// the generic message.
				if (scheme.equalsIgnoreCase("file")) {
					String name = uri.getLastPathSegment();
					extractText.setText(String.format(getString(R.string.msg_extracting_with_filename), name));
				} else {
					extractText.setText(R.string.msg_extracting);
				}

				// The bar spins with no known maximum until the counting pass ends and
				// startExtract sets one.
				progressBar.setIndeterminate(true);

				extractor = new ExtractZip(uri);
				extractor.start();
			}
		}
	}

	@Override
	protected void onStop() {
		// Interrupting only raises the flag; the thread sees it before the next entry, so a copy
		// already running finishes first.
		if ((extractor != null) && (extractor.isAlive())) {
			extractor.interrupt();
		}

		super.onStop();
	}

	class ExtractZip extends Thread {
		private IZipSource zipSource;
		private Uri uri;

		public ExtractZip(Uri uri) {
			this.uri = uri;
		}

		/**
		 * Any exception, including the one open() throws when an unsupported scheme leaves
		 * zipSource null, is caught below and reported as a failure.
		 */
		public void run() {
			boolean success = true;
			String destDirPath = null;

			try {
				if (uri.getScheme().equalsIgnoreCase("file")) {
					zipSource = new FileZipSource(uri);

					String filePath = uri.getPath();
					// Cuts at the last dot of the whole path, so "/sdcard/a.zip" gives
					// "/sdcard/a", and a path with no dot makes substring throw, which becomes a
					// failure.
					String dirPath = filePath.substring(0, filePath.lastIndexOf("."));
					destDirPath = FileUtils.getAlternativeDirectoryPath(dirPath);

				} else if (uri.getScheme().equalsIgnoreCase("content")) {
					zipSource = new ContentZipSource(uri);

					long time = System.currentTimeMillis();
					// Names the folder after the current day, for example "20240131" for a day at
					// the end of January, placed under DIRPATH_EXTRACT_ZIP.
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
					String dirName = format.format(new Date(time));
					String dirPath = ManagerConstants.DIRPATH_EXTRACT_ZIP + dirName;
					destDirPath = FileUtils.getAlternativeDirectoryPath(dirPath);
				}

				zipSource.open();

				// step 1. get the num of entries
				ZipEntry zipEntry;
				int numOfEntries = 0;

				// The first pass only counts, because a stream source cannot report its entry
				// count ahead of time, and the bar needs a maximum before the real extraction
				// starts.
				while (true) {
					zipEntry = zipSource.getNextEntry();

					if (zipEntry == null) {
						break;
					}

					// An interrupt here reports the failure and returns without starting the
					// second pass.
					if (isInterrupted()) {
						success = false;
						finishExtract(success, destDirPath);
						return;
					}

					numOfEntries++;
				}

				// The source is closed and reopened because a ZipInputStream cannot rewind, so the
				// second pass needs a fresh stream from the start.
				zipSource.close();
				startExtract(numOfEntries);

				zipSource.open();

				// step 2. extract files from the zip file
				String item;
				int current = 0;
				File outFile;
				FileOutputStream os;
				InputStream is = null;
				String name;
				String dirPath;
				boolean ok;
				// entries resolving outside this directory are skipped
				String destCanonicalPath = new File(destDirPath).getCanonicalPath() + File.separator;

				while (true) {
					zipEntry = zipSource.getNextEntry();

					if (zipEntry == null) {
						break;
					}

					if (isInterrupted()) {
						success = false;
						break;
					}

					name = zipEntry.getName();
					item = name;
					// Every entry advances the counter, including directories and skipped ones, so
					// the count reaches the maximum set from the first pass.
					progressExtract(++current, item);

					if (zipEntry.isDirectory()) {
						dirPath = destDirPath + "/" + name;
						outFile = new File(dirPath);
						if (!outFile.getCanonicalPath().startsWith(destCanonicalPath)) {
							continue;
						}
						// mkdir creates only the last level and its result is ignored; file
						// entries still get their parent created below.
						outFile.mkdir();
						continue;
					}

					outFile = new File(destDirPath + "/" + name);
					if (!outFile.getCanonicalPath().startsWith(destCanonicalPath)) {
						continue;
					}
					File parentDir = outFile.getParentFile();

					// This covers archives that list a file before its folder, or that list no
					// folder entry at all.
					if (!parentDir.exists()) {
						ok = parentDir.mkdir();

						if (!ok) {
							// if the name is exists as file already
							FileUtils.ensureDirectory(parentDir.getPath());
						}
					}

					os = new FileOutputStream(outFile);
					is = zipSource.getInputStream(zipEntry);
					FileUtils.copy(is, os);
					os.close();
					// Ends only the current entry: a file source closes its per-entry stream,
					// while a content source calls closeEntry and keeps the archive stream open.
					zipSource.closeInputStream(is);

					// Each written file is reported separately, so media-aware apps can see it.
					MediaFileUtils.updateNewMediaFile(ExtractActivity.this, outFile);
				}

				zipSource.close();

			} catch (Exception e) {
				// Files written before the exception stay on disk, and only the result toast
				// reports the failure.
				e.printStackTrace();
				success = false;
			}

			finishExtract(success, destDirPath);
		}
	}

	private void showToast(final String msg) {
		// Android runs the Runnable at once when called on the UI thread, which is the case when
		// finishExtract calls this.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ExtractActivity.this, msg, Toast.LENGTH_LONG).show();
			}

		});
	}

	private void startExtract(final int max) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressBar.setIndeterminate(false);
				// The maximum is the entry count from the first pass, so the progress shown is a
				// number of entries, not bytes.
				progressBar.setMax(max);
			}

		});
	}

	private void progressExtract(final int progress, final String extractItem) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				progressBar.setProgress(progress);
				extractItemText.setText(extractItem);
			}

		});
	}

	private void finishExtract(final boolean success, final String destDir) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!success) {
					showToast(getString(R.string.msg_extract_failed));

				} else {
					String msg = String.format(getString(R.string.msg_extract_completed), destDir);
					showToast(msg);
				}

				// The result is RESULT_OK on success and on failure alike; only the toast and the
				// extra, null when the scheme was unsupported, tell the two apart.
				Intent data = new Intent(orgIntent);
				data.putExtra(EXTRA_DEST_DIR, destDir);
				setResult(Activity.RESULT_OK, data);

				finish();
			}

		});
	}

	/**
	 * Callers call open, then getNextEntry until it returns null, pairing getInputStream with
	 * closeInputStream for each entry, and then close; open must work again after close for the
	 * second pass.
	 */
	interface IZipSource {
		public void open() throws Exception;
		public ZipEntry getNextEntry() throws Exception;
		public InputStream getInputStream(ZipEntry zipEntry) throws Exception;
		public void closeInputStream(InputStream is) throws Exception;
		public void close() throws Exception;
	}

	/**
	 * Reads the archive with ZipFile, so every entry gets its own independent stream.
	 */
	class FileZipSource implements IZipSource {
		private String filePath;
		private ZipFile zipFile;
		private Enumeration<? extends ZipEntry> entries;

		public FileZipSource(Uri uri) throws Exception {
			this.filePath = uri.getPath();
		}

		@Override
		public void open() throws Exception {
			zipFile = new ZipFile(filePath);
			entries = zipFile.entries();
		}

		@Override
		public ZipEntry getNextEntry() {
			ZipEntry entry = null;

			// Returns null once the enumeration is exhausted, which ends the caller's loop,
			// matching ZipInputStream's behaviour.
			if (entries.hasMoreElements()) {
				entry = entries.nextElement();
			}

			return entry;
		}

		@Override
		public InputStream getInputStream(ZipEntry zipEntry) throws Exception {
			return zipFile.getInputStream(zipEntry);
		}

		@Override
		public void closeInputStream(InputStream is) throws Exception {
			is.close();
		}

		@Override
		public void close() throws Exception {
			zipFile.close();
		}
	}

	/**
	 * Reads through a single sequential ZipInputStream, because a content URI gives only a stream
	 * and not a file path.
	 */
	class ContentZipSource implements IZipSource {
		private ZipInputStream zis;
		private Uri uri;

		public ContentZipSource(Uri uri) throws Exception {
			this.uri = uri;
		}

		@Override
		public void open() throws Exception {
			// A missing or unreadable URI makes openInputStream throw, which the run method's
			// catch turns into a failure.
			InputStream is = getContentResolver().openInputStream(uri);
			zis = new ZipInputStream(is);
		}

		@Override
		public ZipEntry getNextEntry() throws Exception {
			return zis.getNextEntry();
		}

		@Override
		public InputStream getInputStream(ZipEntry zipEntry) {
			return zis;
		}

		@Override
		public void closeInputStream(InputStream is) throws Exception {
			zis.closeEntry();
		}

		@Override
		public void close() throws Exception {
			zis.close();
		}
	}
}
