/*
 * Hosts two color-picker activities, standard and natural, as tabs, handing each the launching
 * intent's extras and using its "title" extra as the window title. The selected tab index is saved
 * to default shared preferences when the activity is destroyed and restored on the next create,
 * starting at tab 0.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TabHost;

import com.lordedor.pansy3d.R;
import com.tf.base.Fragile;
import com.tf.thinkdroid.common.app.TFActivity;

public class ColorChooser extends TabActivity implements TabHost.OnTabChangeListener, Fragile {
    /**
     * Preference key under which the selected tab index survives between launches.
     */
    private static final String PREF_KEY_COLORCHOOSER_LAST_TAB	= 	"color_chooser_pref_key_last_tab";  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        TFActivity.initZenrefen(this);
        
		Intent i = getIntent();
		if(i != null) {
			String title = i.getStringExtra("title");
			if(title != null) {
				setTitle(title);
			}
		}
		
		TabHost tabHost = getTabHost();
		Intent intent = null;
		
		// Tab for Standard
		intent = new Intent(this, StandardColorChooser.class);
		if(i != null) {
			// Each tab gets its own copy of the caller's extras, so both pickers see the same
			// input.
			intent.putExtras(i);
		}
		tabHost.addTab(tabHost.newTabSpec("standard").setIndicator(getString(R.string.colorchooser_standard), 
                  getResources().getDrawable(R.drawable.tab_colorchooser_standard))
		              .setContent(intent));
	
		// Tab for Natural
		intent = new Intent(this, NaturalColorChooser.class);
		if(i != null) {
			intent.putExtras(i);
		}
		tabHost.addTab(tabHost.newTabSpec("natural").setIndicator(getString(R.string.colorchooser_natural), 
                  getResources().getDrawable(R.drawable.tab_colorchooser_natural))
		              .setContent(intent));
		
		tabHost.setOnTabChangedListener(this);
		
		SharedPreferences pref	=	PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// Defaults to 0, the standard tab, when nothing has been saved yet.
		int	lastVisibleTab				=	pref.getInt(PREF_KEY_COLORCHOOSER_LAST_TAB, 0);
	
		// Restore the last visible tab once the tabs are set up.
		tabHost.setCurrentTab(lastVisibleTab);
	}
	
	@Override
	public void onTabChanged(String tabId) {
		// The tab id is the tag given to newTabSpec; if that tab's activity exists, it is told its
		// window gained focus.
		Activity activity = getLocalActivityManager().getActivity(tabId);
		if(activity != null) {
			activity.onWindowFocusChanged(true);
		}
	}
	@Override
	protected void onDestroy()	{
		SharedPreferences pref	=	PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor	settings	=	pref.edit();
		
		// commit writes synchronously, so the index is stored before the activity goes away.
		int	curVisibleTab	=	getTabHost().getCurrentTab();
		settings.putInt(PREF_KEY_COLORCHOOSER_LAST_TAB, curVisibleTab);
		settings.commit();
		
		super.onDestroy();			
	}
	
}
