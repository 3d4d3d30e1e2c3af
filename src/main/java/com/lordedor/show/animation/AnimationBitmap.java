/*
 * Holds the drawing state of one animated shape: its drawable, its unscaled bounds, a matrix whose
 * translation and scale place it, and the filter, transition, opacity and clipping path of the
 * effect on it. The geometry queries build on-screen rectangles from the bounds and the matrix
 * together, and they return null until both exist. GetMatrix creates the matrix from the bounds on
 * first use. IsCheck and ClearCheckMap keep a per-key seen record, and Clear drops all state and
 * recycles a bitmap it holds.
 */
package com.lordedor.show.animation;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;

public final class AnimationBitmap {
	Drawable drawable = null;
	RectF bounds = null;
	/**
	 * Null until SetMatrix or GetMatrix supplies one; while it is null every geometry method
	 * except GetMatrix returns null or does nothing.
	 */
	private Matrix matrix = null;
	AnimFilter filter = AnimFilter.None;			
	/** 현재 transition 적용 */
	AnimTransition transition = AnimTransition.None;
	AnimPresetClass presetClass = AnimPresetClass.None;
	/** 현재 opacity 적용 */
	double opacity = 0;
	/** how far the filter effect has run */
	double filterOffset = 0;
	/** 패스 사용시 */
	Path path = null;
	/** shape의 enabled 여부에 대한 flag */
	private Boolean enabled = true;
	
	/** 특정 키값이 이미 주어졌는지를 boolean으로 체크하는 용도 */
	private SparseBooleanArray shownKeys = null;
	
	/** 상대적인 크기를 표현하기 위한 용도 */
	float scale = 1;
	
	/**
	 * Scales the bounds' size by p_scale and centers the result on the unscaled footprint placed
	 * at the matrix translation; the matrix's own scale is ignored. Bounds 100x50, p_scale 0.5 and
	 * translation (10, 20) give size 50x25, left 25+10=35 and top 12.5+20=32.5.
	 */
	public final RectF GetScaleBounds(float p_scale) {
		RectF rect = null;
		if (matrix != null && bounds != null) {

			float[] v = new float[9];
			matrix.getValues(v);
			float newWidth = bounds.width() * p_scale;
			float newHeight = bounds.height()*p_scale;
			
			float left = (bounds.width() - newWidth)/2 + (v[Matrix.MTRANS_X]);
			float top = (bounds.height() - newHeight)/2 + (v[Matrix.MTRANS_Y]);
			rect = new RectF(left, top, left + newWidth, top + newHeight);
		}
		return rect;
	}

	/**
	 * Returns false the first time a key is asked for and records it, then true on each later call
	 * until ClearCheckMap or Clear forgets it: IsCheck(5) gives false, and a second IsCheck(5)
	 * gives true.
	 */
	public final Boolean IsCheck(int key) {
		Boolean shown = false;
		
		if (shownKeys == null) {
			shownKeys = new SparseBooleanArray();
			shownKeys.put(key, true);
		} else {
			Boolean value = shownKeys.get(key);
			if (value == null || !value) { // new or false
				shownKeys.put(key,true);
				shown = false;								
			} else if (value) { // old
				shown = true;				
			}				
		}
		return shown;
	}

	/**
	 * Resets geometry, effect state and path; presetClass, filterOffset and scale keep their
	 * values.
	 */
	public final void Clear() {
		bounds = null;

		matrix = null;

		filter = AnimFilter.None;
		transition = AnimTransition.None;
		opacity = 0.0;

		path = null;

		if (drawable != null) {

			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				// Recycling frees the bitmap's pixels, so that bitmap must not be drawn anywhere
				// afterwards.
				bitmapDrawable.getBitmap().recycle();
			}

			drawable = null;
		}

