/*
 * Removes the annotation from the document's annotation store for any button pressed, then turns
 * editing on and redraws. If anything throws, an error message is shown and the remaining steps
 * are skipped.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

import com.tf.thinkdroid.pdf.cpdf.Annotation2;

final class RenderView$47 implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      try
      {
    	  this.view.state.document.annotationStore.remove(this.annotation);
    	  this.view.setEditing(true);
    	  this.view.redrawAnnotations();
      }
      catch (Exception e)
      {
    	  MessageUtil.showMessage(this.view.activity, 2131165778, false, false);
      }
    }

    RenderView$47(RenderView view,Annotation2 annotation) {
    	this.view = view;
    	this.annotation = annotation;
	}
    final Annotation2 annotation;
    final RenderView view;
}
