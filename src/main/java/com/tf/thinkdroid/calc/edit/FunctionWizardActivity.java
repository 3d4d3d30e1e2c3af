/*
 * Shows spreadsheet functions in an expandable list and returns the tapped one to its caller.
 * Tapping a two-line child row sets a result intent with action "function" and the name and
 * description extras, records the name as a recent function and closes the list. The activity also
 * closes on the first configuration change it sees, and on any later change of orientation.
 */
package com.tf.thinkdroid.calc.edit;

import android.app.ExpandableListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TwoLineListItem;

import com.tf.thinkdroid.common.dex.MultiDexSupport;
import com.tf.thinkdroid.common.util.DependencyInjector;

public class FunctionWizardActivity extends ExpandableListActivity {
    // Last seen orientation, -1 until the first configuration change
    private int lastOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MultiDexSupport.installDex(this);
        
        DependencyInjector.ensureInit(this);

        ExpandableListAdapter adapter = FunctionWizardUtils.createExpandableListAdapter(this);
        setListAdapter(adapter);

        ExpandableListView listView = getExpandableListView();
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                boolean ret = false;

                // Rows that are not TwoLineListItem return false, which leaves the click to the
                // list's default handling.
                if (v instanceof TwoLineListItem) {
                    TwoLineListItem item = (TwoLineListItem) v;

                    Intent intent = new Intent();
                    intent.setAction("function");
                    intent.putExtra("name", item.getText1().getText());
                    intent.putExtra("desc", item.getText2().getText());
                    setResult(RESULT_OK, intent);

                    FunctionWizardUtils.updateRecentFunction(FunctionWizardActivity.this, (String) item.getText1().getText());

                    finish();

                    ret = true;
                }
                return ret;
            }
        });

        lastOrientation = -1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int newOrientation = newConfig.orientation;
        // Because of the -1 sentinel, the first change closes the activity whatever the
        // orientation; for example, rotating from portrait to landscape stores landscape and
        // finishes.
        if (lastOrientation == -1) {
            lastOrientation = newOrientation;
            finish();
        } else if (lastOrientation != newOrientation) {
            lastOrientation = newOrientation;
            finish();
        }
    }
}
