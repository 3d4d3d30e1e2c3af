package com.tf.thinkdroid.common.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.RtlUtils;

import java.util.ArrayList;

final class PropertyAdapter extends BaseAdapter {

    /**
     * The int argument is not read; rows always use property_item.
     */
    public PropertyAdapter(FilePropertiesActivity activity, Context context, ArrayList items, int noUse) {

        this.activity = activity;
        inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.items = items;
        layoutId = R.layout.property_item;
        this.context = context;
    }

    /**
     * The number of items in the list is the number of property items.
     * 
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        return items.size();
    }

    /**
     * Since the data comes from an array, just returning the index is
     * sufficient to get at the data.
     * 
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Use the array index as a unique id.
     * 
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        return position;
    }

    public int getViewTypeCount() {
        // Must exceed every value getItemViewType returns: 1 for the file location row, 0 for all
        // others.
        return 2;
    }

    public int getItemViewType(int position) {
        PropertyItem item = (PropertyItem) items.get(position);

        String fileLocationStr = activity.getString(R.string.fileLocation);
        String itemTitle = null;

        if (item.resId != -1) {
            itemTitle = activity.getString(item.resId);
        }
        else {
            itemTitle = item.text;
        }

        // This is a substring test, so an empty item title also counts as the location row.
        if (fileLocationStr != null && (fileLocationStr.contains(itemTitle) || fileLocationStr.equals(itemTitle))) {
            // the item is for file location
            return 1;
        }

        return 0;
    }

    /**
     * Make a view to hold each row.
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder2 holder = null;
        View v = convertView;

        // A ViewHolder keeps references to children views to avoid unneccessary
        // calls to findViewById() on each row.
        if (v == null) {

            v = inflater.inflate(layoutId, null);
            holder = new ViewHolder2();

            v.setTag(holder);
            holder.nameView = (TextView) v.findViewById(R.id.property_name);
            holder.valueView = (TextView) v.findViewById(R.id.property_value);

            // Gravity is set only when a row is created; recycled rows keep it.
            if (RtlUtils.isRtl(context)) {
                holder.nameView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                holder.valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }

            // Bound once per row view. It stays correct after recycling because the holder travels
            // with the view.
            v.setOnClickListener(new ToggleSelectionListener(this, holder));
        }
        else {
            holder = (ViewHolder2) v.getTag();
        }

        PropertyItem item = (PropertyItem) getItem(position);

        // A resId of -1 marks an item whose title is the text key.
        holder.nameView.setText((item.resId != -1) ? activity.getString(item.resId) : item.text);

        Object value = item.value;

        // Null values are shown as empty text.
        if (value == null) {
            value = "";
        }

        holder.valueView.setText(value.toString());
        // Replaces the color state list with its default color, so value text no longer changes
        // color with pressed or selected state.
        holder.valueView.setTextColor(holder.valueView.getTextColors().getDefaultColor());

        return v;
    }

    final FilePropertiesActivity activity;

    private Context context;
    private LayoutInflater inflater;
    private ArrayList items;
    private int layoutId;
}
