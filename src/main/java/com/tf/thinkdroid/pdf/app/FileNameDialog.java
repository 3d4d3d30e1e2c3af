/*
 * A save-as dialog with a name field that FileNameFilter filters and that is prefilled from
 * initialName. Pressing Save joins the typed name plus ".pdf" to the document's folder and hands
 * that path to renderView. Empty input shows a toast and saves nothing. show() then focuses the
 * field and opens the soft keyboard after a short delay.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.tf.thinkdroid.common.util.SoftInputCompat;
import com.tf.thinkdroid.pdf.cpdf.Annotation2;

import java.io.File;

public final class FileNameDialog extends AlertDialog {
    Annotation2 document;
    private String initialName;
    EditText nameInput;
    RenderView renderView;

    /**
     * document and renderView must be non-null by the time Save is pressed, because the click
     * handler dereferences both without checks.
     */
    protected FileNameDialog(Context context, String initialName, Annotation2 document, RenderView renderView) {
        super(context);
        this.initialName = initialName;
        this.document = document;
        this.renderView = renderView;
        setTitle(R.string.IDS_SAVEAS);
        Resources rs = context.getApplicationContext().getResources();
        LayoutInflater inf = getLayoutInflater();
        View v = inf.inflate(R.layout.filename_dialog, (ViewGroup) null);
        this.nameInput = (EditText) v.findViewById(R.id.filename_input);
        // Asks input methods that honour this private option not to offer emoticon input.
        this.nameInput.setPrivateImeOptions("disableEmoticonInput=true;");
        InputFilter[] nameFilterArray = {new FileNameFilter(context)};
        this.nameInput.setFilters(nameFilterArray);
        if (this.initialName != null) {
            this.nameInput.setText(this.initialName);
            // Putting the cursor after the prefilled text lets typing extend the name instead of
            // replacing it.
            this.nameInput.setSelection(this.nameInput.getText().length());
        }
        setView(v);
        setButton(-1, rs.getString(R.string.IDS_SAVE), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // An empty name only shows a toast; nothing is saved and dismiss is not called
                // here.
                if (FileNameDialog.this.nameInput.getText().length() <= 0) {
                    Toast.makeText(FileNameDialog.this.getContext().getApplicationContext(), R.string.IDS_FILENAME_DELETED, 0).show();
                    return;
                }
                // ".pdf" is always appended, so typing "report" saves to the document's folder as
                // "report.pdf".
                String path = new File(FileNameDialog.this.document.getFolderPath(), FileNameDialog.this.nameInput.getText().toString() + ".pdf").getPath();
                if (path != null) {
                    FileNameDialog.this.renderView.saveAsToPath(path, true);
                }
                dialog.dismiss();
            }
        });
        setButton(-2, rs.getString(R.string.IDS_CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // cancel() closes the dialog without saving.
                FileNameDialog.this.cancel();
            }
        });
    }

    @Override
    public final void show() {
        super.show();
        // nameInput is assigned in the constructor, so this guard only matters if it was cleared
        // afterwards.
        if (this.nameInput == null) {
            return;
        }
        // Focus and the keyboard request are posted to run 100 ms later, after show has returned,
        // instead of running inside it.
        this.nameInput.postDelayed(new Runnable() {
            @Override
            public final void run() {
                FileNameDialog.this.nameInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) FileNameDialog.this.getContext().getSystemService("input_method");
                SoftInputCompat.showSoftInputCompat(imm, FileNameDialog.this.nameInput, 0, null);
            }
        }, 100L);
    }
}
