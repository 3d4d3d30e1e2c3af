/*
 * Caches file-list icons in a map keyed by extension, "_" and MIME type, plus fixed keys for
 * folders, the parent folder and a generic icon. The constructor preloads bundled icons; for any
 * other type, a lookup asks the package manager which activity would view the file and caches that
 * app's icon. DRM variants draw a lock or unlock badge over the base icon and are cached under the
 * same key plus a suffix. The map belongs to one instance, so each new ManagerIconMap reloads
 * everything.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.ImageUtils;
import com.tf.thinkdroid.common.util.MimeTypeMapper;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.manager.file.IFile;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * A icon map class
 */
public class ManagerIconMap {

	private static final String POSTFIX_DRM_LOCK = "_drm_lock";
	private static final String POSTFIX_DRM_UNLOCK = "_drm_unlock";
	private static final String ICON_DRM_LOCK_PATH = "/res/drawable/ic_lock_idle_lock.png";
	private static final String ICON_DRM_UNLOCK_PATH = "/res/drawable/ic_lock_idle_unlock.png";

	/**
	 * up-directory item key value
	 */
	public static final String KEY_ICON_UPDIR = "up_directory";
	/**
	 * directory item key value
	 */
	public static final String KEY_ICON_DIR = "directory";
	/**
	 * etc item key value
	 */
	public static final String KEY_ICON_ETC = "etc";
	/**
	 * Values may be shared by many keys, such as every write extension pointing at one document
	 * Drawable.
	 */
	protected HashMap<String, Drawable> iconMap;
	private static int TYPE_ICON_WIDTH = 16;
	private static int TYPE_ICON_HEIGHT = 16;
	private Context context;

	public ManagerIconMap(Context context) {
		this.context = context;
		iconMap = new HashMap<String, Drawable>();
		init64Icon();

		// DPI
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		float density = dm.density;

		TYPE_ICON_WIDTH = (int) (TYPE_ICON_WIDTH * density);
		TYPE_ICON_HEIGHT = (int) (TYPE_ICON_HEIGHT * density);

	}

	/**
	 * Word, spreadsheet and presentation extensions from ProductUtils share one icon per group;
	 * pdf, hwp, txt and zip get their own entries keyed with the mapper's MIME type.
	 */
	private void init64Icon() {
		// write
		Drawable writeIcon = context.getResources().getDrawable(R.drawable.ic_file_doc_64);
		writeIcon = getNewInstance(writeIcon);

		// calc
		Drawable calcIcon = context.getResources().getDrawable(R.drawable.ic_file_xls_64);
		calcIcon = getNewInstance(calcIcon);

		// show
		Drawable showIcon = context.getResources().getDrawable(R.drawable.ic_file_ppt_64);
		showIcon = getNewInstance(showIcon);

		addIconMap(ProductUtils.writeExtensions, writeIcon);
		addIconMap(ProductUtils.calcExtensions, calcIcon);
		addIconMap(ProductUtils.showExtensions, showIcon);

		iconMap.put(KEY_ICON_DIR, context.getResources().getDrawable(R.drawable.ic_folder_64));
		iconMap.put(KEY_ICON_UPDIR, context.getResources().getDrawable(R.drawable.ic_folder_up_64));

		// etc
		Drawable etcIcon = context.getResources().getDrawable(R.drawable.ic_file_etc_64);
		etcIcon = getNewInstance(etcIcon);
		iconMap.put(KEY_ICON_ETC, etcIcon);

		// pdf
		String key = "pdf_" + MimeTypeMapper.getMimeTypeFromExtension("pdf");
		Drawable pdfIcon = context.getResources().getDrawable(R.drawable.ic_file_pdf_64);
		pdfIcon = getNewInstance(pdfIcon);
		iconMap.put(key, pdfIcon);

		// hwp
		key = "hwp_" + MimeTypeMapper.getMimeTypeFromExtension("hwp");
		Drawable hwpIcon = context.getResources().getDrawable(R.drawable.ic_file_hwp_64);
		hwpIcon = getNewInstance(hwpIcon);
		iconMap.put(key, hwpIcon);

		// text
		key = "txt_" + MimeTypeMapper.getMimeTypeFromExtension("txt");
		Drawable txtIcon = context.getResources().getDrawable(R.drawable.ic_file_txt_64);
		getNewInstance(txtIcon);
		iconMap.put(key, txtIcon);

		// zip
		key = "zip_" + MimeTypeMapper.getMimeTypeFromExtension("zip");
		Drawable zipIcon = context.getResources().getDrawable(R.drawable.ic_file_zip_64);
		zipIcon = getNewInstance(zipIcon);
		iconMap.put(key, zipIcon);
	}

	/**
	 * Each extension gets its own key built from one mapper lookup, all pointing at the same
	 * Drawable.
	 */
	private void addIconMap(String[] exts, Drawable icon) {
		for (int i = 0; i < exts.length; i++) {
			String mimeType = MimeTypeMapper.getMimeTypeFromExtension(exts[i]);
			iconMap.put(exts[i] + "_" + mimeType, icon);
		}
	}

	/**
	 * get the icon Drawable instance of type.
	 * 
	 * @param key
	 * @return icon drawable
	 */
	public Drawable getIcon(String key) {
		return iconMap.get(key);
	}

	/**
	 * get the icon Drawable instance of IFile
	 * 
	 * @param file
	 * @return icon drawable
	 */
	public Drawable getIcon(IFile file) {
		Drawable icon;

		// A null file is shown with the folder icon, the same as a directory.
		if (file == null || file.isDirectory()) {
			icon = iconMap.get(KEY_ICON_DIR);
		} else {
			final String ext = FileUtils.getExtension(file.getName());
			final String mimeType = MimeTypeMapper.getMimeTypeFromExtension(ext);
			String filePath = file.getPath();
			icon = getIcon(ext, mimeType, filePath, false);
		}

		return icon;
	}

