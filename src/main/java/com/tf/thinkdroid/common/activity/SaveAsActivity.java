/*
 * Collects a file name, a target directory and either a fixed extension or one picked from radio
 * buttons, then hands them back to the caller as a single full path. onCreate reads the caller's
 * extras (title, format items, initial name and directory), lists the directory into fileNames,
 * and registers a text watcher that enables OK only for names FileUtils accepts. The directory
 * button opens a folder picker, and its result (request code 0) replaces the path and lists the
 * files again. On OK the composed name is compared case-insensitively with that listing, and a
 * match asks for confirmation before finishWithResult returns. The radio group's change listener
 * keeps extension, the shown extension and selectedRadioId in step.
 */
package com.tf.thinkdroid.common.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.bridge.app.RtlUtils;
import com.tf.thinkdroid.bridge.wrapper.DeviceCompat;
import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.SoftInputCompat;
import com.tf.thinkdroid.common.widget.ItemDescriptor;
import com.tf.thinkdroid.manager.util.FileNameFilter;
import com.tf.thinkdroid.manager.util.ManagerUtils;
import com.tf.thinkdroid.manager.util.MaxLengthFilter;

import java.io.File;

/**
 * Lets the user enter a file name, pick a directory and optionally a format to save a document as.
 */
public class SaveAsActivity extends LordedorActivity implements TextWatcher, View.OnClickListener {
    EditText nameEdit;
    protected Button dirButton;
    TextView extensionView;

    /**
     * Starting directory from the init_dir extra, or DeviceCompat's cached path when the extra is
     * absent, trimmed before use.
     */
    protected String initDir;
    /**
     * Names of the chosen directory's entries, taken when the directory is set; OK compares
     * against this snapshot, so files created after it was taken are not seen.
     */
    protected String[] fileNames;
    /**
     * In fixed mode the extension without a leading dot; in format mode the checked item's label.
     */
    protected String extension;
    protected boolean selectFormat;

    /**
     * View id of the checked format button; returned under selected_radio_item_id.
     */
    protected int selectedRadioId;

    private ItemDescriptor[] radioItems;
    private RadioGroup radioGroup;
    /**
     * Makes addRadioButtons add the buttons only once per activity instance.
     */
    private boolean radioInitialized = false;

    protected boolean fileExists = false;
    /**
     * Becomes true only when the user confirms the overwrite prompt; returned as overwrited_file.
     */
    protected boolean overwritten = false;

    private String initName;

