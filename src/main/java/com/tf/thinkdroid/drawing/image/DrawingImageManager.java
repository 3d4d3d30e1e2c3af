/*
 * Turns the drawing model's pictures into Android bitmaps and builds the effect bitmaps drawn for
 * shapes. Decoded pictures, effect results, reflections and coloured pattern tiles share one
 * static LruCache, keyed by the picture object or by key objects and bounded by bitmap bytes; a
 * second, unbounded map keeps its entries until it is cleared. A picture is found in a blip store
 * and decoded: raster data goes through BitmapFactory, while WMF and EMF are played into a bitmap.
 * Crop, colour matrix, duotone tint, glow and reflection are then applied as asked. Pattern fills
 * start from 64-bit tiles and are recoloured into opaque foreground and background pixels.
 */
package com.tf.thinkdroid.drawing.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.lordedor.TestImageEffects.ImageEffects;
import com.tf.common.imageutil.CancelableRenderer;
import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.common.imageutil.ImageOptions;
import com.tf.common.imageutil.TFImageProperties;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.mf.TFMetaPictureBoard;
import com.tf.common.imageutil.util.TFImageFormatManager;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.IBlipStore;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeContainer;
import com.tf.drawing.PictureStore;
import com.tf.drawing.ReflectionFormat;
import com.tf.thinkdroid.drawing.view.jproxy.DrawingImageManagerProxy;

import java.awt.Color;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes the pictures of the drawing model into bitmaps and keeps them in a memory-bounded
 * cache; makes the pattern fills and the picture effects (crop, colour changes, glow,
 * reflection). The proxy creates the single instance by name.
 */
public class DrawingImageManager extends DrawingImageManagerProxy {

