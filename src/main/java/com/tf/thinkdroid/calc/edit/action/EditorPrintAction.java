/*
 * Prints the spreadsheet in one of two modes held in the mode field. In PRINT_SETTING mode doIt
 * picks a route: an unmodified file of filter type 252, or 254 with an XLSX extension, is printed
 * from disk; a new or modified file of that kind is first saved to the session's transient
 * directory and the copy is printed; any other file is rendered to page images by a
 * SheetWritingTask. In PRINT_OUTPUT mode the stored intentFromPrint is launched, either at once or
 * after the pending save or render ends. isPrintable is false while such work runs, and the
 * completion callbacks then reset it or launch the pending intent.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.lordedor.pansy3d.R;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CVRange;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.action.SheetWritingTask;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.concurrent.TaskListener;
import com.tf.thinkdroid.common.export.AbstractExportTask;
import com.tf.thinkdroid.common.util.MarketUtils;
import com.tf.thinkdroid.common.util.PrintUtils;
import com.tf.thinkdroid.common.util.RunTimeProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditorPrintAction extends AbstractSave  {
        
    /**
     * Given both to the SheetWritingTask and to createFiles, which names its files as this prefix
     * plus page index plus .png.
     */
    private static final String PREFIX_CALC_IMAGE_FILES = "calc_";

    /**
     * Mode in which the print settings are being prepared.
     */
    public static int PRINT_SETTING = 0;
    /**
     * Mode in which the document is printed with the intent set from the print settings.
     */
    public static int PRINT_OUTPUT = 1;

    /**
     * Launched in PRINT_OUTPUT mode with no null check, so it must be set before that mode reaches
     * doIt or a completion callback.
     */
    private Intent intentFromPrint;
    
    public Intent getIntentFromPrint() {
        return intentFromPrint;
    }

    public void setIntentFromPrint(Intent intentFromPrint) {
        this.intentFromPrint = intentFromPrint;
    }
    private ProgressDialog progressDialog;

    /** The time at which the progress dialog was shown */
    private long time;
    
    /**
     * Set to false when doIt starts a save or image render; in PRINT_OUTPUT mode it decides
     * whether the intent launches at once or waits for the completion callback.
     */
    private boolean isPrintable = true;
    
    /**
     * Set back to PRINT_SETTING each time intentFromPrint is launched.
     */
    private int mode = PRINT_SETTING;

    
    public EditorPrintAction(TFActivity activity, int actionId, int stringResourceId) {        
        super(activity, actionId, stringResourceId);
        
    }

    public int getMode() {
        return mode;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }


    @Override
    protected void doIt(Extras extras) {
        CalcViewerActivity activity = getActivity();

        
        try {
            
            // Without print permission the purchase dialog is shown instead; the catch below shows
            // the same dialog for any exception thrown on the way.
            if (!PrintUtils.isPrintable(activity)) {
                MarketUtils.showPurchaseDialog(activity, 2);
                return;
            }
            
            
            if (mode == PRINT_OUTPUT) {
                
                if (isPrintable) { 
                    this.getActivity().startActivityForResult(intentFromPrint, 7369332);
                    mode = PRINT_SETTING;
                } else { 
                    showProgressDialog();
                }
                
                return;
            }

            
            DocumentContext dc = activity.getDocumentContext();
            String filePath = dc.getFilePath();
            boolean isNewFile = dc.isNewFile();
            int filterType = dc.getFilterType();
            boolean hasChanges = dc.isModified();
            
            // A new file is handled as filter type 254, which must then pass the XLSX extension
            // check below.
            if (isNewFile) {
                filterType = 254;
            }
            
            // From here on hasChanges is true when the document is modified or new, and false only
            // for an unmodified saved file.
            if (!hasChanges && !isNewFile) {
                hasChanges = false;
            } else {
                hasChanges = true;
            }
            
            boolean isXlsOrXlsx = (filterType == 252 
                    || filterType == 254);
            
            // For filter type 254 the text after the last dot is compared in upper case: e.g.
            // report.xlsx passes and keeps the flag, report.csv clears it.
            if (isXlsOrXlsx && filterType == 254) {
                String filterString = dc.getFilePath().substring(filePath.lastIndexOf(".") + 1).toUpperCase();
                
                if (!filterString.equals(new String("XLSX"))) {
                    isXlsOrXlsx = false;
                }
            }
            
            // An unmodified file is printed straight from its path; if it no longer exists on
            // disk, control falls through to the save-a-copy route.
            if (!hasChanges && isXlsOrXlsx) {
                File file = new File(filePath);
                isPrintable = true;
                
                if (file.exists()) {
                    Intent intent = PrintUtils.createPrintIntent(file,
                            PrintUtils.getMimeTypeFromExtension(filePath.substring(filePath.lastIndexOf(".") + 1)), false);
                    activity.startActivityForResult(intent, 6516850);
                    return;
                }
            }
            
            String fileName = activity.getDocumentFileName();
            
            // The copy is saved to the session's transient directory under the document's file
            // name; isPrintable is cleared before the save and restored in onSaveFinished.
            if (isXlsOrXlsx || isNewFile) {
                
                String newFilePath = DocumentContext.getDocumentSessionFrom(activity.getDocument()).getTransientDir() + "/" + fileName;
                isPrintable = false;
            
                save(filterType, newFilePath, null, false);

                File file = new File(newFilePath);
                Intent intent = PrintUtils.createPrintIntent(file,
                        PrintUtils.getMimeTypeFromExtension(newFilePath.substring(newFilePath.lastIndexOf(".") + 1)), true);
                activity.startActivityForResult(intent, 6516850);
                
            } else {
                // Files outside the accepted filter types are printed as rendered page images.
                isPrintable = false;
                print();
            }
            
        } catch (Exception e) {
            MarketUtils.showPurchaseDialog(activity, 2);
        }
    }

    /**
     * Runs when a save ends, whether it succeeded or not; after closing the dialog it launches a
     * pending PRINT_OUTPUT intent or makes isPrintable true again.
     */
    @Override
    protected void onSaveFinished(boolean isSucceeded, Throwable throwable) {
        dismissProgressDialog();
        super.onSaveFinished(isSucceeded, throwable);
        
        if (mode == PRINT_OUTPUT) {
            this.getActivity().startActivityForResult(intentFromPrint, 7369332);
            mode = PRINT_SETTING;
        } else {
            isPrintable = true;
        }
    }
    
    
    private void print() {
        final CalcViewerActivity activity = this.getActivity();
        
        showProgressDialog();
        
        // The timestamp gives each render its own image directory under the transient directory;
        // an existing, uncreatable or unwritable directory throws, and doIt's catch turns that
        // into the purchase dialog.
        final long timeStamp = System.currentTimeMillis();
        final String path = "image" + File.separator + timeStamp;
        final File dir = new File(DocumentContext.getDocumentSessionFrom(activity.getDocument()).getTransientDir(), path);
        
        if (dir.exists()) {
            throw new IllegalStateException("The directory already exists: " + dir);
        }
        
        if (!dir.mkdirs()) {
            throw new IllegalStateException("Cannot create a directory: " + dir);
        }
        
        if (!dir.canWrite()) {
            throw new IllegalStateException("Not allowed to write to the directory: " + dir);
        }
        
        final String directory = dir.getAbsolutePath();
        final SheetWritingTask task = new SheetWritingTask();
        task.addListener(new Handler(this, directory));
        task.setType(1);
        task.setPrefix(PREFIX_CALC_IMAGE_FILES);
        // Execution is handed to the task; its Handler listener clears the task reference and
        // finishes the print flow in onPostExecute.
        task.execute(activity, directory, Boolean.FALSE, Integer.valueOf(0), Integer.valueOf(0));
        
        // Pages are counted for the active sheet from row 0, column 0 to its last row and last
        // cell column.
        CVSheet sheet = this.getActivity().getCalcBook().getActiveSheet2();
        
        int firstRow = 0; 
        int firstCol = 0;
        int lastRow = sheet.getLastRow();
        int lastCol = sheet.getLastCellCol();
         
        CVRange range = CVRange.create$(firstRow, firstCol, lastRow, lastCol);
        int size = task.calculatePagesCount(range, sheet);

        // One empty png file per counted page is created in the directory before the print intent
        // is built from that directory.
        createFiles(size, directory);
        
        Intent intent = PrintUtils.createPrintIntent(directory, activity.getDocumentFileName());
        activity.startActivityForResult(intent, 6516850);
        
        // Holds the running task; the Handler sets it back to null when the task finishes or is
        // cancelled.
        this.task = task; 
    }
    
    
    SheetWritingTask task;
    
    /**
     * Listener for the SheetWritingTask; as an inner class it reads and writes the outer action's
     * mode, isPrintable and intentFromPrint directly.
     */
    class Handler extends TaskListener.Adapter<Integer, Object> {
        
        private final EditorPrintAction editprintAction;
        private final String directory;
        
        Handler(EditorPrintAction editprintAction, String directory) {
            this.editprintAction = editprintAction;
            this.directory = directory;
        }

        @Override
        public void onCancelled() {
            editprintAction.task = null;
        }
        
        @Override
        public void onPostExecute(Object result) {
            // Repeats the steps of onSaveFinished: close the dialog, then launch the pending
            // PRINT_OUTPUT intent or make isPrintable true again.
            editprintAction.task = null;
            
            dismissProgressDialog();
            getActivity();
                        
            if (mode == PRINT_OUTPUT) {
                getActivity().startActivityForResult(intentFromPrint, 7369332);
                mode = PRINT_SETTING;
            } else {
                isPrintable = true;
            }
        
        }
        
        @Override
        public void onPreExecute() {
        
        }
        
        @Override
        public void onProgressUpdate(Integer... values) {
        }
    }  
    
   
    /**
     * Creates an empty image file for each page; stops at the first file that cannot be created.
     */
    private void createFiles(int size, String directory) {
        final String format = "png";
        
        // E.g. size 3 creates calc_0.png, calc_1.png and calc_2.png; if one cannot be opened, the
        // failure is logged and the later files are not created.
        for (int i = 0; i < size; ++i) {
            final File outFile = new File(directory, PREFIX_CALC_IMAGE_FILES + i + "." + format);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(outFile);
                
            } catch (Exception e) {
                
                Log.d(AbstractExportTask.class.getName(),
                        "Failed on slide[" + i + "]: Caused by...", e);
                return;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.d(AbstractExportTask.class.getName(), "Failed to close a stream: " + outFile, e);
                    }
                }
            }
        }
    }

    
    /**
     * Shows an indeterminate progress dialog while the print is being prepared.
     */
    protected void showProgressDialog() {
        CalcEditorActivity activity = getActivity();
        
        // The dialog is built once and reused until dismissProgressDialog clears it; pressing back
        // shows a toast instead of closing it.
        ProgressDialog d = progressDialog;
        if (d == null) {
            d = new ProgressDialog(activity) {
                @Override
                public void onBackPressed() {
                    getActivity().showToastMessage(getActivity().getString(R.string.msg_cannot_cancel_save));
                }
            };
            d.setIndeterminate(true);
            d.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            d.setCancelable(true);
            progressDialog = d;
        }
        
        d.setMessage(getActivity().getString(R.string.prepare_print));
        d.setTitle(R.string.tfcalc);

        d.show();
        // Start time that dismissProgressDialog uses when it reports elapsed time.
        time = System.currentTimeMillis();
    }

    /**
     * Hide the progress dialog previously shown.
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        
        // Elapsed time is shown in seconds to two decimals: e.g. 12345 ms becomes 1234 hundredths
        // after dividing by 10, then 12.34 after dividing by 100.
        if(RunTimeProperties.showSavingEllapseTime()) {
            long newTime = System.currentTimeMillis();
            long saveTime = (newTime - time) / 10;
            float floatTime = (float)saveTime / 100;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Saving Elapsed time : " + floatTime + " second.");
            builder.create().show();
        }   
    }
    
  
    /**
     * Returns true whatever the isPrintable field holds; the print flow keeps that field
     * separately.
     */
    @Override
    protected boolean isPrintable() {
        return true;
    }
}
