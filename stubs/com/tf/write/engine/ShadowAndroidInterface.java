package com.tf.write.engine;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.tf.textengine.ShadowNativeInterface;

/**
 * Stand-in for the native drawing of com.tf.thinkdroid.ni.AndroidInterface (GUIDE "Native
 * methods"): a document of the word-processing engine stand-in (ShadowWriteInterface) is drawn
 * into the bitmap; other documents draw nothing.
 */
@Implements(className = "com.tf.thinkdroid.ni.AndroidInterface")
public class ShadowAndroidInterface extends ShadowNativeInterface {

	@Implementation
	protected void drawWithBitmap(int doctype, int ih, Bitmap bitmap, float doc_x, float doc_y, float doc_r,
			float doc_b, float scale, float degree) {
		WriteEngine.Doc doc = WriteEngine.get(ih);
		if (doc != null) {
			doc.draw(bitmap, doc_x, doc_y, scale);
		}
	}
}