	/** Picture bitmaps by picture; bounded by the bytes they hold. */
	private static final LruCache<Object, Bitmap> cache = new LruCache<Object, Bitmap>(
			(int) Math.min(32L << 20, Runtime.getRuntime().maxMemory() / 8)) {
		// Counting bytes makes the bound a byte total of min(32 MiB, an eighth of the heap), so a
		// 128 MiB heap gives 16 MiB and any heap of 256 MiB or more gives 32 MiB.
		@Override
		protected int sizeOf(Object key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/** Bitmaps kept until {@link #clearUnlimitedCache()}: fills made for printing. */
	private static final Map<Object, Object> additionalCache = new HashMap<Object, Object>() {
		// Only get, put and clear lock on the map; the other map methods do not.
		@Override
		public synchronized Object get(Object key) {
			return super.get(key);
		}

		@Override
		public synchronized Object put(Object key, Object value) {
			return super.put(key, value);
		}

		@Override
		public synchronized void clear() {
			super.clear();
		}
	};

	/**
	 * The 8 by 8 fill patterns by id (FillPatternValues), one byte a row from the top, the high
	 * bit at the left; a set bit takes the foreground colour.
	 */
	private static final long[] PATTERNS = {
			0x0000000000000000L, 0xFFFFFFFFFFFFFFFFL, 0x8000000008000000L, 0xAA55AA55AA55AA55L, 0x8844221188442211L,
			0x8888888888888888L, 0x8844221100000000L, 0x8142241881422418L, 0x0010081000018001L, 0xFF888888FF888888L,
			0x8000080080000800L, 0xEE55BB55EE55BB55L, 0x1122448811224488L, 0xFF000000FF000000L, 0x1122448800000000L,
			0x001825C0001825C0L, 0xAA00800080008000L, 0xFF80808080808080L, 0x8800220088002200L, 0xFE55EF55FE55EF55L,
			0xCC663399CC663399L, 0xAAAAAAAAAAAAAAAAL, 0xF00000000F000000L, 0x0102040818244281L, 0x8000220008002200L,
			0xCCCC3333CCCC3333L, 0x8822882288228822L, 0x77DD77DD77DD77DDL, 0x3366CC993366CC99L, 0xFF00FF00FF00FF00L,
			0x8080808008080808L, 0xFF808080FF080808L, 0x038448300C020101L, 0xF0F0F0F00F0F0F0FL, 0x5588552255885522L,
			0xF7DD7FDDF7DD7FDDL, 0xE070381C0E0783C1L, 0xCCCCCCCCCCCCCCCCL, 0x8010022001084004L, 0x8854224588142251L,
			0xFF66FF99FF66FF99L, 0x4122140814224180L, 0xAA44AA55AA44AA55L, 0xFFF7FF7FFFF7FF7FL, 0x070E1C3870E0C183L,
			0xFFFF0000FFFF0000L, 0x4C0EC0C664700626L, 0xAA55AA55F0F0F0F0L, 0x77898F8F7798F8F8L, 0x081C3E7F3E1C0800L
	};

	/**
	 * When this is set, getPattern0 returns 16 by 16 tiles instead of 8 by 8.
	 */
	private boolean patternScale;

	public DrawingImageManager() {
	}

	public static LruCache<Object, Bitmap> getCache() {
		return cache;
	}

	public static Map<Object, Object> getAdditionalCache() {
		return additionalCache;
	}

	public static void clearUnlimitedCache() {
		additionalCache.clear();
	}

	public static boolean existBitmapCache(Object key) {
		// LruCache.get also marks the entry as recently used; a recycled bitmap counts as absent.
		Bitmap bm = cache.get(key);
		return bm != null && !bm.isRecycled();
	}

	private static boolean canceled(IDrawingCancelInfo cancelInfo) {
		return cancelInfo != null && cancelInfo.isCanceled();
	}

	/** Decodes a raster picture, or plays a WMF or EMF picture at its own size (null when it can not). */
	private static Bitmap decode(TFPicture picture) {
		if (picture == null || picture.getBinary() == null) {
			return null;
		}
		// Metafiles are played rather than decoded; other data goes to BitmapFactory, which gives
		// null for data it cannot read.
		if (picture.getType() == TFPicture.TYPE_WMF || picture.getType() == TFPicture.TYPE_EMF) {
			return playMetafile(picture);
		}
		InputStream in = picture.getBinary().createInputStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (java.io.IOException e) {
				// the bitmap is already read
			}
		}
	}

	/** The largest side of a metafile picture that tells no size in pixels. */
	private static final int MAX_METAFILE_SIDE = 1024;

	private static Bitmap playMetafile(TFPicture picture) {
		// The type is taken again from the data, and data that does not read as WMF or EMF gives
		// null.
		int type = TFImageFormatManager.getImageFormatType(picture.getBinary());
		if (type != TFPicture.TYPE_WMF && type != TFPicture.TYPE_EMF) {
			return null;
		}
		TFMetaPictureBoard board = new TFMetaPictureBoard();
		board.load(picture.getBinary(), type);
		// the size of the picture in its own units; -1 when the data does not play
		int w = board.getOrgWidth();
		int h = board.getOrgHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		// A pixel size stored with the picture wins. Otherwise the longest side is brought down to
		// MAX_METAFILE_SIDE, so 4000 by 2000 becomes 1024 by 512 while 600 by 300 stays as it is.
		if (picture.getWidth() > 0 && picture.getHeight() > 0) {
			w = picture.getWidth();
			h = picture.getHeight();
		} else {
			// a WMF without placeable header tells no size in pixels: at most MAX_METAFILE_SIDE
			float scale = Math.min(1f, (float) MAX_METAFILE_SIDE / Math.max(w, h));
			w = Math.max(1, Math.round(w * scale));
			h = Math.max(1, Math.round(h * scale));
		}
		return ((BitmapDrawable) board.getImageForWMF(null, w, h)).getBitmap();
	}

	/** The part of the bitmap between the given fractions of its width and height. */
	private static Bitmap crop(Bitmap bm, double left, double top, double right, double bottom) {
		// A crop that keeps everything returns the same bitmap instance, not a copy.
		if (left <= 0 && top <= 0 && right >= 1 && bottom >= 1) {
			return bm;
		}
		int w = bm.getWidth();
		int h = bm.getHeight();
		// Right and bottom are positions measured from the left and top edges: width 200 with left
		// 0.1 and right 0.9 keeps x 20 to 180, which is 160 pixels.
		int x0 = (int) Math.round(Math.max(0, left) * w);
		int y0 = (int) Math.round(Math.max(0, top) * h);
		int x1 = (int) Math.round(Math.min(1, right) * w);
		int y1 = (int) Math.round(Math.min(1, bottom) * h);
		// A region under one pixel falls back to the uncropped bitmap.
		if (x1 - x0 < 1 || y1 - y0 < 1) {
			return bm;
		}
		return Bitmap.createBitmap(bm, x0, y0, x1 - x0, y1 - y0);
	}

	/** Brightness and contrast from -100 to 100, gray or black-and-white. */
	private static Bitmap adjustColors(Bitmap bm, int brightness, int contrast, boolean gray, boolean blackAndWhite) {
		if (brightness == 0 && contrast == 0 && !gray && !blackAndWhite) {
			return bm;
		}
		ColorMatrix cm = new ColorMatrix();
		// Saturation is set first and the brightness-contrast matrix is post-concatenated, so it
		// works on the gray values.
		if (gray || blackAndWhite) {
			cm.setSaturation(0);
		}
		// The 128 * (1 - scale) term keeps mid gray fixed while contrast stretches around it:
		// contrast 50 gives scale 1.5 and offset brightness * 2.55 - 64. Black-and-white uses
		// scale 16, which pushes desaturated channels to 0 or 255 on either side of mid gray.
		float scale = blackAndWhite ? 16f : (100f + contrast) / 100f;
		float offset = brightness * 255f / 100f + 128f * (1 - scale);
		ColorMatrix bc = new ColorMatrix(new float[] {
				scale, 0, 0, 0, offset,
				0, scale, 0, 0, offset,
				0, 0, scale, 0, offset,
				0, 0, 0, 1, 0 });
		cm.postConcat(bc);
		Bitmap out = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		p.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(out).drawBitmap(bm, 0, 0, p);
		return out;
	}

	/** The bitmap with a blurred halo of the given colour and radius (pixels) around it. */
	private static Bitmap glow(Bitmap bm, float radius, int color) {
		// The bitmap grows by r on every side so the halo fits: radius 2.5 gives r 3, and a 100 by
		// 50 bitmap becomes 106 by 56.
		int r = (int) Math.ceil(radius);
		if (r <= 0) {
			return bm;
		}
		Bitmap out = Bitmap.createBitmap(bm.getWidth() + 2 * r, bm.getHeight() + 2 * r, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		Paint p = new Paint();
		p.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER));
		int[] offset = new int[2];
		// extractAlpha with an outer blur gives only the halo outside the shape's alpha, and
		// offset tells where the halo lies relative to the bitmap. Drawn as an alpha mask it takes
		// glowPaint's colour, and the original is drawn on top.
		Bitmap alpha = bm.extractAlpha(p, offset);
		Paint glowPaint = new Paint();
		glowPaint.setColor(color);
		c.drawBitmap(alpha, r + offset[0], r + offset[1], glowPaint);
		c.drawBitmap(bm, r, r, null);
		return out;
	}

