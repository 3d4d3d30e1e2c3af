/*
 * Parses the typed font size with the given NumberFormat. A value from 8 to 96 inclusive is stored
 * in the default shared preferences and applied to the annotation. Parse failures and out-of-range
 * values both end in the same error message.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.AutoCompleteTextView;

import com.tf.thinkdroid.pdf.cpdf.Annotation2;
import com.tf.thinkdroid.pdf.cpdf.TextAnnotation;

import java.text.NumberFormat;

/*
 * dialog for font size(text box)
 */
final class RenderView$30
    implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	try
    	{
    		// NumberFormat.parse throws ParseException when the text has no leading number, such
    		// as an empty field. Trailing text is ignored, so "12pt" parses as 12.
    		Number number = this.format.parse(this.input.getText().toString());
            float size = number.floatValue();
            if ((size >= 8.0F) && (size <= 96.0F)) {
            	PreferenceManager.getDefaultSharedPreferences(this.view.getContext()).edit()
            	.putFloat("tfp_text_box_font_size", size).commit();
            	((TextAnnotation)this.annotation).setFontSize(size);
            	this.view.interaction.refresh();
            	this.view.redrawAnnotations();
          	}
            else {
            	throw new Exception();
          	}
    	}
    	catch (Exception e)
    	{
    		MessageUtil.showMessage(this.view.activity, 2131165846, false, false);
    	}
    }

    RenderView$30(RenderView view,NumberFormat format, AutoCompleteTextView input, Annotation2 annotation) {
    	
    	this.view = view;
    	this.format = format;
    	this.input = input;
    	this.annotation = annotation;
	}
    final NumberFormat format;
    final AutoCompleteTextView input;
    final Annotation2 annotation;
    final RenderView view;
}
