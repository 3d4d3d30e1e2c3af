/*
 * Lists fonts available for download in a grid and keeps the font provider and the font directory
 * on disk in step. onCreate builds an empty FontDownloadAdapter, asks FontDownloadService for the
 * online list, registers for provider updates and runs validateFont. updateFontDownloadList, the
 * OnlineFontListUpdateListener callback, fills the adapter. onDBUpdated sets isDBUpdated, so
 * returning from FontActivity re-validates and fetches the list again. The downloaded-fonts menu
 * item is enabled only while the provider has rows.
 */
package com.tf.thinkdroid.manager.font;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.font.FontDownloadService;
import com.tf.thinkdroid.common.font.OnlineFontFile;
import com.tf.thinkdroid.common.provider.FontProvider;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.ManagerActivity;
import com.seltatec.io.IoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FontDownloadActivity extends ManagerActivity implements FontDownloadService.OnlineFontListUpdateListener, FontProvider.OnDBUpdateListener {	
	/**
	 * Dialog id handled in onCreateDialog, which shows a dialog whose retry button requests the
	 * online list again.
	 */
	public static final int NETWORK_ERR = 23;
	
	private FontDownloadAdapter adapter;
	private FontDownloadService fontDownlaodService;
	/**
	 * Set by onDBUpdated and cleared in onActivityResult, so a later return does not repeat the
	 * work unless the provider changed again.
	 */
	private boolean isDBUpdated = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.font_download_title);
		fontDownlaodService = new FontDownloadService(this);
		setContentView(R.layout.font_download);
		
		adapter = new FontDownloadAdapter(this, new ArrayList<OnlineFontFile>());
		GridView gridView = ((GridView)findViewById(R.id.gridView));
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only a font not yet installed starts a download. It is then marked installed at
				// once, so a second tap before the download ends does not start another.
				if (((OnlineFontFile)adapter.getItem(position)).isInstalled() == false) {
					adapter.download((OnlineFontFile)adapter.getItem(position));
					((OnlineFontFile)adapter.getItem(position)).setInstalled(true);
				} 
			}

		});
		
		fontDownlaodService.updateFontList();
		FontProvider.addDBUpdateListener(this);
		validateFont();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_font_download, menu);
		// Sets the enabled state and opacity of the downloaded-fonts item right after the menu is
		// inflated.
		updateBtnFontDownloadedState();
		return true;
	}
	

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		
		int itemID = item.getItemId();
		if (itemID == R.id.menu_font_downloaded) {
			startActivityForResult(new Intent(this, FontActivity.class), 0);
		} else {
			ret = super.onOptionsItemSelected(item);	
		}

		return ret;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Revalidation and the new list request run only if the provider reported a change since
		// the last time.
		if (isDBUpdated) {
			validateFont();
			fontDownlaodService.updateFontList();
			isDBUpdated = false;
		}
	}

	/**
	 * Reconciles in both directions: provider rows whose font file is missing are deleted, and
	 * entries in the font root directory that no row accounts for are removed from disk. A row
	 * with filename "A.ttf" is checked at root + "A.ttf/A.ttf", and it accounts for the directory
	 * entry "A.ttf".
	 */
	public void validateFont() {
		File fontDir = new File(FileUtils.getFontRootDir());
		
		ArrayList<String> installedFile = new ArrayList<String>();
		// list() returns null when the directory is missing or unreadable; in that case nothing
		// counts as installed and nothing is removed from disk.
		if (fontDir.list() != null) {
			Collections.addAll(installedFile, fontDir.list());
		}
		
		ArrayList<String> missingFiles = new ArrayList<String>();
		Cursor c = getContentResolver().query(FontProvider.getContentUri(this), null, null, null, null);
        if (c != null) {
        	int rowCnt = c.getCount();
            // Index of the _id column; the ids of rows with missing files are collected here and
            // used in the delete selection below.
            int name = c.getColumnIndexOrThrow("_id");
            int size = c.getColumnIndexOrThrow("description");
            int path = c.getColumnIndexOrThrow("filename");
            
            for (int i = 0; i< rowCnt; i++) {
            	c.moveToPosition(i);
            	c.getLong(size);
	            String filePathName = c.getString(path);      
	            String fontPath = FileUtils.getFontRootDir() + filePathName + "/" + filePathName;
	            File file = new File(fontPath);
	            if (!file.exists()) {
	            	missingFiles.add(c.getString(name));
	            }
	            // Removing each matched name leaves in installedFile only the directory entries
	            // that have no provider row.
	            if (installedFile.contains(file.getName())) {
	            	installedFile.remove(file.getName());
	            }
            }
            
            c.close();
        }
        
        String deletedFontList[] = new String[missingFiles.size()];
        missingFiles.toArray(deletedFontList);
        if (missingFiles.size() > 0) {
            for (String deletedId : deletedFontList) {
                // Deletes each id with its own parameterized _id=? selection, one call per missing
                // font.
                getContentResolver().delete(FontProvider.getContentUri(this),
                        "_id" + "=?", new String[] { deletedId });
            }
        }

        for (String deletedFilePath : installedFile) {
			// Each leftover entry in the font root, whether a directory or a stray file, is passed
			// to IoUtil.rmdirs.
			IoUtil.rmdirs(FileUtils.getFontRootDir() + "/" + deletedFilePath);	
        }
        
	}
	
	@Override
	public void updateFontDownloadList(ArrayList<OnlineFontFile> fontFiles) {
		// Replaces the adapter's data with the fetched list, then refreshes the downloaded-fonts
		// item.
		adapter.setFontList(fontFiles);
		updateBtnFontDownloadedState();
	}
	
	/**
	 * Counts the provider rows. With at least one row it enables the downloaded-fonts item view at
	 * full opacity; with none it disables it and dims it to half. The change is posted to the main
	 * looper so the view is touched on the UI thread whichever thread calls this.
	 */
	private void updateBtnFontDownloadedState() {
		int rowCnt = 0;
		Cursor c = getContentResolver().query(FontProvider.getContentUri(this), null, null, null, null);
        if (c != null) {
        	rowCnt = c.getCount();
        	c.close();
        }
        
        Handler handler = new Handler(Looper.getMainLooper());
        if (rowCnt <= 0) {
        	handler.post(new Runnable() {
    			@Override
    			public void run() {
    				findViewById(R.id.menu_font_downloaded).setEnabled(false);
    				findViewById(R.id.menu_font_downloaded).setAlpha((float) 0.5);
    			}
    		});
        } else {
        	handler.post(new Runnable() {
    			@Override
    			public void run() {
    				findViewById(R.id.menu_font_downloaded).setEnabled(true);
    				findViewById(R.id.menu_font_downloaded).setAlpha((float) 1);
    			}
    		});
        }
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Retry sends the online list request again; cancel only dismisses the dialog.
		if (id == NETWORK_ERR) {
			return new AlertDialog.Builder(this)
		    .setTitle(getResources().getString(R.string.font_network_err_title))
		    .setMessage(getResources().getString(R.string.font_network_err_msg))
		    .setPositiveButton(getResources().getString(R.string.font_network_retry), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	fontDownlaodService.updateFontList();
		        }
		    })
		    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		            dialog.dismiss();
		        }
		    })
		    .create();
		} 
		
		return super.onCreateDialog(id);
	}

	@Override
	public void onDBUpdated() {
		// The button is refreshed right away, while revalidation waits for onActivityResult.
		updateBtnFontDownloadedState();
		isDBUpdated = true;
	} 
	
}
