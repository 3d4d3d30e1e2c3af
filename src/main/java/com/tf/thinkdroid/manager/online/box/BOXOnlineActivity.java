/*
 * Screen for the boxnet service. On creation it connects and, when not signed in, hides the action
 * bar, resets the service's login info and requests a ticket; loadLoginWebview takes such a ticket
 * and shows the sign-in page in a WebView in place of the file views, asking for the auth token
 * each time a page finishes. Once signed in, the file list, the top menu buttons and the options
 * menu send their actions to a BOXOnlineFileActionAdapter, and the buttons shown follow how many
 * items are checked. Logging out, or destroying the screen while finishing, clears the
 * BOXOnlineFileSystemView cache.
 */
package com.tf.thinkdroid.manager.online.box;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.common.net.login.LoginEvent;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.FileListView;
import com.tf.thinkdroid.manager.action.box.util.BOXLogin;
import com.tf.thinkdroid.manager.online.KeyTypeOnlineActivity;
import com.tf.thinkdroid.manager.online.OnlineFileActionAdapter;
import com.tf.thinkdroid.manager.online.OnlineService;

import java.io.File;

/**
 * The boxnet online view activity class.
 *
 */
public class BOXOnlineActivity extends KeyTypeOnlineActivity implements DialogInterface.OnDismissListener {

    /**
     * Local file removed on every activity result when the path is non-empty and the file exists.
     */
    private String path;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    
    /**
     * After a configuration change, focus goes back to the list when one exists.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(listView!=null){
            listView.requestFocus();
        }
    }
    
    /**
     * initConnection always runs first; the sign-in steps follow only when the service reports
     * signed out, so a signed-in user goes straight to the list.
     */
    protected void init() {
        initConnection();
        // get login status of box. the first time is false
        if (!onlineService.isLoggedIn()) {
            showActionBar(false);
            ((BOXOnlineService) onlineService).initLoginInfo();
            // get the ticket from box.net
            ((BOXOnlineService) onlineService).getTicket(this);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // get menu id
        boolean handled = false;
        int menuId = item.getItemId();
        // After logout, init starts the sign-in flow again if the service now reports signed out,
        // then the login view and data are reset.
        if (menuId == R.id.menu_logout) {
            onlineService.logout();
            init();

            // initialize Service
            initLoginView();
            initLoginData();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroy with isFinishing false, as on a configuration change, keeps the cache; it is
        // cleared only when the screen is really finishing and a list was built.
        if (isFinishing() == false) {
            return;
        }
        if (null != listView) {
            clearLoginData();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result other than 0 (RESULT_CANCELED) for request 8 shares the list's current
        // item with the returned data.
        if (resultCode != 0) {
            switch (requestCode) {
                case 8:
                    BOXOnlineFileActionAdapter boxActionHandler = (BOXOnlineFileActionAdapter) actionAdapter;
                    boxActionHandler.share(listView.getCurrentItem(), data);
                    break;
            }
        }

        // Runs for every result, cancelled ones included, so the file at path is removed whatever
        // the outcome.
        if (path != null && !path.equals("")) {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        }

        // releaseData also runs on every result, after any share above has used the data.
        if (actionAdapter != null && actionAdapter instanceof BOXOnlineFileActionAdapter) {
            ((BOXOnlineFileActionAdapter) actionAdapter).releaseData();
        }
    }
    
    protected void loadLoginWebview(final String ticket) {
        // load login authorize url
        String url = "https://m.box.net/api/1.0/auth/";
        // The ticket is appended as the last part of the authorization URL.
        url += ticket;

        // hide the file views while the login page is shown
        if (mainView.getVisibility() == View.VISIBLE) {
            mainView.setVisibility(View.INVISIBLE);
        }

        if (topMenuView.getVisibility() == View.VISIBLE) {
            topMenuView.setVisibility(View.GONE);
        }

        if (titlebarMenu.getVisibility() == View.VISIBLE) {
            titlebarMenu.setVisibility(View.GONE);
        }
        
        webView.setVisibility(View.VISIBLE);
        webView.setScrollContainer(true);
        // JavaScript is enabled for the sign-in page.
        webView.getSettings().setJavaScriptEnabled(true);

        // On each page start the client sets isLoadingWebFinished and cancels the timer; each page
        // that finishes, later pages reached inside the view included, asks again for the token
        // with the same ticket and 0.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isLoadingWebFinished = true;
                // stop the timer
                timer.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                getAuthToken(ticket, 0);
            }
        });

        webView.loadUrl(url);
    }
    
