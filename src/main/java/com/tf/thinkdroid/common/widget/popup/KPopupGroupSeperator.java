package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.KPopupUtils;

/**
 * A thin horizontal rule between groups of popup items; its padding sets the space around it.
 */
public class KPopupGroupSeperator extends LinearLayout {

	public KPopupGroupSeperator(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		View line = new View(context);
		line.setBackgroundColor(Color.rgb(0xd8, 0xd8, 0xd8));
		addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, KPopupUtils.dipToPixel(context, 1))));
	}
}
