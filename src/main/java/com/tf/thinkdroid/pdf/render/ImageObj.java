package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.tf.thinkdroid.pdf.pdf.EncImageObj;

import java.util.Vector;

public class ImageObj extends RenderObj {

	public float[] transform = new float[6];
	public float ulx, uly;

	public static final int IF_FAILEDLOAD = 0X01;
	public static final int IF_TILED = 0X02;
	public static final int IF_UPDATED = 0X04;

	public byte flags;

	public static final int RM_NONE = 0;
	public static final int RM_ROT90 = 1;
	public static final int RM_ROT270 = 2;
	public static final int RM_MIRVERT = 3;
	public static final int RM_MIRHOR = 4;
	public static final int RM_OTHER = 5;

	public EncImageObj encImgObj;

	public ImageObj(XYRect userBBox, float ulx, float uly, EncImageObj imgObj,
			int[] iMatrix, XYRect userClipBox, Path userClip,
			Vector<RenderObj> softMaskObjs) {
		super(userBBox, 0xFFFF0000, userClipBox, userClip, softMaskObjs);

		this.ulx = ulx;
		this.uly = uly;
		encImgObj = imgObj;
		transform[0] = iMatrix[0];
		transform[1] = iMatrix[1];
		transform[2] = -iMatrix[2];
		transform[3] = -iMatrix[3];
		transform[4] = iMatrix[4];
		transform[5] = iMatrix[5];
	}

	private void calcMatrix(EncImageObj imageObj, RectF r, float[] mat,
			RenderComps rc, Matrix m) {

		Matrix mLocal = new Matrix();
		float scale = ((float) rc.scaleNumerator / rc
				.scaleDenominator);
		float value[];
		if (imageObj.rotationMirror == RM_OTHER) {
			value = new float[9];

			value[0] = (mat[0] / 100) / imageObj.getBitmapWidth()
					* scale;
			value[3] = (mat[1] / 100) / imageObj.getBitmapWidth()
					* scale;
			value[1] = (mat[2] / 100) / imageObj.getBitmapHeight()
					* scale;
			value[4] = (mat[3] / 100) / imageObj.getBitmapHeight()
					* scale;

			value[2] = ulx * scale + rc.translateX;
			value[5] = uly * scale + rc.translateY;

			value[8] = 1;
			m.setValues(value);
		} else {
			if (imageObj.rotationMirror == RM_ROT90)
				mLocal.setRotate(90);
			else if (imageObj.rotationMirror == RM_ROT270)
				mLocal.setRotate(270);
			else if (imageObj.rotationMirror == RM_MIRVERT)
				mLocal.setScale(1, -1);
			else if (imageObj.rotationMirror == RM_MIRHOR)
				mLocal.setScale(-1, 1);
			RectF deviceRect = new RectF(0f, 0f, imageObj.getBitmapWidth(),
					imageObj.getBitmapHeight());

			mLocal.mapRect(deviceRect);

			XYDimension tileSize = getTileSize();

			if (tileSize != null) {
				m.setRectToRect(deviceRect, new RectF(0f, 0f, tileSize.width
						* scale, tileSize.height * scale),
						Matrix.ScaleToFit.FILL);
			} else
				m.setRectToRect(deviceRect, r, Matrix.ScaleToFit.FILL);
			m.preConcat(mLocal);
		}
	}

	private void renderSoftMask(RenderComps rc, RectF r, RectF userClipBox,
			Path userClipPath, ImageObj imageObj) {
		Bitmap b;
		Canvas c;
		Paint p;
		EncImageObj encImgObj = imageObj.encImgObj;
		Matrix maskMatrix = new Matrix();
		calcMatrix(this.encImgObj, r, transform, rc, maskMatrix);
		Matrix imageMatrix = new Matrix();
		calcMatrix(encImgObj, r, transform, rc, imageMatrix);
		RectF deviceBounds = new RectF(r);
		deviceBounds.intersect(rc.devClip.getRectF());

		if (userClipPath != null)
			rc.canvas.clipPath(userClipPath);
		if (userClipBox != null)
			deviceBounds.intersect(userClipBox);
		Rect dr = new Rect();
		deviceBounds.roundOut(dr);
		if (dr.right > dr.left && dr.bottom > dr.top) {
			int dw = dr.width();
			int dh = dr.height();
			int rw = dw;
			int rh = Math.min(8, dh);
			int npr = dh / rh;
			if (dh % rh != 0)
				npr++;

			b = Bitmap.createBitmap(rw, rh, Config.ARGB_8888);
			c = new Canvas(b);
			c.translate(-dr.left, -dr.top);
			p = new Paint();
			float[] cmArray = imageObj.encImgObj.getColorMatrixArray();
			if (cmArray != null)
				setColorMatrix(p, imageObj.encImgObj.getColorMatrixArray());

			Bitmap b2 = Bitmap.createBitmap(rw, rh, Config.ARGB_8888);
			Canvas c2 = new Canvas(b2);
			c2.translate(-dr.left, -dr.top);
			Paint p2 = new Paint();
			if (this.encImgObj.getColorMatrixArray() != null) {
				setColorMatrix(p2, this.encImgObj.getColorMatrixArray());
			}
			Rect drr = new Rect(dr);
			int np = npr;
			int pr = rh;
			for (int py = 0; py < np; ++py) {
				rh = Math.min(pr, dh - py * rh);
				drr.top = dr.top + py * pr;
				drr.bottom = drr.top + rh;
				if (pr != rh) {
					// different slice height
					b.recycle();
					b = Bitmap.createBitmap(rw, rh, Config.ARGB_8888);
					c.setBitmap(b);
					b2.recycle();
					b2 = Bitmap.createBitmap(rw, rh, Config.ARGB_8888);
					c2.setBitmap(b2);
					pr = rh;
				}

				b.eraseColor(android.graphics.Color.TRANSPARENT);
				c.drawBitmap(encImgObj.getBitmap(), imageMatrix, p);

				c2.drawBitmap(this.encImgObj.getBitmap(), maskMatrix, p2);

				int rgbArray[] = new int[rw];
				int rgbArray2[] = new int[rw];

				// use the green channel of the mask as alpha
				for (int myI = 0; myI < rh; ++myI) {
					b.getPixels(rgbArray, 0, rw, 0, myI, rw, 1);

					b2.getPixels(rgbArray2, 0, rw, 0, myI, rw, 1);
					for (int myX = 0; myX < rw; myX++) {
						int gray = rgbArray[myX] & 0x0000FF00;
						if (gray != 0x0000FF00) {
							rgbArray2[myX] &= 0x00FFFFFF;
							rgbArray2[myX] |= (gray << 16);
						}
					}

					b2.setPixels(rgbArray2, 0, rw, 0, myI, rw, 1);
				}

				rc.canvas.drawBitmap(b2, null, drr, rc.paint);
				c.translate(0, -rh);
				c2.translate(0, -rh);
			}
			b.recycle();
			b2.recycle();

		}
	}

