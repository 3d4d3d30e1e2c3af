package com.tf.thinkdroid.calc.edit.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * view for dialog input
 */
final class SizeInputView extends FrameLayout {
    
    /**
     * title text view
     */
    TextView titleView;
    /**
     * message text view
     */
    TextView messageView;
    /**
     * input text field
     */
    EditText inputField;
    
    /**
     * Inflates the dialog layout and looks up its subviews.
     * @param context		context
     */
    public SizeInputView(Context context) {
        super(context);
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the layout into this view, so the subviews below can be found as its children.
        inflater.inflate(2130903073, this, true);
        
        // A lookup that does not match the layout returns null, and any later use of the field
        // throws.
        titleView = (TextView)findViewById(R.id.textView_title);
        messageView = (TextView)findViewById(R.id.textView_message);
        inputField = (EditText)findViewById(R.id.editText_entry);
    }
}
