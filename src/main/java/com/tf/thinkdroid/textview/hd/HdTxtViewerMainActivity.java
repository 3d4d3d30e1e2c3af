/*
 * Windowed HD variant of the text viewer activity, using the standard theme. It shares the layout,
 * menu and icon with the full-screen variant, which it names as its full-screen class. Its menu
 * setup returns false, hiding the menu, when the application or its session manager is absent.
 */
package com.tf.thinkdroid.textview.hd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.textview.TxtViewerFilePropertiesActivity;
import com.tf.thinkdroid.textview.TxtViewerHelpActivity;
import com.tf.thinkdroid.textview.TxtViewerMainActivity;

import java.io.IOException;

public class HdTxtViewerMainActivity extends TxtViewerMainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it takes effect when the base class
        // creates its views.
        setTheme(R.style.TxtViewerTheme);
        super.onCreate(savedInstanceState);
    }
    
	@Override
	protected int getLayoutResourceId() {
		return R.layout.txt_viewer_layout;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		if (result && application != null && application.getDocumentSessionManager() != null) {
			Uri uri = application.getDocumentSessionManager().getUri();
			String scheme = uri.getScheme();
			if ("content".equals(scheme)) {
				// The menu item at position 5 is disabled for content-scheme URIs. This depends on
				// the item order in the menu resource.
				MenuItem viewWithWriteMenuItem = menu.getItem(5);
				viewWithWriteMenuItem.setEnabled(false);
			}
		} else {
			// This also covers the case where super returned false, so the menu stays hidden
			// whenever the document session is not available.
			result = false;
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
            // The home action-bar button closes this activity.
            case android.R.id.home:
                finish();
                break;
			case R.id.txt_viewer_menu_rotation_lock:
				handleRotationLock();
				break;
			case R.id.txt_viewer_menu_rotation_auto:
				handleRotationAuto();
				break;
			case R.id.txt_viewer_menu_bookmark:
				startBookMarkActivity();
				break;
			case R.id.txt_viewer_menu_find:
				handleFind();
				break;
			case R.id.txt_viewer_menu_view_with_write:
				viewWithWrite();
				break;
			case R.id.txt_viewer_menu_preference:
				showPreferenceActivity();
				break;
			case R.id.txt_viewer_menu_help:
				Intent helpIntent = new Intent(this, TxtViewerHelpActivity.class);
				// Request code 3 identifies the help screen's result.
				startActivityForResult(helpIntent, 3);
				break;
			case R.id.txt_viewer_menu_about:
				startAboutActivity();
				break;
			default:
				result = false;
				break;
		}
		return result;
	}

	@Override
	protected int getMenuResourceId() {
		return R.menu.txt_viewer_menu;
	}
	
	@Override
	protected Class getFullScreenActivityClass() {
		return HdTxtViewerFullScreenActivity.class;
	}

	@Override
	protected int getIconResourceId() {
		return R.drawable.txt_viewer_app_icon;
	}
	
	@Override
	protected void startPropertiesActivity() {
		Intent intent = new Intent(this, TxtViewerFilePropertiesActivity.class);
		intent.putExtra("filename", getTxtViewerApplication().getTitle());
		intent.setData(getTxtViewerApplication().getUri());
		startActivity(intent);
	}
	
	@Override
	protected void startSendActivity() {
		try {
			Intent sendIntent = getSendIntent();
			if (sendIntent != null) {
				// The chooser gets a null title; a missing send intent or an IOException leaves
				// the screen unchanged.
				startActivity(Intent.createChooser(sendIntent, null));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
