/*
 * Renders a group of child render objects, either straight onto the target canvas or, when the
 * target has a bitmap, offscreen in horizontal slices that are composited back one at a time.
 * render first checks the group box against the user clip, builds the scale and translate matrix
 * and clips, then trims the device rectangle. For each slice it seeds the offscreen bitmap with
 * the backdrop (non-isolated) or with transparency, renders the children, optionally turns a soft
 * mask's green channel into alpha, and draws the slice onto the parent canvas. A RenderContext
 * cancellation stops work between children.
 */
package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.thinkdroid.pdf.pdf.EncImageObj;

import java.util.Vector;

public class GroupObj extends RenderObj {
	/**
	 * Children in paint order; null makes render draw nothing inside the group and getObjSize
	 * return 0.
	 */
	public Vector<RenderObj> objs;
	/**
	 * When false, each offscreen slice starts from a copy of the parent bitmap instead of from
	 * transparency.
	 */
	boolean isolated;
	boolean knockout;

	/**
	 * Bit flags meant to be combined with OR, e.g. fill plus even-odd is 0x0005.
	 */
	public static final short PATHFLAG_NONE = 0x0000;
	public static final short PATHFLAG_STYLE_FILL = 0x0001;
	public static final short PATHFLAG_STYLE_STROKE = 0x0002;
	public static final short PATHFLAG_FILLTYPE_EOFILL = 0x0004;
	public static final short PATHFLAG_STROKE_ROUNDED = 0x0008;

	public static final boolean SVGAVAILABLE = false;

	public GroupObj(XYRect userBBox, int color, boolean isolated,
			boolean knockout, XYRect userClipBox, Path userClipPath,
			Vector<RenderObj> softMaskObjs) {
		super(userBBox, color, userClipBox, userClipPath, softMaskObjs);
		this.isolated = isolated;
		this.knockout = knockout;
	}

	@Override
	public int getObjSize() {
		// Sums the child sizes only; the group adds nothing of its own.
		int size = 0;
		if (objs != null) {
			int nc = objs.size();
			for (int i = 0; i < nc; ++i)
				size += objs.elementAt(i).getObjSize();
		}
		return size;
	}

