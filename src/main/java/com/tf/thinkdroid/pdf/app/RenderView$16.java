/*
 * Handles popup commands for one annotation after hiding the popup bar. Every command except
 * delete first checks that the document can be edited, and otherwise shows the same refusal
 * message. A note opens a NoteDialog on the annotation's contents. Color commands go to
 * RenderView.access$6700 with target 1 or 2. Font size and thickness go to their own accessors,
 * and delete opens the delete dialog.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;

import com.tf.thinkdroid.pdf.cpdf.Annotation2;

/*
 * for annotations
 */
final class RenderView$16 implements MenuActionListener
{
	@Override
	public final void onMenuItemSelected(int id, String cmd)
    {
		this.view.hidePopupBar();
		if (cmd.equals("note")) {
			if (!this.view.state.document.canEdit())
			{
				MessageUtil.showMessage(this.view.activity, 2131165822, false, false);
			}
			else
			{
				// The dialog's result and dismissal are handled by RenderView$16$1 and
				// RenderView$16$2, both constructed with this listener.
				NoteDialog nd = new NoteDialog(this.view.getContext(), this.annotation.contents, false,
						new RenderView$16$1(this));
				nd.setOnDismissListener(new RenderView$16$2(this));
				nd.show();
			}
		}
		else if (cmd.equals("color")) {
			if (!this.view.state.document.canEdit())
			{
				MessageUtil.showMessage(this.view.activity, 2131165822, false, false);
			}
			else if (this.annotation.getType() == 7) {
				RenderView$16$3 listener = new RenderView$16$3(this);
				RenderView$16$4 disListener = new RenderView$16$4(this);
				String[] menu = { this.view.resources.getString(2131165815), this.view.resources.getString(2131165816) };	
				AlertDialog.Builder view = new AlertDialog.Builder(this.view.getContext());
				view.setTitle(2131165788);
				view.setItems(menu, listener);
				view.setOnCancelListener(disListener);
				view.show();
			}
			else
			{
				RenderView.access$6700(this.view, this.annotation, 1);
			}
		}
		else if (cmd.equals("fontsize")) {
        if (!this.view.state.document.canEdit())
        {
          MessageUtil.showMessage(this.view.activity, 2131165822, false, false);
        }
        else
        {
          RenderView.access$6800(this.view, this.annotation);
        }
      }
		else if (cmd.equals("bordercolor")) {
			if (!this.view.state.document.canEdit())
	        {
				MessageUtil.showMessage(this.view.activity, 2131165822, false, false);
	        }
			else
	        {
				RenderView.access$6700(this.view, this.annotation, 1);
	        }
		}			
		else if (cmd.equals("fillcolor")) {
			if (!this.view.state.document.canEdit())
			{
				MessageUtil.showMessage(this.view.activity, 2131165822, false, false);
			}
			else
			{
				RenderView.access$6700(this.view, this.annotation, 2);
			}
		}
		else if (cmd.equals("thickness")) {
       	if (!this.view.state.document.canEdit())
     	  {
			MessageUtil.showMessage(this.view.activity, 2131165822, false, false);
		  }
		else
		  {
			RenderView.access$6900(this.view, this.annotation);
          }
		}
		else if (cmd.equals("delete")) {
        	this.view.showAnnotDeleteDialog(this.annotation);
        }
	}
    
    RenderView$16(RenderView view, Annotation2 annotation)
    {
    	this.view = view;
    	this.annotation = annotation;
    }
    final RenderView view;
    final Annotation2 annotation;
}