	/**
	 * The bitmap turned upside down, fading from startAlpha at startPos to endAlpha at endPos
	 * (fractions of its height); only the part down to endPos is kept.
	 */
	private static Bitmap reflection(Bitmap bm, float startAlpha, float startPos, float endAlpha, float endPos) {
		int w = bm.getWidth();
		// The kept height is endPos of the original height, or all of it when endPos is 0 or less;
		// height 100 with endPos 0.6 keeps 60 rows.
		int h = Math.max(1, Math.round(bm.getHeight() * (endPos > 0 ? Math.min(1, endPos) : 1)));
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		Matrix flip = new Matrix();
		// Scaling y by -1 and then moving down by the height maps row y to height - y, so the
		// bottom of the original becomes the top of the reflection.
		flip.setScale(1, -1);
		flip.postTranslate(0, bm.getHeight());
		c.drawBitmap(bm, flip, null);
		Paint mask = new Paint();
		float y0 = bm.getHeight() * startPos;
		// The end is kept at least one pixel past the start so the gradient has length. CLAMP
		// holds startAlpha above y0 and endAlpha below y1.
		float y1 = Math.max(y0 + 1, bm.getHeight() * endPos);
		mask.setShader(new LinearGradient(0, y0, 0, y1, alphaColor(startAlpha), alphaColor(endAlpha), Shader.TileMode.CLAMP));
		// DST_IN keeps the drawn reflection and multiplies its alpha by the gradient's alpha.
		mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		c.drawRect(0, 0, w, h, mask);
		return out;
	}