		shownKeys = null;
	}

	/**
	 * Copies this matrix's values into m with the translation replaced by tran, so m keeps the
	 * scale and skew at the new position; m is left untouched when matrix or bounds is null.
	 */
	public final void TranslateMatrix(final Matrix m, final PointF tran) {

		if (matrix != null && bounds != null) {
			float[] v = new float[9];

			matrix.getValues(v);
			v[Matrix.MTRANS_X] = tran.x;
			v[Matrix.MTRANS_Y] = tran.y;

			m.setValues(v);
		}
	}
	
	public final void SetFilterPath(Path p) {
		this.path = p;		
	}
	
	public final void ClearCheckMap() {
		if (shownKeys != null) {
			shownKeys.clear();	
		}
	}
	
	

	/**
	 * Uses only the matrix's scale and translation, so rotation and skew are not reflected. Bounds
	 * 200x100, scale 0.5 and translation (10, 20) give (10, 20, 110, 70).
	 */
	public final RectF GetCurrentBounds() {
		RectF rect = null;

		if (matrix != null && bounds != null) {

			float[] v = new float[9];
			matrix.getValues(v);

			float w = bounds.width()*v[Matrix.MSCALE_X];			
			float h = bounds.height()*v[Matrix.MSCALE_Y];			
			
			float left = v[Matrix.MTRANS_X];
			float top = v[Matrix.MTRANS_Y];
			
			rect = new RectF(left, top, left + w, top + h);

		}
		return rect;
	}

	/**
	 * On first call builds a matrix that only translates to the bounds' top-left; returns null
	 * while neither a matrix nor bounds is set.
	 */
	public final Matrix GetMatrix() {

		if (matrix == null && bounds != null) {
			matrix = new Matrix();
			matrix.postTranslate(bounds.left, bounds.top);
		}

		return matrix;
	}

	public final PointF GetCenter() {
		PointF pf = null;
		if (matrix != null && bounds != null) {

			RectF rect = GetCurrentBounds();

			float x = rect.left + (rect.right - rect.left) / 2;
			float y = rect.top + (rect.bottom - rect.top) / 2;
			pf = new PointF(x, y);

		}

		return pf;
	}

	public final AnimFilter GetFilter() {
		return filter;
	}

	public final double getOpacity() {
		return opacity;
	}

	public final Path GetFilterPath() {
		return path;
	}

	public final Drawable GetDrawable() {
		return drawable;
	}

	public final void SetDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public final RectF GetBounds() {
		return bounds;
	}

	public final void SetBounds(RectF bounds) {
		this.bounds = bounds;
	}

	public final void SetMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	public final void SetFilter(AnimFilter filter) {
		this.filter = filter;
	}

	public final void SetTransition(AnimTransition transition) {
		this.transition = transition;
	}

	/** How far the filter effect has run, from 0 to 1. */
	public final double GetFilterOffset() {
		return filterOffset;
	}

	public final void SetFilterOffset(double offset) {
		this.filterOffset = offset;
	}

	public final AnimPresetClass GetPresetClass() {
		return presetClass;
	}

	public final void SetPresetClass(AnimPresetClass presetClass) {
		this.presetClass = presetClass;
	}

	/** The effect filters, named as the timing's filters: wipe(down) is wipe_down. */
	public enum AnimFilter {
		None, fade, dissolve, wedge,
		barn_inHorizontal, barn_inVertical, barn_outHorizontal, barn_outVertical,
		blinds_horizontal, blinds_vertical, box_in, box_out, checkerboard_across, checkerboard_down,
		circle_in, circle_out, diamond_in, diamond_out, plus_in, plus_out,
		randombar_horizontal, randombar_vertical, slide_fromBottom, slide_fromLeft, slide_fromRight, slide_fromTop,
		strips_downLeft, strips_downRight, strips_upLeft, strips_upRight,
		wheel_1, wheel_2, wheel_3, wheel_4, wheel_8, wipe_down, wipe_left, wipe_right, wipe_up
	}

	/** Whether an effect shows the shape (In) or hides it (Out). */
	public enum AnimTransition {
		None, In, Out
	}

	/** The class of the effect that runs: entrance, exit, emphasis, motion path, verb or media call. */
	public enum AnimPresetClass {
		None, Entr, Exit, Emph, Path, Verb, MediaCall
	}
}
