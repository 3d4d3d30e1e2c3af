/*
 * Adapts the owner's list of GridItems for a grid view. For each cell it looks up the GridItem's
 * resource id as a string. A string that does not start with "res/" becomes a centered TextView
 * label; otherwise the same id is shown as an image in an ImageView built by the owner. The
 * constructor writes the list into owner.mGridArray, so the adapter and the owner share one list
 * and getCount follows changes to it. The cell at owner.mSeletedItemNumber gets the active
 * background.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.thinkdroid.spopup.v2.item.grid.GridItem;

import java.util.ArrayList;

final class GridAdapter extends BaseAdapter {
    
    //===============================================================================
    // Instance
    //===============================================================================

    final AbstractItemGridView owner;

    
    //===============================================================================
    // Constructor
    //===============================================================================
    
    public GridAdapter(AbstractItemGridView owner, ArrayList gridArray) {
        super();
        this.owner = owner;
        // Constructing the adapter replaces the owner's list as a side effect.
        owner.mGridArray = gridArray;
    }

    //===============================================================================
    // BaseAdapter's Callback
    //===============================================================================

    @Override
    public final int getCount() {
        return owner.mGridArray.size();
    }

    @Override
    public final Object getItem(int item) {
        // Returns the GridItem's resource id boxed as an Integer, not the GridItem itself.
        return ((GridItem) owner.mGridArray.get(item)).resId;
    }

    @Override
    public final long getItemId(int id) {
        // The position doubles as the row id, so ids are not stable if the list is reordered.
        return id;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {

        View itemView = view;
        // Any element of the list that is not a GridItem makes this cast throw ClassCastException.
        final int id = ((GridItem) owner.mGridArray.get(position)).resId;

        // get string obj
        String label = owner.mRes.getString(id);

        // An id whose string value starts with "res/" is drawn as an image from the same id; any
        // other string, for example "Bold", is shown as text.
        if ((label.startsWith("res/") ? false : true)) {

            // Text cells never reuse the recycled view: a new TextView is built each time, sized
            // to the owner's item width and height.
            TextView textView = new TextView(owner.mContext);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(owner.getItemWidth(), owner.getItemHeight());
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setText(label);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

            itemView = textView;

            if (position == owner.mSeletedItemNumber) {
                itemView.setSelected(true);
                itemView.setBackgroundResource(R.drawable.mspopup_spopup_listitem_bg_active);
            } else {
                itemView.setBackgroundResource(R.drawable.mspopup_spopup_listitem_bg_normal);
            }

        } else {

            // A fresh image cell gets a selection background only when owner.mNeedRecentSelected
            // is set; otherwise it keeps whatever background makeNewImageView gave it.
            if (itemView == null) {

                itemView = owner.makeNewImageView();
                if (owner.mNeedRecentSelected) {
                    if (position == owner.mSeletedItemNumber) {
                        itemView.setSelected(true);
                        itemView.setBackgroundResource(R.drawable.mspopup_spopup_listitem_bg_active);
                    } else {
                        itemView.setBackgroundResource(R.drawable.mspopup_spopup_listitem_bg_normal);
                    }
                }
            } else if (itemView instanceof TextView) {
                // A recycled TextView left over from a text cell cannot show an image, so a new
                // image view replaces it, and its background is always set.
                itemView = owner.makeNewImageView();
                if (position == owner.mSeletedItemNumber) {
                    itemView.setSelected(true);
                    itemView.setBackgroundResource(R.drawable.mspopup_spopup_listitem_bg_active);
                } else {
                    itemView.setBackgroundResource(R.drawable.mspopup_spopup_listitem_bg_normal);
                }
            } else {
                // A recycled image view is reused, and its background is reset on each bind so
                // that the active background follows the current selected position.
                if (position == owner.mSeletedItemNumber) {
                    itemView.setSelected(true);
                    itemView.setBackgroundResource(R.drawable.mspopup_spopup_listitem_bg_active);
                } else {
                    itemView.setBackgroundResource(R.drawable.mspopup_spopup_listitem_bg_normal);
                }
            }

            ((ImageView) itemView).setImageResource(id);
        }

        // The minimum height applies to both kinds of cell; text cells already get the same height
        // from their layout params.
        itemView.setMinimumHeight(owner.getItemHeight());
        return itemView;
    }
}
