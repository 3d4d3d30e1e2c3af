/*
 * Callback that passes type code 7, a resource label, no text and color 0 to
 * RenderView.access$9000.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$46 implements ActionCallback
{
    @Override
    public final void onAction()
    {
    	RenderView.access$9000(this.view, 7, 
    			this.view.getResources().getString(2131165814), null, 0);
	}
    
    RenderView$46(RenderView renderView)
    {
		this.view = renderView;
	}
    final RenderView view;
}
