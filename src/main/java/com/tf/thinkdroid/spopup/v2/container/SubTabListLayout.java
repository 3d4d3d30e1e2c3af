package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A layout used by {@link SubTabContainer} to implement the list button style.
 */
final class SubTabListLayout extends LinearLayout {
    
    final SubTabContainer parent;
    
    /**
     * Construct a SubTabListLayout which is used to implement list button style
     * in the sub tab.
     * 
     * @param parent the parent container which provides the data like contents
     *               which will be shown in the layout.
     * @param context a context.
     */
    public SubTabListLayout(SubTabContainer parent, Context context) {
        super(context);
        this.parent = parent;
        buildLayout();
    }

    /**
     * Reads the parent's contents in index order, so the parent must be filled before this layout
     * is built. With no contents the layout stays empty.
     */
    private void buildLayout() {
        Resources res = getResources();
        final int SEPARATOR_COLOR = res.getColor(R.color.sp_button_divider);
        final int DIVIDER_HEIGHT = res.getDimensionPixelSize(R.dimen.sp_divider_stroke);
        
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // add the contents to this layout.
        final int contentCount = this.parent.contents.size();
        for (int i = 0; i < contentCount; ++i) {
            // The cast assumes every entry in the parent's contents is a SubTabActionContent; any
            // other type throws ClassCastException here.
            final SubTabActionContent actionContent = (SubTabActionContent) this.parent.contents.valueAt(i);
            
            // build the layout for this contents.
            actionContent.layout();
            
            // make divider before adding the content.
            View divider = new View(this.parent.context);
            // Full width and DIVIDER_HEIGHT pixels tall, so every content is followed by one
            // horizontal rule, including the last.
            divider.setLayoutParams(new LayoutParams(
                    LayoutParams.FILL_PARENT, DIVIDER_HEIGHT));
            divider.setBackgroundColor(SEPARATOR_COLOR);
            
            // add the content to the layout to show it.
            this.addView(actionContent.getView());
            
            // contentViews maps each content id to its trailing divider, not to the content view
            // itself. A later put with the same id replaces the earlier divider.
            this.parent.contentViews.put(actionContent.getId(), divider);
            
            // add a divider to the layout to divide the contents.
            this.addView(divider);
        }
    }

}
