/*
 * Prints the open presentation in two ways. printBySave sends a document file to a print intent:
 * the original file when it is unchanged and in a native format, or else a copy saved into the
 * session's transient directory. Other formats go through printByImage, which asks for a slide
 * range in a PrintRangeView dialog, then has a SlideImageWritingTask write slide images into a
 * fresh directory. The running task is kept in task, so a second image print is refused and cancel
 * can stop the first.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;

import com.tf.show.filter.ShowFileFormat;
import com.tf.thinkdroid.common.app.TFAction.Extras;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.PrintUtils;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.SlideImageWritingTask;

import java.io.File;

/**
 * An action class for printing.
 * 
 */
public class PrintAction extends ShowAction {
    
    /**
     * A key to store the value of the start position of the printing range.
     */
    public static final String EXTRA_RANGE_FROM = "thinkdroid.show.action.extra.range.FROM";
    
    /**
     * A key to store the value of the end position of the printing range.
     */
    public static final String EXTRA_RANGE_TO = "thinkdroid.show.action.extra.range.TO";
    
    /**
     * Key for a Float scale factor; printByImage uses 1 when it is absent.
     */
    public static final String EXTRA_SCALE = "thinkdroid.show.action.extra.scale";
    
    /**
     * Set by print once a task starts; while it is non-null, print throws instead of starting
     * another.
     */
    SlideImageWritingTask task;
	
	/**
	 * File-name prefix given to the written slide images.
	 */
	private static final String PREFIX_SLIDE_IMAGE_FILES = "slide_";
    
    /**
     * The constructor.
     * 
     * @param activity
     *            The controlled parent Activity.
     * @param actionID
     *            An ID for the Action.
     */
    public PrintAction(ShowActivity activity, int actionID) {
        super(activity, actionID);
    }
    
    /**
     * @see com.tf.thinkdroid.show.action.ShowAction#perform(Extras)
     */
    protected boolean perform(TFAction.Extras extras) {
        return false;
    }
    
    private void printByImage(TFAction.Extras extras) {
        // Each bound is read only when extras is non-null; a missing key also yields null.
        Integer fromExtra = extras == null ? null : (Integer) extras.get(EXTRA_RANGE_FROM);
        Integer toExtra = extras == null ? null : (Integer) extras.get(EXTRA_RANGE_TO);
        
        // With neither bound supplied, the range dialog is shown; its OK button calls perform
        // again with both bounds set.
        if (fromExtra == null && toExtra == null) {
            showOptions();
            
        } else {
            Float scaleExtra = extras == null ? null : (Float) extras.get(EXTRA_SCALE);
            Float scale = scaleExtra == null ? Float.valueOf(1) : scaleExtra;
            
            print(scale, fromExtra, toExtra);
        }
    }
    
    private void printBySave(TFAction.Extras extras) {
        final ShowActivity activity = (ShowActivity) getActivity();
        
        String fileName;
        String filePath = activity.getCore().getFilePath();
        
        int filterType = ShowFileFormat.getDocumentFilterType(filePath);
        
        boolean isOtherFormat;
        // Filter types 301 and 304 are the ones printed as document files; any other type prints
        // as images.
        if (filterType == 301 || filterType == 304) {
            isOtherFormat = false;
        } else {
            isOtherFormat = true;
        }
        // A fresh copy is needed when the shown document may differ from the file on disk: unsaved
        // edits, a new file, or a template launch.
        boolean isSaveTempFile = activity.getCore().isDocumentModified() || activity.getDocumentContext().isNewFile()
                || activity.getIntent().getBooleanExtra("templatefile", false);
        
        // Direct path for an unchanged native file; if the file no longer exists, control falls
        // through to the saving branch below.
        if (!isSaveTempFile && !isOtherFormat) {
            // print the original file directly
            File file = new File(filePath);
            if (file.exists()) {
                // The MIME type comes from the text after the last dot, e.g. "deck.ppt" gives
                // "ppt".
                String mimeType = PrintUtils.getMimeTypeFromExtension(filePath.substring(filePath.lastIndexOf('.') + 1));
                Intent intent = PrintUtils.createPrintIntent(file, mimeType, false);
                activity.startActivity(intent);
                return;
            }
        }
        
        if (isOtherFormat) {
            printByImage(extras);
        } else {
            // print file
            fileName = activity.getCore().getFileName();
            // The copy keeps the document's file name but lives in the session's transient
            // directory.
            final String newFilePath = activity.getDocumentSession().getTransientDir() + File.separator + fileName;
            
            Runnable successRunnable = new Runnable() {
                public void run() {
                    File file = new File(newFilePath);
                    String ext = newFilePath.substring(newFilePath.lastIndexOf('.') + 1);
                    String mimeType = PrintUtils.getMimeTypeFromExtension(ext);
                    Intent intent = PrintUtils.createPrintIntent(file, mimeType, true);
                    activity.startActivity(intent);
                }
            };
            // printSave writes the copy and runs successRunnable afterwards, which builds the
            // print intent for the copied file.
            activity.getCore().getDocument().printSave(newFilePath, successRunnable, activity);
        }
    }
    
