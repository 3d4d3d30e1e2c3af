/*
 * Click handler for one basic swatch: it moves the owner's selection to that swatch and reports
 * its color.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.graphics.Color;
import android.view.View;

final class BasicColorChooserItemColorViewListener implements View.OnClickListener {

    final BasicColorChooserItem item;
    final BasicColorChooserItemColorView colorView;
    
    BasicColorChooserItemColorViewListener(BasicColorChooserItemColorView colorView, BasicColorChooserItem item){
        this.colorView = colorView;
        this.item = item;
    }
    
    @Override
    public final void onClick(View v) {
     
        // A transparent swatch ignores clicks and leaves the selection as it was.
        if (colorView.color == Color.TRANSPARENT) return;
        
        if (item.selectedView != null) {
            item.selectedView.setSelected(false);
        }

        colorView.setSelected(true);
        // Must come before onAction(), which reports selectedColor rather than the clicked view.
        item.selectedColor = colorView.color;
        item.onAction(null);
    }
}
