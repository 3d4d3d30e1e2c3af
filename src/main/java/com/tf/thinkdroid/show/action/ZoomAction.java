/*
 * Shows a dialog listing five zoom percentages and applies the chosen one. In portrait flow mode,
 * the flow view scroller zooms relative to the view's current scale. Otherwise, the zoom scroll
 * controller zooms relative to its fit scale. In both cases, the first entry returns to the fitted
 * view. Either way, the zoom and the base size go to showZoomPercent and the dialog is dismissed.
 * The labels are built once in the constructor, while the dialog and adapter are rebuilt on each
 * run.
 */
package com.tf.thinkdroid.show.action;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ZoomScrollController;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

public final class ZoomAction extends ShowAction {
    private ArrayAdapter adapter;
    /**
     * One label per zoom level; both arrays hold five entries, matched by index.
     */
    private String[] labels = new String[5];
    private ListView listView;
    /**
     * Reassigned on each run and read by the click listener to dismiss the dialog.
     */
    Dialog dialog;
    int[] zoomLevels = new int[] { 100, 150, 200, 300, 400 };

    public ZoomAction(ShowActivity editor, int actionId) {
        super(editor, 2131492995);

        // One builder is cleared and reused for each label. Right-to-left layouts put the sign
        // first, giving "%150" instead of "150%".
        StringBuilder label = new StringBuilder();
        for(int i = 0; i < labels.length; ++i) {
            label.delete(0, label.length());
            if(editor.rightToLeft) {
                label.append('%');
                label.append(zoomLevels[i]);
            } else {
                label.append(zoomLevels[i]);
                label.append('%');
            }
            labels[i] = label.toString();
        }
    }

    @Override
    protected final boolean runWithoutIntent(ActionParams params) {
        final ShowActivity editor = getShowActivity();
        adapter = new ArrayAdapter<String>(editor, android.R.layout.simple_list_item_1, labels);

        dialog = new Dialog(editor);
        dialog.setContentView(2130903169);
        dialog.setTitle(editor.getResources().getString(2131165319));

        listView = (ListView)dialog.findViewById(2131494076);
        listView.setAdapter(adapter);
        listView.setSelector(2130837514);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The list position indexes zoomLevels, so position 0 means 100 percent.
                int percent = zoomLevels[position];
                float viewAreaSize;
                float zoom;

                if(editor.isPortrait() && editor.getViewSettings().flowMode) {
                    FlowViewScroller scroller = editor.getFlowViewScroller();
                    FlowSlideView flowView = editor.getFlowSlideView();
                    viewAreaSize = flowView.getViewAreaSize();
                    // zoom is computed only for the percent display; the flow scroller is driven
                    // by fitZoom.
                    zoom = percent * viewAreaSize / 100.0f;
                    // fitZoom first expresses the current scale as a rounded percentage of the
                    // view area size, and the chosen percent is then divided by it. If the current
                    // scale is 1.5 times the area size, that percentage is 150, and choosing 300
                    // gives a factor of 2, which is applied around the view's centre.
                    float fitZoom = flowView.getCurrentScale() / viewAreaSize * 100.0f;
                    fitZoom = (float) percent / Math.round(fitZoom);

                    // the first entry returns to the fitted view
                    if(position == 0) {
                        scroller.resetZoom();

                    } else {
                        scroller.zoomTo(fitZoom, flowView.getWidth()/2, flowView.getHeight()/2);

                    }
                    // Rendering of the flow view resumes after either branch.
                    flowView.resumeRender();

                } else {
                    ZoomScrollController c = editor.getZoomScrollController();
                    viewAreaSize = c.zoomState.getFitScale();
                    // For example, a fit scale of 0.8 and 200 percent gives an absolute zoom of
                    // 1.6.
                    zoom = percent * viewAreaSize / 100.0f;

                    if(position == 0) {
                        // 100 percent switches the state manager to fit mode and relays out the
                        // view instead of zooming.
                        editor.getStateManager().setFitMode();
                        c.updateLayout(true);

                    } else {
                        c.zoomTo(zoom);
                        // Any other level zooms to the absolute scale and sets the controller's
                        // locked flag.
                        c.locked = true;
                    }
                }

                editor.showZoomPercent(zoom, viewAreaSize);
                dialog.dismiss();
            }
        });

        dialog.show();
        return false;
    }
}
