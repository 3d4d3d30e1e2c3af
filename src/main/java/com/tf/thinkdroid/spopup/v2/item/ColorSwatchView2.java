/*
 * Draws one palette color as a filled rounded rectangle with a border, at a fixed size read from
 * the owning row's resources. The constructor fixes the size and layout params, onMeasure reports
 * that size whatever the parent offers, and onDraw reuses one Paint for the fill and then the
 * stroke. A click wraps the swatch's color in an Intent and hands it to the hosting activity's
 * changeColor under the owner's action id. PaletteRowItem creates one per palette entry, and
 * NoneColorCell extends it.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.util.DeviceUtils;

/*
 * A basic rounded rect colored swatch.
 */

class ColorSwatchView2 extends View
{
	//Layout Constants
	protected int baseSize;
	/**
	 * Used as the width on small screens; the height is always baseSize.
	 */
	protected int altSize;
	/**
	 * Pixels trimmed from every edge of the view when onDraw builds the rounded rect.
	 */
	protected float inset;
	protected int width, height;
	
	//Variables
	private RectF bounds;
	protected Paint paint;
	protected Integer color;
	PaletteRowItem owner;
	
	/**
	 * @param owner
	 * @param context
	 * @param color
	 */
	public ColorSwatchView2(PaletteRowItem owner, Context context, Integer color) {
		super(context);
		paint = new Paint();
		this.owner = owner;
		baseSize = owner.resources.getDimensionPixelSize(R.dimen.spopup_v2_color_item_swatch_size);
		altSize = owner.resources.getDimensionPixelSize(R.dimen.spopup_v2_color_item_alt_swatch_size);
		// A null color becomes Color.TRANSPARENT, so onDraw's color.intValue() has a value when
		// the swatch is first drawn.
		if(color == null) {
			this.color = Color.TRANSPARENT;
		} else {
			this.color = color;
		}
		bounds = new RectF();
		width = DeviceUtils.isSmallScreen(context) ? altSize : baseSize;
		height = baseSize;
		inset = owner.resources.getDimension(R.dimen.spopup_v2_color_item_swatch_border_inset);
		
		// These LinearLayout params stay only if the parent adds the view without its own params;
		// NoneColorCell reads them back with a cast.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		lp.gravity = Gravity.CENTER;
		setLayoutParams(lp);
		setBackgroundResource(R.drawable.cell_press);
		setOnClickListener(clickListener);
		setFocusable(true);
	}

	/** {@inheritDoc} */
	@Override
	public void onDraw(Canvas canvas) {
		paint.setAntiAlias(true);
		paint.setColor(color.intValue());
		paint.setStyle(Style.FILL);
		
		// Recomputed from the measured size on each draw, e.g. a 40x40 view with inset 2 gives the
		// rect (2,2,38,38).
		bounds.set(inset, inset, getWidth()-inset, getHeight()-inset);
		canvas.drawRoundRect(bounds, owner.resources.getDimension(R.dimen.spopup_v2_color_item_small_swatch_corner_radius), owner.resources.getDimension(R.dimen.spopup_v2_color_item_small_swatch_corner_radius), paint);
		
		// The same Paint is switched to the border color and STROKE after the fill, so the outline
		// is drawn over the filled shape.
		paint.setColor(owner.resources.getColor(R.color.spopup_v2_color_item_swatch_border));
		paint.setStyle(Style.STROKE);
		
		canvas.drawRoundRect(bounds, owner.resources.getDimension(R.dimen.spopup_v2_color_item_small_swatch_corner_radius), owner.resources.getDimension(R.dimen.spopup_v2_color_item_small_swatch_corner_radius), paint);
	}
	
	public void setColor(Integer color){
		this.color = color;
		invalidate();
	}
	
	/** {@inheritDoc} */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored, so the parent always gets the width and height fixed in
		// the constructor.
		setMeasuredDimension(width, height);
	}

	protected OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			// The color goes under the "color" key, and changeColor is called with -1 as its
			// second argument, only when the context is an ActionFrameWorkActivity.
			i.putExtra("color", color);
			final Activity context= (Activity)getContext();
			if(context != null && context instanceof ActionFrameWorkActivity){
        		((ActionFrameWorkActivity)context).changeColor(owner.mActionId, -1, i);
        	}
		}
	};
}
