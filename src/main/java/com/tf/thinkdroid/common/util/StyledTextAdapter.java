/*
 * Lists CharSequence items, such as styled text from a resource array, and puts each item into its
 * row's text view as the CharSequence itself so its spans stay intact. The constructors only pass
 * their arguments through to ArrayAdapter.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class StyledTextAdapter extends ArrayAdapter<CharSequence> {

    public StyledTextAdapter(Context context, int resource) {
        super(context, resource);
    }

    public StyledTextAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public StyledTextAdapter(Context context, int resource, int textViewResourceId, List<CharSequence> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public StyledTextAdapter(Context context, int resource, int textViewResourceId, CharSequence[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public StyledTextAdapter(Context context, int resource, List<CharSequence> objects) {
        super(context, resource, objects);
    }

    public StyledTextAdapter(Context context, int resource, CharSequence[] objects) {
        super(context, resource, objects);
    }

    /**
     * getTextArray keeps the styling of resource strings, which getStringArray would drop.
     * textViewResId is passed as the row layout resource, not as a view id.
     */
    public static StyledTextAdapter createFromResource(Context context, int textArrayResId, int textViewResId) {
        CharSequence[] strings = context.getResources().getTextArray(textArrayResId);
        return new StyledTextAdapter(context, textViewResId, strings);       
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);		
        // Always looks up android.R.id.text1, even when a different text view id was given, so
        // every row layout needs a TextView with that id.
        final TextView text = (TextView) view.findViewById(android.R.id.text1);
        CharSequence item = getItem(position);
        // Setting the item itself rather than its String form keeps its spans.
        text.setText(item);
        return view;
    }


}
