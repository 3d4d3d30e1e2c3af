/*
 * Holds a GL texture name with its slot index and pixel size, and binds it for drawing.
 * preRenderSetting() always uses unit 0, while the int overload uses GL_TEXTURE0 + n, so n = 2
 * selects GL_TEXTURE2. Shader.bindTexture calls these before setting filtering and wrapping on the
 * bound texture. The stored mSlotIndex is only returned by getIndex and is not used by either bind
 * method.
 */
package com.lordedor.pansy3d.engine.resourcemanager;

import android.opengl.GLES20;

public class Texture {

	public class OnLoadListener {
		public void onLoaded() {
		};
	}

	OnLoadListener mOnLoadListener;
	int mTextureID;
	int mSlotIndex;
	int mWidth;
	int mHeight;
	
	public Texture(int textureID, int slotIndex, int width, int height) {
		mTextureID = textureID;
		mSlotIndex = slotIndex;
		mWidth = width;
		mHeight = height;
	}

	/**
	 * Package-private, so only classes in this package can register a listener.
	 */
	void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	public void preRenderSetting() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureID);
	}
	
	public void preRenderSetting(int nSlotIndex) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + nSlotIndex);
		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureID);
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}
	
	public int getTextureID() {
		return mTextureID;
	}
	
	public int getIndex(){
		return mSlotIndex;
	}

}
