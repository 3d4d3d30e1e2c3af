package com.tf.thinkdroid.renderer;

import android.graphics.Path;
import android.graphics.RectF;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;

/**
 * A path over android.graphics.Path; the FillType_ and Direction_ values are int codes, and
 * they are mutable static fields, not constants.
 */
public class NativePath extends ZenrefenStub {

	public static int FillType_WINDING = 0;
	
	public static int FillType_EVEN_ODD = 1;
	
	public static int FillType_INVERSE_WINDING = 2;
	
	public static int FillType_INVERSE_EVEN_ODD = 3;
	
	public static int Direction_CW = 0;
	
	public static int Direction_CCW = 1;
	
	final Path path = new Path();

	public static NativePath create$() {
		return new NativePath();
	}
	
	protected NativePath() {
		
	}

	/**
	 * The android.graphics.Path this path draws as.
	 */
	public Path getAndroidPath() {
		return path;
	}

	public void reset() {
		path.reset();
	}

	public void moveTo(float x, float y) {
		path.moveTo(x, y);
	}

	public void lineTo(float x, float y) {
		path.lineTo(x, y);
	}

	public void close() {
		path.close();
	}
	
	public void addRect(float left, float top, float right, float bottom, int dir) {
		path.addRect(left, top, right, bottom, dir == Direction_CCW ? Path.Direction.CCW : Path.Direction.CW);
	}
	
	public void transform(NativeMatrix matrix) {
		path.transform(matrix.matrix);
	}

	/**
	 * This overload writes its result into the second path.
	 */
	public void transform(NativeMatrix matrix, NativePath pathDutput) {
		path.transform(matrix.matrix, pathDutput.path);
	}
	
	/**
	 * Sets dst to the smallest integer rectangle that holds the path's control points.
	 */
	public void computeBounds(Rectangle dst, boolean unused) {
		RectF r = new RectF();
		path.computeBounds(r, true);
		int left = (int) Math.floor(r.left);
		int top = (int) Math.floor(r.top);
		dst.setBounds(left, top, (int) Math.ceil(r.right) - left, (int) Math.ceil(r.bottom) - top);
	}

	public void addPath(NativePath bottomLeftPath) {
		path.addPath(bottomLeftPath.path);
	}

	public void offset(float dx, float dy) {
		path.offset(dx, dy);
	}
}