    @Override
    protected String getOnlineTag() {
        // Matches the tag getService builds BOXOnlineService for, so the adapter below gets that
        // shared instance.
        return "boxnet";
    }
    
    public void onClick(View v) {
        // The two banner buttons open a page from string resources through ACTION_VIEW in whatever
        // app handles it; any other click goes to the base class.
        if (v.getId() == R.id.banner_signin) {
            Intent viewIntent = new Intent("android.intent.action.VIEW");

            Uri uri = Uri.parse(this.getResources().getString(R.string.manager_online_banner_signup_url));

            viewIntent.setData(uri);
            startActivity(viewIntent);
        } else if (v.getId() == R.id.banner_beginner) {
            Intent viewIntent = new Intent("android.intent.action.VIEW");

            Uri uri = Uri.parse(this.getResources().getString(R.string.manager_online_banner_beginners_url));

            viewIntent.setData(uri);
            startActivity(viewIntent);
        } else {
            super.onClick(v);
        }
    }
    
    protected OnlineFileActionAdapter createOnlineFileActionAdapter() {
        return new BOXOnlineFileActionAdapter(this, msgHandler, OnlineService.getService(getOnlineTag()));
    }
    
    @Override
    protected void initLogo(View view) {
    }
    
    @Override
    protected FileListView createFileListView() {
        return new BOXOnlineFileListView2(this, msgHandler) {
            public void onFileItemClick(AdapterView<?> parent, View view, int position, long id) {
                // item clicks are ignored; items are selected through their check boxes
            }
        };
    }
    
    /**
     * The cache is cleared before the base class handles the logout event.
     */
    public void logoutFinished(final LoginEvent e) {

        if (listView != null) {
            clearLoginData();
        }
        super.logoutFinished(e);
    }
    
    /**
     * Assumes the service's login is a BOXLogin and shows its user ID.
     */
    @Override
    public void setUserNameToTitle() {
        // set User name of the app
        BOXLogin login = (BOXLogin) onlineService.getLogin();
        ((TextView) titlebarMenu.findViewById(R.id.online_title_username)).setText(login.getUserID());
        //To work marque, setSelected must be called.
        ((TextView) titlebarMenu.findViewById(R.id.online_title_username)).setSelected(true);
    }
    
    private void clearLoginData() {
        BOXOnlineFileSystemView.clearCache();
    }
    
    /**
     * Every button gets the action adapter as its click listener, then the menu starts in the
     * no-selection state: new folder, refresh and sort shown, item actions hidden, as
     * updateTopMenu does for zero checked items.
     */
    protected void initTopMenu() {
        Button btn;
        btn = (Button) findViewById(R.id.top_menu_new_folder);
        btn.setOnClickListener(actionAdapter);
        btn = (Button) findViewById(R.id.top_menu_refresh);
        btn.setOnClickListener(actionAdapter);
        btn = (Button) findViewById(R.id.top_menu_sort);
        btn.setOnClickListener(actionAdapter);
        btn = (Button) findViewById(R.id.top_menu_download);
        btn.setOnClickListener(actionAdapter);
        btn = (Button) findViewById(R.id.top_menu_rename);
        btn.setOnClickListener(actionAdapter);
        btn = (Button) findViewById(R.id.top_menu_copy);
        btn.setOnClickListener(actionAdapter);
        btn = (Button) findViewById(R.id.top_menu_move);
        btn.setOnClickListener(actionAdapter);
        btn = (Button) findViewById(R.id.top_menu_share);
        btn.setOnClickListener(actionAdapter);
        btn = (Button) findViewById(R.id.top_menu_delete);
        btn.setOnClickListener(actionAdapter);

        btn = (Button) findViewById(R.id.top_menu_new_folder);
        btn.setVisibility(View.VISIBLE);
        btn = (Button) findViewById(R.id.top_menu_refresh);
        btn.setVisibility(View.VISIBLE);
        btn = (Button) findViewById(R.id.top_menu_sort);
        btn.setVisibility(View.VISIBLE);        
        btn = (Button) findViewById(R.id.top_menu_download);
        btn.setVisibility(View.GONE);
        btn = (Button) findViewById(R.id.top_menu_rename);
        btn.setVisibility(View.GONE);  
        btn = (Button) findViewById(R.id.top_menu_copy);
        btn.setVisibility(View.GONE);
        btn = (Button) findViewById(R.id.top_menu_move);
        btn.setVisibility(View.GONE);
        btn = (Button) findViewById(R.id.top_menu_share);
        btn.setVisibility(View.GONE);
        btn = (Button) findViewById(R.id.top_menu_delete);
        btn.setVisibility(View.GONE);
    }
    