	@Override
	public void render(RenderComps rc) {

		// A group entirely outside the user clip is skipped before any canvas save, so no restore
		// is needed.
		if (XYRect.intersects(userBBox, rc.userClip)) {
			Canvas c = rc.canvas;
			Paint p = rc.paint;
			float scale;
			Matrix m;
			// Clears any transfer mode a previous object left on the shared paint.
			p.setXfermode(null);
			p.setAntiAlias(true);
			p.setColor(0xFF000000 | color);
			if (extraParms != null)
				setPaintExtraParms(p, rc);

			// Paired with the restore at the end, so the clip path below only limits this group.
			c.save();
			RectF clipBox = null;
			// E.g. numerator 3 and denominator 2 give 1.5, so with translate (5, 5) the user point
			// (10, 20) maps to (20, 35).
			scale = (float) rc.scaleNumerator / rc.scaleDenominator;
			m = rc.matrix;
			m.reset();
			m.setScale(scale, scale);
			m.postTranslate(rc.translateX, rc.translateY);
			if (userClipBox != null) {
				clipBox = userClipBox.getRectF();
				{
					// The clip box is moved to device space with the same scale and translate as
					// the matrix m.
					clipBox.left = clipBox.left * scale + rc.translateX;
					clipBox.top = clipBox.top * scale + rc.translateY;
					clipBox.right = clipBox.right * scale + rc.translateX;
					clipBox.bottom = clipBox.bottom * scale
							+ rc.translateY;
				}

			}
			if (userClipPath != null) {
				Path clipPath = new Path();
				userClipPath.transform(m, clipPath);
				c.clipPath(clipPath);
			}
			if (objs != null) {
				try {

					// The drawable area is the group box cut by the device clip and the clip box;
					// roundOut grows it to whole pixels so partly covered pixels are kept.
					RectF devRect = calcDevBBox(userBBox, rc);
					devRect.intersect(rc.devClip.getRectF());
					if (clipBox != null)
						devRect.intersect(clipBox);
					Rect dr = new Rect();
					devRect.roundOut(dr);
					// An empty rectangle draws nothing.
					if (dr.right > dr.left && dr.bottom > dr.top) {
						if (rc.bitmap != null) {
							boolean cancelled = false;
							// E.g. a 1000 by 600 area gives slices of 250 rows: 250, 250, then
							// 100.
							int dw = dr.width();
							int dh = dr.height();
							int rw = dw;
							// render in horizontal slices of at most 250000 pixels
							int rh = Math.min(250000 / dw, dh);
							Vector<RenderObj> softMaskObjs = getSoftMaskObjs();
							Bitmap sourceBM = null;
							Canvas sourceCV = null;
							Paint sourceP = null;
							RenderComps sourceRC = null;
							// The soft mask bitmap is only built when mask objects exist; its
							// canvas is shifted so the area's top-left corner lands on bitmap
							// pixel (0, 0).
							if (softMaskObjs != null) {
								sourceBM = Bitmap.createBitmap(rw, rh,
										Config.ARGB_8888);
								sourceCV = new Canvas(sourceBM);
								sourceP = new Paint();
								sourceRC = new RenderComps(sourceCV, sourceP,
										sourceBM);
								sourceRC.setParms(rc.scaleNumerator,
										rc.scaleDenominator, 0, 0,
										rc.devClip, rc.colorMode);
								sourceCV.translate(-dr.left, -dr.top);
							}
							Bitmap bm = Bitmap
									.createBitmap(rw, rh, Config.ARGB_8888);
							Canvas cv = new Canvas(bm);
							Paint pt = new Paint();
							// The offscreen components keep the parent's RenderContext so
							// cancellation can be polled while children draw.
							RenderContext context = rc.rc;
							RenderComps rrc = new RenderComps(cv, pt, bm, context);

							rrc.setParms(rc.scaleNumerator,
									rc.scaleDenominator, 0, 0,
									rc.devClip, rc.colorMode);
							cv.translate(-dr.left, -dr.top);
							int py = 0;
							Rect drr = new Rect(dr);
							// Holds the height of the current bitmaps so a shorter final slice
							// triggers reallocation.
							int pr = rh;
							while (py < dh && !cancelled) {
								// The last slice is cut to the remaining rows, e.g. 600 - 500 =
								// 100.
								rh = Math.min(rh, dh - py);
								drr.top = dr.top + py;
								drr.bottom = drr.top + rh;
								// Bitmaps are reallocated only when the slice height changes,
								// which at most happens for the final slice. setBitmap resets the
								// canvas matrix, so each canvas is moved to this slice again.
								if (pr != rh) {
									if (softMaskObjs != null) {
										sourceBM.recycle();
										sourceBM = Bitmap.createBitmap(rw, rh,
												Config.ARGB_8888);
										sourceCV.setBitmap(sourceBM);
										sourceCV.translate(-dr.left, -drr.top);
									}
									bm.recycle();
									bm = Bitmap.createBitmap(rw, rh,
											Config.ARGB_8888);
									cv.setBitmap(bm);
									cv.translate(-dr.left, -drr.top);
									pr = rh;
								}
								// The backdrop is drawn through the inverse of the parent canvas
								// matrix, so children blend over what is already painted.
								if (!isolated && rc.bitmap != null) {
									Matrix parentM = new Matrix();
									rc.canvas.getMatrix().invert(parentM);

									rrc.canvas.drawBitmap(
											rc.bitmap, parentM, null);
								} else
									bm.eraseColor(Color.TRANSPARENT);
								int no = objs.size();
								int i = 0;

								for (; i < no && !cancelled;) {
									objs.elementAt(i).render(rrc);
									// Checked after each child; without a context the loop never
									// cancels.
									cancelled = context != null ? context.isCancelled()
											: cancelled;
									i++;
								}
								// A cancelled slice is never drawn and the loop ends, but the
								// bitmaps are still recycled below.
								if (!cancelled) {
									if (softMaskObjs != null) {
										// The mask is rebuilt for every slice: image masks are
										// stretched into their device box, path masks are
										// rendered, and other object types are ignored.
										sourceBM.eraseColor(Color.TRANSPARENT);
										int nobjs = softMaskObjs.size();
										RectF soft;
										RectF drawn;
										for (int x = 0; x < nobjs; x++) {
											RenderObj obj = softMaskObjs.elementAt(x);
											if (obj instanceof ImageObj) {
												ImageObj o = (ImageObj) obj;
												EncImageObj encImgObj = o.encImgObj;
												if (encImgObj != null
														&& encImgObj
																.getBitmap() != null) {
													// draw the image bitmap to
													// the soft mask bitmap
													soft = calcDevBBox(
															o.userBBox, rc);
													// E.g. a 100 by 50 mask image mapped into a 200 by
													// 100 device box is scaled by 2 on each axis.
													drawn = new RectF(0, 0,
															encImgObj.getBitmapWidth(),
															encImgObj.getBitmapHeight());
													Matrix imageM = new Matrix();
													imageM.setRectToRect(drawn,
															soft,
															Matrix.ScaleToFit.FILL);
													sourceCV.drawBitmap(encImgObj.getBitmap(), imageM, sourceP);
												}
											} else if (obj instanceof PathObj) {
												// draw the path to the soft
												// mask bitmap
												((PathObj) obj)
														.render(sourceRC);
											}
										}

										int rgbArray[] = new int[rw];
										int rgbArray2[] = new int[rw];

										// use the green channel of the mask as alpha
										for (int myI = 0; myI < rh; ++myI) {
											sourceBM.getPixels(rgbArray, 0, rw,
													0, myI, rw, 1);

											bm.getPixels(rgbArray2, 0, rw, 0,
													myI, rw, 1);
											for (int myX = 0; myX < rw; myX++) {
												// E.g. mask pixel 0xFF008000 gives 0x8000, shifted
												// to alpha 0x80; full green keeps the pixel's own
												// alpha, and fully transparent group pixels stay
												// transparent.
												int gray = rgbArray[myX] & 0x0000FF00;
												if (gray != 0x0000FF00
														&& (rgbArray2[myX] & 0xFF000000) != 0) {
													rgbArray2[myX] &= 0x00FFFFFF;
													rgbArray2[myX] |= (gray << 16);
												}
											}

											bm.setPixels(rgbArray2, 0, rw, 0,
													myI, rw, 1);
										}
									}
									// The slice is stretched into the matching rows of the parent
									// canvas with the parent's paint.
									rc.canvas.drawBitmap(bm, null, drr,
											rc.paint);
									// Both canvases move up by the slice height so the next rows
									// land at the top of the bitmap.
									if (sourceCV != null)
										sourceCV.translate(0, -rh);
									cv.translate(0, -rh);
									py += rh;
								}
							}
							if (sourceBM != null)
								sourceBM.recycle();
							bm.recycle();
						} else {
							// Without a target bitmap the children draw straight onto the parent,
							// and the group's blend mode or fill opacity is pushed onto each
							// child.
							int no = objs.size();
							for (int i = 0; i < no; ++i) {
								RenderObj obj = objs.elementAt(i);
								if (extraParms.blendMode == 1) {
									obj.setBlendMode(1);
									obj.setFillOpacity(1d);
								} else if (extraParms.fillOpacity != 0xFF)
									obj.setFillOpacity(extraParms.fillOpacity
											/ (double) 0xFF);
								obj.render(rc);
							}
						}
					}
				} catch (Exception e) {
					// Exceptions and errors such as out-of-memory from bitmap allocation are
					// caught here, so the canvas restore below still runs.
					System.out.println("GroupObj: Rendering Exception");
				} catch (Error err) {
					System.out.println("GroupObj: Rendering Error");
				}
			}
			c.restore();
		}
	}

	public void setObjs(Vector<RenderObj> objs) {
		this.objs = objs;
	}

}
