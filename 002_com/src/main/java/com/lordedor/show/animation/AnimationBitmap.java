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
	private Matrix matrix = null;
	AnimFilter filter = AnimFilter.None;			
	/** 현재 transition 적용 */
	AnimTransition transition = AnimTransition.None;
	AnimPresetClass presetClass = AnimPresetClass.None;
	/** 현재 opacity 적용 */
	double opacity = 0;
	/** 패스 사용시 */
	Path path = null;
	/** shape의 enabled 여부에 대한 flag */
	private Boolean enabled = true;
	
	/** 특정 키값이 이미 주어졌는지를 boolean으로 체크하는 용도 */
	private SparseBooleanArray shownKeys = null;
	
	/** 상대적인 크기를 표현하기 위한 용도 */
	float scale = 1;
	
	public final RectF getScaledRect(float p_scale) {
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

	public final Boolean markShown(int key) {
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

	public final void reset() {
		bounds = null;

		matrix = null;

		filter = AnimFilter.None;
		transition = AnimTransition.None;
		opacity = 0.0;

		path = null;

		if (drawable != null) {

			if (drawable instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				bitmapDrawable.getBitmap().recycle();
			}

			drawable = null;
		}

		shownKeys = null;
	}

	public final void setMatrixTranslation(final Matrix m, final PointF tran) {

		if (matrix != null && bounds != null) {
			float[] v = new float[9];

			matrix.getValues(v);
			v[Matrix.MTRANS_X] = tran.x;
			v[Matrix.MTRANS_Y] = tran.y;

			m.setValues(v);
		}
	}
	
	public final void setPath(Path p) {
		this.path = p;		
	}
	
	public final void clearShown() {
		if (shownKeys != null) {
			shownKeys.clear();	
		}
	}
	
	

	public final RectF getMatrixRect() {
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

	public final Matrix getMatrix() {

		if (matrix == null && bounds != null) {
			matrix = new Matrix();
			matrix.postTranslate(bounds.left, bounds.top);
		}

		return matrix;
	}

	public final PointF getCenter() {
		PointF pf = null;
		if (matrix != null || bounds != null) {

			RectF rect = getMatrixRect();

			float x = rect.left + (rect.right - rect.left) / 2;
			float y = rect.top + (rect.bottom - rect.top) / 2;
			pf = new PointF(x, y);

		}

		return pf;
	}

	public final AnimFilter getFilter() {
		return filter;
	}

	public final double getOpacity() {
		return opacity;
	}
	
}
