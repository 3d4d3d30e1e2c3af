/*
 * Draws the "no color" swatch at the end of a palette row, with its own width, an outer margin on
 * the side facing the other swatches, and a diagonal cross-out line whenever its color is exactly
 * transparent. Unlike the plain swatch, a click notifies the row's ItemSelectionListeners with
 * index -1 instead of calling the activity, and a long press shows the row's toast.
 * PaletteRowItem.setSelected pushes the current color in through setColor, and getSelected reads
 * it back through getColor, so this cell holds the row's selection state.
 */
package com.tf.thinkdroid.spopup.v2.item;

import java.util.ArrayList;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;

/*
 * A ColorSwatch for the 'no color'-option of the Color-Chooser popup
 *
 * @see PaletteRowItem
 */
final class NoneColorCell extends ColorSwatchView2
{
	//Layout Constants
	private int defaultSize;
	
	//Variables
	private RectF bounds3;
	/**
	 * The owning row, used by the listeners and by onDraw for resources and context.
	 */
	private PaletteRowItem owner3;
	/**
	 * @param owner
	 * @param context
	 * @param color
	 */
	public NoneColorCell(PaletteRowItem owner, Context context, Integer color) {		
		super(owner, context, color);
		owner3 = owner;
		defaultSize = owner3.resources.getDimensionPixelSize(R.dimen.spopup_v2_color_item_no_color_small_swatch_size);
		bounds3 = new RectF();
		// Replaces the width and height set by the super constructor; onMeasure reports these
		// fields.
		width = DeviceUtils.isSmallScreen(context) ? altSize : defaultSize;
		height = baseSize;
		// The cast holds because the super constructor set LinearLayout.LayoutParams on this view.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
		
		// RTL
		if (RtlUtils.isRtl(owner.context)) {
			lp.leftMargin = (int) owner.resources.getDimension(R.dimen.spopup_v2_color_item_no_color_swatch_inset);
		} else {
			lp.rightMargin = (int) owner.resources.getDimension(R.dimen.spopup_v2_color_item_no_color_swatch_inset);
		}
		setLayoutParams(lp);
		
		//listener for no color option
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (owner3.mListeners != null) {
					for (PopupEventListener listener : (ArrayList<PopupEventListener>) owner3.mListeners) {
						if (listener instanceof ItemSelectionListener) {
							ItemSelectionListener l = (ItemSelectionListener) listener;
							l.onItemSelected(-1, owner3.mId);
						}
					}
				}			
			}
		});
		
		setOnLongClickListener( new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				owner3.showToast(v);
				return true;
			}
		});
	}
	
	/** {@inheritDoc} */
	@Override
	public void onDraw(Canvas canvas) {
		paint.setAntiAlias(true);
		// Unlike the superclass, a null color is tolerated here because setColor can receive a
		// null selection from the row.
		if(color == null) {
			paint.setColor(Color.TRANSPARENT);
		} else {
			paint.setColor(color.intValue());
		}
		paint.setStyle(Style.FILL);
		bounds3.set(inset, inset, getWidth()-inset, getHeight()-inset);
		canvas.drawRoundRect(bounds3, owner3.resources.getDimension(R.dimen.spopup_v2_color_item_small_swatch_corner_radius), owner3.resources.getDimension(R.dimen.spopup_v2_color_item_small_swatch_corner_radius), paint);
		paint.setColor(owner3.resources.getColor(R.color.spopup_v2_color_item_swatch_border));
		paint.setStyle(Style.STROKE);
		
		canvas.drawRoundRect(bounds3, owner3.resources.getDimension(R.dimen.spopup_v2_color_item_small_swatch_corner_radius), owner3.resources.getDimension(R.dimen.spopup_v2_color_item_small_swatch_corner_radius), paint);
		
		// The cross-out is drawn only for exactly Color.TRANSPARENT; p, half the corner radius,
		// pulls the line ends in from the rounded corners, e.g. radius 8 and inset 2 give ends 6px
		// in from each edge.
		if(color != null && (color).intValue() == Color.TRANSPARENT) {
			paint.setColor(owner3.resources.getColor(R.color.spopup_v2_x_color));
			int p = owner3.resources.getDimensionPixelSize(R.dimen.spopup_v2_color_item_small_swatch_corner_radius)/2;
			
			// RTL draws the top-left to bottom-right diagonal with a fixed 2dp stroke, while LTR
			// draws bottom-left to top-right with the stroke width from a dimension.
			if (RtlUtils.isRtl(owner3.context)) {
				paint.setStrokeWidth(DeviceUtils.dpToPx(owner3.context, 2));
				canvas.drawLine(p+0+inset, p+0+inset ,getWidth()-p-inset, getHeight()-p-inset, paint);
			} else {
				paint.setStrokeWidth(owner3.resources.getDimension(R.dimen.spopup_v2_color_item_small_swatch_x_stroke_width));
				canvas.drawLine(p+0+inset, getHeight()-p-inset ,getWidth()-p-inset, p+0+inset, paint);
			}
		}
		// Clears the stroke width and every other setting, so each draw starts from a fresh Paint
		// and sets anti-aliasing, color and style again.
		paint.reset();
	}
	
	/**
	 * Returns the selection that PaletteRowItem pushed in through setSelected.
	 */
	public Integer getColor(){
		return color;
	}

	@Override
	public void setColor(Integer color) {
		super.setColor(color);
	}
}
