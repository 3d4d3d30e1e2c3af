/*
 * Installs the Android implementations of shared static services once per process: the toolkit and
 * screen resolution, the OLE and OpenXML decrypt factories, the font manager, the security file
 * system, the font info utilities and the nagging manager. Callers invoke ensureInit with a
 * Context before using those services; later calls do nothing.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.tf.common.awt.TFToolkit;
import com.tf.common.filter.crypto.OpenXMLDecryptFactory;
import com.tf.common.filter.crypto.OpenXMLDecryptManager;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.common.libwrapper.TFOleFsFactoryWrapper;
import com.tf.common.manager.NaggingManagerAbstract;
import com.tf.io.custom.FileSystem;
import com.tf.thinkdroid.common.system.DisplayInfo;
import com.seltatec.ole.OleFileSystemFactory;

/**
 * this class initialize common static instances 
 */
public class DependencyInjector {
	
	private DependencyInjector() {
	}
	
	/**
	 * Set only after every installer has run, so an exception partway through leaves it false and
	 * the next call starts over.
	 */
	private static boolean initialized = false;
	
	public static void ensureInit(Context cxt) {
		if (initialized == false) {
			initScreenResolution(cxt);
			initOleFsFactory(cxt);
			FontManager.setFontManager(AndroidFontManager.create$());
			FileSystem.setSecurityFileSystem(AndroidSecurityFileSystem.create$());
			FontInfoUtils.setFontInfoUtils(AndroidFontInfoUtils.create$());
			NaggingManagerAbstract.setManager(AndroidNaggingManager.create$());
			
			initialized = true;
		}
	}

	private static void initOleFsFactory(final Context cxt) {
		OpenXMLDecryptManager.setFactory(new OpenXMLDecryptFactory());
		OleFileSystemFactory.setShared(TFOleFsFactoryWrapper.create$());
	}
	
	private static void initScreenResolution(final Context cxt) {
		TFToolkit.setAwtToolkit(AndroidTfToolkit.create$());
		
        WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        float xdpi = DisplayInfo.getXdpi(display);
        // The x dpi is rounded by adding 0.5 before truncating, so 159.6 becomes 160.
        TFToolkit.setScreenResolution((int) (xdpi + 0.5f));
	}
}
