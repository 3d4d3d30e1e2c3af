/*
 * Copies a bundled font zip from the app assets into a folder and unpacks it there. copyFontInfo
 * has to run before extracterFont, which does nothing when the archive is absent. I/O errors are
 * printed and swallowed rather than thrown. A static slot set through setInstance holds a shared
 * extracter, and the extract methods pass the stored Context to AssetFontCache.
 */
package com.tf.common.font;

import android.content.Context;

import com.tf.thinkdroid.common.util.AssetFontCache;
import com.seltatec.io.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AndroidFontExtracter {
	/**
	 * Null until setInstance is called, so getInstance can return null.
	 */
	public static AndroidFontExtracter instance;

	public static AndroidFontExtracter getInstance() {
		return instance;
	}

	public static void setInstance(AndroidFontExtracter fExtracter) {
		instance = fExtracter;
	}

	/**
	 * Unpacks the font archive that {@link #copyFontInfo(String)} put into the folder, into the
	 * same folder; a folder without the archive is left as it is.
	 */
	public static void extracterFont(String path) {
		File archive = new File(path, "tfont.zip");
		if (!archive.isFile()) {
			return;
		}
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(archive));
			// The trailing separator stops a sibling folder whose name merely begins with the same
			// text from counting as inside.
			String base = new File(path).getCanonicalPath() + File.separator;
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				File target = new File(path, entry.getName());
				// Entries whose resolved path leaves the folder, such as names containing .., are
				// skipped rather than written.
				if (!target.getCanonicalPath().startsWith(base)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parents are created because a file entry can come before its directory entry, or
				// have none.
				target.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(target);
				try {
					// Reads only up to the end of the current entry; the zip stream stays open so
					// the loop can move to the next entry.
					IoUtil.copy(in, out);
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			// A failure stops the unpacking, and files already written stay in place.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private Context context;

	public AndroidFontExtracter(Context context) {
		this.context = context;
	}

	// copies the bundled font archive from the assets into the given directory
	public void copyFontInfo(String externalRootPath) {
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			inputStream = context.getAssets().open("tfont.zip");
			if (inputStream != null) {
				outputStream = new FileOutputStream(externalRootPath + "/" + "tfont.zip");
				IoUtil.copy(inputStream, outputStream);
				// On success the streams are closed and nulled so that finally does not close them
				// again; after an exception, finally closes whichever stream is still open.
				inputStream.close();
				outputStream.close();
				inputStream = null;
				outputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

	}

	void extract(String filename) {
		AssetFontCache.prepareAssetsFont(this.context);
	}

	void extract() {
		AssetFontCache.prepareAssetsFont(this.context);
	}
}
