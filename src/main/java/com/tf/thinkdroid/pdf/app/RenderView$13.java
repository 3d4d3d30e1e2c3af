/*
 * Refreshes the ink preview only when editMode is 2 or the interaction is selecting, no preview is
 * pending and no scroll is in progress.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$13 implements Runnable
{
    @Override
    public final void run()
    {
		if ((this.view.editMode == 2 || this.view.interaction.isSelecting()) && this.view.pendingPreview == null
				&& !this.view.scrollState.scrolling) {
			this.view.refreshInkPreview();
		}
        return;
    }

    RenderView$13(RenderView renderView)
    {
		this.view = renderView;
    }
    final RenderView view;
}
