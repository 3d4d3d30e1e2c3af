/*
 * Shows the fonts recorded in the font content provider as a grid. onCreate reads every provider
 * row through getFontList, turns each row into a FontFile and hands the list to a FontFileAdapter
 * bound to the GridView. Choosing menu_font_download finishes this screen and returns to whichever
 * activity started it; any other menu item goes to ManagerActivity.
 */
package com.tf.thinkdroid.manager.font;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.GridView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.font.FontFile;
import com.tf.thinkdroid.common.provider.FontProvider;
import com.tf.thinkdroid.manager.ManagerActivity;

import java.util.ArrayList;

public class FontActivity extends ManagerActivity {
	private FontFileAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.font_downloaded_title);
		setContentView(R.layout.font_download);
		
		adapter = new FontFileAdapter(this, getFontList());
		GridView gridView = ((GridView)findViewById(R.id.gridView));
		gridView.setAdapter(adapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_font_downloaded, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		
		int itemID = item.getItemId();
		if (itemID == R.id.menu_font_download) {
			finish();
		} else {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}
	
	/**
	 * Rows are added in cursor order. The description column is read as a long and passed where
	 * the size goes, and meta is passed as the version. A null cursor yields an empty list.
	 * getColumnIndexOrThrow throws IllegalArgumentException if any of the five columns is absent.
	 */
	public ArrayList<FontFile> getFontList() {
		ArrayList<FontFile> fontList = new ArrayList<FontFile>();
		Cursor c = getContentResolver().query(FontProvider.getContentUri(this), null, null, null, null);
		
        if (c != null) {
        	int rowCnt = c.getCount();
            int id = c.getColumnIndexOrThrow("_id");
            int name = c.getColumnIndexOrThrow("filename");
            int size = c.getColumnIndexOrThrow("description");
            int version = c.getColumnIndexOrThrow("meta");
            int mdate = c.getColumnIndexOrThrow("mdate");
            
            for (int i = 0; i< rowCnt; i++) {
            	c.moveToPosition(i);
	            FontFile fontFile = new FontFile(c.getString(id), c.getString(name), c.getLong(size), c.getString(version), c.getString(mdate));
	            fontList.add(fontFile);
            }
            
            c.close();
        }
		return fontList;
	}

}