    @Override
    public void updateTopMenu() {
        Button btn;
        
        // With no list yet the count stays 0 and the no-selection buttons show.
        int selectedCnt = 0;
        
        if (null != listView) {
            selectedCnt = ((BOXOnlineFileListView2)listView).getSelectedItemList().size();
        }
        
        if (selectedCnt == 0){
            btn = (Button) findViewById(R.id.top_menu_new_folder);
            btn.setVisibility(View.VISIBLE);
            btn = (Button) findViewById(R.id.top_menu_refresh);
            btn.setVisibility(View.VISIBLE);
            btn = (Button) findViewById(R.id.top_menu_sort);
            btn.setVisibility(View.VISIBLE);
            btn = (Button) findViewById(R.id.top_menu_download);
            btn.setVisibility(View.GONE);
            btn = (Button) findViewById(R.id.top_menu_rename);
            btn.setVisibility(View.GONE);  
            btn = (Button) findViewById(R.id.top_menu_copy);
            btn.setVisibility(View.GONE);
            btn = (Button) findViewById(R.id.top_menu_move);
            btn.setVisibility(View.GONE);
            btn = (Button) findViewById(R.id.top_menu_share);
            btn.setVisibility(View.GONE);
            btn = (Button) findViewById(R.id.top_menu_delete);
            btn.setVisibility(View.GONE);
        }else{
            // A selection hides the folder-level buttons and shows the item actions.
            btn = (Button) findViewById(R.id.top_menu_new_folder);
            btn.setVisibility(View.GONE);
            btn = (Button) findViewById(R.id.top_menu_refresh);
            btn.setVisibility(View.GONE);
            btn = (Button) findViewById(R.id.top_menu_sort);
            btn.setVisibility(View.GONE);
            btn = (Button) findViewById(R.id.top_menu_download);
            btn.setVisibility(View.VISIBLE);
            btn = (Button) findViewById(R.id.top_menu_rename);
            btn.setVisibility(View.VISIBLE);
            
            // rename stays available whenever items are selected
            unDimButton(btn);
            
            btn = (Button) findViewById(R.id.top_menu_copy);
            btn.setVisibility(View.VISIBLE);
            btn = (Button) findViewById(R.id.top_menu_move);
            btn.setVisibility(View.VISIBLE);
            btn = (Button) findViewById(R.id.top_menu_share);
            btn.setVisibility(View.VISIBLE);
            btn = (Button) findViewById(R.id.top_menu_delete);
            btn.setVisibility(View.VISIBLE);
            
            // Only the first entry of the selection decides dimming: a folder dims copy, share and
            // download, a file undims them; e.g. a selection whose first entry is a file keeps
            // them active even if a folder follows.
            FileListItem file = ((BOXOnlineFileListView2)listView).getSelectedItemList().get(0);
            if(file.file.isDirectory()){
                btn = (Button) findViewById(R.id.top_menu_copy);
                dimButton(btn);
                btn = (Button) findViewById(R.id.top_menu_share);
                dimButton(btn);
                btn = (Button) findViewById(R.id.top_menu_download);
                dimButton(btn);
            }else{            
                btn = (Button) findViewById(R.id.top_menu_copy);
                unDimButton(btn);
                btn = (Button) findViewById(R.id.top_menu_share);
                unDimButton(btn);
                btn = (Button) findViewById(R.id.top_menu_download);
                unDimButton(btn);
            }
        }
    }
    
}
