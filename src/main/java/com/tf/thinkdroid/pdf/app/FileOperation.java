/*
 * Static file helpers for a PDF app: byte copy and append between files, confirm-then-delete and
 * rename dialogs, sharing a file through a send chooser, and creating uniquely named files in temp
 * and send folders. createTempFile places files through getTempDir, which picks internal or
 * external storage by free space and the manual and force flags. createSendFile puts each file in
 * a timestamp-named subfolder built by getSendDir, and purgeSendFiles later removes subfolders
 * older than three days. Exceptions are caught inside each method rather than thrown, and copy,
 * delete and rename report results through FileOperationListener callbacks.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers for copying, appending, deleting and renaming files, and for the per-app temp and
 * send folders under the ".seltatec" hidden directory.
 */
public class FileOperation
{
    /**
     * Free-space threshold of 20 * 1024 * 1024 = 20,971,520 bytes; a storage area qualifies for
     * temp files only when its free bytes are strictly greater.
     */
    private static final int REQUIRED_TEMP_SPACE = 20 * 1024 * 1024;
    /**
     * Three days in milliseconds (259,200,000); the L suffix keeps the product in long arithmetic.
     */
    private static final long CACHE_TIME_OUT = 3 * 24 * 60 * 60 * 1000L;

    /**
     * Appends inputFile's bytes to the end of outputFile, creating outputFile if it does not
     * exist.
     */
    public static void append(Context ctx, File outputFile, File inputFile, boolean alert)
    {
        try
        {
            // The true flag opens in append mode so existing content is kept, unlike the
            // truncating stream in copy.
            OutputStream os = new FileOutputStream(outputFile, true);
            InputStream is = new FileInputStream(inputFile);

            byte[] buffer = new byte[1024];
            int nbytes;

            // read returns -1 at end of stream, so the loop stops there after moving chunks of up
            // to 1024 bytes.
            while ((nbytes = is.read(buffer)) > 0)
            {
                os.write(buffer, 0, nbytes);
            }

            is.close();
            os.close();
        }
        catch (Exception e)
        {
            // Any failure, including a missing input file, is swallowed; the alert flag only
            // decides whether the user sees a dialog.
            if (alert)
            {
                Utils.showAlertDlg(ctx, ResourceHelper
                    .getStringId("tfp_err_operation_failed"), false);
            }
        }
    }

    /**
     * Copies inputFile over outputFile, truncating prior content, and notifies the listener only
     * after both streams close without error.
     */
    public static void copy(Context ctx, FileOperationListener listener, File inputFile, File outputFile, boolean alert)
    {
        OutputStream os = null;
        try
        {
            InputStream is = new FileInputStream(inputFile);
            os = new FileOutputStream(outputFile);

            byte[] buffer = new byte[1024];
            int nbytes;

            while ((nbytes = is.read(buffer)) > 0)
            {
                os.write(buffer, 0, nbytes);
            }

            is.close();
            os.close();
            if (listener != null)
            {
                listener.onFileCopied(inputFile, outputFile);
            }
        }
        catch (Exception e)
        {
            // os is set only once the output was opened, so a truncated or partial destination is
            // removed, while a failure opening the input leaves an existing outputFile untouched.
            if (os != null && outputFile.exists())
            {
                try
                {
                    outputFile.delete();
                }
                catch (SecurityException e1)
                {
                    ;
                }
            }

            if (alert)
            {
                Utils.showAlertDlg(ctx, ResourceHelper
                    .getStringId("tfp_err_operation_failed"), false);
            }
        }
    }

    /**
     * Creates an empty file with the sanitized name inside a send subfolder named by the current
     * millisecond time, e.g. send/<millis>/report.pdf, so two sends of the same name land in
     * different folders.
     */
    public static File createSendFile(Context ctx, String name)
    {
        File newfile = null;

        try
        {
            String unique = Long.toString(System.currentTimeMillis());
            String path = getSendDir(ctx, unique);
            newfile = new File(path + File.separator + Utils.sanitizeFilename(name));
            newfile.createNewFile(); // may CREATE!
        }
        catch (IOException ioe)
        {
        }

        // If createNewFile throws, the path is still returned, so callers may get a File that is
        // not on disk.
        return newfile;
    }

