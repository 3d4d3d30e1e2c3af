/*
 * Keeps the viewer's per-document cache and its preferences in step with the native text engine.
 * loadAndCacheDocumentInfo loads preferences, then either reuses a cached record or detects the
 * text encoding before opening the raw file through AndroidInterface. The encoding comes from the
 * first 200 bytes, or from a dialog posted to the handler. onDocumentOpened then applies display
 * settings and may schedule cache cleanup. onDocumentStopped rewrites the record,
 * onDocumentSessionEnded saves preferences, and updateDocument re-applies settings or reloads when
 * the paragraph-joining mode changes. The encoding, the two saved paragraph positions and the open
 * FileRoBinary are shared by these calls.
 */
package com.tf.thinkdroid.textview;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import com.tf.common.i18n.CharsetDetector;
import com.tf.common.i18n.CharsetMatch;
import com.tf.thinkdroid.common.widget.TextEncodingDialog;
import com.tf.thinkdroid.ni.AndroidInterface;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Owned by one viewer activity; every read or write of cached state goes through the session's
 * static base directory.
 */
public class DocumentSessionManager {
	/**
	 * Name of the SharedPreferences file that holds all the prop_ keys below, opened in mode 0
	 * everywhere.
	 */
	public static final String PROPS_NAME = "tfo_text_viewer";
	public static final String PROPS_KEY_LINE_HEIGHT = "prop_line_height";
	public static final String PROPS_KEY_FONT_BOLD = "prop_font_bold";
	public static final String PROPS_KEY_FONT_COLOR = "prop_font_color";
	public static final String PROPS_KEY_FONT_ITALIC = "prop_font_italic";
	public static final String PROPS_KEY_FONT_NAME = "prop_font_name";
	public static final String PROPS_KEY_FONT_SIZE = "prop_font_size";
	public static final String PROPS_KEY_BACKGROUND_COLOR = "prop_background_color";
	public static final String PROPS_KEY_FULL_SCREEN = "prop_full_screen";
	public static final String PROPS_KEY_ORIENTATION = "prop_orientation";
	public static final String PROPS_KEY_JOIN_PARAGRAPH = "prop_join_paragraph";
	public static final String PROPS_KEY_COMBINE_EMPTY_PARAGRAPH = "prop_combine_empty_paragraph";
	public static final String PROPS_KEY_REFRESH_DOCUMENT = "prop_refresh_document";
	public static final String PROPS_KEY_REMOVER_RATE = "prop_remover_rate";
	public static final String PROPS_KEY_CACHES_CLEARED = "prop_caches_cleared";
	public static final String PROPS_KEY_ROTATION = "prop_rotation";
	public static final String PROPS_KEY_ROTATION_LOCKED = "prop_rotation_locked";
	public static final String PROPS_KEY_SCROLL_PARAGRAPH_LEFT = "prop_scroll_paragraph_left";

	private static final String CACHE_ID_ENCODED = "encoded";
	/**
	 * Serves both as the cache-complete id passed to the session and as the record file name,
	 * concatenated directly to the base directory path.
	 */
	protected static final String CACHE_ID_TOUCHED = "touched";

	private static final int BUFFER_SIZE = 32 * 1024;
	private static final String[] BASE_ENCODINGS = new String[] { "UTF-16BE",
			"UTF-16LE" };
	private AbstractTxtViewerActivity activity;
	private TxtViewerApplication document;
	private DocumentSession session;
	private DocumentCacheRemover cacheRemover;
	private int fileType;
	private String encoding;
	private boolean combineEmptyParagraph;
	private int lastParagraphIndex;
	private int lastJoinParagraphIndex;
	private File orgFile;
	private AndroidInterface nativeInterface;
	private FileRoBinary roBinary;

	private Handler handler;

