/*
 * Callback that passes type code 13, a resource label, no text and the default color from
 * ColorUtils to RenderView.access$9000.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$42 implements ActionCallback
{
    @Override
    public final void onAction()
    {
    	RenderView.access$9000(this.view, 13, 
    			this.view.getResources().getString(2131165813),
    			null, ColorUtils.getDefaultColor(this.view.getContext()));
    }
    
    RenderView$42(RenderView renderView)
    {
    	this.view = renderView;
    }
    final RenderView view;
}
