/*
 * Item that shows a preview of the current scribble line style. layout builds a horizontal
 * container holding a PreviewView and creates previewShape with the provider's colour and width.
 * setSelected can swap in a new AttachableScribblePad, copy its colour, width and cap into
 * previewShape, and redraw the preview. layout must run before setSelected, because previewShape
 * and previewView are created only in layout.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.scribblepad.AttachableScribblePad;
import com.tf.thinkdroid.scribblepad.LineStyleProvider;
import com.tf.thinkdroid.scribblepad.ScribbleShape;

public final class ScribblePadItem extends BaseItem{

	LineStyleProvider scribblePad;
	ScribbleShape previewShape;
	
	@Override
	public void setSelected(Object value)
	{
		super.setSelected(value);
		// Only an AttachableScribblePad value replaces the provider; any other value keeps the
		// current one but still refreshes the preview from it.
		if (value instanceof AttachableScribblePad)
		{
			if (scribblePad != value)
				scribblePad = (AttachableScribblePad) value;
		}
		// The cap is copied here but not in layout, so it applies only after the first
		// setSelected.
		previewShape.lineColor = scribblePad.getLineColor();
		previewShape.lineWidth = scribblePad.getLineWidth();
		previewShape.cap = scribblePad.getCap();
		// invalidate makes PreviewView.onDraw draw again with the updated style.
		previewView.invalidate();
	}

	private RTLSupportLinearLayout container;
	PreviewView previewView;
	/** to set description for preview view */
	private String description;
	
	/**
	 * Returns null until layout has built the container.
	 */
	@Override
	public View getView()
	{
		return container;
	}

	/**
	 * It initialize instance members.
	 * @param context Context
	 * @param scribblePad source of the line style
	 */
	private ScribblePadItem(Context context, int action, LineStyleProvider scribblePad)
	{
		super(context, action);
		this.scribblePad = scribblePad;
	}
	
	public ScribblePadItem(Context context, int action, LineStyleProvider scribblePad, String description)
	{
		this(context, 2131492914, scribblePad);
		this.description = description;
	}
	
	@Override
	public void layout()
	{
		// set up container
		container = new RTLSupportLinearLayout(mContext);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(lp);
		
		// set up preview view
		previewShape = new ScribbleShape(null, null, scribblePad.getLineColor(), scribblePad.getLineWidth());
		previewView = new PreviewView(this, mContext);
		previewView.setContentDescription(description);
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		previewView.setLayoutParams(lp);
		container.addView(previewView);
		View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener()
		{
			@Override
			public void onViewAttachedToWindow(View v)
			{
			}

			@Override
			public void onViewDetachedFromWindow(View v)
			{
			}
		};
		previewView.addOnAttachStateChangeListener(listener);
		
		super.layout();
	}
}
