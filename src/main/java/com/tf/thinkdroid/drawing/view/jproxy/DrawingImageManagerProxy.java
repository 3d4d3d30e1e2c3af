/*
 * Gives callers static entry points for image work on drawing shapes: bitmaps, drawables, effect
 * and reflection images, fill patterns and shaders. When the class loads, the static block creates
 * a concrete subclass by reflection and stores it in impl. Each public static method forwards its
 * arguments unchanged to the matching protected abstract method on that instance, so all behaviour
 * lives in the subclass. The pattern-scale setter and getter forward to the implementation, which
 * holds that setting. If loading the subclass fails, impl stays null and every later static call
 * throws NullPointerException.
 */
package com.tf.thinkdroid.drawing.view.jproxy;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.common.imageutil.TFImageProperties;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.IBlipStore;
import com.tf.drawing.IShape;

import java.awt.Color;

public abstract class DrawingImageManagerProxy {

	/**
	 * Set once during class initialisation and never reassigned, so every caller in the process
	 * shares this one implementation instance.
	 */
	private static DrawingImageManagerProxy impl = null;

	static {
		try {
			// The named class must be on the classpath, have an accessible no-argument constructor
			// and extend this class. Otherwise Class.forName, newInstance or the cast throws, and
			// the catch below handles it.
			impl = (DrawingImageManagerProxy) Class.forName("com.tf.thinkdroid.drawing.image.DrawingImageManager").newInstance(); //$NON-NLS-1$
		} catch (Exception e) {
			// The failure is only printed and not rethrown, so class loading still succeeds and
			// the error appears later as a NullPointerException on first use.
			e.printStackTrace();
		}
	}

	public static boolean containsEffectedBitmap(IShape shape) {
		return impl.containsEffectedBitmap0(shape);
	}

	public static boolean containsReflectionBitmap(IShape shape) {
		return impl.containsReflectionBitmap0(shape);
	}

	public static Bitmap createRatioBitmap(int width, int height, Bitmap.Config config, IDrawingCancelInfo cancelInfo) {
		return impl.createRatioBitmap0(width, height, config, cancelInfo);
	}

	/**
	 * Two getBitmap overloads exist: this one looks the picture up by ID for a shape, and the next
	 * works from a TFPicture with explicit TFImageProperties.
	 */
	public static Bitmap getBitmap(int pictureID, IShape shape, IDrawingCancelInfo cancelInfo) {
		return impl.getBitmap0(pictureID, shape, cancelInfo);
	}

	public static Bitmap getBitmap(TFPicture tfPicture, TFImageProperties tfProperties, IDrawingCancelInfo cancelInfo) {
		return impl.getBitmap0(tfPicture, tfProperties, cancelInfo);
	}

	public static IBlipStore getBlipStore(IShape shape) {
		return impl.getBlipStore0(shape);
	}

	public static Drawable getDrawable(int pictureID, IBlipStore blipStore, boolean hasReflectionImage, IDrawingCancelInfo cancelInfo) {
		return impl.getDrawable0(pictureID, blipStore, hasReflectionImage, cancelInfo);
	}

	public static Drawable getDrawable(int pictureID, IShape shape, boolean hasReflectionImage, IDrawingCancelInfo cancelInfo) {
		return impl.getDrawable0(pictureID, shape, hasReflectionImage, cancelInfo);
	}

	public static Drawable getDrawable(int pictureID, IShape shape, IDrawingCancelInfo cancelInfo) {
		return impl.getDrawable0(pictureID, shape, cancelInfo);
	}

	public static Bitmap getEffectedBitmap(Bitmap original, IShape shape, IDrawingCancelInfo cancelInfo) {
		return impl.getEffectedBitmap0(original, shape, cancelInfo);
	}

	public static Bitmap getPattern(byte prst) {
		return impl.getPattern0(prst);
	}

	public static Bitmap getPatternBitmap(int width, IShape shape, Color foreground, Color background, IDrawingCancelInfo cancelInfo) {
		return impl.getPatternBitmap0(width, shape, foreground, background, cancelInfo);
	}

	public static Bitmap getReflectionBitmap(Bitmap original, IShape shape, IDrawingCancelInfo cancelInfo) {
		return impl.getReflectionBitmap0(original, shape, cancelInfo);
	}

	public static Bitmap getReflectionImage(int refRatio, Drawable d, IShape shape, IDrawingCancelInfo cancelInfo) {
		return impl.getReflectionImage0(refRatio, d, shape, cancelInfo);
	}

	public static boolean isPatternScale() {
		return impl.isPatternScale0();
	}

	/**
	 * The foreground and background ints are passed positionally, and makeShader0 receives them as
	 * its second and third arguments.
	 */
	public static Shader makeShader(byte prst, int foreground, int background) {
		return impl.makeShader0(prst, foreground, background);
	}

	public static void setPatternScale(boolean patternScale) {
		impl.setPatternScale0(patternScale);
	}

	/**
	 * Each abstract method carries a 0 suffix so its name differs from the public static method it
	 * backs.
	 */
	protected abstract boolean containsEffectedBitmap0(IShape shape);

	protected abstract boolean containsReflectionBitmap0(IShape shape);

	protected abstract Bitmap createRatioBitmap0(int width, int height, Bitmap.Config config, IDrawingCancelInfo cancelInfo);

	protected abstract Bitmap getBitmap0(int pictureID, IShape shape, IDrawingCancelInfo cancelInfo);

	protected abstract Bitmap getBitmap0(TFPicture tfPicture, TFImageProperties tfProperties, IDrawingCancelInfo cancelInfo);

	protected abstract IBlipStore getBlipStore0(IShape shape);

	protected abstract Drawable getDrawable0(int pictureID, IBlipStore blipStore, boolean hasReflectionImage, IDrawingCancelInfo cancelInfo);

	protected abstract Drawable getDrawable0(int pictureID, IShape shape, boolean hasReflectionImage, IDrawingCancelInfo cancelInfo);

	protected abstract Drawable getDrawable0(int pictureID, IShape shape, IDrawingCancelInfo cancelInfo);

	protected abstract Bitmap getEffectedBitmap0(Bitmap original, IShape shape, IDrawingCancelInfo cancelInfo);

	protected abstract Bitmap getPattern0(byte prst);

	protected abstract Bitmap getPatternBitmap0(int width, IShape shape, Color foreground, Color background, IDrawingCancelInfo cancelInfo);

	protected abstract Bitmap getReflectionBitmap0(Bitmap original, IShape shape, IDrawingCancelInfo cancelInfo);

	protected abstract Bitmap getReflectionImage0(int refRatio, Drawable d, IShape shape, IDrawingCancelInfo cancelInfo);

	protected abstract boolean isPatternScale0();

	protected abstract Shader makeShader0(byte prst, int width, int height);

	protected abstract void setPatternScale0(boolean patternScale);
}
