/*
 * Callback that passes type code 1, a resource label, the received text and color -256 to
 * RenderView.access$9000.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$38 implements StringCallback
{
    @Override
    public final void onResult(final String text)
    {
    	RenderView.access$9000(this.view, 1, 
    			this.view.resources.getString(2131165785),text, -256);
	}
    
    RenderView$38(RenderView renderView)
	{
    	this.view = renderView;
	}
    final RenderView view;
}
