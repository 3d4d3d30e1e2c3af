/*
 * Feeds a NumberGalleryItem's values list to a Gallery, one centred text cell per value. The count
 * and each cell's text are read from item.values on every call, so the gallery reflects that list
 * as it stands at the time.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

/**
 * Shows the values of a {@link NumberGalleryItem}, one text cell each.
 */
final class NumberGalleryAdapter extends BaseAdapter {

    final NumberGalleryItem item;

    NumberGalleryAdapter(NumberGalleryItem item) {
        this.item = item;
    }

    @Override
    public int getCount() {
        return item.values.size();
    }

    @Override
    public Object getItem(int position) {
        return item.values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(item.mContext);
            // The width wraps the text, and the height is the standard control size.
            view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    item.resources.getDimensionPixelSize(R.dimen.control_base_widhei)));
            view.setGravity(Gravity.CENTER);
            view.setTextColor(item.resources.getColor(R.color.spopup_item_color_combobox_text));
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.resources.getInteger(R.integer.fm_text_size));
        }
        // String.valueOf lets values of any type show as text, and a null value shows as "null".
        view.setText(String.valueOf(item.values.get(position)));
        return view;
    }
}
