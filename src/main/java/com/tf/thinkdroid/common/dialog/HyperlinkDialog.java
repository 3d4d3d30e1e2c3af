package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.thinkdroid.common.R;

import java.net.URI;
import java.net.URISyntaxException;

public final class HyperlinkDialog extends AlertDialog implements DialogInterface.OnClickListener {
    
    /**
     * In this mode the display-text field is disabled and may be left empty (see setMode and
     * isValid).
     */
    public static final int LINK_MODE = 1;
    
    
    public HyperlinkDialog(Context context) {
        super(context);
        // From here on the dialog's own context is used, so strings and inflation come from the
        // context AlertDialog holds rather than the argument.
        context = getContext();
        LayoutInflater i = LayoutInflater.from(context);
        View v = i.inflate(R.layout.hyperlink_dialog, null);
        setView(v);
        setTitle(context.getString(R.string.m_si_Insert_Hyperlink));
        textField = (EditText)v.findViewById(R.id.text);
        // Clears the action bits of the IME options and sets NEXT, so the keyboard's action key
        // moves on from the text field instead of finishing.
        int options = (textField.getImeOptions()&~EditorInfo.IME_MASK_ACTION)|EditorInfo.IME_ACTION_NEXT;
        textField.setImeOptions(options);
        addressField = (EditText)v.findViewById(R.id.address);
        options = (textField.getImeOptions()&~EditorInfo.IME_MASK_ACTION)|EditorInfo.IME_ACTION_DONE;
        addressField.setImeOptions(options);
        addressField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // DONE presses OK only while OK is enabled, so an invalid address cannot be
                // submitted from the keyboard. Returning false leaves the event unconsumed.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    Button okButton = getButton(Dialog.BUTTON_POSITIVE);
                    if(okButton.isEnabled())
                        okButton.performClick();
                }
                return false;
            }
        });
        icon = (ImageView)v.findViewById(R.id.icon);
        
        // Installed through super because the overridden setters below only store the caller's
        // listener; the helpers therefore always run and forward to it.
        super.setOnCancelListener(new HyperlinkCancelListener(this));
        super.setOnDismissListener(new HyperlinkDismissListener(this));
        // Both buttons report to onClick, which acts only on the positive one.
        setButton(BUTTON_POSITIVE, context.getString(R.string.common_dialog_ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.common_dialog_cancel), this);

        textField.addTextChangedListener(new TextWatcher() {
        public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean enable = isValid();
                Button okButton = getButton(BUTTON_POSITIVE);
                // getButton is null until the dialog has been created, so text set before then
                // skips the enable step.
                if(okButton != null)
                    okButton.setEnabled(enable);
                
                // Records whether both fields hold the same string; while they do, the address
                // watcher keeps copying the address into the text field.
                if(addressField.getText().toString().equals(textField.getText().toString())) {
                    textsMatch = true;
                } else {
                    textsMatch = false;
                }
             }
        });
        
        addressField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String address = s.toString();

                boolean isWWWUrl = address.equals("www.");
                boolean isWWWUrlTyping = address.startsWith("www.");
                boolean isMobileUrl = address.equals("m.");
                boolean isMobileUrlTyping = address.startsWith("m.");
                
                Editable text = textField.getText();
                boolean prevAddressIsWwwDot = text.toString().equals("www");
                boolean prevAddressIsMDot = text.toString().equals("m");
                
                boolean isFtpUrl = address.equals("ftp.");
                boolean prevAddressIsFtpDot = text.toString().equals("ftp");
                
                boolean isEmail = address.contains("@");

                if(isWWWUrl || isWWWUrlTyping || isMobileUrl || isMobileUrlTyping) {
                    String prependedText = "http://" + address;
                    
                    addressField.setText(prependedText);
                    addressField.setSelection(prependedText.length());
                    
                    if(prevAddressIsWwwDot || prevAddressIsMDot || text.toString().trim().equals("")) {
                        if(textField.isEnabled()) {
                            textField.setText(prependedText);
                        }
                    }
                } else if(isFtpUrl) {
                    String prependedText = "ftp://ftp.";
                    
                    addressField.setText(prependedText);
                    addressField.setSelection(prependedText.length());
                    
                    if(prevAddressIsFtpDot) {
                        if(textField.isEnabled()) {
                            textField.setText(prependedText);
                        }
                    }
                } else if(isEmail) {
                        
                    // An '@' makes the address an email address. A colon at index 0 means the user
                    // typed the ':' of "mailto:" by hand, so only "mailto" is added.
                    String mailto = "mailto";
                    int mailtoIndex = address.indexOf(':');
                    boolean containsMailtoManually = (mailtoIndex == 0);
                    // Any colon elsewhere, or a leading '/', leaves the address as typed. Example:
                    // "a@b" becomes "mailto:a@b"; the re-entered watcher finds the colon at index
                    // 6 and takes this branch, so no second prefix is added.
                    boolean doesContainsSomePortNumber = address.contains(":") && !containsMailtoManually;
                    boolean doesSomeAddress = address.indexOf('/') == 0;
                    
                    if(doesContainsSomePortNumber || doesSomeAddress) {
                        
                        if(textsMatch && textField.isEnabled()) {
                            textField.setText(address);
                        }
                        
                    } else {                    
                        if(!containsMailtoManually) {
                            mailto += ":";
                        }
                        
                        String prependedText = mailto + address;
                        addressField.setText(prependedText);
                        addressField.setSelection(prependedText.length());
                        
                        if(address.equals(address.replace("@", "")) && textField.isEnabled()) {
                            textField.setText(prependedText);
                        }
                    }
                } else {
                    if(textsMatch && textField.isEnabled()) {
                        textField.setText(address);
                    }
                }
             
                // Validity and the match flag are recomputed after any rewrite above, from the
                // fields' current contents.
                boolean enable = isValid();
                Button okButton = getButton(BUTTON_POSITIVE);
                if(okButton != null)
                    okButton.setEnabled(enable);
                if(addressField.getText().toString().equals(textField.getText().toString())) {
                    textsMatch = true;
                } else {
                    textsMatch = false;
                }
            }
            
        });
    }

    EditText textField;
    EditText addressField;
    ImageView icon;
    /**
     * Snapshots of both fields, taken only when OK is pressed; they are also set by setText and
     * setAddress.
     */
    public String text;
    public String address;
    /**
     * The caller's listeners, called by the helper listeners after they update the dialog's state.
     */
    DialogInterface.OnCancelListener cancelListener;
    DialogInterface.OnDismissListener dismissListener;
    
    private String initialText;
    /**
     * When false, setAddress clears the address field instead of showing the given address.
     */
    public boolean prefillEnabled;    // default false
    public boolean autoFill;
    
    /**
     * Set to true in onStart and to false only by OK; the dismiss helper reads it to decide
     * whether to keep the address.
     */
    public boolean cancelled;
    
    Button okButton = null;
    
    final boolean isValid() {
        String text = textField.getText().toString();
        String address = addressField.getText().toString();

        boolean fAddress = true;
        if (address != null) {
            fAddress = isValidUrl(address);
        }

        boolean fText = true;
        if (text != null) {
            if((mode == LINK_MODE) || (!text.equals(""))) {
                fText = true;
            } else {
                fText = false;
            }
        }

        return fAddress && fText;
    }

    /**
     * Rejects an empty string and either of two resource strings, compared ignoring case. Anything
     * else is valid if java.net.URI can parse it; "a b" fails because of the space and is logged.
     */
    private boolean isValidUrl(String url) {
        boolean valid = false;

        boolean hasLocalUrl = url.equalsIgnoreCase(getContext().getString(R.string.m_si_Prev_Hyperlink));
        boolean hasEmailUrl = url.equalsIgnoreCase(getContext().getString(R.string.m_si_Recent_Session_Hyperlink));
        boolean isEmptyUrl = url.length() == 0;

        if (!hasLocalUrl && !hasEmailUrl && !isEmptyUrl) {
            if (url != null) {
                try {
                    new URI(url);
                } catch (URISyntaxException e) {
                    Log.w("Hypelink", e.getMessage());
                    return valid;
                }
            }
            valid = true;
        }

        return valid;
    }

    int mode;
    
    /**
     * Disabling the text field in LINK_MODE also stops the address watcher from writing into it,
     * since each of its copy steps checks isEnabled.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if(mode == LINK_MODE) {
            textField.setEnabled(false);
        } else {
            textField.setEnabled(true);
        }
    }
    
    /**
     * Starts true because both fields start empty.
     */
    boolean textsMatch = true;
    
    boolean checking = false;
    
    /**
     * The raw value, null included, is stored in address. The field shows it, with null shown as
     * "", only when prefillEnabled is set.
     */
    public void setAddress(String address) {
        this.address = address;
        if(prefillEnabled) {
            String text;
            if(address == null)
                text = "";
            else
                text = address;
            addressField.setText(text);
        }
        else {
            addressField.setText("");
        }
    }
    
    public void setTextFieldEnabled(boolean enabled) {
        if(this.textField != null)
            this.textField.setEnabled(enabled);
    }
    
    /**
     * A null argument is kept as null in text, but the field shows "".
     */
    public void setText(String text) {
        this.text = text;
        if(text == null) {
            text = "";
        }
        textField.setText(text);
    }
    
    /**
     * Written by the dismiss helper: the address when OK closed the dialog, otherwise null.
     */
    String savedInput;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
        // Negative needs no case. AlertDialog dismisses after any button, and cancelled is still
        // true from onStart, so the dismiss helper discards the input.
        case Dialog.BUTTON_POSITIVE:
            text = textField.getText().toString();
            address = addressField.getText().toString();
            cancelled = false;
            break;
        }
    }
    
    @Override
    protected final void onStart() {
        super.onStart();
        // Any close other than OK therefore counts as a cancel.
        cancelled = true;
        if(initialText != null) {
            addressField.setText(initialText);
        }
        // Places the cursor at the end of whatever text the field holds.
        addressField.setSelection(addressField.getText().length());
    }
    
    @Override
    public final void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }
    
    @Override
    public final void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public final void show() {
        super.show();
        // Posted 100 ms after show, so the window exists before focus and the keyboard are
        // requested.
        addressField.postDelayed(new HyperlinkFocusRequester(this), 100);
        addressField.setSelection(addressField.getText().length());

        // The watchers run only on change, so OK gets its first enabled state here from the
        // current contents.
        boolean enable = isValid();
        Button ok = getButton(Dialog.BUTTON_POSITIVE);
        Button cancel = getButton(Dialog.BUTTON_NEGATIVE);
        if (ok != null) {
            ok.setEnabled(enable);
            ok.setBackgroundResource(R.drawable.button_background_light);
        }
        if (cancel != null) {
            cancel.setBackgroundResource(R.drawable.button_background_light);
        }
    }
}
