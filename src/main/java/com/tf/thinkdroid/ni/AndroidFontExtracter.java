/*
 * Copies a bundled font archive out of the app's assets and prepares asset fonts through
 * AssetFontCache, both using the Context given at construction. One process-wide instance lives in
 * a static field, which stays null until setInstance stores one.
 */
package com.tf.thinkdroid.ni;

import android.content.Context;

import com.tf.thinkdroid.common.util.AssetFontCache;
import com.seltatec.io.IoUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AndroidFontExtracter {

    public static AndroidFontExtracter instance;

    private Context context;

    public native static void extracterFont(String path);

    public static AndroidFontExtracter getInstance() {
        return instance;
    }

    public static void setInstance(AndroidFontExtracter afe) {
        instance = afe;
    }

    public AndroidFontExtracter(Context context) {
        this.context = context;
    }

    /**
     * Writes the asset tfont.zip to fontRegPath + "/tfont.zip"; an IOException is only printed, so
     * the caller cannot tell whether the copy succeeded.
     */
    public void copyFontInfo(String fontRegPath) {
        InputStream is = null;
        FileOutputStream fis = null;

        try {
            is = context.getAssets().open("tfont.zip");
            if(is == null){
                return;
            }

            fis = new FileOutputStream(fontRegPath + "/tfont.zip");
            IoUtil.copy(is, fis);
            // Each stream is nulled after closing so the finally block does not close it again.
            is.close();
            is = null;
            fis.close();
            fis = null;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Extracts the fonts needed.
     */
    void extract() {
        AssetFontCache.prepareAssetsFont(context);
    }

    void extract(String destPath) {
        AssetFontCache.prepareAssetsFont(context);
    }

}
