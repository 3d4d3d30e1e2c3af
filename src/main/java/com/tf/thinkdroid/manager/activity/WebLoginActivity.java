/*
 * Signs the user in to the Box online service through an embedded web page and returns the result
 * to the caller. init() opens the connection, resets the login info and requests a ticket.
 * loadLoginWebview shows the login page for a ticket in a WebView in place of the normal views.
 * Each finished page asks for an auth token, and a successful AuthEvent stores the token and user
 * id, then finishes with RESULT_OK. The base class's file-list hooks are left empty or return null
 * because this screen lists no files.
 */
package com.tf.thinkdroid.manager.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tf.thinkdroid.manager.FileListView;
import com.tf.thinkdroid.manager.action.event.AuthEvent;
import com.tf.thinkdroid.manager.online.KeyTypeOnlineActivity;
import com.tf.thinkdroid.manager.online.KeyTypeOnlineService;
import com.tf.thinkdroid.manager.online.OnlineFileActionAdapter;
import com.tf.thinkdroid.manager.online.box.BOXOnlineService;

public class WebLoginActivity extends KeyTypeOnlineActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init();
	}

	@Override
	protected void init() {
		initConnection();
		
		((BOXOnlineService)onlineService).initLoginInfo();
		
		((BOXOnlineService)onlineService).getTicket(this);
	}

	@Override
	protected void loadLoginWebview(final String ticket) {
		// The login address is the service's auth endpoint with the ticket appended.
		String loginUrl = "https://m.box.net/api/1.0/auth/"+ticket;

		// The main, top menu and title bar views are hidden so that only the WebView shows.
		if(mainView.getVisibility() == View.VISIBLE){
			mainView.setVisibility(View.INVISIBLE);
		}
		if(topMenuView.getVisibility() == View.VISIBLE){
			topMenuView.setVisibility(View.GONE);
		}
		if(titlebarMenu.getVisibility() == View.VISIBLE){
			titlebarMenu.setVisibility(View.GONE);
		}		
		webView.setVisibility(View.VISIBLE);
		webView.setScrollContainer(true);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Any page start marks loading as finished and cancels the base class's timer.
				isLoadingWebFinished = true;
				timer.cancel();
			}
            
            @Override
            public void onPageFinished(WebView view, String url) {
            	 // Every finished page asks for the auth token for this ticket.
            	 getAuthToken(ticket, 0);
            }
        });
		webView.loadUrl(loginUrl);
	
		return;
	}
	
	public void getAuthSuccess(AuthEvent e) {
		((KeyTypeOnlineService)onlineService).setAuthToken(e.getAuth_token(),e.getUser_id());
		prepareFinish(RESULT_OK);
	}
	
	void prepareFinish(int result) {
		Intent i = new Intent();
		// The dir_tag extra from the launching intent is copied into the result intent.
		i.putExtra("dir_tag", getIntent().getStringExtra("dir_tag"));
		setResult(result, i);
		finish();
    }

	@Override
	protected OnlineFileActionAdapter createOnlineFileActionAdapter() {
		// No file action adapter is created for this login-only screen.
		return null;
	}

	@Override
	protected String getOnlineTag() {
		return "boxnet";
	}

	@Override
	protected void initLogo(View view) {
		
	}

	@Override
	protected FileListView createFileListView() {
		return null;
	}

	@Override
	public void setUserNameToTitle() {}

	@Override
	protected void initTopMenu() {}

	@Override
	public void updateTopMenu() {}

}
