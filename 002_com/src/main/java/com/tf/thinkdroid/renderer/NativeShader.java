package com.tf.thinkdroid.renderer;

import android.graphics.Bitmap;
import android.graphics.Shader;

import zenrefen.jni.ZenrefenStub;

/**
 * Stub for a native shader, wrapping either an Android Shader or a Bitmap tiled with the two given
 * modes.
 */
public class NativeShader extends ZenrefenStub {

	protected NativeShader() {
		
	}

	public static native NativeShader create$(Shader shader);
	
	public static native NativeShader create$(Bitmap bitmap, Shader.TileMode tileMode, Shader.TileMode tileMode2);
}
