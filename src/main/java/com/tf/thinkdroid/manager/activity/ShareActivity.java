/*
 * Lets the user build a list of e-mail recipients and a message, and returns them to the caller as
 * the activity result. Each recipient row is an EmailEntry tied to an inflated row view and to an
 * EmailWatcher that rechecks the address on every edit. emailEntryList and emailWatcherList are
 * kept in step, and the rows are shown in the email_list layout. Rows come from the add button,
 * from addresses picked in a chooser activity, or from saved state. share() reads the text fields
 * and hands the non-empty addresses back through the launching intent.
 */
package com.tf.thinkdroid.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.manager.MessageHandler;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ShareActivity extends Activity implements View.OnClickListener {

	/**
	 * Recipient rows in display order; only entries in this list are saved, checked for validity
	 * and shared.
	 */
	private ArrayList<EmailEntry> emailEntryList;
	/**
	 * One watcher per inflated row; removeEmailWatcherAndEmailEntry removes a watcher and its
	 * entry together.
	 */
	private ArrayList<EmailWatcher> emailWatcherList;
	private LinearLayout layout;
	private Button shareButton;
	
	private EditText msgEditText;
	/**
	 * Cached answer of the last isContactValid() call, which is also written to the saved state.
	 */
	private boolean isContactValid = false;
	
	private LayoutInflater inflater;

	public static final String EXTRA_FILENAME = "filename";
	public static final String EXTRA_RETURN_EMAILLIST = "return_email_list";
	public static final String EXTRA_RETURN_MESSAGE = "return_email_massage";

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TFActivity.initZenrefen(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);

		emailEntryList = new ArrayList<EmailEntry>();
		emailWatcherList = new ArrayList<EmailWatcher>();
		
		String fileName = getIntent().getStringExtra(EXTRA_FILENAME);
		CharSequence title = getTitle();
		
		// If the intent carries no file name, string concatenation puts the text null at the start
		// of the title.
		setTitle(fileName + " - " + title);

		layout = (LinearLayout) findViewById(R.id.email_list);
		ImageButton addButton = (ImageButton) findViewById(R.id.add_item);
		addButton.setOnClickListener(this);

		Button chooseEmailButton = (Button) findViewById(R.id.choose_email);
		chooseEmailButton.setOnClickListener(this);

		shareButton = (Button) findViewById(R.id.share);
		shareButton.setOnClickListener(this);
		shareButton.setEnabled(false);

		msgEditText = (EditText)findViewById(R.id.share_message);

		inflater = LayoutInflater.from(this);
		
		// Only a fresh start adds an empty first row; after recreation the rows come from the
		// saved bundle in onRestoreInstanceState instead.
		if (savedInstanceState == null) {
			addEditEmailView(new EmailEntry(), true);
		}
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Restored entries carry only their email text, because EmailEntry parcels nothing else;
		// buildEditEmailViews gives each one a new view and watcher.
		emailEntryList = savedInstanceState.getParcelableArrayList("email_entries");
		buildEditEmailViews();
		
		String message = savedInstanceState.getString("message");
		msgEditText.setText(message);
		
		isContactValid = savedInstanceState.getBoolean("validity");
		shareButton.setEnabled(isContactValid());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies each row's current text into its entry so that the parcel holds what is on
		// screen.
		for(int i=0; i<emailEntryList.size(); i++){
			EmailEntry entry = emailEntryList.get(i);
			entry.saveValue();
		}
		outState.putParcelableArrayList("email_entries", emailEntryList);
		
		String message = msgEditText.getText().toString();
		outState.putString("message", message);
		
		outState.putBoolean("validity", isContactValid());
	}

	/**
	 * onClick
	 * 
	 * clicked event handle
	 * 
	 * @see View.OnClickListener#onClick(View)
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_item:
			addEditEmailView(new EmailEntry(), true);
			break;
		case R.id.delete_item:
			// The delete button sits inside a row, so the owning entry is found by walking up to
			// the ancestor view tagged with it.
			EmailEntry entry = findEntryForView(v);
			removeEmailWatcherAndEmailEntry(entry);
			break;
		case R.id.choose_email:
			// Request code 7 is matched in onActivityResult, which reads the picked addresses from
			// email_string_array_list.
			Intent intent = new Intent("com.tf.intent.action.CHOOSE_EMAIL");
			intent.setPackage(getPackageName());
			startActivityForResult(intent, 7);
			break;
		case R.id.share:
			// Sharing is refused when there are no rows or any row holds an invalid address; empty
			// rows count as valid.
			if (emailEntryList.size() == 0 || !isContactValid()) {
				new MessageHandler(this).showToast(R.string.msg_share_invalid_contact);
				break;
			}
			share();
			break;
		default:
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode != RESULT_OK){
			return;
		}
		
		if (requestCode == 7) {
			ArrayList<String> emailList = data.getStringArrayListExtra("email_string_array_list");
			addEditEmailViews(emailList);
			setShareButtonEnabled();
		}
	}
	
	/**
	 * Returns false at the first entry whose isValid is false, and true otherwise, including for
	 * an empty list; the answer is also stored in isContactValid.
	 */
	private boolean isContactValid() {
		for ( EmailEntry emailEntry : emailEntryList) {
			if (!emailEntry.isValid) {
				isContactValid = false;
				return isContactValid;
			}
		}
		isContactValid = true;
		return isContactValid;
	}

	/**
	 * A null entry removes nothing but still refreshes the share button. The loop breaks right
	 * after removing, so the for-each never continues over the changed list.
	 */
	private void removeEmailWatcherAndEmailEntry(EmailEntry entry) {
		if(entry != null){
			layout.removeView(entry.view);
			entry.view = null;
		}
		for ( EmailWatcher emailWatcher : emailWatcherList ) {
			if(emailWatcher.emailEntry.equals(entry)){
				emailEntryList.remove(entry);
				emailWatcherList.remove(emailWatcher);
				break;
			}
		}
		setShareButtonEnabled();
	}

	private void buildEditEmailViews(){
		// Clears the layout and re-inflates one row per entry with add false, because the entries
		// are already in emailEntryList.
		layout.removeAllViews();
		for(int i=0; i<emailEntryList.size(); i++){
			EmailEntry entry = emailEntryList.get(i);
			addEditEmailView(entry, false);
		}
	}

	/**
	 * Each picked address either fills a reusable row (one already holding it, otherwise the first
	 * empty one) or gets a new row. For a reused row, validity comes from its watcher's pattern;
	 * for a new row, addEditEmailView recomputes it.
	 */
	private void addEditEmailViews(ArrayList<String> emailList){
		boolean isValid = false;
		for(int i=0; i<emailList.size(); i++){
			String email = emailList.get(i);
			EmailEntry entry = findReusableEntry(email);
			if(entry != null){
				for ( EmailWatcher emailWatcher : emailWatcherList ) {
					if(emailWatcher.emailEntry.equals(entry)){
						isValid = emailWatcher.isValidEmail(email.subSequence(0, email.length()-1));
					}
				}
				EditText editText = (EditText)entry.view.findViewById(R.id.email_data);
				// setText triggers the row's EmailWatcher before the fields below are assigned.
				editText.setText(email);
				entry.email = email;
				entry.isValid = isValid;
				
			} else {
				entry = new EmailEntry();
				entry.email = email;
				entry.isValid = isValid;
				addEditEmailView(entry, true);
			}		
		}
	}
	
	/**
	 * Inflates a row, tags it with its entry so findEntryForView can resolve clicks, and links a
	 * new watcher. add is false when the entry is already in emailEntryList, as during a rebuild.
	 */
	private void addEditEmailView(EmailEntry entry, boolean add) {
	    View view = inflater.inflate(R.layout.share_email_item, layout, false);
	    entry.view = view;
		EmailWatcher emailWatcher = new EmailWatcher();
		view.setTag(entry);
		EditText editText = (EditText)view.findViewById(R.id.email_data);
		// The text is set before the watcher is attached, so filling in an existing address does
		// not trigger the watcher here.
		editText.setText(entry.email);

		// Null or empty text counts as valid, which matches the watcher's rule for an empty field.
		boolean isValid = true;
		if(entry.email != null && entry.email.length() > 0){
			isValid = emailWatcher.isValidEmail(entry.email.subSequence(0, entry.email.length()-1));
		}
		entry.isValid = isValid;

        emailWatcher.setEmailEntry(entry);
		emailWatcherList.add(emailWatcher);
		editText.addTextChangedListener(emailWatcher);

		ImageButton btn = (ImageButton) view.findViewById(R.id.delete_item);
		btn.setOnClickListener(this);
		layout.addView(view);

		if(add){
			emailEntryList.add(entry);
		}
		
		// Focus moves to the newest row so the keyboard types into it.
		editText.requestFocus();
	}
	
	private EmailEntry findReusableEntry(String email){
		EmailEntry emptryEntry = null;
		for(int i=0; i<emailEntryList.size(); i++){
			EmailEntry entry = emailEntryList.get(i);
			EditText editText = (EditText)entry.view.findViewById(R.id.email_data);
			String data = editText.getText().toString();
			if(data.equals(email)){
				emptryEntry = entry;
				break;
			} else if(data.equalsIgnoreCase("") && emptryEntry == null){
				emptryEntry = entry;
			}
		}
		return emptryEntry;
	}
	
	private void setShareButtonEnabled(){
		// Enables sharing as soon as any entry has non-empty text; validity is checked only when
		// the button is pressed.
		for ( EmailEntry emailEntry : emailEntryList ) {
			if(emailEntry.email != null &&  emailEntry.email.length() != 0){
				shareButton.setEnabled(true);
				return;
			}
		}
		shareButton.setEnabled(false);
	}
	
	private void share() {
		ArrayList<String> emails = new ArrayList<String>();
		for (int i = 0; i < emailEntryList.size(); i++) {
			EmailEntry entry = emailEntryList.get(i);
			// Removed entries have a null view; rows without a view, and rows with empty text, are
			// skipped.
			if(entry.view != null){
				EditText data = (EditText)entry.view.findViewById(R.id.email_data);
				String email = data.getText().toString();
				if(email != null && !email.equalsIgnoreCase("")){
					emails.add(email);
				}
			}
		}

		String message = msgEditText.getText().toString();

		// The result is put on the launching intent, so that intent's own extras, such as the file
		// name, go back too.
		Intent intent = getIntent();
		if(intent == null){
			intent = new Intent();
		}
		intent.putStringArrayListExtra(EXTRA_RETURN_EMAILLIST, emails);
		intent.putExtra(EXTRA_RETURN_MESSAGE, message);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * findEntryForView
	 * 
	 * find the email entry that owns the view
	 * 
	 * @param v the view or one of its descendants
	 * @return EmailEntry
	 */
	private EmailEntry findEntryForView(View v) {
		EmailEntry result = null;
		// Climbs from v through its parents until it reaches a view tagged with an EmailEntry. It
		// stops with null at a parent that is not a View, such as the view root.
		while (true) {
			Object tag = v.getTag();
			if (tag != null && (tag instanceof EmailEntry)) {
				result = (EmailEntry) tag;
				break;
			}
			ViewParent parent = v.getParent();
			if (parent != null && parent instanceof View) {
				v = (View) parent;
			} else {
				v = null;
			}
			if (v == null) {
				break;
			}
		}
		return result;
	}

	/**
	 * Only email survives parceling; view and isValid are rebuilt when the rows are inflated
	 * again.
	 */
	private static final class EmailEntry implements Parcelable{
		String email;
		View view;
		boolean isValid;

	    public static final Parcelable.Creator<EmailEntry> CREATOR
	            = new Parcelable.Creator<EmailEntry>() {
	        public EmailEntry createFromParcel(Parcel in) {
	            EmailEntry entry = new EmailEntry();
	            entry.email = in.readString();
	            return entry;
	        }

	        public EmailEntry[] newArray(int size) {
	            return new EmailEntry[size];
	        }
	    };
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(email);
		}

		/**
		 * Needs view to be set; copies the row's current text into email.
		 */
		public void saveValue() {
			EditText editText = (EditText)view.findViewById(R.id.email_data);
			email = editText.getText().toString();
		}
		
		public void setValid(boolean isValid){
			this.isValid = isValid;
		}
	}
	
	/**
	 * Watches one row's text field and keeps that entry's email and validity up to date.
	 */
	private class EmailWatcher implements TextWatcher{
		Pattern pattern;
		
		EmailEntry emailEntry;
		
		public EmailWatcher() {
			String regex = "^[_a-zA-Z0-9-]+(.[_a-zA-Z0-9-]+)*@(?:\\w+\\.)+\\w+$";
			pattern = Pattern.compile(regex);
		}
		
		public  boolean isValidEmail(CharSequence strEmail){
			return pattern.matcher(strEmail).matches();
		}
		
		public void setEmailEntry(EmailEntry emailEntry) {
			this.emailEntry = emailEntry;
		}

		public void afterTextChanged(Editable s) {
			// An emptied field counts as valid so that a blank row does not block sharing.
			if(s.length() == 0){
				emailEntry.setValid(true);
			} else {
				emailEntry.setValid(isValidEmail(s));
			}
			emailEntry.email = s.toString();
			// Each keystroke re-decides whether the share button is enabled.
			setShareButtonEnabled();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// When the window gains focus, the keyboard is shown after 100 ms for the focused
		// EditText. If no EditText has focus, it is shown for the first email_data field found in
		// the layout.
		if(hasFocus){
			View view = getCurrentFocus();
			if(view != null && view instanceof EditText){
				final EditText editText = (EditText) view;
				editText.postDelayed(new Runnable(){
					@Override
					public void run() {
						editText.requestFocus();
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						imm.showSoftInput(editText, 0);
					}
				}, 100);
			} else {
				final EditText edittext = (EditText) findViewById(R.id.email_data);
				if(edittext != null){
					edittext.postDelayed(new Runnable(){
						@Override
						public void run() {
							edittext.requestFocus();
							InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
							imm.showSoftInput(edittext, 0);
						}
					}, 100);
				}
			}
		}
	}
}