	/**
	 * Both saved paragraph positions start at 0, so a document with no readable record opens at
	 * its first paragraph.
	 */
	DocumentSessionManager(AbstractTxtViewerActivity activity,
			TxtViewerApplication document, DocumentSession session,
			Handler handler) {
		this.activity = activity;
		this.document = document;
		this.session = session;
		this.handler = handler;
		this.nativeInterface = AndroidInterface.getInstance();
		lastParagraphIndex = 0;
		lastJoinParagraphIndex = 0;
	}

	public String getFilePath() {
		Uri uri = Uri.parse(session.getUri());
		String filePath = uri.getPath();

		return filePath;
	}

	public Uri getUri() {
		return Uri.parse(session.getUri());
	}

	/**
	 * Must run before onDocumentOpened, because it sets encoding, fileType and the paragraph
	 * positions that the later calls read.
	 */
	void loadAndCacheDocumentInfo() {
		loadPreferences();
		String baseDir = session.getStaticBaseDir();
		File cacheDir = new File(baseDir);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		// The session stores the path of the raw file under this key, separately from its URI.
		final String orgFilePath = session.getObjectFromString("rawFilePath");
		orgFile = new File(orgFilePath);
		// If the raw file is gone, the cache is wiped and the activity is asked to finish, and
		// nothing more is done with the missing path.
		if (!orgFile.exists()) {
			deleteDocumentCache();
			activity.finish();
			return;
		}
		// Only when fileType is 0 is an encoding handed to the native open; any other type opens
		// with a null encoding.
		fileType = nativeInterface.getFileType(document, orgFilePath);
		// A complete cache whose record still matches the file's modification time opens at once
		// with the stored encoding. A stale or unreadable record wipes the cache and falls through
		// to a fresh open.
		if (session.isCacheComplete(CACHE_ID_TOUCHED)) {
			if (readDocumentInfo()) {
				if (fileType != 0) {
					nativeInterface.open(document, orgFilePath, fileType,
							document.isJoinParagraph(),
							combineEmptyParagraph, null);
				} else {
					nativeInterface.open(document, orgFilePath, fileType,
							document.isJoinParagraph(),
							combineEmptyParagraph, encoding);
				}
				return;
			} else {
				deleteDocumentCache();
			}
		}
		// Creates the empty record file and marks it complete before the encoding is known, so
		// onDocumentStopped can later fill it in.
		File touched = new File(baseDir + CACHE_ID_TOUCHED);
		try {
			touched.createNewFile();
		} catch (IOException e) {
		}
		session.setCacheComplete(CACHE_ID_TOUCHED);

		if (fileType != 0) {
			writeDocumentInfo();
			nativeInterface.open(document, orgFilePath, fileType,
					document.isJoinParagraph(), combineEmptyParagraph, null);
		} else if ((encoding != null && encoding.length() != 0)) {
			writeDocumentInfo();
			nativeInterface.open(document, orgFilePath, fileType,
					document.isJoinParagraph(), combineEmptyParagraph, encoding);
		} else {
			roBinary = FileRoBinary.createFileRoBinary(orgFilePath);
			// Only a 200-byte sample is given to the detector. roBinary stays open, because the
			// dialog below may need the same file.
			byte[] origin = roBinary.copyToBytes(0, 200);
			int length = origin.length;

			CharsetDetector detector = CharsetDetector.create$();
			detector.setText(origin);

			final CharsetMatch match = detector.detect();
			// Only a detection at confidence exactly 100 is accepted; 99 or a null match goes to
			// the user's choice.
			if (match != null && match.getConfidence() == 100) {
				roBinary.dispose();
				roBinary = null;
				encoding = match.getName();
				nativeInterface.open(document, orgFilePath, fileType,
						document.isJoinParagraph(), combineEmptyParagraph,
						encoding);
				return;
			}

			// encoding could not be detected reliably, let the user choose one
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Posted to the handler because this method can run on a background thread, as
					// it does when updateDocument reloads.
					TextEncodingDialog.show(activity, roBinary,
							new TextEncodingDialog.Callback() {
								@Override
								public void open(String choosed) {
									// The user's choice replaces encoding, so onDocumentStopped
									// will persist it in the record.
									roBinary.dispose();
									roBinary = null;
									encoding = choosed;
									nativeInterface.open(document, orgFilePath,
											fileType,
											document.isJoinParagraph(),
											combineEmptyParagraph, encoding);
								}

								@Override
								public void cancel() {
									// Cancelling removes the half-built cache and closes the
									// viewer, so the next open starts detection again.
									if (roBinary != null) {
										roBinary.dispose();
										roBinary = null;
									}

									deleteDocumentCache();
									activity.finish();
								}
							});
				}
			});
		}
	}

	/**
	 * Writes six newline-terminated lines: modification time, encoding, plain and joined paragraph
	 * positions, bookmarks and arranged bookmarks. For example, "123456", "UTF-8", "12", "5",
	 * "3|40|" and an empty line.
	 */
	void writeDocumentInfo() {
		String fileName = session.getStaticBaseDir() + CACHE_ID_TOUCHED;
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(fileName));

			// "orgFile.lastModified()"
			writer.write(String.valueOf(orgFile.lastModified()));
			writer.write('\n');

			// "encoding"
			if (encoding != null)
				writer.write(encoding);
			else {
				// A null encoding is stored as an empty line and the field becomes "", so later
				// calls see a non-null value.
				encoding = "";
				writer.write(encoding);
			}
			writer.write('\n');

			// "last paragraph"
			writer.write(String.valueOf(lastParagraphIndex));
			writer.write('\n');
			// last join paragraph
			writer.write(String.valueOf(lastJoinParagraphIndex));
			writer.write('\n');

			// Each bookmark gets a trailing '|' separator; an empty list leaves just the newline.
			ArrayList<Integer> bookmarks = document.getBookMarks();
			StringBuilder sb = new StringBuilder();
			if (bookmarks.size() > 0) {
				for (int i = 0; i < bookmarks.size(); i++) {
					sb.append(String.valueOf(bookmarks.get(i)));
					sb.append('|');
				}
			}
			sb.append('\n');
			writer.write(sb.toString());

			ArrayList<Integer> arrangeBookmarks = document
					.getArrangedBookMarks();
			sb.delete(0, sb.length());
			if (arrangeBookmarks.size() > 0) {
				for (int i = 0; i < arrangeBookmarks.size(); i++) {
					sb.append(String.valueOf(arrangeBookmarks.get(i)));
					sb.append('|');
				}
			}
			sb.append('\n');
			writer.write(sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Returns false only when the first line is missing, is not a number, or differs from the raw
	 * file's current modification time. A truncated record returns true and keeps whatever fields
	 * were read before the cut. IOExceptions are printed and still return true.
	 */
	private boolean readDocumentInfo() {
		final String cacheFile = session.getStaticBaseDir() + CACHE_ID_TOUCHED;
		BufferedReader reader = null;
		final long reallyLastModified = orgFile.lastModified();

		try {
			reader = new BufferedReader(new FileReader(cacheFile));

			String line;
			line = reader.readLine();
			try {
				long info_lastModified = Long.parseLong(line);
				// A changed file also drops the encoding, so the caller re-detects it instead of
				// trusting the old one.
				if (info_lastModified != reallyLastModified) {
					encoding = null;
					return false;
				}
			} catch (Exception ex) {
				return false;
			}

			// encoding
			line = reader.readLine();
			// Each following field is optional; a missing line ends parsing early with success.
			if (line == null)
				return true;
			encoding = line;

			// last paragraph
			line = reader.readLine();
			if (line == null)
				return true;
			lastParagraphIndex = Integer.valueOf(line);
			// last join paragraph
			line = reader.readLine();
			if (line == null)
				return true;
			lastJoinParagraphIndex = Integer.valueOf(line);

			line = reader.readLine();
			if (line == null)
				return true;
			// StringTokenizer skips the trailing '|', so "3|40|" yields two tokens, 3 and 40,
			// appended to the document's list.
			StringTokenizer st = new StringTokenizer(line, "|");
			int nToken = st.countTokens();
			if (nToken > 0) {
				ArrayList<Integer> bookmarks = document.getBookMarks();
				bookmarks.ensureCapacity(nToken);
				while (st.hasMoreTokens())
					bookmarks.add(Integer.parseInt(st.nextToken()));
			}

			line = reader.readLine();
			if (line == null)
				return true;
			st = new StringTokenizer(line, "|");
			nToken = st.countTokens();
			if (nToken > 0) {
				ArrayList<Integer> arrangeBookmarks = document
						.getArrangedBookMarks();
				arrangeBookmarks.ensureCapacity(nToken);
				while (st.hasMoreTokens())
					arrangeBookmarks.add(Integer.parseInt(st.nextToken()));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return true;
	}

	/**
	 * Joined and unjoined layouts keep separate saved positions; the current join mode picks which
	 * one is returned.
	 */
	int getLastParagraphIndex() {
		return document.isJoinParagraph() ? lastJoinParagraphIndex
				: lastParagraphIndex;
	}

	/**
	 * Stores into the slot of the join mode active at call time, so it must run before that mode
	 * is switched.
	 */
	void setLastParagraphIndex(int newIndex) {
		if (document.isJoinParagraph())
			this.lastJoinParagraphIndex = newIndex;
		else
			this.lastParagraphIndex = newIndex;
	}

	/**
	 * Missing keys default to false or 0, giving an unjoined, unlocked, windowed layout.
	 */
	private void loadPreferences() {
		SharedPreferences settings = activity.getSharedPreferences(PROPS_NAME,
				0);
		document.setJoinParagraph(settings.getBoolean(PROPS_KEY_JOIN_PARAGRAPH,
				false));
		combineEmptyParagraph = settings.getBoolean(
				PROPS_KEY_COMBINE_EMPTY_PARAGRAPH, false);
		OrientationInfo orientation = document.getOrientationInfo();
		orientation.isLocked = settings.getBoolean(PROPS_KEY_ROTATION_LOCKED,
				false);
		orientation.rotation = settings.getInt(PROPS_KEY_ROTATION, 0);
		orientation.orientation = settings.getInt(PROPS_KEY_ORIENTATION, 0);
		document.setFullScreenMode(settings.getBoolean(PROPS_KEY_FULL_SCREEN,
				false));
	}

	/**
	 * Called once per session end, so the remover counter here counts finished sessions.
	 */
	private void savePreferences() {
		int font_size = nativeInterface.getFontSize(document);

		SharedPreferences settings = activity.getSharedPreferences(PROPS_NAME,
				0);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt(PROPS_KEY_FONT_SIZE, font_size);
		editor.putBoolean(PROPS_KEY_JOIN_PARAGRAPH,
				document.isJoinParagraph());
		editor.putBoolean(PROPS_KEY_COMBINE_EMPTY_PARAGRAPH,
				document.isJoinParagraph());

		OrientationInfo orientationInfo = document.getOrientationInfo();
		editor.putInt(PROPS_KEY_ORIENTATION, orientationInfo.orientation);
		editor.putInt(PROPS_KEY_ROTATION, orientationInfo.rotation);
		editor.putBoolean(PROPS_KEY_ROTATION_LOCKED, orientationInfo.isLocked);
		editor.putBoolean(PROPS_KEY_FULL_SCREEN, document.isFullScreenMode());

		// The counter starts from 1 when absent, so the first save stores 2.
		int remove_rate = settings.getInt(PROPS_KEY_REMOVER_RATE, 1);
		editor.putInt(PROPS_KEY_REMOVER_RATE, remove_rate + 1);

		editor.commit();
	}

	/**
	 * Defaults are font size 20, line-height ratio 100, opaque black text (0xff000000) and light
	 * grey background (0xffe5e5e5).
	 */
	void onDocumentOpened() {
		final SharedPreferences settings = activity.getSharedPreferences(
				PROPS_NAME, 0);

		int font_size = settings.getInt(PROPS_KEY_FONT_SIZE, 20);
		int line_height = settings.getInt(PROPS_KEY_LINE_HEIGHT, 100);
		int fontcolor = settings.getInt(PROPS_KEY_FONT_COLOR, 0xff000000);
		int bgcolor = settings.getInt(PROPS_KEY_BACKGROUND_COLOR, 0xffe5e5e5);

		nativeInterface.setFontSize(document, font_size);
		nativeInterface.setFontColor(document, fontcolor);
		nativeInterface.setBackgroundColor(document, bgcolor);
		nativeInterface.setLineHeightRatio(document, line_height);
		// Restores the reading position saved for the current join mode.
		nativeInterface.moveToParagraph(document, getLastParagraphIndex());

		TxtViewerStatusBar statusbar = activity.getStatusBarView();
		statusbar.setBgColor(fontcolor);
		statusbar.setFontColor(bgcolor);
		statusbar.setFontSize(font_size);

		statusbar.setParagraphCount(nativeInterface
				.getParagraphCount(document));
		statusbar.setCurrentParagraphIndex(getLastParagraphIndex());

		boolean isParagraphScrollLeft = settings.getBoolean(
				PROPS_KEY_SCROLL_PARAGRAPH_LEFT, false);
		nativeInterface.setScrollViewLeft(document, isParagraphScrollLeft);
		activity.getTextViewEventHandler().getParagraphScrollInfo().left = isParagraphScrollLeft;

		activity.getTextViewEventHandler().setParagraphCount(
				AndroidInterface.getInstance().getParagraphCount(document));
		activity.getTextViewEventHandler().calculateParagraphScrollHeight();

		// With the counter advancing by one per session end, it reaches 10 after nine saves; 20,
		// 30 and so on trigger it again.
		final int remove_rate = settings.getInt(PROPS_KEY_REMOVER_RATE, 1);
		if ((remove_rate % 10) == 0) {
			cacheRemover = new DocumentCacheRemover(activity);
			// A daemon thread, so it does not keep the process alive when the viewer exits.
			cacheRemover.setDaemon(true);
			handler.postAtTime(new Runnable() {
				@Override
				public void run() {
					cacheRemover.start();
				}
			}, 10000L);
		}
	}

	/**
	 * The remover is asked to remove only if this session created one in onDocumentOpened.
	 */
	void onDocumentSessionEnded() {
		savePreferences();

		if (cacheRemover != null) {
			cacheRemover.remove();
		}
	}

	/**
	 * A record is written only when the cache was marked complete. With fileType 0 and no
	 * encoding, the cache is dropped instead so detection reruns next time.
	 */
	void onDocumentStopped() {
		if (session.isCacheComplete(CACHE_ID_TOUCHED)) {
			if (encoding != null) {
				writeDocumentInfo();
			} else if (fileType == 0) {
				// "get encoding failed"
				deleteDocumentCache();
			}
		}
	}

	/**
	 * Reads the preferences again, after a settings change, and applies them to the already open
	 * document.
	 */
	void updateDocument() {
		SharedPreferences prefs = activity.getSharedPreferences(PROPS_NAME, 0);

		boolean reloadDocument = prefs.getBoolean(PROPS_KEY_REFRESH_DOCUMENT,
				false);
		boolean newJoinParagraph = prefs.getBoolean(PROPS_KEY_JOIN_PARAGRAPH,
				document.isJoinParagraph());

		// A refresh request wipes the cache files and bookmarks, so the next load re-detects and
		// re-reads everything.
		if (reloadDocument) {
			deleteDocumentCache();
			document.clearBookMarks();
		}

		if (newJoinParagraph != document.isJoinParagraph()) {
			// first write current document information to cache
			if (!reloadDocument) {
				// Saves the current position under the old join mode before the switch. It is
				// skipped on refresh, because the cache was just deleted.
				setLastParagraphIndex(nativeInterface.getParagraphIndex(document));
				writeDocumentInfo();
			}

			// reload document to sync with joinParagraph preferences
			document.clearBookMarks();
			// The document is closed and its mode flipped before the reload, so
			// loadAndCacheDocumentInfo reads the new setting.
			nativeInterface.close(document);
			activity.getTxtViewerApplication().setLoadState(1);
			document.setJoinParagraph(newJoinParagraph);
			// The combine-empty flag is set to follow the join setting.
			combineEmptyParagraph = newJoinParagraph;
			lastParagraphIndex = 0;
			// The reload runs off the calling thread; its encoding dialog, if needed, goes back
			// through the handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadAndCacheDocumentInfo();
				}
			}).start();
		} else {
			// With no mode change, only display settings are re-applied and the document stays
			// open.
			int line_height = prefs.getInt(PROPS_KEY_LINE_HEIGHT, 100);
			int fontcolor = prefs.getInt(PROPS_KEY_FONT_COLOR, 0xff000000);
			int bgcolor = prefs.getInt(PROPS_KEY_BACKGROUND_COLOR, 0xffe5e5e5);
			int font_size = prefs.getInt(PROPS_KEY_FONT_SIZE, 20);

			nativeInterface.setFontSize(document, font_size);
			nativeInterface.setFontColor(document, fontcolor);
			nativeInterface.setBackgroundColor(document, bgcolor);
			nativeInterface.setLineHeightRatio(document, line_height);

			TxtViewerStatusBar statusbar = activity.getStatusBarView();
			statusbar.setBgColor(fontcolor);
			statusbar.setFontColor(bgcolor);

			statusbar.setParagraphCount(nativeInterface
					.getParagraphCount(document));
			statusbar.setCurrentParagraphIndex(getLastParagraphIndex());

			boolean isParagraphScrollLeft = prefs.getBoolean(
					PROPS_KEY_SCROLL_PARAGRAPH_LEFT, false);
			nativeInterface.setScrollViewLeft(document, isParagraphScrollLeft);
			activity.getTextViewEventHandler().getParagraphScrollInfo().left = isParagraphScrollLeft;

			int orientation = prefs.getInt(PROPS_KEY_ORIENTATION, 0);
			int rotation = prefs.getInt(PROPS_KEY_ROTATION, 0);
			boolean lock = prefs.getBoolean(PROPS_KEY_ROTATION_LOCKED, false);
			OrientationInfo orientationInfo = document.getOrientationInfo();
			// Size-change handling is triggered only when the stored orientation actually differs.
			if (orientationInfo.orientation != orientation) {
				orientationInfo.rotation = rotation;
				orientationInfo.orientation = orientation;
				AndroidInterface.getInstance().onSizeChanged();
			}
			if (lock) {
				activity.handleRotationLock();
			} else {
				activity.handleRotationAuto();
			}
		}
	}

	/**
	 * Deletes only the direct children of the base directory; any exception is swallowed, so a
	 * partial wipe fails silently.
	 */
	private void deleteDocumentCache() {
		String baseCache = session.getStaticBaseDir();
		try {
			File dir = new File(baseCache);
			File[] children = dir.listFiles();
			for (int i = 0; i < children.length; i++) {
				children[i].delete();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only builds the File object from the session's path; nothing is created on disk here.
	 */
	public File createTempFile(String prefix, String suffix) {
		return new File(session.createTempFilePath(prefix, suffix));
	}

	private void checkDocumentCaches() {
		SharedPreferences settings = activity.getSharedPreferences(PROPS_NAME,
				0);
		// The flag defaults to true, so a full gather-and-remove runs once, then the flag is set
		// to false to stop it repeating.
		if (settings.getBoolean(PROPS_KEY_CACHES_CLEARED, true)) {
			SharedPreferences.Editor editor = settings.edit();
			DocumentCacheRemover cacheRemover = new DocumentCacheRemover(
					activity, true, true);
			cacheRemover.gather(activity);
			cacheRemover.remove();

			editor.putBoolean(PROPS_KEY_CACHES_CLEARED, false);
			editor.commit();
		}
	}

}