	/**
	 * isOriginMimeType true, as on the DRM path, skips the opening media-store lookup so the
	 * caller's MIME type is kept.
	 */
	private Drawable getIcon(String ext, String mimeType, String filePath, boolean isOriginMimeType) {
		boolean mp4_3gpp = ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("3gpp");
		boolean mp4 = mp4_3gpp && !isOriginMimeType;
		Uri mediaContentUri = null;
		// For mp4 and 3gpp files, the type the content resolver reports for the file's media-store
		// entry, when one exists, replaces the extension-based type and so picks the key.
		if (mp4) {
			mediaContentUri = MediaFileUtils.getMediaContentUri(context, filePath, mimeType);
			if (mediaContentUri != null) {
				mimeType = context.getContentResolver().getType(mediaContentUri);
			}
		}

		final ManagerPreferences prefs = ManagerPreferences.getInstance(context);
		Drawable icon;
		// While the preference says no HWP viewer is installed, hwp files get the generic icon
		// even though an hwp entry was preloaded.
		if (!prefs.isInstalledHWPViewer() && ext.equalsIgnoreCase("hwp")) {
			icon = iconMap.get(KEY_ICON_ETC);
		} else {
			// Lowercased with Locale.US so "DOCX" finds the "docx_" entry whatever the device
			// language.
			final String key = (ext + "_" + mimeType).toLowerCase(Locale.US);

			if (iconMap.containsKey(key)) {
				icon = iconMap.get(key);
			} else {
				Uri uri;
				if (mp4 && mediaContentUri == null) {
					// Without a media-store entry the intent is matched with an empty file Uri
					// plus the MIME type.
					uri = Uri.fromParts("file", "", null);
				} else {
					mediaContentUri = MediaFileUtils.getMediaContentUri(context, filePath, mimeType);
					if (mediaContentUri != null) {
						uri = mediaContentUri;
						if (mp4) {
							mimeType = context.getContentResolver().getType(mediaContentUri);
						}
					} else {
						uri = Uri.fromParts("file", "", null);
					}
				}

				// When no activity resolves, the generic icon is returned but not cached, so the
				// package query repeats for that type; otherwise the first match's icon is
				// rewrapped and stored under the key.
				icon = iconMap.get(KEY_ICON_ETC);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, mimeType);

				PackageManager pm = context.getPackageManager();
				final List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				final int size = list.size();
				if (size > 0) {
					ResolveInfo info = list.get(0);
					icon = info.activityInfo.loadIcon(pm);
					icon = getNewInstance(icon);
					iconMap.put(key, icon);
				}
			}
		}

		return icon;
	}

	/**
	 * Wraps the same Bitmap in a new BitmapDrawable so this entry has its own bounds and state;
	 * other Drawable kinds come back unchanged.
	 */
	private Drawable getNewInstance(Drawable d) {
		Drawable drawable = d;
		if (d instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) d;
			drawable = new BitmapDrawable(bd.getBitmap());
		}
		return drawable;
	}

	/**
	 * drm file icon
	 */
	public Drawable getDrmedIcon(String filepath, String originalExtension, String originalMimeType, boolean valid) {
		String postFix;
		if (valid) {
			postFix = POSTFIX_DRM_UNLOCK;
		} else {
			postFix = POSTFIX_DRM_LOCK;
		}

		// Example: extension "pdf", MIME m and valid false give "pdf_" + m + "_drm_lock" after
		// lowercasing; valid true uses "_drm_unlock".
		String key = (originalExtension + "_" + originalMimeType + postFix).toLowerCase(Locale.US);

		Drawable drmIcon;
		if (iconMap.containsKey(key)) {
			drmIcon = iconMap.get(key);
		} else {
			Drawable base = getIcon(originalExtension, originalMimeType, filepath, true);
			Bitmap locker = getLockIcon(valid);

			drmIcon = createDrmIcon(base, locker);

			iconMap.put(key, drmIcon);
		}

		return drmIcon;
	}

	private Drawable createDrmIcon(Drawable base, Bitmap locker) {
		Drawable drmIcon;
		if (locker != null) {
			int w = base.getIntrinsicWidth();
			int h = base.getIntrinsicHeight();
			Bitmap bitmap = Bitmap.createBitmap(base.getIntrinsicWidth(), base.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			base.setBounds(0, 0, w, h);
			base.draw(canvas);

			// The badge is a square a third of the base width in the top-right corner: for a
			// 96-pixel-wide icon it is 32 by 32, drawn at x 64, y 0.
			int newW = w / 3;
			int newSize = newW;

			int startX = w - newW;
			int startY = 0;
			Bitmap scaled = Bitmap.createScaledBitmap(locker, newSize, newSize, false);
			canvas.drawBitmap(scaled, startX, startY, new Paint());
			// The lock bitmap is loaded from its path on every call, so it is recycled once drawn.
			locker.recycle();

			drmIcon = new BitmapDrawable(bitmap);
		} else {
			// Without a badge bitmap the base icon is returned as is, and the caller caches it
			// under the DRM key.
			drmIcon = base;
		}

		return drmIcon;
	}

	/**
	 * valid selects the unlock image, otherwise the lock image.
	 */
	private Bitmap getLockIcon(boolean valid) {
		final Bitmap locker;
		if (valid) {
			locker = ImageUtils.getBitmapFromPath(ICON_DRM_UNLOCK_PATH);
		} else {
			locker = ImageUtils.getBitmapFromPath(ICON_DRM_LOCK_PATH);
		}
		return locker;
	}
}
