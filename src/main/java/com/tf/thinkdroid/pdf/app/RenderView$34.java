/*
 * Drives one progress dialog through message codes. Code 1 shows an indeterminate dialog, 2
 * switches it to a 0 to 100 bar, 3 updates it from arg1, and 4, 5 and 6 end with a toast. Every
 * code except 1 may use pd, so code 1 must arrive first.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.text.NumberFormat;

/**
 * progress dialog handler
 */
final class RenderView$34 extends Handler
{
	private ProgressDialog pd = null;
	
	@Override
	public final void handleMessage(final Message msg)
	{
        super.handleMessage(msg);
        Resources res = this.view.activity.getResources();
        if (msg.what == 1) 
        {
          this.pd = ProgressDialog.show(view.activity, res.getString(2131165866), 
        		  res.getString(2131165847), true, false);
        }
        else if (msg.what == 2) 
        {
          this.pd.setIndeterminate(false);
          this.pd.setMax(100);
          this.pd.setMessage(res.getString(2131165849));
          this.pd.setProgress(0);
        }
        else if (msg.what == 3) 
        {
          // arg1 is read as a percent; dividing by 100 gives the fraction that the percent format
          // expects, so 45 shows as 45%.
          this.pd.setMessage(res.getString(2131165849) + 
        		  NumberFormat.getPercentInstance().format(msg.arg1 / 100.0F));
          this.pd.setProgress(msg.arg1);
        }
        else if (msg.what == 4) 
        {
          // Here arg1 of 1 dismisses the dialog, and arg2 is the string resource id shown in the
          // toast.
          if (msg.arg1 == 1) {
            this.pd.dismiss();
          }
          Toast.makeText(this.view.activity, res.getString(msg.arg2), Toast.LENGTH_SHORT).show();
        }
        else if (msg.what == 5)
        {
        	if (msg.arg1 == 1) {
        		this.pd.dismiss();
        	}
    		Toast.makeText(this.view.activity, res.getString(2131165850), Toast.LENGTH_SHORT).show();
        }
        else if (msg.what == 6)
        {
        	this.pd.dismiss();
        	Toast.makeText(this.view.activity, res.getString(2131165848), Toast.LENGTH_SHORT).show();
        }
    }
	
    RenderView$34(RenderView renderView)
    {
		super();
		this.view = renderView;
	}
    final RenderView view;
}
