/*
 * Shows a dialog that asks for a page number and jumps the RenderView to it. The page label gets
 * the page count in place of %1. The OK button parses the input and, for a number from 1 to the
 * page count that differs from the current page, hides the soft keyboard and calls gotoPage. For
 * bad input it sets ignoreDismiss and shows an error alert, so the dismiss that follows the button
 * click is swallowed and the dialog stays open. Pressing Enter in the field clicks OK, and show
 * focuses the field and opens the keyboard shortly after the dialog appears.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class GoToPageDialog extends AlertDialog
{
    /**
     * A one-shot flag: the next dismiss call only resets it instead of closing the dialog.
     */
    private boolean ignoreDismiss = false;
    private EditText et;

    protected GoToPageDialog(final Context context, final RenderView rv)
    {
        super(context);

        final Resources r = context.getResources();
        View layout = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("tfp_go_to_page"), null);
        TextView tv = (TextView) layout.findViewById(ResourceHelper.getViewId("tfp_page_label"));
        // With 120 pages, the %1 in the label text becomes 120.
        tv.setText(Utils.replace(tv.getText().toString(), "%1", Integer.toString(rv.getNumPages())));
        et = (EditText) layout.findViewById(ResourceHelper.getViewId("tfp_page_edit"));

        setTitle(ResourceHelper.getStringId("tfp_menu_go_to_page"));
        setView(layout);
        setIcon(0);
        setButton(DialogInterface.BUTTON1, 
                        r.getString(ResourceHelper.getStringId("tfp_misc_ok")),
                        new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // With 10 pages, inputs such as 0, 11, an empty field or abc leave bad true;
                // entering the current page number is valid and closes the dialog without
                // navigating.
                int pageNum = 0;
                boolean bad = true;
                try
                {
                    pageNum = Integer.parseInt(et.getText().toString());
                    if (pageNum >= 1 && pageNum <= rv.getNumPages())
                    {
                        bad = false;
                        if (pageNum != rv.getPageNum())
                        {
                            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                            rv.gotoPage(pageNum, null, true, false, true);
                        }
                    }
                }
                catch (NumberFormatException ex)
                {
                }
                // Non-numeric input reaches here after the NumberFormatException, with bad still
                // true.
                if (bad)
                {
                    // keep the dialog open so the user can correct the input
                    ignoreDismiss = true;
                    Utils.showAlertDlg(
                                    context,
                                    ResourceHelper.getStringId("tfp_err_invalid_page_num"), 
                                    false);
                }
            }
        });

        setButton(DialogInterface.BUTTON2, 
                        r.getString(ResourceHelper.getStringId("tfp_misc_cancel")),
                        new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            }
        });

        // Consumes only the release of the Enter key; every other key event returns false, so the
        // EditText handles it as usual.
        et.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean consumed = true;
                if (event.getAction() == KeyEvent.ACTION_UP)
                {
                    if (keyCode == KeyEvent.KEYCODE_ENTER)
                    {
                        Button btn = getButton(DialogInterface.BUTTON1);
                        // getButton can return null if the dialog's buttons have not been created
                        // yet, in which case Enter does nothing.
                        if (btn != null)
                        {
                            btn.performClick();
                        }
                    }
                    else
                    {
                        consumed = false;
                    }
                }
                else
                {
                    consumed = false;
                }
                return consumed;
            }
        });
    }

    /**
     * Called after a button click; the flag set for bad input makes it skip exactly one close.
     */
    public void dismiss()
    {
        if (ignoreDismiss)
        {
            ignoreDismiss = false;
        }
        else
        {
            super.dismiss();
        }
    }

    public void show()
    {
        super.show();        
        if (et != null)
        {
            // Deferred by 100 ms, so focus and the soft keyboard are requested after show has
            // returned.
            et.postDelayed(new Runnable()
            {
                public void run()
                {
                    et.requestFocus();
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et, 0);
                }
            }, 100);
        }
    }
}
