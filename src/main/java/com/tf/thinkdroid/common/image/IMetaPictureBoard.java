/*
 * Declares a picture board that loads binary picture data of a given type, reports the picture's
 * original size, and renders it as a Drawable at a requested size; either render method may throw
 * any Throwable.
 */
package com.tf.thinkdroid.common.image;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.tf.common.imageutil.TFImageProperties;
import com.seltatec.io.RoBinary;

public interface IMetaPictureBoard {
	public void flush();
	public void load(RoBinary data, int type);
	public int getOrgWidth(); 
	public int getOrgHeight();
	public Drawable getBufferedImage(int width, int height, TFImageProperties props, View view)
			throws Throwable;
	public Drawable getBufferedImage(int width, int height, TFImageProperties props) throws Throwable;
}
