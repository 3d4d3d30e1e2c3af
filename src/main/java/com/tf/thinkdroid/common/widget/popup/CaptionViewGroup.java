/*
 * A vertical group that shows a caption row above a ContentView and, optionally, a separator below
 * it. The public addView(View) is redirected into the inner ContentView, so children added from
 * outside land in the content area. init() uses the protected two-argument form instead to attach
 * the group's own parts to the LinearLayout itself. When no name is given, the caption shows
 * "Group".
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.KPopupUtils;
import com.tf.thinkdroid.common.widget.actionitem.CaptionItem;

public class CaptionViewGroup extends LinearLayout {

    private String defaultCationName = "Group";

    private Context context;
    private boolean isUseSeparator;
    private CaptionItem caption;
    private ContentView groupView;

    public CaptionViewGroup(Context context, boolean isUseSeparator) {
        this(context, null, null, isUseSeparator);
    }

    public CaptionViewGroup(Context context, String cationName, boolean isUseSeparator) {
        this(context, cationName, null, isUseSeparator);
    }

    public CaptionViewGroup(Context context, Drawable icon, boolean isUseSeparator) {
        this(context, null, icon, isUseSeparator);
    }

    public CaptionViewGroup(Context context, String cationName, Drawable icon,
            boolean isUseSeparator) {
        super(context);
        this.context = context;
        this.isUseSeparator = isUseSeparator;
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        init(cationName, icon);
    }

    public CharSequence getCationName() {
        // init() sets caption during construction; the default name is returned only if an
        // overriding init() did not.
        return (caption != null) ? caption.getText() : defaultCationName;
    }

    public void setGroupBackgroundColor(int color) {
        groupView.setBackgroundColor(color);
    }

    @Override
    public void addView(View child) {
        addView(child, false);
    }

    protected void addView(View child, boolean isSupper) {
        // true adds straight to this layout; false adds to groupView, which is null until init()
        // creates it.
        if (isSupper) {
            super.addView(child);
        } else {
            groupView.addView(child);
        }
    }

    protected void init(String cationName, Drawable icon) {
        setOrientation(VERTICAL);
        // A 10dp left indent for the whole group, caption and content alike.
        setPadding(KPopupUtils.dipToPixel(context, 10), 0, 0, 0);

        String s = cationName;
        if (s == null) {
            s = defaultCationName;
        }

        caption = new CaptionItem(context, icon, s);
        caption.setCaptionWidth(TFPopupDimensUtil.getCaptionbarWidth());
        caption.setTitleGravity(-2222);
        addView(caption, true);

        // Caption, content and separator are added in this order, which gives their top-to-bottom
        // layout.
        groupView = new ContentView(context, true);
        addView(groupView, true);

        if (isUseSeparator) {
            LinearLayout separator = new KPopupGroupSeperator(context);
            // The separator gets 10dp of padding on top, right and bottom but none on the left.
            int value = KPopupUtils.dipToPixel(context, 10);
            separator.setPadding(0, value, value, value);
            addView(separator, true);
        }

    }
}
