/*
 * Handles three menu ids after hiding the popup bar: search with the selected text, select all,
 * and a command that passes null to RenderView.access$9700 when the document is editable and
 * unrotated.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$20 implements MenuActionListener
{
	@Override
	public final void onMenuItemSelected(int id, String cmd)
    {
	    this.view.hidePopupBar();
	    if (id == 2131165330)
	    {
	    	// The search path requires activity to be a RenderScreen, and editing is ended after
	    	// the search opens.
	    	String selection = this.view.getSelectedText();
	    	((RenderScreen)this.view.activity).expandSearch(selection);
	    	this.view.setEditing(false);	          
	    }
	    else if (id == 2131165803) 
	    {
	    	this.view.setEditing(false);
	    	this.view.selectAll();
	    }
	    else if (id == 2131165785)
	    {
	    	// Both refusals end editing, while the successful path does not call setEditing here.
	    	if (!this.view.state.document.canEdit())
	        {
	        	MessageUtil.showMessage(this.view.activity, 2131165822, false, false);
	        	this.view.setEditing(false);
	        }
	        else if (this.view.state.rotated) {
	        	MessageUtil.showMessage(this.view.activity, 2131165819, false, false);
	        	this.view.setEditing(false);
	        }
	        else {
	        	RenderView.access$9700(this.view, null);
	        }
	    }
    }

	RenderView$20(RenderView view) {
		this.view = view;
	}
	final RenderView view;
}
