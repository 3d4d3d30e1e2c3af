package com.tf.write.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The word-processor service's converter loads the native word-processing engine's libraries as its
 * class starts and counts itself loaded when they load; the engine is the stand-in of
 * ShadowWriteInterface, so there is no library to load and the converter is loaded.
 */
@Implements(className = "com.lordedor.office.service.hwrite.HwlCore")
public class ShadowHwlCore {

	@Implementation
	protected static void __staticInitializer__() {
		ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(ShadowHwlCore.class.getClassLoader(),
				"com.lordedor.office.service.hwrite.HwlCore"), "isLoaded", true);
	}
}
