package com.tf.write.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The word processor's viewer screen loads the native word-processing engine's libraries as its
 * class starts; the engine is the stand-in of ShadowWriteInterface, so there is no library to load.
 * Otherwise the screen is shadowed as every activity.
 */
@Implements(className = "com.tf.thinkdroid.write.ni.viewer.WriteViewerActivity")
public class ShadowWriteViewerActivity extends ShadowActivity {

	@Implementation
	protected static void __staticInitializer__() {
	}
}
