/*
 * Flips the selected state of a property row's value view on each click; PropertyAdapter attaches
 * one listener to each inflated row.
 */
package com.tf.thinkdroid.common.activity;

import android.view.View;

final class ToggleSelectionListener implements View.OnClickListener {

    ToggleSelectionListener(PropertyAdapter propertyadapter, ViewHolder2 viewholder) {

        adapter = propertyadapter;
        holder = viewholder;
    }

    public final void onClick(View view) {
        if (holder.valueView.isSelected()) {
            holder.valueView.setSelected(false);
        }
        else {
            holder.valueView.setSelected(true);
        }
    }

    final PropertyAdapter adapter;
    final ViewHolder2 holder;
}
