/*
 * Copies a fixed list of bundled font files from the app's assets "fonts/" folder into an "AFonts"
 * folder under the cache root, so the fonts can be loaded from a file path. prepareAssetsFont
 * fills the static fontDir and fontFileNames. getFontDirPath returns that folder's path, so it
 * yields null until prepareAssetsFont has run. Each font gets a hidden marker file after its copy.
 * On later runs a font is skipped only when both the font and its marker exist, so an interrupted
 * copy is done again.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;
import com.tf.base.measure.TimeChecker;
import com.seltatec.io.IoUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetFontCache {

    /**
     * Set to the fixed font list inside prepareAssetsFont, and stays null if the font folder can't
     * be created.
     */
    public static String[] fontFileNames = null;
    /**
     * Assigned on every prepareAssetsFont call before the folder check, so it is non-null after
     * the first call even when mkdirs fails.
     */
    public static File fontDir = null;

    // font 파일을 저장할 폴더 및 쓰기 권한을 확인하고
    // getAssets에서 font 파일들을 AFonts 폴더로 copy 한다.
    public static void prepareAssetsFont(Context context) {
        try {
            if (DebugFlags.isDebugEnabled()) TimeChecker.addRecord("INIT_OPEN", AssetFontCache.class.getName() + ".prepareAssetsFont-start");
            // Cache directory 위치 저장
            String cacheDirPath = FileUtils.getCacheRootDir(context) + "/";

            // 폰트 파일 경로 지정
            fontDir = new File(cacheDirPath, "AFonts");
            // 폰트 파일을 저장할 폴더가 있는지 확인한다.
            if (!fontDir.exists() ? fontDir.mkdirs() : true) {
                // 폰트 파일들 리스트 불러오기
                if (DebugFlags.isDebugEnabled()) TimeChecker.addRecord("INIT_OPEN", AssetFontCache.class.getName() + ".getAssets().list-start");
                // Reached only when the folder already exists or mkdirs succeeds; otherwise no
                // font is copied and the method ends quietly. The names are fixed here rather than
                // listed from the assets, so a font added to assets/fonts is copied only once it
                // is also named here.
                fontFileNames = new String[]{ "HANSymbol.ttf",
                                             "HANWebdng.ttf",
                                             "HANWingdng.ttf",
                                             "HANWingdng2.ttf",
                                             "HANWingdng3.ttf",
                                             "Sanpya.ttf",
                                             "SourceSansPro-Regular.ttf",
                                             "LiberationMono-Regular.ttf",
                                             "LiberationSans-Regular.ttf",
                                             "LiberationSerif-Regular.ttf",
                                             "ahn_l.ttf",
                                             "XITS-Regular.otf"};
                if (DebugFlags.isDebugEnabled()) TimeChecker.addRecord("INIT_OPEN", AssetFontCache.class.getName() + ".getAssets().list-end");

                // Declared outside the loop so the finally block can reach them; each one keeps
                // the previous font's stream until it is reassigned.
                InputStream      is          = null;
                BufferedInputStream bis      = null;
                FileOutputStream fos         = null;
                BufferedOutputStream bos     = null;
                for (int i = 0; i < fontFileNames.length; i++) {
                    try {
                        // 해당 font 파일 이름의 check파일이 있는지 체크
                        String cachedCheckFileName = "." + fontFileNames[i] + ".cached.TFM-7-0-140912.170125(R334240)";
                        boolean cachedCheckFileExists = new File(fontDir, cachedCheckFileName).exists();
                        boolean fontFileExisted = new File(fontDir, fontFileNames[i]).exists();
                        // Both files must exist: a font without its marker may be a partial copy,
                        // and a marker without its font means the font was removed, so either case
                        // copies again.
                        if (cachedCheckFileExists && fontFileExisted) {
                            if (DebugFlags.isDebugEnabled()) android.util.Log.d(AssetFontCache.class.getName(), "already cached : " + fontFileNames[i]);
                            continue;
                        } else if (DebugFlags.isDebugEnabled()) {
                            android.util.Log.d(AssetFontCache.class.getName(), fontFileNames[i] + " font cached checkfile exists : " + cachedCheckFileExists + ", font file cached exists : " + fontFileExisted);
                        }

                        is = context.getAssets().open("fonts/" + fontFileNames[i]);
                        bis = new BufferedInputStream(is);
                        // FileOutputStream truncates any file left by an earlier failed copy
                        // before writing.
                        fos = new FileOutputStream(new File(fontDir, fontFileNames[i]));
                        bos = new BufferedOutputStream(fos);
                        IoUtil.copy(bis, bos);
                        if (DebugFlags.isDebugEnabled()) android.util.Log.d(AssetFontCache.class.getName(), "copy complete : " + fontFileNames[i]);
                        // The marker is created only after IoUtil.copy returns without throwing,
                        // so an IOException during the copy leaves no marker and the font is
                        // retried next time. createNewFile returns false when a marker already
                        // exists (font deleted, marker kept), which is logged as a cache error
                        // even though the font was copied.
                        if (new File(fontDir, cachedCheckFileName).createNewFile()) {
                            if (DebugFlags.isDebugEnabled()) android.util.Log.d(AssetFontCache.class.getName(), "cache complete : " + fontFileNames[i]);
                        } else {
                            if (DebugFlags.isDebugEnabled()) android.util.Log.d(AssetFontCache.class.getName(), "cache error : " + fontFileNames[i]);
                        }
                    } catch (IOException e) {
                        // A failing font does not stop the loop; the remaining fonts are still
                        // tried.
                        if (DebugFlags.isDebugEnabled()) TFLog.e(TFLog.Category.COMMON, e.getMessage(), e);
                    } finally {
                        // Closing bos flushes its buffer and closes fos under it, so the later fos
                        // close has nothing left to do.
                        IoUtil.closeQuietly(bos);
                        IoUtil.closeQuietly(fos);
                        IoUtil.closeQuietly((Closeable) bis);
                        IoUtil.closeQuietly((Closeable) is);
                    }
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including one from the cache-root lookup, is swallowed, so callers
            // get no signal that fonts were not prepared.
            if (DebugFlags.isDebugEnabled()) TFLog.e(TFLog.Category.COMMON, e.getMessage(), e);
        }
        if (DebugFlags.isDebugEnabled()) TimeChecker.addRecord("INIT_OPEN", AssetFontCache.class.getName() + ".prepareAssetsFont-end");
    }

    /**
     * Returns null only before the first prepareAssetsFont call; after that the path is returned
     * even if the folder could not be made.
     */
    public static String getFontDirPath() {
        return fontDir != null ? fontDir.getPath()
                               : null;
    }

}
