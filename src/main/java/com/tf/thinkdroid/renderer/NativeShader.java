package com.tf.thinkdroid.renderer;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;

import zenrefen.jni.ZenrefenStub;

/**
 * A shader wrapping either an Android Shader or a Bitmap tiled with the two given modes.
 */
public class NativeShader extends ZenrefenStub {

	Shader shader;

	protected NativeShader() {
		
	}

	public static NativeShader create$(Shader shader) {
		NativeShader s = new NativeShader();
		s.shader = shader;
		return s;
	}
	
	public static NativeShader create$(Bitmap bitmap, Shader.TileMode tileMode, Shader.TileMode tileMode2) {
		return create$(new BitmapShader(bitmap, tileMode, tileMode2));
	}
}
