/*
 * Builds a print dialog with two number fields, prefilled with 1 and the page count. When OK is
 * pressed, both values are parsed and clamped to the document, and the range is passed to
 * PrintManager.printPages together with the document's file name. Cancel only closes the dialog.
 * The page count is read once, when the dialog is built, and that single value serves both as the
 * default last page and as the upper bound when clamping.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks which pages to print, first and last; the pages are rendered to images at 150 dpi and
 * handed to the device's print service.
 */
public class PageRangeDialog extends AlertDialog {
    /**
     * Percent of 1 dpi: 150 dpi.
     */
    private static final int PRINT_RES = 15000;

    private EditText from;
    private EditText to;

    public PageRangeDialog(final Activity activity, final RenderView rv) {
        super(activity);
        final int numPages = rv.getNumPages();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        from = new EditText(activity);
        to = new EditText(activity);
        from.setInputType(InputType.TYPE_CLASS_NUMBER);
        to.setInputType(InputType.TYPE_CLASS_NUMBER);
        from.setText("1");
        to.setText(Integer.toString(numPages));
        // A width of 0 with weight 1 on both fields splits the row into two equal halves.
        layout.addView(from, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(to, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        setTitle(ResourceHelper.getStringId("tfp_menu_print"));
        setView(layout);
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(ResourceHelper.getStringId("tfp_misc_ok")),
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int first, last;
                try {
                    first = Integer.parseInt(from.getText().toString());
                    last = Integer.parseInt(to.getText().toString());
                } catch (NumberFormatException e) {
                    // An empty field, or any text that does not parse as an int, means nothing is
                    // printed.
                    return;
                }
                // out-of-range entries are brought into 1..numPages
                first = Math.max(1, Math.min(first, numPages));
                // Clamping last to at least first turns a reversed range into one page. For
                // example, with 10 pages, 0..99 becomes 1..10, and 5..2 becomes 5..5.
                last = Math.max(first, Math.min(last, numPages));
                // Only the last name segment of the document path is passed on, not the full path.
                java.io.File f = new java.io.File(rv.rs.pathName);
                new PrintManager(rv.rs.pdfRender).printPages(activity, f.getName(), first, last, PRINT_RES);
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(ResourceHelper.getStringId("tfp_misc_cancel")),
                (DialogInterface.OnClickListener) null);
    }
}
