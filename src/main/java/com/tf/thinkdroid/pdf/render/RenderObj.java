package com.tf.thinkdroid.pdf.render;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.Vector;

public abstract class RenderObj {

	// constants that define the bit values for the flags word
	public static final char RO_NOANTIALIAS    = 0x0001; // do not anti-alias this object
	public static final char RO_CLIPSIMAGE     = 0x0002;
	public static final char RO_NONMARKINGFILL = 0x0004; // nonmarking fill paint
	public static final char RO_NONMARKINGSTROKE = 0x0008; // nonmarking stroke paint
	public static final char RO_LINECAPROUND   = 0x0010; // ROUND line cap style
	public static final char RO_LINECAPSQUARE  = 0x0020; // SQUARE line cap style

	public XYRect userBBox;
	public int color;
	public XYRect userClipBox;
	public Path userClipPath;
	protected ExtraParms extraParms;

	public RenderObj(XYRect userBBox,
			int color,
			XYRect userClipBox,
			Path userClipPath,
			Vector<RenderObj> softMaskObjs) {
		this.userBBox = userBBox;
		this.color = color;
		this.userClipBox = userClipBox;
		this.userClipPath = userClipPath;
		if (softMaskObjs != null) {
			setSoftMaskObjs(softMaskObjs);
		}
	}

	/**
	 * Only the low 24 RGB bits are inverted and the alpha byte comes back as zero, so callers must
	 * OR in their own alpha. For example, 0xFF102030 becomes 0x00EFDFCF.
	 */
	private int invertColor(int color) {
		int blue = color & 0x000000ff;
		int green = (color >> 8) & 0x000000ff;
		int red = (color >> 16) & 0x000000ff;

		return ((255 - red) << 16) | ((255 - green) << 8) | (255 - blue);
	}
	
	public RectF calcDevBBox(XYRect xy, RenderComps rc) {
		float bboxX, bboxY, bboxWidth, bboxHeight;
		// Scale is a ratio of two ints taken in float; a zero scaleDenominator gives an infinite
		// or NaN scale rather than an exception.
		float scale = (float)rc.scaleNumerator / rc.scaleDenominator;
		
		bboxX = (scale * xy.x) + rc.translateX;
		bboxY = (scale * xy.y) + rc.translateY;
		// The third and fourth RectF arguments are the right and bottom edges, not a width and
		// height. For example, x=10, width=5, scale 2 and translateX 3 give left 23 and right 33.
		bboxWidth = (scale * (xy.x + xy.width))  + rc.translateX;
		bboxHeight = (scale * (xy.y + xy.height)) + rc.translateY;
		return new RectF(bboxX, bboxY, bboxWidth, bboxHeight);
	}

	public void clearBitmaps() {
		if (extraParms != null   &&   extraParms.softMaskObjs != null) {
			// for all RenderObj objects in the soft mask...
			int n = extraParms.softMaskObjs.size();
			for (int i = 0; i < n; i++) {
				RenderObj obj = extraParms.softMaskObjs.elementAt(i);
				// if it is an ImageObj with an Encoded Image Object...
				if (obj instanceof ImageObj) {
					ImageObj imageObj = (ImageObj)obj;
					if (imageObj.encImgObj != null) {
						// clear out any Bitmaps there and free the Encoded Image Object
						imageObj.encImgObj.clearEncodedImage();
						imageObj.encImgObj.setEncodedImage(null);
					}
				}
			}
		}
	}

	public void clearFlag(char flagMask) {
		if (extraParms == null)
			extraParms = new ExtraParms();
		extraParms.flags &= ~flagMask;
	}

	public int getBlendMode() {
		return  (extraParms == null) ? 0 : (int)extraParms.blendMode;
	}

	public boolean getFlag(char flagMask) {
		return (extraParms != null) && ((extraParms.flags & flagMask) != 0);
	}

	public int getGroupNum() {
		return  (extraParms == null) ? 0 : extraParms.groupNum;
	}