	private static int alphaColor(float alpha) {
		// The clamped alpha goes into the top byte over black, since only alpha matters under
		// DST_IN; 0.5 gives 128 << 24.
		return Math.round(Math.max(0, Math.min(1, alpha)) * 255) << 24;
	}

	private static Bitmap reflection(Bitmap original, ReflectionFormat format) {
		// The format values are divided by 100000, so 50000 becomes 0.5.
		return reflection(original, format.getReflectionStartAlpha() / 100000f,
				format.getReflectionStartPosition() / 100000f, format.getReflectionEndAlpha() / 100000f,
				format.getReflectionEndPosition() / 100000f);
	}

	/** A picture with the crop and colour changes of the options. */
	public static Bitmap getBitmap(TFPicture picture, ImageOptions options, CancelableRenderer cr) {
		Bitmap bm = decode(picture);
		// A cancel returns the plain decoded bitmap, without crop or colour changes.
		if (bm == null || options == null || canceled(cr)) {
			return bm;
		}
		if (options.cropped) {
			bm = crop(bm, options.cropLeft, options.cropTop, options.cropRight, options.cropBottom);
		}
		return adjustColors(bm, options.brightness, options.contrast, false, false);
	}

	/** A picture with the crop, colour changes, glow and reflection of the properties. */
	public static Bitmap getEffectedBitmap(TFPicture picture, TFImageProperties pro, IDrawingCancelInfo cancelInfo) {
		Bitmap bm = decode(picture);
		if (bm == null || pro == null) {
			return bm;
		}
		// Crop runs every time; full-range rates return the bitmap unchanged.
		bm = crop(bm, pro.upperXRate, pro.upperYRate, pro.lowerXRate, pro.lowerYRate);
		// Duotone pictures are desaturated here and then multiplied by the duotone colour below,
		// which tints the grays.
		bm = adjustColors(bm, pro.brightnessEffect, pro.contrastEffect, pro.grayEffect || pro.duotoneEffect,
				pro.blackAndWhite);
		if (pro.duotoneEffect && pro.duotoneColor != null) {
			Bitmap out = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
			Paint p = new Paint();
			p.setColorFilter(new android.graphics.PorterDuffColorFilter(pro.duotoneColor.getRGB(), PorterDuff.Mode.MULTIPLY));
			new Canvas(out).drawBitmap(bm, 0, 0, p);
			bm = out;
		}
		// A cancel after the colour steps skips the glow and the reflection.
		if (canceled(cancelInfo)) {
			return bm;
		}
		if (pro.glowed && pro.glowColor != null) {
			bm = glow(bm, pro.glowRadius, pro.glowColor.getRGB());
		}
		if (pro.reflected) {
			Bitmap refl = reflection(bm, pro.reflectionStartAlpha, pro.reflectionStartPosition,
					pro.reflectionEndAlpha, pro.reflectionEndPosition);
			int gap = Math.round(pro.reflectionDistance);
			// The picture, then a gap of reflectionDistance rounded, then the reflection, stacked
			// in one bitmap as wide as the picture.
			Bitmap out = Bitmap.createBitmap(bm.getWidth(), bm.getHeight() + gap + refl.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(out);
			c.drawBitmap(bm, 0, 0, null);
			c.drawBitmap(refl, 0, bm.getHeight() + gap, null);
			bm = out;
		}
		return bm;
	}

	public static Bitmap getReflectionBitmap(Bitmap original, ReflectionFormat format) {
		return reflection(original, format);
	}

	/** The size in pixels of the shape's picture with the halo of its glow. */
	public static int[] getGlowedBitmapSize(int pictureID, IShape shape) {
		Bitmap bm = getBitmap(pictureID, shape, null);
		if (bm == null) {
			return null;
		}
		GlowFormat glow = shape.getGlowFormat();
		// The radius is divided by 9525 and rounded up, the same padding getEffectedBitmap0 gets
		// from glow(); 19050 gives r 2 and adds 4 to each side.
		int r = glow == null ? 0 : (int) Math.ceil(glow.getGlowRadius() / 9525.0);
		return new int[] { bm.getWidth() + 2 * r, bm.getHeight() + 2 * r };
	}

	/**
	 * The shape bitmap with the key's effects applied by the image-effects library (soft edges,
	 * glow, inner and outer shadow), cached under the key; the key receives where the shape lies
	 * in the grown bitmap. A null shape bitmap asks for the cached result; validate remakes it.
	 */
	public static Bitmap getEffectedBitmap(Bitmap shapeBitmap, ShapeBitmapKey key, IDrawingCancelInfo cancelInfo,
			boolean validate) {
		Bitmap bm = cache.get(key);
		// A usable cached result is returned unless validate asks for a remake and a new shape
		// bitmap is given.
		if (bm != null && !bm.isRecycled() && (!validate || shapeBitmap == null)) {
			return bm;
		}
		// With no shape bitmap, or after a cancel, whatever the cache held is returned, and that
		// can be null.
		if (shapeBitmap == null || canceled(cancelInfo)) {
			return bm;
		}
		ImageEffects effects = new ImageEffects();
		// A mutable ARGB_8888 copy keeps the effects off the caller's bitmap.
		bm = shapeBitmap.copy(Bitmap.Config.ARGB_8888, true);
		// The effects run in this order. The key's offset fields are written after the glow and
		// after the outer shadow, so callers can place the shape inside the grown bitmap.
		if (key.softEdge) {
			bm = effects.applySoftEdge(bm, key);
		}
		if (key.glow) {
			bm = effects.applyGlow(bm, key, true);
			key.shadowInset = key.glowOffsetY;
		}
		if (key.innerShadow) {
			bm = effects.applyInnerShadow(bm, (float) key.shadowDirection, key.shadowBlurRadius, key.shadowDistance,
					key.shadowColor == null ? Color.GRAY : key.shadowColor);
		}
		if (key.outerShadow) {
			bm = effects.applyOuterShadow(bm, key, 0);
			key.shadowOffsetX = key.mDestPointX;
			key.shadowOffsetY = key.mDestPointY;
		}
		cache.put(key, bm);
		return bm;
	}

	/**
	 * The picture stretched to the aspect ratio (width / height) of the shape it fills, as
	 * printing draws it; an unusable ratio gives the picture as it is.
	 */
	public static Bitmap getBitmap(int pictureID, IShape shape, IDrawingCancelInfo cancelInfo, float ratio) {
		Bitmap bm = getBitmap(pictureID, shape, cancelInfo);
		// NaN fails ratio > 0 and infinity is checked separately; both give the picture unchanged.
		if (bm == null || !(ratio > 0) || Float.isInfinite(ratio)) {
			return bm;
		}
		// The width stays and the height follows the ratio: width 300 at ratio 1.5 gives height
		// 200.
		int h = Math.max(1, Math.round(bm.getWidth() / ratio));
		return h == bm.getHeight() ? bm : Bitmap.createScaledBitmap(bm, bm.getWidth(), h, true);
	}

	/** The reflection of an effect bitmap, cached under its key. */
	public static Bitmap getReflectionBitmap(Bitmap original, ReflectionCacheKey key, IDrawingCancelInfo cancelInfo) {
		Bitmap bm = cache.get(key);
		// The reflection is made only when the cache has none, or a recycled one, an original is
		// given and nothing is cancelled.
		if ((bm == null || bm.isRecycled()) && original != null && !canceled(cancelInfo)) {
			bm = reflection(original, key.format);
			cache.put(key, bm);
		}
		return bm;
	}

	/** The pattern's set pixels in the foreground colour, the others in the background colour. */
	public static Bitmap createColorPatternBitmap(Bitmap pattern, int foreground, int background, boolean scale,
			IDrawingCancelInfo cancelInfo) {
		if (pattern == null) {
			return null;
		}
		int w = pattern.getWidth();
		int h = pattern.getHeight();
		int[] pixels = new int[w * h];
		pattern.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			// A pixel counts as set when it has alpha and black RGB, which is how getPattern0
			// draws set pixels. Both colours are made opaque, so 0xFF000000 takes the foreground
			// and 0 takes the background.
			pixels[i] = (pixels[i] >>> 24) != 0 && (pixels[i] & 0xFFFFFF) == 0 ? 0xFF000000 | foreground
					: 0xFF000000 | background;
		}
		Bitmap out = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		// Scaling doubles each side with no filtering, which keeps the pattern's hard edges.
		return scale ? Bitmap.createScaledBitmap(out, w * 2, h * 2, false) : out;
	}

