package com.tf.common.font;

import android.content.Context;

import com.tf.thinkdroid.common.util.AssetFontCache;
import com.seltatec.io.IoUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AndroidFontExtracter {
	public static AndroidFontExtracter instance;

	/**
	 * Returns null until setInstance is called.
	 */
	public static AndroidFontExtracter getInstance() {
		return instance;
	}

	public static void setInstance(AndroidFontExtracter fExtracter) {
		instance = fExtracter;
	}

	public static native void extracterFont(String path);

	private Context context;

	public AndroidFontExtracter(Context context) {
		this.context = context;
	}

	// copies the bundled font archive from the assets into the given directory
	public void copyFontInfo(String externalRootPath) {
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			// If the asset is missing, open throws IOException, which is only printed; nothing is
			// copied.
			inputStream = context.getAssets().open("tfont.zip");
			if (inputStream != null) {
				outputStream = new FileOutputStream(externalRootPath + "/" + "tfont.zip");
				IoUtil.copy(inputStream, outputStream);
				// Streams are nulled after closing so the finally block does not close them a
				// second time.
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

	/**
	 * The filename is ignored; this behaves exactly like extract().
	 */
	void extract(String filename) {
		AssetFontCache.prepareAssetsFont(this.context);
	}

	void extract() {
		AssetFontCache.prepareAssetsFont(this.context);
	}
}