	/**
	 * This is a rough estimate of heap bytes per object built from fixed per-field costs. For
	 * example, a bounding box plus ExtraParms with a two-entry dash array gives 20 + 24 + 10 + 24
	 * = 78.
	 */
	public int getObjSize() {
		int size = 20;	// 8 (iObj header) + 12 (two int fields)
		if (userBBox != null)
			size += 24;		// 8 (iObj header) + 12 (three int fields) + 4 (reference to xyRect)
		if (userClipBox != null)
			size += 24;
		if (extraParms != null) {
			size += 10;
			if (extraParms.pathEffectArray != null)
				size += ((extraParms.pathEffectArray.length * 4) + 16);	// 4 (bytes per float), 16= iObj header +ref
			if (extraParms.softMaskObjs != null)
				size += 16;
			if (extraParms.tileSize != null)
				size += 24;
		}
		return size;
	}

	public ImageObj getSoftMaskImageObj() {
		// Only element 0 of the soft mask is checked. An empty soft-mask Vector throws from
		// elementAt(0) rather than returning null.
		if (extraParms != null  &&  extraParms.softMaskObjs != null  &&  extraParms.softMaskObjs.elementAt(0) instanceof ImageObj) {
			return (ImageObj)extraParms.softMaskObjs.elementAt(0);
		} else {
			return null;
		}
	}

	public Vector<RenderObj> getSoftMaskObjs() {
		return (extraParms == null) ? null : extraParms.softMaskObjs;
	}

	public XYDimension getTileSize() {
		return  (extraParms == null) ? null : extraParms.tileSize;
	}

	public XYRect getUserClipBox() {
		return userClipBox;
	}

	public Path getUserClipPath() {
		return userClipPath;
	}

	public boolean hasTransparency() {
		// When there is no ExtraParms the object counts as fully opaque, because fillOpacity
		// defaults to 255.
		return (extraParms != null)  &&  (extraParms.fillOpacity < (char)255);
	}

	public void render(RenderComps rc) {
	}

	public void setBlendMode(int blendMode) {
		if (blendMode != 0  ||  extraParms != null) {	// 0 (NORMAL) is default, so avoid additional ExtraParms if possible
			if (extraParms == null)
				extraParms = new ExtraParms();
			extraParms.blendMode = (char)blendMode;
		}
	}

	public void setFillOpacity(double fillOpacity) {
		if (fillOpacity != 1.0  ||  extraParms != null) {	// 1.0 is default, so avoid additional ExtraParms if possible
			if (extraParms == null)
				extraParms = new ExtraParms();
			// The opacity is truncated, not rounded, into the range 0-255. For example, 0.5 gives
			// 127. Values outside 0.0-1.0 wrap when cast to char.
			extraParms.fillOpacity = (char)(int)(((double)255) * fillOpacity);
		}
	}

	public void setFlag(char flagMask) {
		if (extraParms == null)
			extraParms = new ExtraParms();
		extraParms.flags |= flagMask;
	}

	public void setGroupNum(int groupNum) {
		if (extraParms == null)
			extraParms = new ExtraParms();
		extraParms.groupNum = groupNum;
	}

	/**
	 * Lineal cap values other than 0, 1 or 2 leave the existing cap flags unchanged.
	 */
	public void setLineCap(int lineCap) {
		// 0=BUTT_END_CAP, 1=ROUND_END_CAP, 2=SQUARE_END_CAP
		if (extraParms == null)
			extraParms = new ExtraParms();
		if (lineCap == 0) {
			clearFlag(RO_LINECAPROUND);
			clearFlag(RO_LINECAPSQUARE);
		} else if (lineCap == 1) {
			setFlag(RO_LINECAPROUND);
			clearFlag(RO_LINECAPSQUARE);
		} else if (lineCap == 2) {
			clearFlag(RO_LINECAPROUND);
			setFlag(RO_LINECAPSQUARE);
		}
	}

	public void setNoAntialiasMode(boolean mode) {
		if (mode  ||  extraParms != null) {	// false is default, so avoid additional ExtraParms if possible
			if (mode) {
				setFlag(RO_NOANTIALIAS);
			} else {
				clearFlag(RO_NOANTIALIAS);
			}
		}
	}

