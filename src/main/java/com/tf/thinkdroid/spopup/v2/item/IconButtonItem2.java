/*
 * A toolbar icon item. Its button is created in layout and dropped in releaseLayout. A click marks
 * the item selected and then passes (-1, this item's id) to each ItemSelectionListener among the
 * item's listeners. A long click shows the item's description instead.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;

import java.util.List;

/**
 * A toolbar icon that opens its popup: a click selects it and tells the ItemSelectionListeners
 * (-1, its component id), as the arrow half of a two-part item does; a long click shows its
 * description.
 */
public class IconButtonItem2 extends BaseItem {

    protected final int iconId;
    protected ImageButton button = null;

    public IconButtonItem2(Context context, int actionId, int iconId, String description) {
        super(context, description, actionId);
        this.iconId = iconId;
    }

    @Override
    public void layout() {
        button = new ImageButton(mContext);
        button.setImageResource(iconId);
        button.setBackgroundResource(ThemeResources.getBackgroundIcon());
        button.setContentDescription(mActionName);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is marked selected before the listeners are told, so they see the new
                // state.
                setSelected(true);
                for (PopupEventListener l : (List<PopupEventListener>) mListeners) {
                    if (l instanceof ItemSelectionListener) {
                        ((ItemSelectionListener) l).onItemSelected(-1, mId);
                    }
                }
            }
        });
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showToast(v);
                // Returning true consumes the long press, so Android does not also deliver a
                // click.
                return true;
            }
        });
        super.layout();
    }

    @Override
    public void releaseLayout() {
        super.releaseLayout();
        // Until the next layout, getView returns null.
        button = null;
    }

    @Override
    public View getView() {
        return button;
    }
}
