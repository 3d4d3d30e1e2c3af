/*
 * Prints the active spreadsheet through an external print activity. Its mode and printability
 * state are shared between doIt and the task listener. In setting mode, a spreadsheet source file
 * on disk is printed directly when its filter type and extension qualify. Otherwise the sheet is
 * rendered to page images in a new session directory by a SheetWritingTask, behind a progress
 * dialog, and the print intent points at that directory. In output mode, the intent set through
 * setIntentFromPrint is launched at once if rendering has finished. If rendering is still running,
 * the Handler launches it when the task completes.
 */
package com.tf.thinkdroid.calc.action;

import android.app.ProgressDialog;
import android.content.Intent;

import com.lordedor.pansy3d.R;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CVRange;
import com.tf.thinkdroid.calc.CalcViewerAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.concurrent.TaskListener;
import com.tf.thinkdroid.common.util.MarketUtils;
import com.tf.thinkdroid.common.util.PrintUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrintAction extends CalcViewerAction {
    /**
     * Set to false when image rendering starts. The Handler sets it back to true only in setting
     * mode; in output mode it launches the stored intent instead and leaves this false.
     */
    private boolean isPrintable = true;
    /**
     * Holds PRINT_SETTING or PRINT_OUTPUT. It is reset to PRINT_SETTING after each launch of the
     * stored intent.
     */
    private int mode = PRINT_SETTING;
    private Intent intentFromPrint;

    public Intent getIntentFromPrint() {
        return intentFromPrint;
    }

    public void setIntentFromPrint(Intent intentFromPrint) {
        this.intentFromPrint = intentFromPrint;
    }

    /**
     * Page images are named with this prefix and the page index, for example clac_0.png for the
     * first page.
     */
    private static final String PREFIX_CALC_IMAGE_FILES = "clac_";

    private ProgressDialog progressDialog;

    private long time;

    /**
     * Set at the end of print(). The Handler's completion and cancellation callbacks reset it to
     * null.
     */
    SheetWritingTask task;

    public PrintAction(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    public static int PRINT_SETTING = 0;
    public static int PRINT_OUTPUT = 1;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        final CalcViewerActivity activity = getActivity();
        
        if (PrintUtils.isPrintable(activity)) {
            // Output mode launches the stored intent only if rendering has finished. Otherwise it
            // just shows the progress dialog again, and the Handler launches the intent later.
            if (mode == PRINT_OUTPUT) {
                if (isPrintable) {
                    getActivity().startActivityForResult(intentFromPrint , 7369332);
                    mode = PRINT_SETTING;
                }
                else {
                    showProgressDialog(null);
                }
            }
            else {
                // XLS/XLSX documents are printed from the original file.
                DocumentContext dc = activity.getDocumentContext();
                String filePath = dc.getFilePath();
                int filterType = dc.getFilterType();
                boolean bXlsx = false;
                // Two filter types qualify for direct printing. For type 254 the flag is kept only
                // if the path's extension, upper-cased, equals XLSX: Book.xlsx passes, Book.xls
                // does not.
                if(filterType == 252 || filterType == 254) {
                    bXlsx = true;
                }

                if(bXlsx && filterType == 254) {
                    // A path with no dot gives lastIndexOf -1, so substring(0) takes the whole
                    // path, which does not equal XLSX.
                    String filterString = dc.getFilePath().substring(filePath.lastIndexOf('.') + 1).toUpperCase();
                    String strfilter = new String("XLSX");
                    if(!filterString.equals(strfilter)) {
                        bXlsx = false;
                    }
                }

                if(bXlsx) {
                    File originalXlsx = new File(filePath);
                    isPrintable = true;
                    if(originalXlsx.exists()) {
                        final Intent intent = PrintUtils.createPrintIntent(originalXlsx, PrintUtils.getMimeTypeFromExtension(filePath.substring(filePath.lastIndexOf('.') + 1)),false);
                        activity.startActivityForResult(intent , 6516850);
                        return;
                    }
                }
                // This point is reached when the source does not qualify or the file is missing.
                // Either way the sheet is rendered to images.
                isPrintable = false;
                print();
            }
        }
        else {
            MarketUtils.showPurchaseDialog(activity, 2);
        }
    }

    private void print() {
        final CalcViewerActivity activity = getActivity();
        showProgressDialog(null);
                
        long timeStamp = System.currentTimeMillis();
        
        // The new directory is image/ followed by the current time in milliseconds, under the
        // session's transient directory. A second print in the same millisecond fails the exists
        // check.
        String path = "image" + File.separator + timeStamp;
        
        final File imageFile = new File(DocumentContext.getDocumentSessionFrom(activity.getDocument()).getTransientDir(), path);
                
        // Each of these failures throws IllegalStateException out of print() and doIt, after the
        // progress dialog has been shown.
        if (imageFile.exists()) {
            throw new IllegalStateException("The directory already exists: " + imageFile);
        }
        if (!imageFile.mkdirs()) {
            throw new IllegalStateException("Cannot create a directory: " + imageFile);
        }
        if (!imageFile.canWrite()) {
            throw new IllegalStateException("Not allowed to write to the directory: " + imageFile);
        }
        
        String file = imageFile.getAbsolutePath();
        
        final SheetWritingTask task = new SheetWritingTask();
        task.addListener(new PrintAction.Handler(this, file));
        task.setType(1);
        task.setPrefix(PREFIX_CALC_IMAGE_FILES);
        // The task is started before the page count is computed and the page files are created.
        task.execute(activity, file, false, 0, 0);        
        CVSheet sheet = getActivity().getDocument().getActiveSheet2();        
        // The counted range runs from cell (0,0) to the sheet's last row and last cell column.
        int minRow = 0;
        int minCol = 0;
        int maxRow = sheet.getLastRow();
        int maxCol = sheet.getLastCellCol();
        CVRange range = CVRange.create$(minRow, minCol, maxRow, maxCol);            
        int count = task.calculatePagesCount( range, sheet );
        // Creates one empty file per page in the directory the print intent names, from clac_0.png
        // to clac_(count-1).png.
        createFiles(count, file);      
        final Intent intent = PrintUtils.createPrintIntent(file, activity.getDocumentFileName());
       
        activity.startActivityForResult(intent, 6516850);        
        // The task is stored only after the print activity has been launched.
        this.task = task;
    }

    private void createFiles(int count, String file) {
        // The loop returns at the first file that cannot be opened, so later pages are not
        // created. A count of 0 creates none.
        for (int i = 0; i < count; i++) {
            File createdFile = new File(file, PREFIX_CALC_IMAGE_FILES + i + ".png");

            FileOutputStream out = null;            
            try {
                out = new FileOutputStream(createdFile);
            } catch (Exception e) {
                return;
            } finally {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // do nothing.
                    }    
                }                
            }
        }
    }

    protected void showProgressDialog(final String filePath) {
        CalcViewerActivity activity = getActivity();
        ProgressDialog progressDialog = this.progressDialog;
        
        if (null == progressDialog) {
            // The dialog is built lazily and reused until dismissProgressDialog clears it.
            // Pressing Back shows a toast instead of closing it.
            progressDialog = new ProgressDialog(activity) {

                @Override
                public void onBackPressed() {
                    getActivity().showToastMessage(getActivity().getString(R.string.msg_cannot_cancel_save));
                }
                
            };

            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            this.progressDialog = progressDialog;
        }
        // Message and title are set on every call, including when the dialog is reused.
        progressDialog.setMessage(getActivity().getString(R.string.prepare_print));
        progressDialog.setTitle(R.string.tfcalc);
        progressDialog.show();
        // Records when the dialog was last shown.
        time = System.currentTimeMillis();
    }

    protected void dismissProgressDialog() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    @SuppressWarnings("rawtypes")
    class Handler extends TaskListener.Adapter<Integer, Object> {
        
        private final PrintAction printAction;
        
        private final String directory;

        Handler(PrintAction printAction, String directory) {
            super();
            this.printAction = printAction;
            this.directory = directory;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(Object result) {
            // Clears the task reference, then closes the progress dialog.
            printAction.task = null;
            dismissProgressDialog();
            final CalcViewerActivity activity = getActivity();

            // If output was requested while rendering, the stored intent is launched now.
            // Otherwise rendering is marked finished, so a later output request launches at once.
            if (mode == PRINT_OUTPUT) {
                getActivity().startActivityForResult(intentFromPrint, 7369332);
                mode = PRINT_SETTING;
            }
            else {
                isPrintable = true;
            }
        }

        @Override
        public void onCancelled() {
            // Cancellation only clears the task. The progress dialog and isPrintable are left
            // unchanged.
            printAction.task = null;
        }
    }
}
