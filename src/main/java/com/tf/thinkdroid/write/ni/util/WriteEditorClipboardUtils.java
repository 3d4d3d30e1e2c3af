/*
 * Turns the contents of a system clipboard ClipData into an insertion in the open Write document.
 * pasteFromClipboard tries the clip's items in a fixed order: the editor's own docx clip, several
 * URIs, HTML text, an Intent, a single URI, then plain text. It stops at the first case that
 * applies. URI items go through processUriClipData, which gets a file path either from the URI
 * itself or through a MediaStore query, then hands image files to insertClipboardImage and HTML
 * files to the document's HTML paste. The mode passed to pasteContents is 1 for plain text, 2 for
 * the clip HTML file and 3 for the clip docx file.
 */
package com.tf.thinkdroid.write.ni.util;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import com.tf.common.util.UnitConverter;
import com.tf.thinkdroid.common.util.BitmapUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.WriteEditorActionManager;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;
import com.seltatec.io.IoUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class WriteEditorClipboardUtils {

	/**
	 * Inserts the image at the given path into the current document.
	 * 
	 * @param activity
	 * 			Current activity
	 * @param doc
	 * 			Current document interface
	 * @param path
	 * 			Picture path
	 * @return True if the image was actually added, otherwise returns false
	 */
	private static boolean insertClipboardImage(final AbstractWriteActivity activity, WriteInterface doc, String path)  {

		// Stays false when the file is missing or when BitmapFactory reports no MIME type for it.
		boolean pictureResult = false;

		final File pictureFile = new File(path);

		if (pictureFile.exists()) {
			if(isValidImage(path)) {
				 
				FileRoBinary binary = RoBinary.ofFile(pictureFile);
				
				int[] imageSize = new int[2];
				// decodeImageSize is given imageSize to fill with the pixel width and height that
				// are read below, and its result is passed to WriteEditorActionManager.scale.
				WriteEditorActionManager.scale(BitmapUtils.decodeImageSize(binary, imageSize));

				int imageWidth = (int)UnitConverter.intPixelsToTwips(imageSize[0]);
				int imageHeight = (int)UnitConverter.intPixelsToTwips(imageSize[1]);

				// insertPicture receives the path of this temp copy, not the path of the clipboard
				// source.
				File tempFile = WriteUtils.createTempFile(activity);

				OutputStream os = null;
				InputStream is = null;
				try {
					os = new BufferedOutputStream(new FileOutputStream(tempFile));
					is = new BufferedInputStream(binary.createInputStream());
					IoUtil.copy(is, os);
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					IoUtil.closeQuietly(os);
					IoUtil.closeQuietly((Closeable) is);
				}

				doc.insertPicture(activity.getDocType(), activity.getDocId(), tempFile.getAbsolutePath(),
						imageWidth, imageHeight);
				pictureResult = true;
			}
		}

		return pictureResult;
	}
	
	/**
	 * Delegates entirely to WriteClipboardUtils.isInternalKey with the same arguments.
	 */
	public static boolean isInternalKey(CharSequence text, int itemCount) {
		return WriteClipboardUtils.isInternalKey(text, itemCount);
	}
	
	/**
	 * True only for two or more items where every item carries a URI. For example, three items
	 * with URIs at 0 and 1 but none at 2 give false, and a single URI item gives false, so it is
	 * handled by the single-URI case instead.
	 */
	private static boolean isMultiImage(final ClipData clipboard, int count) {
		if(count > 1) {
			if(clipboard.getItemAt(0).getUri() != null) {
				int i = 1;
				while (i < count) {
					if(clipboard.getItemAt(i++).getUri() == null) {
						return false;
					}
				}
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Decodes only the bounds, so no bitmap is allocated. A null outMimeType means BitmapFactory
	 * could not recognise the file as an image.
	 */
	private static boolean isValidImage(String path) {
		boolean validStatus = false;
		
		if(path != null) {
			Options options = new Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			final String mimeType = options.outMimeType;
			if (mimeType != null) {
				validStatus = true;
			}
		}
		
		return validStatus;
	}
	

	/**
	 * An empty clip does nothing. ClipData.Item.getHtmlText, used in the HTML case, needs API 16,
	 * which this annotation covers.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void pasteFromClipboard(AbstractWriteActivity activity, final ClipData clipboard) {
		
		ClipData.Item item = null;
		WriteInterface doc = activity.getWriteInterface();
		
		final int clipCount = clipboard.getItemCount();
		
		// If the clipCount is 0, no data was available
		if (clipCount > 0) {
			
			//Case 1: Internal Doc to Docx file Copy
			if(WriteClipboardUtils.isWriteClipboard(clipboard.getDescription().getLabel())) {
				// When the clip label marks it as the editor's own clipboard, the paste uses the
				// docx file at the clip path with mode 3. If that file is absent, the loop ends
				// without pasting and the later cases are tried.
				File file = new File(WriteClipboardUtils.getClipDocxPath(activity));
				for (int i = 0; i < clipCount; i++) {
					item = clipboard.getItemAt(i);
					if(file.exists()) {
						  doc.pasteContents(activity.getDocType(), activity.getDocId(), 3, "");
						return;
					} 
				}
			}
			
			//Case 2: Multi Image Paste
			if (isMultiImage(clipboard, clipCount)) {
				// isMultiImage has confirmed that every item has a URI, so each item is inserted
				// in order. An item that cannot be resolved shows a toast and the remaining items
				// still run.
				for (int i = 0; i < clipCount; i++) {
					item = clipboard.getItemAt(i);
					if (item.getUri() != null) {
						processUriClipData(activity, doc, clipboard.getItemAt(i).getUri());
					}
				}
				return;
			}
			
			//Case 3: Builtin Doc html text copy
			for (int i = 0; i < clipCount; i++) {
				// Only the first item with HTML text is pasted, even if later items also carry
				// HTML.
				item = clipboard.getItemAt(i);
				String htmlText = item.getHtmlText();
				if (htmlText != null) {
					processHtmlTextClipData(activity, doc, htmlText);
					return;
				}
			}
			
			//Case 4: Intent Paste
			for (int i = 0; i < clipCount; i++) {
				item = clipboard.getItemAt(i);
				Intent intent = item.getIntent();
				if (intent != null) {
					// The selector is cleared and every URI grant flag is removed before
					// launching, so starting the Intent passes on no URI permission.
					intent.setSelector(null);
					intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
							| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
							| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
					// Whether or not it is launched, the first Intent item ends the paste, so
					// later URI or text items are ignored.
					if (isLaunchableTarget(activity, intent)) {
						IntentUtils.startActivitySafely(activity, intent);
					}
					return;
				}
			}
			
			//Case 5: Uri -> getItemAt(i).getUri
			for (int i = 0; i < clipCount; i++) {
				// Reached with a single URI item, or with mixed items where not all have URIs.
				// Only the first URI is used.
				if (clipboard.getItemAt(i).getUri() != null) {
					processUriClipData(activity, doc, clipboard.getItemAt(i).getUri());
					return;
				}
			}
			
			//Case 6: CharSequence text
			for (int i = 0; i < clipCount; i++) {
				if (clipboard.getItemAt(i).getText() != null) {
					String text = clipboard.getItemAt(i).getText().toString();
					// Mode 1 pastes the item's text as plain text. Only the first item with text
					// is used.
					doc.pasteContents(activity.getDocType(), activity.getDocId(), 1, text);
					return;
				} 
			}
		} 
	
	}
	
	/**
	 * An Intent is allowed when no activity resolves for it, when the resolved activity is
	 * exported, or when it belongs to another package. Only a non-exported activity inside this
	 * app's own package is refused.
	 */
	private static boolean isLaunchableTarget(AbstractWriteActivity activity, Intent intent) {
		ResolveInfo info = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (info == null || info.activityInfo == null) {
			return true;
		}
		ActivityInfo target = info.activityInfo;
		return target.exported || !activity.getPackageName().equals(target.packageName);
	}
	
	private static void processHtmlTextClipData(AbstractWriteActivity activity, WriteInterface doc, String htmlText) {
		// Empty text is ignored. The HTML is written as UTF-8 to the clip HTML path, replacing any
		// earlier content, and mode 2 runs only if opening and appending finished without an
		// IOException.
		if ((htmlText != null) && (htmlText.length() > 0)) {
			String pastePath = WriteClipboardUtils.getClipHtmlPath(activity);
			File file = new File(pastePath);

			// Write the html text to the paste file
			BufferedWriter out = null;
			boolean result = false;
			try {
				out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"));
				out.append(htmlText);
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			if (result) {
				doc.pasteContents(activity.getDocType(), activity.getDocId(), 2, "");
			}
		}
	}
	
	private static void processUriClipData(AbstractWriteActivity activity, WriteInterface doc, Uri imageUri) {
		String imagePath = null;

		String scheme = imageUri.getScheme();
		if("file".equals(scheme)) {
			String source = imageUri.toString();
			final int start = source.lastIndexOf(".");
			if(start > 0) {
				final int len = source.length();
				String extension = source.substring(start + 1, len).toUpperCase();
				if (extension.equalsIgnoreCase("JPEG") || extension.equalsIgnoreCase("JPG") || extension.equalsIgnoreCase("GIF")
						|| extension.equalsIgnoreCase("PNG") || extension.equalsIgnoreCase("BMP")) {
					String path = imageUri.getPath();
					if (path != null && new File(path).exists()) {
						insertClipboardImage(activity, doc, path);
					}
				} else if (extension.equalsIgnoreCase("HTML") || extension.equalsIgnoreCase("HTM")) {
					
					if ("file".equals(scheme)) {
						String path = imageUri.getPath();
						File srcFile = new File(path);
						if (srcFile.exists()) {
							String destPath = WriteClipboardUtils.getClipHtmlPath(activity);
							// The copy is skipped when the source already is the clip HTML path,
							// because opening that file for output would truncate the file being
							// read.
							if(!path.equals(destPath)) {
								File destFile = new File(destPath);
								OutputStream os = null;
								InputStream is = null;
								try {
									os = new BufferedOutputStream(new FileOutputStream(destFile));
									is = new BufferedInputStream(new FileInputStream(srcFile));
									IoUtil.copy(is, os);
								} catch (Throwable e) {
									e.printStackTrace();
								} finally {
									IoUtil.closeQuietly(os);
									IoUtil.closeQuietly((Closeable) is);
								}
							}
							// Mode 2 reads the HTML from the clip HTML path filled above.
							doc.pasteContents(activity.getDocType(), activity.getDocId(), 2, "");
						}
					}
				} else {
					Resources res = activity.getResources();
					// Any other extension shows a short toast from a string resource instead of
					// pasting.
					Toast.makeText(activity, res.getString(2131165542), Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// Other URIs, such as content URIs, are resolved to a file path through the MediaStore
			// DATA column. Only the first row is read, and zero rows leave imagePath null.
			Cursor cursor = null;
			try {
				// Find the image thru the system Media Manager
				String[] proj = { MediaStore.Images.Media.DATA };
				String selection = null;
				String[] selectionArgs = null;
				CursorLoader mCLoader = new CursorLoader(activity, imageUri, proj, selection, selectionArgs, null);
				// Calling loadInBackground directly runs the query synchronously on the calling
				// thread.
				cursor = mCLoader.loadInBackground();
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					int count = cursor.getCount();
					if (count > 0)
						imagePath = cursor.getString(columnIndex);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			//Check that the file exists by checking the path
			if (imagePath != null && new File(imagePath).exists()) {
				insertClipboardImage(activity, doc, imagePath);
			} else {
				Resources res = activity.getResources();
				Toast.makeText(activity, res.getString(2131165542), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
