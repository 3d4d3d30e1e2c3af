/*
 * Click handler for one calc swatch: it moves the owner's selection to that swatch and reports its
 * color.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.view.View;

final class CalcColorChooserItemColorViewListener implements View.OnClickListener {

    final CalcColorChooserItem item;
    final CalcColorChooserItemColorView colorView;
    
    CalcColorChooserItemColorViewListener(CalcColorChooserItemColorView colorView, CalcColorChooserItem item) {
        this.colorView = colorView;
        this.item = item;
    }
    
    @Override
    public final void onClick(View v) {

        // Transparent swatches are not filtered here, so they can be selected and reported like
        // any other.
        if (item.selectedView != null) {
            item.selectedView.setSelected(false);
        }
        
        colorView.setSelected(true);
        // Set before onAction(), which reports selectedColor.
        item.selectedColor = colorView.color;
        item.onAction(null);
    }
}
