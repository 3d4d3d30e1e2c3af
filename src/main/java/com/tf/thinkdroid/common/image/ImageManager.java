package com.tf.thinkdroid.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tf.base.TFLog;
import com.tf.common.imageutil.DIBInputStream;
import com.tf.common.imageutil.DrawingRenderingCanceledException;
import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.util.TFSystemInfo;
import com.tf.io.native_.NativeInputStream;
import com.tf.thinkdroid.common.imageutil.direct.LordedorDirectDrawable;
import com.tf.thinkdroid.common.imageutil.direct.TFCachedDirectDrawable;
import com.tf.thinkdroid.common.imageutil.direct.TFDirectDrawable;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * ImageManager.<br> It is a central place to manage and cache images as Drawables.
 */
public class ImageManager {
	/**
	 * Lazily created shared instances; creation in the getters is not synchronized, so two threads
	 * racing on first use can each build one.
	 */
	private static ImageManager OPTIMIZED, UNLIMITED;
	private static boolean useCache = true;
	private static boolean useNative = true; // TF Native

	/**
	 * Keyed by TFPicture, so a hit depends on TFPicture's equals and hashCode; values may be
	 * bitmap drawables or native direct drawables.
	 */
	private final Map<TFPicture, Drawable> caches;
	/**
	 * Width, height and budget use negative for unlimited; maxBytes is the worst-case size of one
	 * decoded bitmap, reserved before every decode.
	 */
	private final int maxWidth, maxHeight, budget, maxBytes;
	private boolean isMetaImageCacheEnabled;

	/**
	 * Creates the ImageManager with cache initial capacity, image size limit in pixels and memory budget limit in bytes.
	 * 
	 * @param initialCapacity
	 *            the initial capacity of the internal cache, in number of images
	 * @param maxWidth
	 *            the maximum allowed image width in pixels; negative value for unlimited width
	 * @param maxHeight
	 *            the maximum allowed image height in pixels; negative value for unlimited height
	 * @param budget
	 *            the maximum allowed memory usage for images in bytes; negative value for unlimited usage
	 */
	public ImageManager(int initialCapacity, int maxWidth, int maxHeight, int budget) {
		this.caches = new HashMap<TFPicture, Drawable>(initialCapacity);
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.budget = budget;
		// With 2048 x 2048 this gives 2048 * 2048 * 2 = 8 MB reserved per decode; any non-positive
		// limit disables the reservation.
		if (maxWidth > 0 && maxHeight > 0) {
			// Bitmap is assumed to use RGB_565 (16 bit == 2 bytes) format.
			maxBytes = maxWidth * maxHeight * 2;
		} else {
			maxBytes = -1;
		}
	}

	/**
	 * Types 2, 5, 7, 11 and 12 go to the metafile path, 8 to 10 yield null, and every other type
	 * is decoded as a bitmap.
	 */
	private Drawable decode(TFPicture image, int expectedImageResizeFactor, IDrawingCancelInfo cancel) {
		// Runs before the type switch, so the cache may be cleared even when the result is null.
		ensureEnoughSpace(maxBytes);

		switch(image.getType()) {
		// metafile types
		case 2:
		case 5:
		case 7:
		case 11:
		case 12:
			return decodeMetaFileWithTFNative(image, expectedImageResizeFactor, isMetaImageCacheEnabled);
		// types that are not decoded here
		case 8:
		case 9:
		case 10:
			return null;
		default:
			return decodeBitmap(image, expectedImageResizeFactor, cancel);
		}
	}

