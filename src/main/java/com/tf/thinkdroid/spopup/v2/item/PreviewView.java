/*
 * Draws a fixed sample stroke from (18,18) dp to (238,33) dp as a cubic curve, with each point
 * converted to pixels. The stroke uses the colour, width and cap that ScribblePadItem last copied
 * into previewShape.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.tf.thinkdroid.common.util.DeviceUtils;

final class PreviewView extends View
{
	final ScribblePadItem item;
	
	public PreviewView(ScribblePadItem item, Context context)
	{
		super(context);
		this.item = item;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		item.previewShape.moveTo(DeviceUtils.dpToPx(item.mContext, 18), DeviceUtils.dpToPx(item.mContext, 18));
		item.previewShape.cubicTo(DeviceUtils.dpToPx(item.mContext, 118),
				DeviceUtils.dpToPx(item.mContext, 58),
				DeviceUtils.dpToPx(item.mContext, 147),
				DeviceUtils.dpToPx(item.mContext, -7),
				DeviceUtils.dpToPx(item.mContext, 238),
				DeviceUtils.dpToPx(item.mContext, 33));
		
		item.previewShape.draw(canvas);
	}
}
