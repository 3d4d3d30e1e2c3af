/*
 * Serves as a shared base for the manager screens. At creation it applies the action-bar look and
 * the saved full-screen setting, and it tracks across lifecycle callbacks whether the screen is in
 * the foreground. It also dispatches the common options-menu items. Full-screen mode acts on the
 * parent activity's window when there is one, and it hides or shows the title bar's parent view,
 * which onCreate captures once. New documents are made by copying a bundled blank template into
 * the cache directory on a worker thread; the file is then handed back through a message handler
 * so an activity of this package can open it.
 */
package com.tf.thinkdroid.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lordedor.pansy3d.R;
import com.tf.base.BuildConst;
import com.tf.thinkdroid.common.activity.AboutActivity;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.MimeTypeMapper;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.Updater;
import com.tf.thinkdroid.common.util.TimedToast;
import com.tf.thinkdroid.manager.activity.ManagerPreferenceActivity;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.font.FontDownloadActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity for Manage Option Menu.
 */
public abstract class ManagerActivity extends Activity {

	/**
	 * Created in onCreate; onStop uses it to hide any toast, so it must exist before the first
	 * stop.
	 */
	protected MessageHandler msgHandler;
	protected FrameLayout contentView;

	/**
	 * True from onStart or onResume until onPause. A paused screen that is still visible therefore
	 * reports false.
	 */
	private boolean isForeground;

	/** parent view of the window title, hidden in full screen mode */
	private View title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so its setup is in place before the base Activity
		// initializes.
		TFActivity.initZenrefen(this);
		
		Log.i(getPackageName(), "ManagerActivity onCreate");

		super.onCreate(savedInstanceState);
	
		if(getActionBar() != null){

			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
			getActionBar().setDisplayHomeAsUpEnabled(true);
			
		}
		
		// Must be captured before setFullScreenMode below, because that call hides or shows this
		// view; it stays null when the window has no title view.
		title = getTitleParent();
		
		// full screen
		setFullScreenMode(ManagerPreferences.getInstance(this).isFullScreenMode(), false);
		
		isForeground = false;
		
		msgHandler = new MessageHandler(this);
		
		// Re-applies the system-wide configuration to this activity's Resources, using the current
		// display metrics.
		updateConfiguration(Resources.getSystem().getConfiguration());
		ManagerUtils.updateIsInstalledHWPViewer(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		isForeground = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	
		isForeground = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		isForeground = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		isForeground = false;
		// Hides any toast still showing, so it does not outlive the screen once it is no longer
		// visible.
		msgHandler.hideToast();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		isForeground = false;
	}

	public boolean isForeground() {
		return isForeground;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		Log.i(getPackageName(), "ManagerActivity onConfigurationChanged");
		
		super.onConfigurationChanged(newConfig);
	}