    public void cancel() {
        // Only a task stored by print can be cancelled; before any print this does nothing.
        if (task != null) {
            task.cancel(true);
        }
    }
    
    private void print(Float scale, Integer from, Integer to) {
        // Guards the single-task rule kept by the task field.
        if (task != null) {
            throw new IllegalStateException("Printing in progress.");
        }
        
        ShowActivity activity = (ShowActivity) getActivity();

        // directory
        final long timeStamp = System.currentTimeMillis();
        final String directoryPath = "print" + File.separator + timeStamp;
        File printDir = new File(activity.getDocumentSession().getTransientDir(), directoryPath);
        // Any of these failures aborts with IllegalStateException before a task is created.
        if (printDir.exists()) {
            throw new IllegalStateException("The directory already exists: " + printDir);
        }
        if (!printDir.mkdirs()) {
            throw new IllegalStateException("Cannot create a directory: " + printDir);
        }
        if (!printDir.canWrite()) {
            throw new IllegalStateException("Not allowed to write to the directory: " + printDir);
        }
        String directory = printDir.getAbsolutePath();
        
        // Two listeners are attached, the document's print handler and a Handler bound to this
        // action and the output directory; execute gets the zero-based bounds.
        SlideImageWritingTask task = new SlideImageWritingTask();
        task.addListener(activity.getCore().getDocument().createPrintHandler());
        task.addListener(new Handler(this, directory));
        task.setType(1);
        task.setPrefix(PREFIX_SLIDE_IMAGE_FILES);
        task.execute(activity, directory, scale, from, to);
        // Stored only after execute, so an exception above leaves task unset.
        this.task = task;
	}

    /**
     * Shows a simple options to print a few pages.
     */
    private void showOptions() {
        ShowActivity activity = (ShowActivity) getActivity();
        showDialog(activity);
    }
    
    /**
     * Shows a simple dialog to specify the range of the printing pages.
     * 
     * @param context
     * @return
     */
    private Dialog showDialog(Context context) {
        Dialog dialog = buildDialog(context);
        dialog.show();
        return dialog;
    }
    
    /**
     * Builds an <code>AlertDialog</code> instance. 
     * 
     * @param context
     * @return
     */
    private Dialog buildDialog(Context context) {
        
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        
        // Built before the buttons so the OK listener can read the chosen bounds from it.
        final PrintRangeView rangeView = buildDialogView(context, dialog);

        Resources res = context.getResources();
        CharSequence title;
        // Falls back to the application title when the range label is not found.
        try {
            title = res.getText(R.string.show_label_print_range);
        }
        catch (Resources.NotFoundException nfe) {
            title = res.getText(R.string.show_title_app);
        }
        dialog.setTitle(title);
        
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            // Reads the zero-based bounds from the view and packs them into a two-entry Extras for
            // perform; no scale entry is added.
            public void onClick(DialogInterface dialog, int which) {
                // invoke print action
                int from = rangeView.getFrom();
                int to = rangeView.getTo();
                TFAction.Extras extras = new TFAction.Extras(2);
                extras.put(EXTRA_RANGE_FROM, from);
                extras.put(EXTRA_RANGE_TO, to);
                
                // perform print
                perform(extras);
            }
        };
        
        if (listener != null) {
            String positiveButtonText = context.getString(R.string.show_label_ok);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonText, listener);
        }
        
        String negativeButtonText = context.getString(R.string.show_label_cancel);
        // A null listener means the button only dismisses the dialog.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButtonText, (DialogInterface.OnClickListener) null);
        
        if (rangeView != null) {
            dialog.setView(rangeView);
        }
        
        return dialog;
    }

    /**
     * Builds a <code>View</code> instance as the contents of a dialog to input
     * how many pages to print.
     * 
     * @param context
     * @param dialog
     * @return
     */
    private PrintRangeView buildDialogView(Context context, final Dialog dialog) {
        
        ShowActivity activity = (ShowActivity) getActivity();
        Show core = activity.getCore();
        // The view receives the last zero-based slide index, e.g. 12 slides give 11, and the
        // active slide index.
        int max = core.getDocument().getTotalSlideCount();
        int current = core.getActiveSlideIndex();
        
        return new PrintRangeView(context, max - 1, current);
    }
}