	@Override
	protected boolean containsEffectedBitmap0(IShape shape) {
		return existBitmapCache(new EffectedShapeKey(shape));
	}

	@Override
	protected boolean containsReflectionBitmap0(IShape shape) {
		ReflectionFormat format = shape.getReflectionFormat();
		// The reflection key joins the effected key's hash with the shape's reflection format; a
		// shape with no format has no reflection.
		return format != null && existBitmapCache(new ReflectionShapeKey(new EffectedShapeKey(shape).hashCode(), format));
	}

	@Override
	protected Bitmap createRatioBitmap0(int width, int height, Bitmap.Config config, IDrawingCancelInfo cancelInfo) {
		// Too large a bitmap is made smaller, keeping the ratio of its sides.
		long max = Math.max(1, Runtime.getRuntime().maxMemory() / 16);
		int bytes = config == Bitmap.Config.ARGB_8888 ? 4 : 2;
		// Scaling both sides by ratio scales the bytes by ratio squared, so the bitmap fits in a
		// sixteenth of the heap. With a 256 MiB heap, 4096 by 4096 ARGB_8888 needs 64 MiB, so
		// ratio is 0.5 and 2048 by 2048 is made. The long product keeps large sizes from
		// overflowing.
		double ratio = Math.sqrt((double) max / ((long) Math.max(1, width) * Math.max(1, height) * bytes));
		if (ratio < 1) {
			width = (int) (width * ratio);
			height = (int) (height * ratio);
		}
		return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), config);
	}

	@Override
	protected Bitmap getBitmap0(int pictureID, IShape shape, IDrawingCancelInfo cancelInfo) {
		IBlipStore store = getBlipStore0(shape);
		if (store == null) {
			return null;
		}
		TFPicture picture = store.getImage(pictureID);
		if (picture == null) {
			return null;
		}
		// Bitmaps are cached by the picture object; a failed decode is not cached and is tried
		// again on the next call.
		Bitmap bm = cache.get(picture);
		if (bm == null || bm.isRecycled()) {
			bm = decode(picture);
			if (bm != null) {
				cache.put(picture, bm);
			}
		}
		return bm;
	}

	@Override
	protected Bitmap getBitmap0(TFPicture tfPicture, TFImageProperties tfProperties, IDrawingCancelInfo cancelInfo) {
		return getEffectedBitmap(tfPicture, tfProperties, cancelInfo);
	}

	/** The pictures of the document the shape is in. */
	@Override
	protected IBlipStore getBlipStore0(IShape shape) {
		IShapeContainer container = shape == null ? null : shape.getContainer();
		// A drawing container gives its group's blip store. Otherwise the context's picture table
		// is used, directly when it is already an IBlipStore and through an adapter when it is
		// not.
		if (container instanceof IDrawingContainer) {
			return ((IDrawingContainer) container).getDrawingGroupContainer().getBlipStore();
		}
		DrawingContext context = container == null ? null : container.getDrawingContext();
		final PictureStore store = context == null ? null : context.getPictureTable();
		if (store instanceof IBlipStore) {
			return (IBlipStore) store;
		}
		// The adapter maps addImage and getImage onto the table's addPicture and getPicture.
		return store == null ? null : new IBlipStore() {
			public int addImage(TFPicture image) {
				return store.addPicture(image);
			}

			public TFPicture getImage(int index) {
				return store.getPicture(index);
			}
		};
	}

	@Override
	protected Drawable getDrawable0(int pictureID, IBlipStore blipStore, boolean hasReflectionImage,
			IDrawingCancelInfo cancelInfo) {
		TFPicture picture = blipStore == null ? null : blipStore.getImage(pictureID);
		Bitmap bm = picture == null ? null : cache.get(picture);
		if (bm == null || bm.isRecycled()) {
			bm = decode(picture);
			if (bm == null) {
				return null;
			}
			cache.put(picture, bm);
		}
		return new BitmapDrawable(null, bm);
	}

	@Override
	protected Drawable getDrawable0(int pictureID, IShape shape, boolean hasReflectionImage, IDrawingCancelInfo cancelInfo) {
		return getDrawable0(pictureID, getBlipStore0(shape), hasReflectionImage, cancelInfo);
	}

	@Override
	protected Drawable getDrawable0(int pictureID, IShape shape, IDrawingCancelInfo cancelInfo) {
		return getDrawable0(pictureID, shape, false, cancelInfo);
	}

	@Override
	protected Bitmap getEffectedBitmap0(Bitmap original, IShape shape, IDrawingCancelInfo cancelInfo) {
		EffectedShapeKey key = new EffectedShapeKey(shape);
		Bitmap bm = cache.get(key);
		if (bm == null || bm.isRecycled()) {
			GlowFormat glow = shape.getGlowFormat();
			// Without a glow format the original itself is cached under the key; the radius is
			// divided by 9525 before glow() rounds it up.
			bm = glow == null ? original
					: glow(original, (float) (glow.getGlowRadius() / 9525.0), glow.getColor().getRGB());
			cache.put(key, bm);
		}
		return bm;
	}

	/** An 8 by 8 pattern of black set pixels on transparent ones, null for an unknown id. */
	@Override
	protected Bitmap getPattern0(byte prst) {
		// Ids outside the table and entries with no set bit both give null.
		long bits = prst >= 0 && prst < PATTERNS.length ? PATTERNS[prst] : 0;
		if (bits == 0) {
			return null;
		}
		int[] pixels = new int[64];
		for (int i = 0; i < 64; i++) {
			// Pixel i is bit 63 - i, so the most significant bit is the top-left pixel and each
			// following byte is the next row.
			pixels[i] = ((bits >>> (63 - i)) & 1) != 0 ? 0xFF000000 : 0;
		}
		int size = patternScale ? 16 : 8;
		Bitmap bm = Bitmap.createBitmap(pixels, 8, 8, Bitmap.Config.ARGB_8888);
		return size == 8 ? bm : Bitmap.createScaledBitmap(bm, size, size, false);
	}

	@Override
	protected Bitmap getPatternBitmap0(int width, IShape shape, Color foreground, Color background,
			IDrawingCancelInfo cancelInfo) {
		PatternImageKey key = new PatternImageKey(width, foreground, background);
		Bitmap bm = cache.get(key);
		if (bm == null || bm.isRecycled()) {
			// A missing foreground counts as black and a missing background as white.
			bm = createColorPatternBitmap(getPattern0((byte) width), foreground == null ? 0 : foreground.getRGB(),
					background == null ? 0xFFFFFF : background.getRGB(), false, cancelInfo);
			if (bm != null) {
				cache.put(key, bm);
			}
		}
		return bm;
	}

	@Override
	protected Bitmap getReflectionBitmap0(Bitmap original, IShape shape, IDrawingCancelInfo cancelInfo) {
		ReflectionFormat format = shape.getReflectionFormat();
		// Unlike the keyed method, this makes a new reflection on each call.
		return format == null ? null : reflection(original, format);
	}

	@Override
	protected Bitmap getReflectionImage0(int refRatio, Drawable d, IShape shape, IDrawingCancelInfo cancelInfo) {
		Rect bounds = d.getBounds();
		int w = Math.max(1, bounds.width() > 0 ? bounds.width() : d.getIntrinsicWidth());
		int h = Math.max(1, bounds.height() > 0 ? bounds.height() : d.getIntrinsicHeight());
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		// The drawable is drawn at the bitmap's size and its bounds are then put back, so its
		// placement elsewhere is unchanged; empty bounds fall back to the intrinsic size.
		Rect old = new Rect(bounds);
		d.setBounds(0, 0, w, h);
		d.draw(c);
		d.setBounds(old);
		ReflectionFormat format = shape.getReflectionFormat();
		// Without a format the reflection starts at alpha 0.5 and fades to 0 at refRatio percent
		// of the height, so refRatio 40 keeps the top 40 percent of the flipped image.
		return format != null ? reflection(bm, format) : reflection(bm, 0.5f, 0, 0, refRatio / 100f);
	}

	@Override
	protected boolean isPatternScale0() {
		return patternScale;
	}

	@Override
	protected Shader makeShader0(byte prst, int foreground, int background) {
		Bitmap bm = createColorPatternBitmap(getPattern0(prst), foreground, background, false, null);
		return bm == null ? null : new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	}

	@Override
	protected void setPatternScale0(boolean patternScale) {
		this.patternScale = patternScale;
	}
}