	/**
	 * This dereferences extraParms without a check, so callers must call it only when extraParms
	 * is non-null.
	 */
	protected void setPaintExtraParms(Paint paint, RenderComps rc) {
		if ((extraParms.flags & RO_NOANTIALIAS) != 0) {
			// do no anti-aliased rendering
			paint.setAntiAlias(false);
		}
		if ((extraParms.flags & (RO_LINECAPROUND | RO_LINECAPSQUARE)) != 0) {
			// If both cap bits were ever set, ROUND wins.
			if (getFlag(RO_LINECAPROUND)) {
				paint.setStrokeCap(Paint.Cap.ROUND);
			} else if (getFlag(RO_LINECAPSQUARE)) {
				paint.setStrokeCap(Paint.Cap.SQUARE);
			}
		}
		// blendMode not implemented if fill opacity != 0xff
		if (extraParms.blendMode != (char)0  &&  extraParms.fillOpacity == (char)255) {
			PorterDuff.Mode mode = PorterDuff.Mode.DST;
			if (extraParms.blendMode == (char)1) {
				mode = PorterDuff.Mode.MULTIPLY;
			} else if (extraParms.blendMode == (char)2) {
				mode = PorterDuff.Mode.SCREEN;
			} else if (extraParms.blendMode == (char)4) {
				mode = PorterDuff.Mode.DARKEN;
			} else if (extraParms.blendMode == (char)5) {
				mode = PorterDuff.Mode.LIGHTEN;
			} else if (extraParms.blendMode == (char)10) {
				mode = PorterDuff.Mode.SRC_OVER;
				// For blend code 10 the paint colour is replaced with the opaque inverse of this
				// object's colour before drawing with SRC_OVER.
				paint.setColor(0xff000000 | invertColor(color));
			} else if (extraParms.blendMode == (char)15) {
				mode = PorterDuff.Mode.MULTIPLY;
			}
			paint.setXfermode(new PorterDuffXfermode(mode));
		}
		if (extraParms.fillOpacity != (char)255) {
			// Alpha is set after the colour change for blend code 10, so the opacity survives the
			// setColor that resets alpha to 0xff.
			paint.setAlpha(extraParms.fillOpacity);
		}
		if (extraParms.pathEffectArray != null) {
			// the Android DashPathEffect logic is slightly different from the
			//  PDF Dash Array so the adjusted array will have 2 entries
			//  max(2, number_in_original_array)
			int num = extraParms.pathEffectArray.length;
			// DashPathEffect needs at least two intervals. An empty dash array therefore produces
			// two zero-length entries.
			float[] newArray = new float[Math.max(2, num)];	// 2 is the required minimum
			float scale = (float)rc.scaleNumerator / rc.scaleDenominator;
			for (int i = 0; i < num; i++) {
				newArray[i] = extraParms.pathEffectArray[i] * scale;
			}
			// if there is initially only 1 float, add it again to the array to make 2
			if (num == 1)
				newArray[1] = newArray[0];
			paint.setPathEffect(new DashPathEffect(newArray, extraParms.pathEffectStart * scale));
		}
	}

	public void setPathEffect(float[] pathEffectArray, float pathEffectStart) {
		if (extraParms == null)
			extraParms = new ExtraParms();
		// The array is copied, so later changes to the caller's array do not affect this object. A
		// null array throws.
		int num = pathEffectArray.length;
		extraParms.pathEffectArray = new float[num];
		System.arraycopy(pathEffectArray, 0, extraParms.pathEffectArray, 0, num);
		extraParms.pathEffectStart = pathEffectStart;
	}

	public void setSoftMaskObjs(Vector<RenderObj> softMaskObjs) {
		if (extraParms == null)
			extraParms = new ExtraParms();
		extraParms.softMaskObjs = softMaskObjs;
	}

	public void setTileSize(int width, int height) {
		if (extraParms == null)
			extraParms = new ExtraParms();
		extraParms.tileSize = new XYDimension(width, height);
	}

	public void setUserClipBox(XYRect clipBox) {
		userClipBox = clipBox;
	}

	protected class ExtraParms {
		public char flags = 0;	// set bits for specific behavior of this Render Object
		public char blendMode = 0;	// default is NORMAL
		protected char fillOpacity = 255;	// default is full opaque
		public float[] pathEffectArray;
		public float pathEffectStart;
		public int groupNum;			// set for any object in a transparency group
		public XYDimension tileSize;
		protected Vector<RenderObj> softMaskObjs;
	
		public ExtraParms() {
			// nothing to do here - all done with field initializations
		}
	}
}