	/**
	 * decodes RoBinary image to bitmap drawable and return the drawable. returns null if RoBinary is null.
	 * 
	 * @param image
	 *            TFPicture to decode
	 * @param expectedImageResizeFactor
	 *            not used
	 * @param cancel
	 *            cancel information checked while decoding; may be null
	 * @return bitmap drawable, null if binary is null
	 */
	private Drawable decodeBitmap(TFPicture image, int expectedImageResizeFactor, IDrawingCancelInfo cancel) {
		// The first pass only reads the bounds and the second pass decodes pixels; each pass opens
		// its own stream because the first one is consumed and closed.
		Bitmap bm = null;

		RoBinary binary = image.getBinary();
		if (binary != null) {
			NativeInputStream inputStream = binary.createNativeInputStream();
			DIBInputStream dibStream = null;
			// Type 6 data is wrapped in a DIBInputStream before it reaches BitmapFactory.
			if (image.getType() == 6) {
				dibStream = DIBInputStream.create$(inputStream);
			}

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;

			// reuse a per-thread temporary buffer for decoding.
			{
				byte[] TEMP_buf = TEMP_buf1.get();
				if (TEMP_buf == null) {
					TEMP_buf1.set(new byte[16 * 1024]);
					TEMP_buf = TEMP_buf1.get();
				}

				opts.inTempStorage = TEMP_buf;
				TEMP_buf[0] = 0;
			}

			try {
				if (dibStream != null) {
					BitmapFactory.decodeStream(dibStream, null, opts);
				} else {
					BitmapFactory.decodeStream(inputStream, null, opts);
				}
			} finally {
				try {
					if (dibStream != null) {
						dibStream.close();
					}
					if (inputStream != null) {
						// both the wrapping stream and the wrapped stream are closed.
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			final int orgWidth = opts.outWidth;
			final int orgHeight = opts.outHeight;

			// Cancellation is checked after the cheap bounds pass, before the costly pixel decode.
			if (cancel != null && cancel.isCanceled()) {
				throw new DrawingRenderingCanceledException();
			}

			if (orgWidth > 0 && orgHeight > 0) {
				int maxWidth = this.maxWidth;
				int maxHeight = this.maxHeight;

				// A limit of zero in either dimension skips decoding, so the result is null; a
				// negative limit leaves that ratio at 1.
				if (maxWidth != 0 && maxHeight != 0) {
					int widthRatio = 1;
					int heightRatio = 1;

					if (maxWidth > 0) {
						// Rounded up so the result never exceeds the limit, e.g. 5000 / 2048 gives
						// a ratio of 3, raised below to the power of two 4 for 1250 pixels.
						widthRatio = (int) Math.ceil((double) orgWidth / maxWidth);
					}
					if (maxHeight > 0) {
						heightRatio = (int) Math.ceil((double) orgHeight / maxHeight);
					}
					opts.inSampleSize = 1;
					while (opts.inSampleSize < Math.max(widthRatio, heightRatio)) {
						opts.inSampleSize <<= 1;
					}

					opts.inJustDecodeBounds = false;

					inputStream = binary.createNativeInputStream();
					dibStream = null;
					if (image.getType() == 6) {
						dibStream = DIBInputStream.create$(inputStream);
					}

					try {
						// The MD4 is computed only once; when the binary already holds one, the
						// stream is decoded without digesting.
						byte buf[] = binary.getMd4(false);
						if (buf != null) {
							if (dibStream != null) {
								bm = BitmapFactory.decodeStream(dibStream, null, opts);
							} else {
								bm = BitmapFactory.decodeStream(inputStream, null, opts);
							}
						} else {
							// The digest wraps the same stream the decoder reads, so it covers
							// only the bytes BitmapFactory actually consumed.
							DigestInputStream digestStream;
							if (dibStream != null) {
								digestStream = new DigestInputStream(dibStream, MessageDigest.getInstance("MD4")); //$NON-NLS-1$
							} else {
								digestStream = new DigestInputStream(inputStream, MessageDigest.getInstance("MD4")); //$NON-NLS-1$
							}
							bm = BitmapFactory.decodeStream(digestStream, null, opts);
							binary.setMd4(digestStream.getMessageDigest().digest());
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (dibStream != null) {
								dibStream.close();
							}
							if (inputStream != null) {
								// both the wrapping stream and the wrapped stream are closed.
								inputStream.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						System.gc();

						// A bitmap decoded after cancellation is recycled before the exception, so
						// the caller never receives it.
						if (cancel != null && cancel.isCanceled()) {
							if (bm != null) {
								bm.recycle();
							}
							throw new DrawingRenderingCanceledException();
						}
					}
				}
			}
		}

		if (bm == null) {
			return null;
		}

		return new BitmapDrawable(bm);
	}

	private static ThreadLocal<byte[]> TEMP_buf1 = new ThreadLocal<byte[]>();

	/**
	 * Fallback used when native rendering is off; the output is capped at 400 x 400 in ARGB_4444,
	 * and each side is clamped on its own, so the aspect ratio can change.
	 */
	private Drawable decodeMetaFileWithJava(TFPicture image, int expectedImageResizeFactor) {
		Drawable drawable = null;

		Bitmap bm = null;
		RoBinary binary = image.getBinary();
		if (binary != null) {
			TFMetaFileDrawable metaDrawable = new TFMetaFileDrawable(binary);
			metaDrawable.setMaximumSize(maxWidth, maxHeight);
			final int orgWidth = metaDrawable.getIntrinsicWidth();
			final int orgHeight = metaDrawable.getIntrinsicHeight();
			if (orgWidth > 0 && orgHeight > 0) {
				final int newWidth = Math.min(orgWidth, 400);
				final int newHeight = Math.min(orgHeight, 400);
				try {
					bm = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_4444);
					Canvas canvas = new Canvas(bm);

					metaDrawable.setBounds(0, 0, newWidth, newHeight);
					metaDrawable.draw(canvas);

				} catch (Throwable e) {
					e.printStackTrace();
					if (bm != null) {
						bm.recycle();
						bm = null;
					}
				}
			}

			if (bm != null) {
				drawable = new BitmapDrawable(bm);
			}
		}

		return drawable;
	}

	/**
	 * With native on, only a lazy direct drawable is built here; the binary is read later by that
	 * drawable.
	 */
	private Drawable decodeMetaFileWithTFNative(TFPicture image, int expectedImageResizeFactor, boolean isEnableCache) {
		Drawable drawable = null;

		if (isNativeEnabled()) {
			RoBinary binary = image.getBinary();

			if (binary != null) {
				if (isEnableCache) {
					drawable = new TFCachedDirectDrawable(binary, image.getType());
				} else {
					drawable = new TFDirectDrawable(binary, image.getType());
				}
			}
		} else {
			drawable = decodeMetaFileWithJava(image, expectedImageResizeFactor);
		}
		return drawable;
	}

	/**
	 * Clears the whole cache rather than evicting items, and only when a positive budget would be
	 * exceeded.
	 */
	private synchronized void ensureEnoughSpace(final int sizeToAlloc) {
		if (!(budget <= 0 || sizeToAlloc <= 0 || getAllocatedBytes() + sizeToAlloc <= budget)) {
			clear(); // clears cache if size over budget.
		}
	}

	private synchronized int getAllocatedBytes() {
		int allocatedSize = 0;
		for (Drawable drawable : caches.values()) {
			allocatedSize += getAllocatedBytes(drawable);
		}
		return allocatedSize;
	}

	/**
	 * Only bitmap drawables are counted; native direct drawables add 0 to the budget.
	 */
	private static int getAllocatedBytes(Drawable drawable) {
		int allocatedSize = 0;
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			allocatedSize += (bitmap.getHeight() * bitmap.getRowBytes());
		}
		return allocatedSize;
	}

	/**
	 * Returns a common ImageManager with predefined setting.<br> The image size is limited to 2048 * 2048 and memory
	 * usage is limited to 32 MB.<br>
	 */
	public static ImageManager getOptimizedInstance() {
		if (OPTIMIZED == null) {
			OPTIMIZED = new ImageManager(4, 2048, 2048, 32 * 1024 * 1024);
		}
		return OPTIMIZED;
	}

	/**
	 * Returns a common ImageManager with predefined setting.<br> No memory nor size limit.<br>
	 */
	public static ImageManager getUnlimitedInstance() {
		if (UNLIMITED == null) {
			UNLIMITED = new ImageManager(4, -1, -1, -1);
		}
		return UNLIMITED;
	}

	/**
	 * Returns whether the image cache is enabled
	 */
	public static boolean isCacheEnabled() {
		return useCache;
	}


	public static boolean isNativeEnabled() {
		return TFSystemInfo.isAndroidSystem() && useNative;
	}

	/**
	 * Sets image cache enabled
	 */
	public static void setCacheEnabled(boolean value) {
		TFLog.info(TFLog.Category.COMMON, "ImageManager setCacheEnabled:" + value);
		useCache = value;
	}

	public static void setNativeEnabled(boolean value) {
		TFLog.info(TFLog.Category.COMMON, "ImageManager setNativeEnabled:" + value);
		useNative = value;
	}

	/**
	 * Clears the cache and disposes the images.
	 */
	public synchronized void clear() {
		// Cached entries are disposed here, so a drawable still in use elsewhere can be left with
		// a recycled bitmap or closed handle.
		if (!caches.isEmpty()) {
			Collection<Drawable> values = caches.values();
			for (Drawable image : values) {
				if (image instanceof BitmapDrawable) {
					((BitmapDrawable)image).getBitmap().recycle();
				} else if (image instanceof TFDirectDrawable) {
					((TFDirectDrawable)image).close();
				} else if (image instanceof LordedorDirectDrawable) {
					((LordedorDirectDrawable)image).close();
				}
			}
			caches.clear();
		}
	}

	/**
	 * Returns the Drawable for the TFPicture.
	 */
	public synchronized Drawable getDrawable(TFPicture pict, int animationIndex, IDrawingCancelInfo cancel) {
		Drawable drawable = null;

		if (pict != null) {
			if (isCacheEnabled()) {
				drawable = caches.get(pict);
			}

			if (drawable == null) {
				try {
					drawable = decode(pict, animationIndex, cancel);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}

				if (drawable != null) {
					boolean inBudget;
					// A budget of 0 means nothing is cached, negative means everything is, and
					// positive caches only items that fit.
					if (budget > 0) {
						inBudget = (getAllocatedBytes(drawable) <= budget);
					} else if (budget < 0) {
						inBudget = true;
					} else {
						inBudget = false;
					}

					if (inBudget) {
						caches.put(pict, drawable);
					}
				}
			}
		}

		// Each caller gets its own BitmapDrawable over the shared bitmap, so bounds or alpha set
		// on it do not leak into the cached instance.
		if (drawable instanceof BitmapDrawable) {
			drawable = new BitmapDrawable(((BitmapDrawable)drawable).getBitmap());
		}

		return drawable;
	}

	/**
	 * Returns the Drawable for the TFPicture.
	 */
	public synchronized Drawable getDrawable(TFPicture pict, IDrawingCancelInfo cancel) {
		return getDrawable(pict, -1, cancel);
	}

	public boolean isMetaImageCacheEnabled() {
		return isMetaImageCacheEnabled;
	}

	public void setMetaImageCacheEnabled(boolean isMetaImageCacheEnabled) {
		this.isMetaImageCacheEnabled = isMetaImageCacheEnabled;
	}
}
