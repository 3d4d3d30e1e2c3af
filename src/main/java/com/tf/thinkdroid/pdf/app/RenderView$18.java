/*
 * Handles the done, undo and cancel commands for the current InkInteraction, working on its stroke
 * list.
 */
package com.tf.thinkdroid.pdf.app;

import java.util.Vector;

/*
 * for ink annotation
 */
final class RenderView$18 implements MenuActionListener
{
	@Override
	public final void onMenuItemSelected(int id, String cmd)
    {
		this.view.hidePopupBar();
		// The cast throws ClassCastException if the current interaction is not an InkInteraction.
		Vector strokes = ((InkInteraction)this.view.interaction).strokes;
		if (cmd.equals("done"))
		{
			// Done with no strokes only redraws. Otherwise RenderView.access$9000 gets type 18 and
			// the default color, and then the preview is refreshed.
			if (!strokes.isEmpty())
			{
				RenderView.access$9000(this.view, 18, 
						this.view.resources.getString(2131165793), null, 
						ColorUtils.getDefaultColor(this.view.getContext()));
				this.view.refreshInkPreview();
			}
			this.view.invalidate();
		}
		else if (cmd.equals("undo")) {
			if (!strokes.isEmpty()) {
				strokes.removeElementAt(strokes.size() - 1);
				this.view.invalidate();
				// After undo removes the last stroke, the preview is refreshed only while strokes
				// remain.
				if (!strokes.isEmpty()) {
					this.view.refreshInkPreview();
				}
			}
		}
		else if (cmd.equals("cancel")) {
			this.view.setEditing(false);
			this.view.invalidate();
		}
    }
	RenderView$18(RenderView view)
	{
		this.view = view;
	}
	final RenderView view;
}
