/*
 * Callback that passes type code 12, a resource label, no text and the default color from
 * ColorUtils to RenderView.access$9000.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$41 implements ActionCallback
{
    @Override
    public final void onAction()
    {
    	RenderView.access$9000(this.view, 12, 
    			this.view.getResources().getString(2131165811),
    			null, ColorUtils.getDefaultColor(this.view.getContext()));
	}
    
    RenderView$41(RenderView renderView)
	{
	this.view = renderView;
	}
    final RenderView view;
}
