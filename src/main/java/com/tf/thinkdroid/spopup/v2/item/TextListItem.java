/*
 * Builds a single-line text row for a drop-down list. layout wraps a text view in a
 * ListItemContainer of fixed drop-down height, and selection is copied onto that container. The
 * text is either given directly, and such rows are marked full width, or looked up once from a
 * string resource at construction. getView returns null until layout and again after
 * releaseLayout.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tf.thinkdroid.layout.rtl.RTLSupportTextView;
import com.tf.thinkdroid.spopup.v2.item.list.ListItemContainer;
import com.tf.thinkdroid.spopup.v2.item.support.CreaseItem;

/**
 * A text row of a popup list. A row made from a text value (a font name, say) is full width: its
 * pick sends the list's action with the text; a row made from a string resource runs its own
 * action.
 */
public class TextListItem extends BaseItem implements CreaseItem {

    protected Resources resources;

    protected String text;

    protected int titleResId = -1;

    private boolean fullWidth = false;

    protected ListItemContainer container = null;

    protected TextView textView = null;

    public TextListItem(Context context, String text, int actionId) {
        super(context, text, actionId);
        this.resources = context.getResources();
        this.text = text;
        // Only text-value rows are full width. Resource rows keep false and a titleResId, while
        // text rows keep titleResId at -1.
        this.fullWidth = true;
    }

    public TextListItem(Context context, int titleResId, int actionId) {
        super(context, actionId);
        this.resources = context.getResources();
        this.titleResId = titleResId;
        // The string is resolved once here; layout reuses this text and does not look the resource
        // up again.
        this.text = resources.getString(titleResId);
        setContentDescription(text);
    }

    public String getText() {
        return text;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public boolean isFullWidth() {
        return fullWidth;
    }

    @Override
    public void layout() {
        container = new ListItemContainer(mContext);
        container.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) resources.getDimension(R.dimen.mspopup_item_drop_down_height)));
        textView = new RTLSupportTextView(mContext);
        textView.setText(text);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getInteger(R.integer.mspopop_text_size));
        int padding = (int) resources.getDimension(R.dimen.mspopup_textview_padding);
        // Relative padding sets the gap at the start and end, so it follows right-to-left layouts.
        textView.setPaddingRelative(padding, 0, padding, 0);
        container.addView(textView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.layout();
    }

    @Override
    public void releaseLayout() {
        super.releaseLayout();
        // Views are dropped after the base release; the next layout builds new ones.
        container = null;
        textView = null;
    }

    @Override
    public void setSelected(boolean selected) {
        // Before layout and after release, the view part is skipped and only the base class is
        // told.
        if (container != null) {
            container.setSelected(selected);
        }
        super.setSelected(selected);
    }

    @Override
    public View getView() {
        return container;
    }
}
