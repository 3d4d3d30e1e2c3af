/*
 * Callback that passes type code 10, no text and the default color to RenderView.access$9000,
 * using the same label resource as type 11.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$43 implements ActionCallback
{
    @Override
    public final void onAction()
    {
    	RenderView.access$9000(this.view, 10, 
    			this.view.getResources().getString(2131165812),
    			null, ColorUtils.getDefaultColor(this.view.getContext()));
	}
    
    RenderView$43(RenderView renderView)
    {
		this.view = renderView;
	}
    final RenderView view;
}
