package com.lordedor.pansy3d.engine.resourcemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.util.ArrayList;

/**
 * Uploads the bitmaps asked for with TextureManager.reqLoadTexture on the GL thread (start, called
 * from the frame), each into the texture handed out for it.
 */
public class TextureLoader {
	public Context context;
	final TextureManager manager;
	private final ArrayList<Object[]> pending = new ArrayList<Object[]>();

	public TextureLoader(TextureManager manager) {
		this.manager = manager;
	}

	synchronized void add(Texture texture, Bitmap bitmap, boolean recycle) {
		pending.add(new Object[] {texture, bitmap, Boolean.valueOf(recycle)});
	}

	/** Uploads what is waiting; false when nothing was. */
	public boolean start() {
		Object[][] items;
		synchronized (this) {
			items = pending.toArray(new Object[pending.size()][]);
			pending.clear();
		}
		for (Object[] item : items) {
			Texture texture = (Texture) item[0];
			Bitmap bitmap = (Bitmap) item[1];
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			texture.mTextureID = ids[0];
			TextureManager.setParameters(texture.mTextureID);
			TextureManager.loadBitmap(bitmap, texture);
			if (((Boolean) item[2]).booleanValue()) {
				bitmap.recycle();
			}
			if (texture.mOnLoadListener != null) {
				texture.mOnLoadListener.onLoaded();
			}
		}
		return items.length > 0;
	}
}
