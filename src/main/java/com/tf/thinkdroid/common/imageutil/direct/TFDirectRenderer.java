/*
 * Bridges Java callers to native image drawing and font setup. The static initializer runs once,
 * on first use of the class. Unless CropGeometry reports native code as already loaded, it loads
 * four auxiliary libraries and prepares AndroidFontManager under the cache root. It then asks the
 * native side for two capability flags. usesCustomSkia gates the two bitmap draw wrappers.
 * registerExFonts hands the extra font files found in the asset font directory to the native side.
 */
package com.tf.thinkdroid.common.imageutil.direct;

import android.util.Log;

import com.tf.common.font.AndroidFontManager;
import com.tf.common.util.NativeLibrary;
import com.tf.thinkdroid.common.image.CropGeometry;
import com.tf.thinkdroid.common.util.AssetFontCache;
import com.tf.thinkdroid.common.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TFDirectRenderer {

    public static boolean usesCustomSkia = false;
    public static boolean supportsFontManager = false;
    static {
        try {
            if (!CropGeometry.isNativeLoaded()) {
                NativeLibrary.loadAuxLibraryOrRetry("skia_tf", true);
                NativeLibrary.loadAuxLibraryOrRetry("tfexternal", true);
                NativeLibrary.loadAuxLibraryOrRetry("tffont2", true);
                NativeLibrary.loadAuxLibraryOrRetry("tfimage", true);
                String root = FileUtils.getCacheRootPath() + "/";
                // If initialize fails at the cache root, the font data is built there and
                // initialize is called once more; the result of that second call is not checked.
                if (!AndroidFontManager.initialize(root)) {
                    AndroidFontManager.build(root);
                    AndroidFontManager.initialize(root);
                }
            }
            
            // This runs even when native code was already loaded. If either query throws, both
            // flags go back to false and native code is marked as not loaded.
            try {
                usesCustomSkia = JNIUsedCustomSkia();
                supportsFontManager = JNISupportedFontManager();
                Log.e("JNI", " libtfimage.so is new custom version..TFDirectRenderer.mIsJniUsedCustomSkia = " +
                        usesCustomSkia);
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e("JNI", " libtfimage.so is old version..");
                usesCustomSkia = false;
                supportsFontManager = false;
                CropGeometry.setNativeLoaded(false);
            }    
        } catch (Throwable t) {
            // Only a link failure gets a fallback: tfimage alone is loaded directly, and the
            // loaded mark follows whether that load succeeds. Any other throwable is only printed
            // and leaves the mark unchanged.
            if (t instanceof UnsatisfiedLinkError) {
                try {
                    System.loadLibrary("tfimage");
                    CropGeometry.setNativeLoaded(true);
                } catch (Throwable t2) {
                    t2.printStackTrace();
                    CropGeometry.setNativeLoaded(false);
                }
            }
            t.printStackTrace();
        }
    }
    
    /**
     * Paired with exFontNames by index. The same XITS file appears twice, so it is registered
     * under two family names.
     */
    private static final String[] exFontFiles = {
        "HANSymbol.ttf",             "LiberationSerif-Regular.ttf", "XITS-Regular.otf", "XITS-Regular.otf"
    };
    private static final String[] exFontNames = {
        "Symbol",                    "Times New Roman",            "MT Extra",          "Cambria Math"
    };
    
    /**
     * A file and its name are added together, and only when the file exists, so both arrays passed
     * to native code have equal length and matching order. If no file exists, two empty arrays are
     * passed.
     */
    public static void registerExFonts() {
        String fontDirPath = AssetFontCache.getFontDirPath();
        List<String> fontFileList = new ArrayList<String>();
        List<String> fontNameList = new ArrayList<String>();
        for (int idx = 0; idx < exFontFiles.length; idx++) {
            File fontFile = new File(fontDirPath, exFontFiles[idx]);
            if (fontFile.exists()) {
                fontFileList.add(fontFile.getAbsolutePath());
                fontNameList.add(exFontNames[idx]);
            }
        }
        setExFontsPaths(fontFileList.toArray(new String[fontFileList.size()]), 
                        fontNameList.toArray(new String[fontNameList.size()]));
    }
    
    public static native boolean JNIUsedCustomSkia();
    public static native boolean JNISupportedFontManager();
    
    /**
     * All four synchronized natives are static, so they share the class lock and no two of these
     * draws run at once.
     */
    private static synchronized native int drawWithBitmapFile(int type, String jpegFile, Object bitmap, int x, int y, int width, int height);
    
    private static synchronized native int drawWithBitmapMemory(int type, byte[] buffer, int size, Object bitmap, int x, int y, int width, int height);
    
    public static synchronized native int drawWithFile(int type, String jpegFile, Object bitmap, int x, int y, int width, int height);
    
    public static synchronized native int drawWithMemory(int type, byte[] buffer, int size, Object bitmap, int x, int y, int width, int height);

    public static native int setExFontsPaths(String[] ttfFiles, String[] fontNames);
  
    public static int drawBitmapFile(int type, String jpegFile, Object bitmap, int x, int y, int width, int height)
    {
        // Returns -1 without calling native code while usesCustomSkia is false.
        return usesCustomSkia ? drawWithBitmapFile(type, jpegFile, bitmap, x, y, width, height) : -1;
    }
    
    public static int drawBitmapMemory(int type, byte[] buffer, int size, Object bitmap, int x, int y, int width, int height)
    {
        return usesCustomSkia ? drawWithBitmapMemory(type, buffer, size, bitmap, x, y, width, height) : -1;
    }
}
