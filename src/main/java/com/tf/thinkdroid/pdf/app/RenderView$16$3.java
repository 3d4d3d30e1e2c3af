/*
 * Applies the choice from the two-item color dialog to the outer annotation: item 0 passes target
 * 1 to RenderView.access$6700, and any other item passes target 2.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

final class RenderView$16$3 implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      if (which == 0) {
        RenderView.access$6700(this.outer.view, this.outer.annotation, 1);
      }
      else {
        RenderView.access$6700(this.outer.view, this.outer.annotation, 2);
      }
    }

    RenderView$16$3(RenderView$16 outer)
    {
      this.outer = outer;
    }
    final RenderView$16 outer;
}
