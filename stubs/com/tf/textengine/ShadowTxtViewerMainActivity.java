package com.tf.textengine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The text viewer loads the native text engine's library as its class starts; the engine is the
 * stand-in of ShadowNativeInterface, so there is no library to load. Otherwise the screen is shadowed
 * as every activity.
 */
@Implements(className = "com.tf.thinkdroid.textview.TxtViewerMainActivity")
public class ShadowTxtViewerMainActivity extends ShadowActivity {

	@Implementation
	protected static void __staticInitializer__() {
	}
}
