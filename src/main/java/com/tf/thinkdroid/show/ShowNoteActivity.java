/*
 * An activity for viewing or editing a slide note, which returns the edited text to its caller. An
 * ACTION_EDIT intent selects the editing layout with a cancel button; any other action selects the
 * memo layout. After creation, a posted task fills in the title and note from the extras or from
 * defaults, then starts tracking edits. finish() returns the text as the "note" extra with
 * RESULT_OK only when an edit was tracked, and returns RESULT_CANCELED otherwise. Back, Home and
 * Cancel clear the flag first, so they discard edits, while Done keeps them.
 */
package com.tf.thinkdroid.show;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

public class ShowNoteActivity extends Activity 
{
	/**
	 * Set by the TextWatcher after any edit and read by finish() to choose the result.
	 */
	boolean textChanged = false;
	/**
	 * True only for ACTION_EDIT intents; it decides the layout, whether a cancel button is wired,
	 * and whether the keyboard is shown again on resume or on a configuration change.
	 */
	private boolean editMode;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        this.editMode = Intent.ACTION_EDIT.equals(intent.getAction());
        
        // Both layouts must contain the text area and the done button, because those two are
        // looked up in either mode.
        int resourceId = editMode ? R.layout.note : R.layout.show_memo;
        setContentView(resourceId);
        
        final TextView textView = (TextView)findViewById(R.id.show_text_area_layout);
        textView.requestFocus();
        
        final Button doneBtn = (Button) findViewById(R.id.show_text_editor_done_btn);
        doneBtn.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                // finish is posted to the view's queue rather than called directly, so it runs
                // after this click handler returns.
                findViewById(R.id.show_text_area_layout).post(new Runnable() {
                	@Override
                	public void run()
                	{
                		finish();
                	}
                });
        	}
        });
        
        if (editMode) 
        {
	        final Button cancelBtn = (Button) findViewById(R.id.show_text_editor_cancel_btn);
	        cancelBtn.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
	        		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                mgr.hideSoftInputFromWindow(textView.getWindowToken(), 0);
	                Handler handler = new Handler();
	                handler.postDelayed(new Runnable() 
	                {
	                    @Override
	                    public void run() 
	                    {
	                    	// Clearing the flag makes finish report RESULT_CANCELED; finish runs
	                    	// 100 ms after the request to hide the keyboard.
	                    	textChanged = false;
	                    	finish();
	                    }
	                }, 100);
	        	}
	        });
        }
        
        // Shows the soft keyboard 500 ms after creation, in either mode.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            	InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(textView, 0);
            }
        },500);
		
        // Applies only on API levels strictly above HONEYCOMB, and a missing action bar is
        // skipped.
        if(Build.VERSION_CODES.HONEYCOMB < android.os.Build.VERSION.SDK_INT) {
			ActionBar actionbar = getActionBar();
			if(actionbar != null) {
				actionbar.setDisplayHomeAsUpEnabled(true);
			}
		}
    }
    
    private void showKeyboardIfNoHardware(final View view)
    {
    	Configuration config = getResources().getConfiguration();
    	// Counts as having no usable hardware keyboard when the device has none or its keyboard is
    	// not exposed; in either case the soft keyboard is requested after 500 ms.
    	boolean noHardwareKeyboard = (config.keyboard == Configuration.KEYBOARD_NOKEYS || config.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO);
    	if(noHardwareKeyboard)
    	{
    		view.postDelayed(new Runnable()
	        {
	            public void run() 
	            {
	            	InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                mgr.showSoftInput(view, 0);
	            }
	        },500);
    	}
    }
    
    @Override
    public void onConfigurationChanged(Configuration config) 
    {
    	super.onConfigurationChanged(config);
    	if (editMode)
    	{
    		showKeyboardIfNoHardware((TextView)findViewById(R.id.show_text_area_layout));
    	}
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	if (editMode)
    	{
    		showKeyboardIfNoHardware((TextView)findViewById(R.id.show_text_area_layout));
    	}
    }
    
    @Override
    public void onBackPressed() 
    {
    	// Back discards edits by clearing the flag before the default handling finishes the
    	// activity.
    	this.textChanged = false;
    	super.onBackPressed();
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        
        final TextView textView = (TextView)findViewById(R.id.show_text_area_layout);

        // The fill-in is posted to the text view, so it runs after creation completes.
        textView.post(new Runnable() {
            
            @TargetApi(android.os.Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void run() 
            {
                CharSequence title = null;
                CharSequence note = null;
                Bundle extras = ShowNoteActivity.this.getIntent().getExtras();
                // With no extras at all, the title falls back to the memo string and the note to
                // empty text.
                if (extras != null) 
                {
                    title = extras.getCharSequence("title");
                	note = extras.getCharSequence("note");
                }
                else {
                    title = ShowNoteActivity.this.getText(R.string.f_slide_memo);
                    note = "";
                }
                
                ShowNoteActivity.this.setTitle(title);
                // The note is appended before the watcher is attached, so loading it does not
                // count as an edit.
                textView.append(note);
                
                //track text changes
                ShowNoteActivity.this.textChanged = false;
                textView.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(Editable editable) 
                    {
                        ShowNoteActivity.this.textChanged = true;
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                            int before, int count) {
                    }
                    
                });
            }
        });
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Home/Up discards edits, the same way Back does.
                this.textChanged = false;
                finish();
                ret = true;
            }
            break;
            default: {
                ret = super.onOptionsItemSelected(item);
            }
        }
        return ret;
    }
    
    @Override
    public void finish() 
    {
    	// For example, typing and then tapping Done returns RESULT_OK with the current text, while
    	// typing and then pressing Back returns RESULT_CANCELED.
    	if(this.textChanged) 
    	{
    	    CharSequence note = ((TextView)findViewById(R.id.show_text_area_layout)).getText();
    		
    	    Intent intent = new Intent();
    		intent.putExtra("note", note);
    		setResult(RESULT_OK, intent);
    	}
    	else {
    	    setResult(RESULT_CANCELED);
    	}
    	super.finish();
    }
}
