/*
 * Handles a popup menu command string for the selected text after hiding the popup bar. Commands
 * that change the document first check the document's permission and show a message instead when
 * it is refused. Highlight, underline and crossout differ only in the type code and color passed
 * to RenderView.access$9000 along with the selected text.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$14 implements MenuActionListener
{
    @Override
    public final void onMenuItemSelected(int id, String cmd)
    {
		this.view.hidePopupBar();
		// Commands are matched with equals, so an unknown string only hides the bar. A null cmd
		// throws NullPointerException.
		if (cmd.equals("copy")) {
		if (this.view.state.document.canCopy())
        {
          this.view.copySelectedText();
        }
		else {
		  MessageUtil.showMessage(this.view.activity, 2131165821, false, false);
		  }
		}
		else if (cmd.equals("highlight")) {
		if (this.view.state.document.canEdit())
        {
			RenderView.access$9000(this.view, 2, this.view.getSelectedText(), null, -256);
        }
		else {
		MessageUtil.showMessage(this.view.activity, 2131165822, false, false);
		}
		}
		else if (cmd.equals("underline")) {
		if (this.view.state.document.canEdit())
		{
			RenderView.access$9000(this.view, 3, this.view.getSelectedText(), null, -16711936);
		}
		else {
			MessageUtil.showMessage(this.view.activity, 2131165822, false, false);
			}
		}			
		else if (cmd.equals("crossout")) {
		if (this.view.state.document.canEdit())
		{
			RenderView.access$9000(this.view, 4, this.view.getSelectedText(), null, -65536);
		}
		else {
			MessageUtil.showMessage(this.view.activity, 2131165822, false, false);
			}
		}			
		else if (cmd.equals("search")) {
		// The text is read before the selection is cancelled. It is then passed to the screen's
		// search, which requires activity to be a RenderScreen.
		String selectedText = this.view.getSelectedText();
		this.view.cancelSelection(true);
		((RenderScreen)this.view.activity).expandSearch(selectedText);
		}
		else if (cmd.equals("more")) {
			RenderView.access$9800(this.view, true);
		}	
		else if (cmd.equals("sticky")) {
		// Sticky needs edit permission and an unrotated view; the rotated refusal uses a different
		// message.
		if (!this.view.state.document.canEdit())
		{
			MessageUtil.showMessage(this.view.getContext(), 2131165822, false, false);
		}
		else if (this.view.state.rotated) {
		MessageUtil.showMessage(this.view.activity, 2131165819, false, false);
		}
		else {
		String selection = this.view.getSelectedText();
		RenderView.access$9700(this.view, selection);
		}
    }
	}
    RenderView$14(RenderView renderView) {
		this.view = renderView;
	}
    final RenderView view;
}
