/*
 * Popup dismiss listener that passes null to RenderView.access$9500 when the window closes.
 */
package com.tf.thinkdroid.pdf.app;

import android.widget.PopupWindow;

final class RenderView$15 implements PopupWindow.OnDismissListener
{
	@Override
	public final void onDismiss()
	{
		RenderView.access$9500(this.view, null);
	}
    RenderView$15(RenderView renderView) {
		this.view = renderView;
	}
    final RenderView view;
}
