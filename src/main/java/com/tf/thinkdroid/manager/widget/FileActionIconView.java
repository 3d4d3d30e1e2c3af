/*
 * Inflates an icon-plus-label layout into this LinearLayout. The icon drawable, filter mode and
 * filter color come from the same styleable attributes that ColorFilteredImageView uses. The
 * resulting PorterDuff filter is passed to the inner icon as its pressed filter. setText changes
 * the label. The icon receives a copy of this view's content description once, at construction.
 */
package com.tf.thinkdroid.manager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.manager.R;

public class FileActionIconView extends LinearLayout {

	private ColorFilteredImageView iconView;
	private TextView labelView;
	private ColorFilter iconColorFilter;

	public FileActionIconView(Context context) {
		this(context, null);
	}

	public FileActionIconView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FileActionIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated children are attached to this layout, so the findViewById calls below can find
		// them.
		inflater.inflate(R.layout.file_action_icon, this);

		// This cast requires the inflated layout to declare file_action_icon as a
		// ColorFilteredImageView.
		iconView = (ColorFilteredImageView) findViewById(R.id.file_action_icon);
		labelView = (TextView) findViewById(R.id.file_action_label);

		int colorFilterColor = context.getResources().getColor(R.color.icon_color_filter);
		int modeNo = 0;

		if (attrs != null) {
			// Index 0 gives the icon drawable, 1 the mode and 2 the color. The skip flag at index
			// 3 is not read here, so the icon keeps whatever value its own attributes gave it.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorFilteredImageView, defStyle, 0);

			// filter mode
			modeNo = a.getInt(1, 0);
			// filter color
			colorFilterColor = a.getColor(2, colorFilterColor);

			// icon drawable
			iconView.setImageDrawable(a.getDrawable(0));

			a.recycle();
		}

		PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;

		if (modeNo == 0) {
			mode = PorterDuff.Mode.SRC_IN;
		} else if (modeNo == 1) {
			mode = PorterDuff.Mode.MULTIPLY;
		}

		// This replaces the filter the icon built from its own attributes. Mode 0 maps to SRC_IN,
		// 1 to MULTIPLY, and any other value keeps SRC_IN.
		iconColorFilter = new PorterDuffColorFilter(colorFilterColor, mode);
		iconView.setPressedColorFilter(iconColorFilter);

        // The description is copied once. Later changes to this view's content description do not
        // reach the icon.
        iconView.setContentDescription(getContentDescription());
	}

	public void setText(String labelText) {
		labelView.setText(labelText);
	}
}
