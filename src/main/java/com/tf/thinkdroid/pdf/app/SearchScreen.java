/*
 * Shows search results for the open document in a list and lets the user enter a keyword by typing
 * or by speech. All search state lives in the object from SearchManager.getInstance(). onCreate
 * attaches the edit box and list to it, then either restores that state or starts a search from
 * the launching intent's "keyword" extra; onDestroy detaches the list again. A speech result
 * replaces the keyword and starts a fresh search from page 1. Tapping a result closes the screen
 * and passes the tapped position to the manager.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SearchScreen extends ListActivity {

    private ImageButton speakBtn;
    private EditText searchEdit;
    /**
     * Holds the keyword, results, progress, current index and page number that this screen reads
     * back, so they are kept between openings of the screen.
     */
    private SearchManager searchManager = SearchManager.getInstance();

    private static final int REQUEST_SPEAK_NOW = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the speech request started by the speak button is handled here; a cancelled or
        // failed recognition leaves the current search untouched.
        if (requestCode == REQUEST_SPEAK_NOW && resultCode == RESULT_OK) {
            ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (0 < text.size()) {
                // The old results are cleared even when the new phrase proves too short to search.
                searchManager.clearSearch();

                String keyword = text.get(0);
                searchEdit.setText(keyword);
                searchEdit.setSelection(keyword.length());
                // The length check uses the trimmed text. For example, a recognized " a " shows in
                // the box, but it trims to "a" of length 1, so no search starts.
                keyword = searchEdit.getText().toString().trim();
                if (2 <= keyword.length()) {
                    searchManager.startSearch(keyword, 1);
                }
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId("tfp_search"));

        searchEdit = (EditText) findViewById(ResourceHelper.getViewId("tfp_edit_search"));
        ListView list = getListView();
        searchManager.attachWidgets(searchEdit, list, null, null);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes this screen, then asks the manager to jump to the result at the tapped
                // list position.
                finish();
                searchManager.goToResult(position);
            }
        });

        speakBtn = (ImageButton) findViewById(ResourceHelper.getViewId("tfp_btn_speak_now"));
        PackageManager pm = getPackageManager();
        // The speak button is wired only if some installed activity handles speech recognition;
        // otherwise it is hidden, so REQUEST_SPEAK_NOW is never sent without a handler.
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        if (activities.size() != 0) {
            speakBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                    startActivityForResult(intent, REQUEST_SPEAK_NOW);
                }
            });
        } else {
            speakBtn.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        // A non-null "keyword" extra takes priority for the text box; otherwise the manager's
        // stored keyword is shown.
        String keyword = intent.getStringExtra("keyword");
        if (keyword != null) {
            searchEdit.setText(keyword);
        } else {
            searchEdit.setText(searchManager.getKeyword());
        }
        // A new search starts only when the extra differs from the stored keyword ignoring case.
        // For example, extra "PDF" with stored "pdf" falls to the else branch and reuses the
        // existing results.
        if (keyword != null && !keyword.equalsIgnoreCase(searchManager.getKeyword())) {
            searchManager.clearSearch();
            if(2 <= keyword.length()){
                searchManager.startSearch(keyword, 1);
            }
        } else {
            if (searchManager.isCompleted() || searchManager.isSearching()) {
                list.requestFocus();
                // A current index of -1 means no result is selected, so the list keeps its default
                // position.
                if (searchManager.getCurIndex() != -1) {
                    list.setSelection(searchManager.getCurIndex());
                }
            } else if ((2 <= searchManager.getKeyword().length()) && 
                    !searchManager.isCompleted() && !searchManager.isSearching()) {
                // A stored keyword of at least two characters whose search is neither running nor
                // finished is resumed from the manager's page number, not from page 1.
                list.requestFocus();
                searchManager.startSearch(searchManager.getKeyword(), searchManager.getPageNum());
            } else {
                searchEdit.requestFocus();
            }
            // Refreshes the attached widgets only when existing state was reused; the new-search
            // branch skips this call.
            searchManager.updateWidgets();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with attachWidgets in onCreate, so the longer-lived manager stops referring to
        // this activity's list.
        searchManager.detachWidgets(getListView());
        super.onDestroy();
    }
}
