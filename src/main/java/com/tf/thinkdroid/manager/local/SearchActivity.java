package com.tf.thinkdroid.manager.local;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Menu;

import com.tf.thinkdroid.common.app.LordedorActivity;

/**
 * Shows the files whose names hold the keyword passed in the "keyword" extra (a SearchFragment in
 * the content area).
 */
public class SearchActivity extends LordedorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        FragmentManager fm = getFragmentManager();
        // After a configuration change the existing fragment keeps its keyword.
        if (fm.findFragmentById(android.R.id.content) == null) {
            Fragment fragment = new SearchFragment();
            Bundle args = new Bundle();
            args.putString("keyword", getIntent().getStringExtra("keyword"));
            fragment.setArguments(args);
            fm.beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    /**
     * The fragment handles the search item and the up button.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_search, Menu.NONE, R.string.search);
        return true;
    }
}
