/*
 * Applies a chosen color according to colorTarget. Target 1 sets the border color and passes the
 * annotation type and color to RenderView.access$7000. Target 2 sets the fill color and, for a
 * TextAnnotation, passes the color to ColorUtils.saveColor. Any other target changes nothing, but
 * the interaction and the annotations are still refreshed.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.cpdf.Annotation2;
import com.tf.thinkdroid.pdf.cpdf.TextAnnotation;

/*
 * for color selection
 */
final class RenderView$25 implements IntCallback
{
    @Override
    public final void onValue(int color) 
    {
      if (colorTarget == 1)
      {
    	  this.annotation.setBorderColor(color);
        RenderView.access$7000(this.view, this.annotation.getType(), color);
      }
      else if (colorTarget == 2)
      {
    	  this.annotation.setFillColor(color);
        if ((annotation instanceof TextAnnotation)) {
          ColorUtils.saveColor(view.getContext(), color);
        }
      }
      this.view.interaction.refresh();
      this.view.redrawAnnotations();
    }
    
    RenderView$25(RenderView view, int colorTarget, Annotation2 annotation)
    {
    	this.view = view;
    	this.colorTarget = colorTarget;
    	this.annotation = annotation;
    }
    final int colorTarget;
    final Annotation2 annotation;
    final RenderView view;
}
