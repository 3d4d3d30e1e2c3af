/*
 * Keeps a bitmap on disk instead of in memory. The constructor writes it as a PNG into the
 * session's transient directory. Each draw decodes that file again, paints it at the canvas origin
 * at its decoded size, and recycles it. The stored width and height are passed along but are not
 * used when loading or drawing.
 */
package com.tf.thinkdroid.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import com.seltatec.io.DocumentSession;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SerializedBitmapDrawable extends Drawable {
	private int width, height;
	private String filePath;
	
	public SerializedBitmapDrawable(DocumentSession session, int id, Bitmap bm, int width, int height) {
		super();
		this.width = width;
		this.height = height;

		// The file name depends on the id alone, so two drawables built with the same id in one
		// session share a file and the later save overwrites it.
		filePath = session.getTransientDir() + File.separatorChar
				+ "image_" + id;

		saveBitmap(bm, filePath, width, height);
	}

	private static Bitmap loadBitmap(String filePath, int width, int height) {
		return BitmapFactory.decodeFile(filePath);
	}

	/**
	 * Returns false on any I/O failure. The constructor ignores the result, so a failed save only
	 * shows up later as a draw that paints nothing when decoding returns null.
	 */
	private static boolean saveBitmap(Bitmap bm, String filePath, int width, int height) {
		OutputStream outStream = null;
		try {
			outStream = new BufferedOutputStream(new FileOutputStream(filePath), 32768);
			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
		Bitmap bm = loadBitmap(filePath, width, height);
		if (bm == null) {
			return;
		}
		canvas.drawBitmap(bm, 0, 0, null);
		// Recycled right away because every draw decodes a fresh bitmap; nothing is held in memory
		// between draws.
		bm.recycle();
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return 0;
	}
}