    /**
     * Creates a new empty file in the temp folder under the first free name among the given name
     * and its numbered variants.
     */
    public static File createTempFile(Context ctx, String name, boolean manual, boolean force)
    {
        File newfile = null;

        try
        {
            int dot = name.lastIndexOf('.');
            String suffix = "";

            // Candidates are tried until one is created: "doc.pdf", then "doc (1).pdf", "doc
            // (2).pdf"; a name without a dot becomes "(1) doc", "(2) doc". The number goes before
            // the last dot, so "a.b.pdf" becomes "a.b (1).pdf".
            for (int i = 0; true; i++)
            {
                if (i == 0)
                {
                    suffix = name;
                }
                else if (dot != -1)
                {
                    suffix = name.substring(0, dot) + " (" + Integer.toString(i) + ")" +
                        name.substring(dot);
                }
                else
                {
                    suffix = "(" + Integer.toString(i) + ") " + name;
                }

                // The folder is recomputed on each try, so a change in free space between tries
                // can move later candidates to the other storage.
                String path = getTempDir(ctx, manual, force);
                newfile = new File(path + File.separator + Utils.sanitizeFilename(suffix));
                // createNewFile returns false when the name is taken, which moves on to the next
                // number; an IOException ends the loop and returns the last candidate.
                if (newfile.createNewFile() == true)
                {
                    break;
                }
            }
        }
        catch (IOException ioe)
        {
        }

        return newfile;
    }