	private void updateConfiguration(Configuration config) {

		Resources res = getResources();
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The update item is forced visible whenever the menu defines it.
		MenuItem update = menu.findItem(R.id.menu_update);
		if(update != null){
			update.setVisible(true);
		}
		//  remove font download menus when ENABLE_FONT_DOWNLOAD is false
		if (!BuildConst.ENABLE_FONT_DOWNLOAD) {
			MenuItem download = menu.findItem(R.id.menu_font_download);
			if (download != null) {
				// Both font items are removed together, but only if the download item is present
				// in this menu.
				menu.removeItem(R.id.menu_font_download);
				menu.removeItem(R.id.menu_font_downloaded);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bProcessed = true;
		
		switch (item.getItemId()) {
		 case android.R.id.home:
		    	// Reuses this activity's own intent, limited to this package, as the target of the
		    	// Up navigation.
		    	Intent upIntent = getIntent();
		    	upIntent.setPackage(getPackageName());
		        Manager.actionShowManager(this, upIntent);
		        break;
		 		case R.id.menu_preference:
		 			showPreferenceActivity();
		 			break;
		 		case R.id.menu_update:
		 			update();
		 			break;
		 		case R.id.menu_about:
		 			showAboutActivity();
		 			break;
		 		case R.id.menu_font_download:
		 			startActivityForResult(new Intent(this, FontDownloadActivity.class), ManagerConstants.REQUEST_OPEN_ACTIVITY);
		 			break;
		 		case R.id.menu_find:
		 			showDialog(ManagerConstants.DIALOG_SEARCH);
		 			break;
		 		case R.id.menu_new_write:
		 			createNewFile("docx");
		 			break;
		 		case R.id.menu_new_calc:
		 			createNewFile("xlsx");
		 			break;
		 		case R.id.menu_new_show:
		 			createNewFile("pptx");
		 			break;
				// Unhandled ids return false without calling super, so subclasses must check for
				// them first.
				default : 
					bProcessed = false;
		};

		return bProcessed;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled results are ignored for every request code.
		if (resultCode == RESULT_CANCELED)
			return;
		
		switch (requestCode) {
			case ManagerConstants.REQUEST_ACTIVITY_PREFERENCE:
				// Result code 3 from the preference screen is passed on to this activity's caller
				// before finishing; super.finish() skips any finish() override in subclasses.
				if (resultCode == 3) {
					setResult(resultCode);
					super.finish();
				} else {
					data.getBooleanExtra("showHiddenFilesOptionChanged", false);
				}
				break;
		}
	}
	
	/**
	 * Returns the view that contains the window's title view, so hiding it removes the whole title
	 * bar; null if there is no title or its parent is not a View.
	 */
	private View getTitleParent() {
		View title = getRealWindow().findViewById(android.R.id.title);
		
		if (title != null) {
			ViewParent parent = title.getParent();
			
			if (parent instanceof View) {
				return (View)parent;
			}
		}
		
		return null;
	}
	
	protected boolean isFullScreenMode() {
		// Reads the flag from the window actually shown rather than from preferences, so it
		// reflects what is on screen.
		int flags = getRealWindow().getAttributes().flags;
		return ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN)? true : false;
	}
	
	protected void setFullScreenMode(boolean isFullScreen, boolean showToast) {
		
		if (isFullScreen) {
			// Setting the flag with itself as the mask turns on only FLAG_FULLSCREEN and leaves
			// other window flags untouched.
			getRealWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setTitleVisibility(View.GONE);
		} else {
			getRealWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setTitleVisibility(View.VISIBLE);
		}

		// The choice is saved whichever branch ran, so onCreate restores it next time.
		ManagerPreferences.getInstance(this).setFullScreenMode(isFullScreen);
		
		if (showToast) {
			TimedToast.makeToast(this, getString(isFullScreen? R.string.fullscreen : R.string.normalscreen), 
					1000).show();
		}
	}
	
	protected Window getRealWindow() {
		// When the activity is embedded in a parent activity, the parent owns the visible window,
		// so flags must go there to take effect.
		Activity act = getParent();
		return (act != null)? act.getWindow() : getWindow();
	}

	private void setTitleVisibility(int visibility) {
		if (title != null) {
			title.setVisibility(visibility);
		}
	}
	
	protected void showPreferenceActivity() {
		Intent intent = new Intent(this, ManagerPreferenceActivity.class);
		startActivityForResult(intent, ManagerConstants.REQUEST_ACTIVITY_PREFERENCE);
	}
	
	protected void showAboutActivity() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	protected void update() {

		Updater.update(this);
	}
	
	/**
	 * Expects the button to have a top compound drawable (index 1 of left, top, right, bottom);
	 * all other sides are cleared. An alpha of 50 out of 255 makes it look faded.
	 */
	protected void dimButton(Button button){
		Drawable[] draw = button.getCompoundDrawables();
		draw[1].setAlpha(50);
		button.setCompoundDrawables(null, draw[1], null, null);
		button.setEnabled(false);
	}
	
	protected void unDimButton(Button button){
		Drawable[] draw = button.getCompoundDrawables();
		draw[1].setAlpha(255);
		button.setCompoundDrawables(null, draw[1], null, null);
		button.setEnabled(true);
	}
	
	/**
	 * Replaced on every createNewFile call; the worker thread uses it for the progress dialog,
	 * toasts and posting the open step.
	 */
	private MessageHandler mHandler;
	
	private void createNewFile(String extension) {
		String path = getCacheDir().getAbsolutePath();
		mHandler = new MessageHandler(this);
		
		if (!path.endsWith("/")) {
			path += "/";
		}
		
		String newFileName = getNewFileName(extension);
		String name;
		
		// The counter goes before the extension: with a template name "Doc.docx", the first try is
		// cacheDir/Doc1.docx. If that file exists and cannot be deleted, the next try is
		// Doc2.docx, and so on.
		int i = 1;
		while (true) {
			name = path + newFileName;
			name = validateName(name);
			
			int extPos = name.lastIndexOf(".");
			StringBuilder sb = new StringBuilder(name.length()+3);
			sb.append(name.substring(0, extPos));
			sb.append(String.valueOf(i++));
			sb.append(name.substring(extPos, name.length()));
			
			name = sb.toString();
			LocalFile file = new LocalFile(name);
			if (!file.exists()) {
				break;
			} else {
				// An existing file is deleted and its name reused, so the counter only advances
				// when deletion fails.
				if (file.delete()) {
					break;
				}
			}
		}
		
		mHandler.showProgressDialog(R.string.msg_processing, null);
		int rawId = -1;
		final LocalFile file = new LocalFile(name);
		// One of the three extensions passed by onOptionsItemSelected maps to a raw template; any
		// other extension gives -1.
		rawId = getRawResId(extension);		
		final int rawResourceId = rawId;
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				InputStream in = null;
				OutputStream out = null;
				
				try {
					// Runs off the UI thread; the file is created before the template stream is
					// copied into it.
					file.createNewFile();
					in = getResources().openRawResource(rawResourceId);
					out = new FileOutputStream(file);
					FileUtils.copy(in, out);
				} catch(IOException e) {
					e.printStackTrace();
					// On failure the partial file is removed and a toast is shown, and the method
					// returns before the file is opened.
					mHandler.hideProgressDialog();
					if (file.exists()) {
						file.delete();
					}
					
					mHandler.showToast(getString(R.string.msg_newfile_failed));
					return;
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				// Opening goes through the handler's queue rather than running directly on this
				// worker thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						newFile(file);
					}
				});
				mHandler.hideProgressDialog();
			}
		};
		
		thread.start();
	}
	
	private void newFile(File file) {
		String extension = FileUtils.getExtension(file.getName());
		boolean isSupportFile = ProductUtils.isSupportedExtension(extension);
		
		String mime = MimeTypeMapper.getMimeTypeFromExtension(extension);
		// Extensions the product supports are opened for editing under the suite's category;
		// others only for viewing. Both get the "newfile" extra.
		Intent intent = new Intent(isSupportFile? Intent.ACTION_EDIT : Intent.ACTION_VIEW);
		
		intent.putExtra("newfile", true);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, mime);
		
		if (isSupportFile) {
			intent.addCategory(ManagerConstants.INTENT_CATEGORY_SELTATEC);
		}
		
		try {
			intent.setPackage(getPackageName());
			// Limited to this package; if no activity here matches, the exception is swallowed and
			// nothing opens.
			startActivityForResult(intent, ManagerConstants.REQUEST_ACTIVITY_THINKDROID);
		} catch (ActivityNotFoundException e) {
			// no activity in this package can open the new file
		}
		
	}
	
	/**
	 * The extension's position in templateExt chooses the entry of R.array.manager_newitem, so the
	 * array order must match. For example, "xlsx" matches index 1 and gives the second entry plus
	 * ".xlsx". The match ignores case, and no match returns "".
	 */
	private String getNewFileName(String extension) {
		String name = "";
		String[] templateExt = new String[] { "docx", "xlsx", "pptx" };
		
		for (int i=0 ; i<templateExt.length ; ++i) {
			if (templateExt[i].equalsIgnoreCase(extension)) {
				name = getResources().getStringArray(R.array.manager_newitem)[i] + "." + templateExt[i];
			}
		}
		
		return name;
	}
	
	private String validateName(String orgName) {
		return validateName(orgName, false);
	}
	
	/**
	 * Newlines become spaces. The text after the last dot is dropped only if that dot is not at
	 * index 0, and ".ext" is re-appended when FileUtils finds a non-empty extension.
	 */
	private String validateName(String orgName, boolean isDir) {
		String name = orgName.replace('\n', ' ');
		String ext = FileUtils.getExtension(name);
		boolean isKnown = ext.length() > 0;
		
		int extPos = name.lastIndexOf('.');
		if (extPos > 0) {
			name = name.substring(0, extPos);
		}
		
		name.trim();
		
		return name + (isKnown ? "." + ext : "");
	}
	
	/**
	 * Each supported extension maps to its bundled blank template in res/raw; callers get -1 for
	 * anything else.
	 */
	private int getRawResId(String extension) {
		int rawId = -1;
		
		if ("docx".equals(extension)) {
			rawId = R.raw.blank_docx;
		} else if ("xlsx".equals(extension)) {
			rawId = R.raw.blank_xls;
		} else if("pptx".equals(extension)) {
			rawId = R.raw.blank_ppt;
		}
		
		return rawId;
	}
	      	
}
