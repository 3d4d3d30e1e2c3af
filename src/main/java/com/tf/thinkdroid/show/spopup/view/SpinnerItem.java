/*
 * Wraps an Android Spinner as a popup item. layout builds a horizontal row holding a spinner bound
 * to spinnerAdapter and appends that row to layoutView; getSpinner runs layout on demand when no
 * spinner exists yet. Selection is passed as an integer position through getSelected and
 * setSelected. Choosing an entry refreshes the line-spacing gallery item that is looked up in the
 * editor's popup controller.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.widget.LineSpacingGallery;
import com.tf.thinkdroid.spopup.v2.item.support.SupportBaseItem;

public final class SpinnerItem extends SupportBaseItem {

    /**
     * Read once, when layout builds the spinner, so it must be assigned before layout runs.
     */
    public SpinnerAdapter spinnerAdapter;
    public Spinner spinner;
    public boolean enabled = true;
    
    /**
     * Makes sure the enabled flag is copied to the spinner only on the first layout; spinners
     * built by later layouts keep their default state.
     */
    private boolean firstLayout = true;

    public SpinnerItem(Context context, int actionId) {
        super(context, 2131493163);
    }

    /**
     * A call before any layout triggers a full layout, which also appends a row to layoutView.
     */
    public final Spinner getSpinner() {
        if (spinner == null) {
            layout();
        }
        return spinner;
    }

    @Override
    public final Object getSelected() {
        // Before layout this returns 0, the same value as a real selection of the first entry.
        return spinner != null ? spinner.getSelectedItemPosition() : 0;
    }

    @Override
    public final void layout() {
        super.layout();

        LinearLayout lineLayout = new LinearLayout(mContext);
        lineLayout.setOrientation(LinearLayout.HORIZONTAL);
        lineLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) resources.getDimension(2131296541)));

        LinearLayout.LayoutParams spinnerLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        spinner = new Spinner(mContext);
        
        lineLayout.addView(spinner, spinnerLayout);

        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // 선택이 바뀌면 줄 간격 갤러리를 갱신
                ShowEditorActivity showActivity = (ShowEditorActivity) mContext;
                // Assumes mContext is a ShowEditorActivity and that this item id resolves to a
                // LineSpacingGallery; otherwise the casts throw ClassCastException.
                LineSpacingGallery gallery = (LineSpacingGallery) showActivity.getPopupController().items.findItem(2131493159);
                gallery.refresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
                // Silently Ignore
            }
        });
        
        if (firstLayout) {
            spinner.setEnabled(enabled);
            firstLayout = false;
        }

        // Every call adds one more row, so calling layout twice leaves two spinner rows in
        // layoutView.
        layoutView.addView(lineLayout);
    }

    @Override
    public final void setSelected(Object value) {
        // value must be an Integer position. A null value, or a call before layout, skips the
        // spinner, but the value is still handed to the base class.
        if (spinner != null) {
            if (value != null) {
                spinner.setSelection((Integer) value);
            }
        }
        super.setSelected(value);
    }
}