    /**
     * Kept so that repeated invalid edits show the same toast again instead of creating a new one
     * each time.
     */
    private Toast toast;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.save_as);

        // ///////////////////////////////////////////////////////////////
        // SaveAs data sent from the calling activity
        // ///////////////////////////////////////////////////////////////
        final Intent intent = getIntent();
        // A title resource id wins over a plain title string; -1 means no id was sent.
        final int titleResId = intent.getIntExtra("titleResId", -1);
        if (titleResId != -1) {
            // Set Custom title.
            setTitle(titleResId);

        } else {
            final String title = intent.getStringExtra("title");
            if (title != null) {
                // Set Custom title.
                setTitle(title);
            }
        }

        this.nameEdit = (EditText) findViewById(R.id.name_edit);
        this.nameEdit.setHint(R.string.dialog_title_enter_file_name);
        this.nameEdit.addTextChangedListener(this);

        // Both filters run on every edit, the length limit first, then the file-name filter.
        final InputFilter[] inputFilters = new InputFilter[]{
                new MaxLengthFilter(getApplication()),
                new FileNameFilter(getApplication())
        };
        this.nameEdit.setFilters(inputFilters);

        this.nameEdit.setPrivateImeOptions("com.pantech.skyime.noEmoji");

        // When DeviceCompat's cached flag is set, the input type is changed and the private IME
        // options set just above are replaced.
        boolean isKor = DeviceCompat.getCachedFlag();
        if(isKor){
            nameEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            nameEdit.setPrivateImeOptions("inputType=filename");
        }

        this.extensionView = (TextView) findViewById(R.id.extension_view);
        this.dirButton = (Button) findViewById(R.id.dir_button);
        this.dirButton.setOnClickListener(this);

        final Button okButton = (Button) findViewById(R.id.ok_button);
        okButton.setOnClickListener(this);
        okButton.setBackgroundResource(2130837514);

        final Button cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
        cancelButton.setBackgroundResource(2130837514);

        this.selectFormat = intent.getBooleanExtra("is_select_format", false);

        if (this.selectFormat) {
            final View radioItemGroup = findViewById(R.id.radio_item_group);
            radioItemGroup.setVisibility(View.VISIBLE);

            // Defaults to 0 when the caller sends no selection.
            this.selectedRadioId = intent.getIntExtra("selected_radio_item_id", 0);
            final Bundle extrasBundleFromIntent = intent.getBundleExtra("radio_item_list");
            // Both the bundle and the array inside it are required; only a missing array gets an
            // explicit message.
            final Parcelable[] elements = extrasBundleFromIntent.getParcelableArray("radio_item_list_bundle");

            if (elements == null) {
                throw new NullPointerException("INTENT_EXTRA_SAVEAS_RADIO_ITEM_LIST should not be null");
            }

            this.radioItems = new ItemDescriptor[elements.length];
            for (int i = 0; i < elements.length; ++i) {
                // Each element must be an ItemDescriptor, or the cast throws ClassCastException
                // here.
                this.radioItems[i] = (ItemDescriptor) elements[i];
            }

            // radioGroup is not assigned yet, so this call falls into its catch and yields null;
            // the check listener fills extension in when addRadioButtons checks the initial item.
            this.extension = getSelectedExtension();

        } else {
            final View radioItemGroup = findViewById(R.id.radio_item_group);
            radioItemGroup.setVisibility(View.GONE);

            // May be null; the display code below and onTextChanged both allow for that.
            this.extension = intent.getStringExtra("extension");
        }

        this.initName = intent.getStringExtra("init_name");
        if (this.initName != null) {
            this.initName = this.initName.trim();
        }
        this.initDir = intent.getStringExtra("init_dir");
        if (this.initDir == null) {
            this.initDir = DeviceCompat.getCachedPath();
        }
        this.initDir = this.initDir.trim();

        // ///////////////////////////////////////////////////////////////

        // for radio Button group
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // Fires for programmatic checks as well, including the initial one from addRadioButtons,
        // so extension and selectedRadioId follow every change.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
                extension = getSelectedExtension();
                extensionView.setText(extension);
                selectedRadioId = checkedId;
            }
        });

        if (this.selectFormat) {
            addRadioButtons(this.selectedRadioId, this.radioItems);
        } else {
            this.extension = this.extension;
            // The dot is added only for display; a null extension shows nothing.
            this.extensionView.setText(this.extension != null ? "." + this.extension : "");
        }

        // Drops the last extension from the initial name, e.g. "report.v2.docx" becomes
        // "report.v2"; a dot at index 0, as in ".notes", is kept because only indexes above 0
        // count.
        String name = this.initName;
        if (name != null) {
            final int lastIndexOfDot = name.lastIndexOf('.');
            if (lastIndexOfDot > 0) {
                name = name.substring(0, lastIndexOfDot);
            }
        }
        this.nameEdit.setText(name != null ? name : "");
        // Puts the cursor after the prefilled name.
        this.nameEdit.setSelection(this.nameEdit.length());
        this.dirButton.setText(this.initDir);
        // The listing is taken once here and again only when the picker returns a new directory.
        this.fileNames = listDirectoryFiles();

        setFinishOnTouchOutside(false);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            // Directory picker
            case 0 : {
                // A cancelled picker leaves the directory and listing unchanged.
                if (resultCode == RESULT_OK) {
                    final String selectedDir = data.getStringExtra("selected_dir");

                    // The button text is where the directory is stored; getDirectoryPath reads it
                    // back.
                    this.dirButton.setText(selectedDir.trim());
                    this.fileNames = listDirectoryFiles();
                }
                break;
            }
        }
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        final String strFilename = s.toString();

        boolean isValid = false;

        // The trimmed check rejects names of only spaces; such names leave OK disabled without a
        // toast.
        if (TextUtils.isEmpty(strFilename.trim()) == false && TextUtils.isEmpty(strFilename) == false) {
            String extension = "";
            if (this.extension != null && this.extension.length() > 0) {
                extension = "." + this.extension;
            }
            // Validates the name as it will be saved, e.g. "notes" with extension "txt" is checked
            // as "notes.txt".
            isValid = FileUtils.isValidFileName(strFilename + extension);

            if (isValid == false) {
                if (this.toast != null) {
                    this.toast.show();
                } else {
                    this.toast = Toast.makeText(this, R.string.dialog_title_invalid_file_name, Toast.LENGTH_SHORT);
                    this.toast.show();
                }
            }
        }

        // Runs on every edit, so clearing the field also disables OK.
        View view = findViewById(R.id.ok_button);
        view.setEnabled(isValid);
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // nop
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // nop
    }

    /**
     * Builds one full-width button 33 dp high whose id is the item's id, which lets
     * getSelectedExtension and onResume find it again; failures while setting text or the listener
     * are printed and the button is still returned.
     */
    private RadioButton createRadioButton(final ItemDescriptor item) {
        final RadioButton radio = new RadioButton(this);
        final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ManagerUtils.dpToPixels(this, 33));
        radio.setLayoutParams(params);

        // set id
        radio.setId(item.getId());

        try {
            // set text
            radio.setText(item.getPosition());

            // set click listener
            final View.OnClickListener radioButtonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View button) {
                    radioGroup.check(button.getId());
                }
            };

            radio.setOnClickListener(radioButtonClickListener);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return radio;
    }

    private void addRadioButtons(final int checkedItemId, final ItemDescriptor[] radioItems) {
        // Adds a button per item, then checks checkedItemId, which triggers the group's change
        // listener.
        if (this.radioInitialized == false) {
            for (final ItemDescriptor item : radioItems) {
                final RadioButton button = createRadioButton(item);
                this.radioGroup.addView(button);
            }
            this.radioGroup.check(checkedItemId);

            this.radioItems = radioItems;
            this.radioInitialized = true;
        }
    }

    /**
     * Returns only the names of the directory's direct entries, or an empty array when the path is
     * not a directory or listFiles gives null, so OK's comparison loop always gets an array.
     */
    private String[] listDirectoryFiles() {
        final File targetDir = new File(getDirectoryPath());
        if (targetDir.isDirectory()) {
            final File[] files = targetDir.listFiles();
            if (files != null) {
                final String[] fileNames = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    fileNames[i] = files[i].getName();
                }
                return fileNames;
            }
        }
        return new String[0];
    }

    private String getDirectoryPath() {
        return this.dirButton.getText().toString().trim();
    }

    private String getFileName() {
        return this.nameEdit.getText().toString().trim();
    }

    /**
     * Copies every incoming extra into the result, then sets selected_dir to the full path.
     * Example in fixed mode: directory "/sdcard/Docs", name "memo", extension "txt" gives
     * "/sdcard/Docs/memo.txt". In format mode the label is appended with no dot added.
     */
    protected final void finishWithResult() {
        final Intent intent = new Intent();
        // Carry over all extras of the incoming intent.
        intent.putExtras(getIntent());

        if (this.selectFormat) {
            intent.putExtra("selected_dir", getDirectoryPath() + File.separator + getFileName() + getSelectedExtension());
        } else {
            intent.putExtra("selected_dir", getDirectoryPath() + File.separator + getFileName() + '.' + this.extension);
        }

        intent.putExtra("selected_radio_item_id", this.selectedRadioId);
        intent.putExtra("overwrited_file", this.overwritten);

        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Scans radioItems for the item whose id matches the checked button and returns its label;
     * returns null when nothing matches or an exception is thrown, for instance while radioGroup
     * or radioItems is still unset.
     */
    public final String getSelectedExtension() {
        try {
            final int id = this.radioGroup.getCheckedRadioButtonId();

            for (final ItemDescriptor item : this.radioItems) {
                if (item.getId() == id) {
                    return item.getLabel();
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == this.dirButton.getId()) {
            final String curDir = getDirectoryPath();
            final Intent dirIntent = RtlUtils.createFolderPickerIntent(this, curDir);
            // Request code 0 is the case onActivityResult handles.
            startActivityForResult(dirIntent, 0);

        } else if (v.getId() == R.id.ok_button) {
            String fullName;
            if (this.selectFormat) {
                // Built the same way as in finishWithResult, so the check below is made on the
                // name that will be returned.
                fullName = getFileName() + getSelectedExtension();
            } else {
                fullName = getFileName() + '.' + this.extension;
            }

            // check the file name for overwriting.
            for (int i = 0; i < this.fileNames.length; i++) {
                if (this.fileNames[i].equalsIgnoreCase(fullName)) {
                    this.fileExists = true;
                    break;
                }
            }

            if (this.fileExists == false) {
                finishWithResult();

            } else {
                // Confirming sets overwritten and then finishes; cancelling only clears
                // fileExists.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_title_save_any_format);
                builder.setMessage(R.string.dialog_desc_alert_same_file);
                builder.setPositiveButton(R.string.dialog_button_confirm_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        overwritten = true;
                        finishWithResult();
                    }
                });
                builder.setNegativeButton(R.string.dialog_button_cancel_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        fileExists = false;
                    }
                });
                builder.show();
                // Cleared at once so the next OK press searches the listing from scratch; the
                // dialog callbacks do not read it.
                this.fileExists = false;
            }

        } else if (v.getId() == R.id.cancel_button) {
            // Finishes without setResult, so the caller gets RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onPause () {
        super.onPause();
        // Collapses the selection to the start while the activity is paused.
        this.nameEdit.setSelection(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Selects the whole name so that typing replaces it.
        this.nameEdit.setSelection(0, this.nameEdit.length());

        // Sets the radio button texts again on every resume; the start alignment for RTL layouts
        // needs API 17, so it is skipped below that.
        if (this.radioItems != null) {
            for (final ItemDescriptor item : this.radioItems) {
                // A null result or failed cast here is caught below and printed.
                final RadioButton button = (RadioButton) findViewById(item.getId());

                try {
                    button.setText(item.getPosition());

                    if (RtlUtils.isRtlLayout(this)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            button.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // To show input method
        this.nameEdit.postDelayed(new Runnable() {
            @Override
            public final void run() {
                nameEdit.requestFocus();
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                SoftInputCompat.showSoftInputCompat(imm, nameEdit, 0, null);
            }
        }, 500);
    }
}
