/*
 * Drives a form login with id and password fields. It keeps typed text across pauses and saved
 * state in idFromPreView and pwFromPreView, which initLoginData uses ahead of saved preferences.
 * It tracks which field last had focus to restore focus and the soft keyboard after a
 * configuration change. The login button checks both fields and hands them to the
 * LoginTypeOnlineService found for the online tag.
 */
package com.tf.thinkdroid.manager.online;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.ManagerPreferences;

abstract public class LogInTypeOnlineActivity extends AbstractOnlineActivity {
	
	protected CharSequence idFromPreView;
	protected CharSequence pwFromPreView;
	/**
	 * Holds "id" or "pwd", set by the focus listeners in onResume; null until either field gains
	 * focus.
	 */
	protected String hasFocusView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All three are cleared on every creation, so restored values come only from
		// onRestoreInstanceState, which runs after onCreate.
		idFromPreView = null;
		pwFromPreView = null;
		hasFocusView = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if( idTextView != null ) {
			idTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View view, boolean hasFocus) {
					if( hasFocus )
						hasFocusView = "id";
				}
			});
		}
		
		if( pwTextView != null ) {
			pwTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View view, boolean hasFocus) {
					if( hasFocus )
						hasFocusView = "pwd";
				}
			});	
		}
		
		if ( !onlineService.isLoggedIn() ) {
			if( currentFocus != null ) {
				// Looks up the view with the same id as currentFocus in the current layout so
				// focus returns to the matching field; otherwise the id field gets focus.
				View focusedView = findViewById(currentFocus.getId());
				focusedView.requestFocus();
			} else {
				idTextView.requestFocus();
			}
		}
	}

    @Override
    protected void onPause() {
    	super.onPause();
    	hideSoftKeyboard();
    	if( !onlineService.isLoggedIn() ) {
    		// Kept only while logged out, so a rebuilt login view can show what the user had
    		// typed.
    		idFromPreView = idTextView.getText();
    		pwFromPreView = pwTextView.getText();
    	}
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {	
		super.onSaveInstanceState(outState);
		if(!onlineService.isLoggedIn()) {
			outState.putCharSequence("id",idTextView.getText());
			outState.putCharSequence("pw",pwTextView.getText());
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {	
		super.onRestoreInstanceState(savedInstanceState);
		if(!onlineService.isLoggedIn()) {
			idFromPreView = savedInstanceState.getCharSequence("id");
			pwFromPreView = savedInstanceState.getCharSequence("pw");
		}
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    	if( !onlineService.isLoggedIn() ) {
    		updateLoginView(newConfig.orientation);
			// Falls back to the id field if neither field has gained focus yet, since
			// hasFocusView is still null.
			if( hasFocusView == null || hasFocusView.equals("id") ) {
				idTextView.requestFocus();
				showSoftInput(idTextView);
			} else {
				pwTextView.requestFocus();
				showSoftInput(pwTextView);
			}
		} else {
			if( listView != null ){
				listView.requestFocus();
			} 
		}
    }
        
	@Override
	public void initLoginView() {
		// Only the "google" and "webtop" tags inflate a new layout; any other tag keeps the
		// existing loginView.
		String onlineTag = getOnlineTag();
		if( onlineTag.equals("google") ) { //google 
			loginLayout.removeAllViews();
			loginView = null;
			loginView = View.inflate(this, R.layout.login_google, loginLayout);
		} else if( onlineTag.equals("webtop")) { //webtop
			loginLayout.removeAllViews();
			loginView = null;
			loginView = View.inflate(this, R.layout.login, loginLayout);
		}
		
		mainView.setVisibility(View.GONE);		
		webView.setVisibility(View.GONE);
		titlebarMenu.setVisibility(View.GONE);
		topMenuView.setVisibility(View.GONE);
		
		// The login button is handled in onClick below.
		Button login = (Button) loginView.findViewById(R.id.login);
		login.setOnClickListener(this);
		
		initLoginData();
		initLogo(loginView);
		
		updateLoginView(getResources().getConfiguration().orientation);
	}
	
	protected void initLoginData() {
		ManagerPreferences pref = ManagerPreferences.getInstance(this);
		boolean rememberValue = pref.isRemember(getOnlineTag());
		idTextView = (TextView)loginView.findViewById(R.id.id);
		// Text from before the pause or restore wins over stored preferences, but an empty string
		// counts as absent; the field is nulled so it is used only once.
		if( idFromPreView != null && !idFromPreView.toString().equals("") ) {
			idTextView.setText(idFromPreView);
			idFromPreView = null;
		} else {
			idTextView.setText(pref.getId(getOnlineTag()));
		}
		
		pwTextView = (TextView)loginView.findViewById(R.id.password);
		if( pwFromPreView != null && !pwFromPreView.toString().equals("") ) {
			pwTextView.setText(pwFromPreView);
			pwFromPreView = null;
		} else {
			pwTextView.setText(pref.getPasswd(getOnlineTag()));
		}
		
		rememberCheck = (CheckBox)loginView.findViewById(R.id.remember);
		// The checkbox reflects the stored remember flag for this online tag.
		rememberCheck.setChecked(rememberValue);
	}
	
	protected void hideSoftKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides input from both fields' windows, and does nothing until both fields exist.
		if( idTextView != null && pwTextView != null ) {
			inputManager.hideSoftInputFromWindow(idTextView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			inputManager.hideSoftInputFromWindow(pwTextView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	abstract protected void updateLoginView(int orientation);

	@Override
	public void onClick(View v) {
		super.onClick(v);		
		switch (v.getId()) {
			case R.id.login:
				String uid = idTextView.getText().toString();			
				// Empty id is rejected first with a toast, then an empty password, so only one
				// message shows at a time.
				if( uid == null || uid.equals("") ) {
					msgHandler.showToast(R.string.msg_enter_username);
				} else {
					String passwd = pwTextView.getText().toString();
					if( passwd == null || passwd.equals("") ) {						
						msgHandler.showToast(R.string.msg_enter_passwd);
					} else {
						hideSoftKeyboard();
						// The service is looked up by tag and cast, so the tag must map to a
						// LoginTypeOnlineService.
						LoginTypeOnlineService service = (LoginTypeOnlineService) OnlineService.getService(getOnlineTag());
						service.login(uid, passwd);
					}
				}
				break;
		}
	}
	
	@Override
	public void showLoginView() {
		
		String onlineTag = getOnlineTag();
		if( onlineTag.equals("google") ) { //google 
			loginLayout.removeAllViews();
			loginView = null;
			loginView = View.inflate(this, R.layout.login_google, loginLayout);
		} else if( onlineTag.equals("webtop")) { //webtop
			loginLayout.removeAllViews();
			loginView = null;
			loginView = View.inflate(this, R.layout.login, loginLayout);
		}
		
		Button loginbt= (Button) loginView.findViewById(R.id.login);
		loginbt.setOnClickListener(this);
		
		Button singinbt= (Button) loginView.findViewById(R.id.banner_signin);
		// The banner buttons are present only in some layouts, so each is null-checked before a
		// listener is set.
		if( singinbt!=null ) singinbt.setOnClickListener(this);
		
		Button beginnerbt= (Button) loginView.findViewById(R.id.banner_beginner);
		if( beginnerbt!=null ) beginnerbt.setOnClickListener(this);
		
		initLogo(loginView);

		// The superclass step runs before the layout is sized for the current orientation.
		super.showLoginView();
		
		updateLoginView(getResources().getConfiguration().orientation);
	}
	
}
