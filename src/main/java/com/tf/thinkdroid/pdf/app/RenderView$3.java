/*
 * Popup dismiss listener that passes null to RenderView.access$8600 rather than access$9500 when
 * the window closes.
 */
package com.tf.thinkdroid.pdf.app;

import android.widget.PopupWindow;

final class RenderView$3 implements PopupWindow.OnDismissListener
{
    @Override
    public final void onDismiss()
    {
    	RenderView.access$8600(this.view, null);
    }
    RenderView$3(RenderView renderView)
    {
    	this.view = renderView;
    }
    final RenderView view;
}
