package com.tf.write.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The font initializer screen loads the native word-processing engine's libraries (tfexternal,
 * tffont2) as its class starts, as the editor screen does; the engine is the stand-in of
 * ShadowWriteInterface and the fonts are read in Java (AndroidFontManager), so there is no library
 * to load. Otherwise the screen is shadowed as every activity.
 */
@Implements(className = "com.tf.thinkdroid.common.font.InitializeFontActivity")
public class ShadowInitializeFontActivity extends ShadowActivity {

	@Implementation
	protected static void __staticInitializer__() {
	}
}
