/*
 * Sets up process-wide state once, before documents open. For an Activity, it installs a secondary
 * dex and registers a class loader built from it. It then sets the AWT toolkit resolution from the
 * display DPI and installs a shared OLE file-system factory. Last, it registers the font, custom
 * I/O, font-info and context-manager handles. Timing marks under the INIT_OPEN tag bracket the
 * slower steps, and the static flag turns later calls into no-ops once a full pass has finished.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.tf.base.TFLog;
import com.tf.base.measure.TimeChecker;
import com.tf.common.ClassLoaderHolder;
import com.tf.common.awt.AwtToolkit;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.common.manager.ContextManagerRegistry;
import com.tf.io.custom.CustomIoRegistry;
import com.tf.thinkdroid.common.dex.DexSupport;
import com.tf.thinkdroid.common.dex.fastole2.FastOleSupport;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.seltatec.ole.OleFileSystemFactory;

/**
 * Viewer/Editor 초기 구동 시 꼭 필요한 리소스를 초기화 한다.
 *
 */
public class AppInitializer {
    /**
     * This flag is set only after every step has run, so a call that throws partway leaves it
     * false and the next call starts over.
     */
    private static boolean initialized = false;

    /**
     * 초기화 작업을 수행한다. 
     * 중복 호출 방지를 위해, 내부에서 초기화 여부를 판단한다.
     */
	public static void initialize(Context ctx) {
        if (!initialized) {
            TimeChecker.log("INIT_OPEN", AppInitializer.class.getName() + ".ensureInit-start");
            // The dex steps need an Activity; other contexts skip them and leave the class loader
            // holder untouched.
            if (ctx instanceof Activity) {
                try {
                    TimeChecker.log("INIT_OPEN", AppInitializer.class.getName() + ".ensureInit.before.installDex");
                    DexSupport.installSecondaryDex((Activity) ctx);
                    TimeChecker.log("INIT_OPEN", AppInitializer.class.getName() + ".ensureInit.after.installDex");
                    
                    TimeChecker.log("INIT_OPEN", AppInitializer.class.getName() + ".ensureInit.before.createClassLoader");
                    ClassLoader cl = DexSupport.getDexClassLoader(ctx);
                    TimeChecker.log("INIT_OPEN", AppInitializer.class.getName() + ".ensureInit.after.createClassLoader");
                    
                    ClassLoaderHolder.setInstance(new ClassLoaderHolder(cl));
                } catch (Exception e) {
                    // Any failure while installing or loading is logged, and startup goes on
                    // without replacing the holder's class loader.
                    TFLog.warn(TFLog.Category.COMMON, "Failed to load second.jar. falling back to main class loader");
                }
            }
            
            AwtToolkit.instance = new ResolutionHolder();
            Display display = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Rounds the DPI to the nearest integer by adding 0.5 and truncating; for example,
			// 319.6 becomes 320.
			AwtToolkit.setValue((int) (DisplayUtils.getDpi(display) +0.5F));

			TimeChecker.log("INIT_OPEN", AppInitializer.class.getName() + ".ensureInit.before.loadClassFromSubDex");
			OleFileSystemFactory.setShared(FastOleSupport.createFactory());
			TimeChecker.log("INIT_OPEN", AppInitializer.class.getName() + ".ensureInit.after.loadClassFromSubDex");
            FontManager.setFontManager(new AndroidFontManager());
            CustomIoRegistry.setHandle(new CustomIoHandle());
            FontInfoUtils.setFontInfoUtils(new AndroidFontInfoUtils());
            ContextManagerRegistry.setHandle(new ContextManagerHandle());
            initialized = true;

            TimeChecker.log("INIT_OPEN", AppInitializer.class.getName() + ".ensureInit-end");
        }
	}

	private AppInitializer() {}
}