    /**
     * Asks the user to confirm, then deletes a regular file directly or a directory recursively.
     */
    public static void delete(Context ctx, final FileOperationListener listener, final File file)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(ResourceHelper.getStringId("tfp_app_name"));
        builder.setMessage(Utils.replace(ctx, "tfp_confirm_delete", "%1", file.getName()));
        final Context final_ctx = ctx;
        builder.setPositiveButton(ResourceHelper.getStringId("tfp_misc_yes"), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                boolean deleted = false;

                // A path that is neither a file nor a directory, such as one already gone, leaves
                // deleted false and so shows the failure alert.
                try
                {
                    // delete the file/dir
                    deleted = file.isFile() ? file.delete() : file.isDirectory() ? deleteDirectory(file)
                        : false;

                    if (listener != null)
                    {
                        listener.onFileDeleted(file);
                    }
                }
                catch (Exception e)
                {
                    ;
                }

                // if failed, show an alertdialog
                if (!deleted)
                {
                    Utils.showAlertDlg(final_ctx, ResourceHelper
                        .getStringId("tfp_err_operation_failed"), false);
                }
            }
        });
        builder.setNegativeButton(ResourceHelper.getStringId("tfp_misc_no"), null);
        builder.show();
    }

    /**
     * Deletes a directory's children depth-first, then the directory itself; the result is only
     * that of the final delete, which fails if any child was left behind.
     */
    public static boolean deleteDirectory(File file)
    {
        if (file.exists())
        {
            File content[] = file.listFiles();
            for (int i = 0; i < content.length; i++)
            {
                if (content[i].isDirectory())
                {
                    deleteDirectory(content[i]);
                }
                else
                {
                    content[i].delete();
                }
            }
        }
        // For a path that does not exist the loop is skipped and delete returns false.
        return (file.delete());
    }

    public static String getHiddenDir()
    {
        return ".seltatec";
    }

    /**
     * Builds <external storage>/.seltatec/send, plus /<unique> when unique is given, and makes
     * sure the folder exists.
     */
    private static String getSendDir(Context ctx, String unique)
    {
        String result = Environment.getExternalStorageDirectory().getAbsolutePath();
        String hidden = getHiddenDir();

        if (hidden != null)
        {
            result += File.separator + hidden + File.separator + "send";
        }

        if (unique != null)
        {
            result += File.separator + unique;
        }

        // mkdirs creates missing parents such as .seltatec and send; folders that already exist
        // are left as they are.
        File resFile = new File(result);
        resFile.mkdirs();
        resFile.mkdir();
        return result;
    }

    /**
     * Returns internal files dir/temp when internal free space exceeds 20 MB and manual is false,
     * or whenever force is true; otherwise external .seltatec/temp when manual is true or mounted
     * external storage has over 20 MB free; else internal as a fallback.
     */
    private static String getTempDir(Context ctx, boolean manual, boolean force)
    {
        String result = null;
        String hidden = getHiddenDir();

        if (hidden != null)
        {
            String internal = ctx.getFilesDir().getAbsolutePath();
            String external = Environment.getExternalStorageDirectory().getAbsolutePath();

            StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            // Casting to long before multiplying keeps block count times block size from
            // overflowing int on large volumes.
            long internalSpace = (long) stat.getAvailableBlocks() * stat.getBlockSize();
            long externalSpace = 0;
            // External free space stays 0 when not mounted, so only manual can select external
            // storage then.
            boolean externalMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (externalMounted)
            {
                stat = new StatFs(external);
                externalSpace = (long) stat.getAvailableBlocks() * stat.getBlockSize();
            }

            // force outranks manual: manual and force both true gives internal, while manual true
            // and force false gives external even when it is unmounted or full.
            if ((internalSpace > REQUIRED_TEMP_SPACE && !manual) || force)
            {
                result = internal + File.separator + "temp";
            }
            else if ((externalMounted && (externalSpace > REQUIRED_TEMP_SPACE)) || manual)
            {
                result = external + File.separator + hidden + File.separator + "temp";
            }
            else
            {
                result = internal + File.separator + "temp"; // default
            }

            File resFile = new File(result);
            resFile.mkdirs();
            resFile.mkdir();
        }

        return result;
    }

    /**
     * Deletes each send subfolder whose last modification is more than CACHE_TIME_OUT ago; plain
     * files directly inside send are kept.
     */
    public static void purgeSendFiles(Context ctx)
    {
        long now = System.currentTimeMillis();
        // A null unique skips the subfolder suffix, giving the send root, which getSendDir also
        // creates.
        String temp = getSendDir(ctx, null);
        File path = new File(temp);

        if (path.exists())
        {
            File files[] = path.listFiles();

            for (int i = 0; i < files.length; i++)
            {
                File entry = files[i];

                if (entry.isDirectory() &&
                    ((now - entry.lastModified()) > CACHE_TIME_OUT))
                {
                    FileOperation.deleteDirectory(entry);
                }
            }
        }
    }

    /**
     * Shows a dialog whose edit box holds the current name and, on OK, renames within the same
     * parent folder.
     */
    public static void rename(final Context ctx, final FileOperationListener listener, final File file)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View body = inflater.inflate(ResourceHelper.getLayoutId("tfp_rename"), null);
        final EditText nameEdit = (EditText) body.findViewById(ResourceHelper.getViewId("tfp_rename_edit"));
        nameEdit.setText(file.getName());

        builder.setView(body);
        builder.setPositiveButton(ResourceHelper.getStringId("tfp_misc_ok"), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String name = nameEdit.getText().toString();
                // An empty name shows the invalid-name alert, and the rename is not attempted.
                if (name.length() == 0)
                {
                    Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_err_invalid_file_name"), false);
                }
                else
                {
                    // Add extension if needed
                    if (file.isFile() && name.toLowerCase().endsWith(".pdf") == false)
                    {
                        // Regular files always end in .pdf: "notes" becomes "notes.pdf", while
                        // "Notes.PDF" is kept because the test is case-insensitive; directories
                        // keep the typed name.
                        name += ".pdf";
                    }

                    File to = new File(file.getParentFile(), name);

                    // An unchanged name closes the dialog with no rename, no alert and no
                    // callback.
                    if (!file.equals(to))
                    {
                        if (to.exists())
                        {
                            // Already exists
                            String text = Utils.replace(ctx, "tfp_rename_already_exists", "%1", to
                                .getName());
                            Utils.showAlertDlg(ctx, text, false);
                        }
                        else
                        {
                            // Try rename
                            boolean renamed = false;
                            try
                            {
                                // renameTo reports most failures by returning false, and a thrown
                                // exception also leaves renamed false, so both lead to the same
                                // alert.
                                renamed = file.renameTo(to);
                            }
                            catch (Exception e)
                            {
                                ;
                            }

                            if (renamed)
                            {
                                if (listener != null)
                                {
                                    listener.onFileRenamed(file, to);
                                }
                            }
                            else
                            {
                                Utils.showAlertDlg(ctx, ResourceHelper
                                    .getStringId("tfp_err_operation_failed"), false);
                            }
                        }
                    }
                }
            }
        });
        builder.setNegativeButton(ResourceHelper.getStringId("tfp_misc_cancel"), null);
        builder.show();

        // Focus and the soft keyboard are requested 100 ms later, once the dialog is showing, so
        // the edit box can take focus.
        nameEdit.postDelayed(new Runnable()
        {
            public void run()
            {
                nameEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(nameEdit, 0);
            }
        }, 100);
    }

    /**
     * Opens a chooser to share the uri as a PDF with a subject built from name; the read grant
     * flag lets the chosen app open the uri.
     */
    public static void send(final Context ctx, final String name, Uri uri)
    {
        String subject = Utils.replace(ctx, "tfp_misc_emailing", "%1", name);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.setType("application/pdf");
        ctx.startActivity(Intent.createChooser(send, null));
    }

    /**
     * Callbacks invoked by copy, delete and rename; those methods accept a null listener and then
     * skip the call.
     */
    public interface FileOperationListener
    {
        void onFileCopied(File sourceFile, File destinationFile);

        void onFileDeleted(File deletedFile);

        void onFileRenamed(File sourceFile, File destinationFile);
    }
}