	private void setColorMatrix(Paint p, float[] s) {
		if (s != null) {
			ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(s);
			p.setColorFilter(cmcf);
		} else
			p.setColorFilter(null);
	}

	@Override
	public void clearBitmaps() {
		super.clearBitmaps();
		if (encImgObj != null) {
			encImgObj.clearEncodedImage();
			encImgObj.setEncodedImage(null);
		}
	}

	@Override
	public int getObjSize() {
		int size = super.getObjSize() + 89 + 5000;
		if (encImgObj != null)
			size += encImgObj.getSize();
		return size;
	}

	@Override
	public void render(RenderComps rc) {

		Path clipPath = null;

		if (XYRect.intersects(userBBox, rc.userClip)) {
			RectF r = calcDevBBox(userBBox, rc);

			Canvas c = rc.canvas;
			Paint p = rc.paint;
			p.setXfermode(null);
			p.setPathEffect(null);
			p.setAlpha(0xFF);
			p.setAntiAlias(true);

			if (extraParms != null) {
				setPaintExtraParms(p, rc);
				if (getFlag('\u0004'))
					return;
			}

			c.save();
			try {

				if (encImgObj != null && encImgObj.getBitmap() != null) {
					float scale;

					Matrix m;

					scale = ((float) rc.scaleNumerator / (float) rc
							.scaleDenominator);
					RectF clipBox = null;
					if (userClipBox != null) {
						clipBox = userClipBox.getRectF();
						{
							clipBox.left = clipBox.left * scale
									+ rc.translateX;
							clipBox.top = clipBox.top * scale
									+ rc.translateY;
							clipBox.right = clipBox.right * scale
									+ rc.translateX;
							clipBox.bottom = clipBox.bottom * scale
									+ rc.translateY;
						}
					}
					if (userClipPath != null) {
						clipPath = new Path();
						m = new Matrix();
						m.setScale(scale, scale);
						m.postTranslate(rc.translateX, rc.translateY);
						userClipPath.transform(m, clipPath);
					}

					ImageObj imageObj = getSoftMaskImageObj();
					if (imageObj != null
							&& (imageObj.encImgObj != null)
							&& (imageObj.encImgObj != null)
							&& imageObj.encImgObj.getBitmap() != null) {

						renderSoftMask(rc, r, clipBox, clipPath, imageObj);

					} else {
						m = new Matrix();
						calcMatrix(encImgObj, r, transform, rc, m);
						if (clipPath != null)
							c.clipPath(clipPath);
						if (clipBox != null)
							c.clipRect(clipBox);
						if ((flags & IF_TILED) == IF_TILED) {
							Bitmap tile = Bitmap.createBitmap(
									encImgObj.getBitmap(), 0, 0,
									encImgObj.getBitmapWidth(),
									encImgObj.getBitmapHeight(), m, true);
							BitmapShader ms = new BitmapShader(tile,
									Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
							p.setStyle(Paint.Style.FILL);
							p.setShader(ms);
							c.drawRect(r, p);

							p.setShader(null);
							tile.recycle();
						} else if (encImgObj.getColorMatrixArray() != null) {
							setColorMatrix(p,
									encImgObj.getColorMatrixArray());
							c.drawBitmap(encImgObj.getBitmap(), m, p);
							setColorMatrix(p, null);
						} else
							c.drawBitmap(encImgObj.getBitmap(), m, p);
					}
				} else if ((flags & ImageObj.IF_FAILEDLOAD) == 0) {
					p.setColor(Color.LTGRAY);
					p.setStyle(Paint.Style.FILL);
					c.drawRect(r, p);
				} else {

					p.setColor(Color.WHITE);
					p.setStyle(Paint.Style.FILL);
					c.drawRect(r, p);
					p.setColor(Color.GRAY);
					p.setStyle(Paint.Style.STROKE);
					p.setStrokeWidth(1);
					c.drawRect(r, p);

					p.setColor(Color.RED);

					c.drawLine(r.left + 1f, r.top + 1f, r.right - 1f, r.bottom
							- 1f, p);
					c.drawLine(r.left + 1f, r.bottom - 1f, r.right - 1f, r.top
							+ 1f, p);
				}

			} catch (Exception e1) {
			}

			c.restore();

		}

	}
}
