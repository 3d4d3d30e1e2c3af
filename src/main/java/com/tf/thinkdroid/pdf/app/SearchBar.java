/*
 * Builds a search bar by inflating its own layout into this LinearLayout, then adjusts it by its
 * view id. Phone bars hide the query field, other bars hide the spacer, and tablet bars hide the
 * list button. The previous, next, list and close buttons forward to the shared SearchManager
 * instance, which receives the query field and arrow buttons at the end of construction.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * A view allowing to search in the document.
 */
public class SearchBar extends LinearLayout {

    private ImageButton btnClose;
    private ImageButton btnNext;
    private ImageButton btnPrev;
    private Button btnList;
    private EditText editQuery;

    /**
     * Constructor.
     *
     * @param context context.
     * @param attrs attributes.
     */
    public SearchBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation must come first, because each findViewById below searches the children it
        // attaches to this view.
        inflater.inflate(ResourceHelper.getLayoutId("tfp_search_bar"), this, true);

        editQuery = (EditText) findViewById(ResourceHelper.getViewId("tfp_edit_search"));
        // getId() already returns the id from the XML attributes, because the super constructor
        // has read them.
        if (getId() == ResourceHelper.getViewId("tfp_search_bar_phone")) {
            editQuery.setVisibility(View.GONE);
        } else {
            View spacer = findViewById(ResourceHelper.getViewId("tfp_view_spacer"));
            spacer.setVisibility(View.GONE);
        }

        btnPrev = (ImageButton) findViewById(ResourceHelper.getViewId("tfp_btn_search_prev"));
        btnPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchManager.getInstance().goToPrevResult();
            }
        });

        btnNext = (ImageButton) findViewById(ResourceHelper.getViewId("tfp_btn_search_next"));
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchManager.getInstance().goToNextResult();
            }
        });

        btnList = (Button) findViewById(ResourceHelper.getViewId("tfp_btn_search_list"));
        if (getId() == ResourceHelper.getViewId("tfp_search_bar_tablet_land") ||
                getId() == ResourceHelper.getViewId("tfp_search_bar_tablet_port")) {
            btnList.setVisibility(View.GONE);
        } else {
            btnList.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The context is cast to Activity only on click, so this bar must be created
                    // with an Activity context.
                    SearchManager.getInstance().showSearch((Activity) context, null, false, false);
                }
            });
        }

        btnClose = (ImageButton) findViewById(ResourceHelper.getViewId("tfp_btn_search_close"));
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SearchManager.getInstance().hideSearch((Activity) context, false);
            }
        });

        // Runs last so that every widget handed over has already been found; the null leaves one
        // slot empty.
        SearchManager.getInstance().attachWidgets(editQuery, null, btnPrev, btnNext);
    }
}
