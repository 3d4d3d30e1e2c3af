/*
 * Format toolbar button: a click runs the activity action whose ID equals this view's ID, and
 * selecting an item in a group asks the toolbar manager to toggle that group.
 */
package com.tf.thinkdroid.write.editor.widget.actionitem;

import android.content.Context;
import android.view.View;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.actionitem.TouchImageItem;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.widget.FormatToolbarManager;

/**
 * <code>FormatToolbarTouchImageItem</code>
 * 
 * FormatToolbar의 버튼들의 TouchImageItem
 */
public class FormatToolbarTouchImageItem extends TouchImageItem {
    
    protected WriteEditorActivity writeActivity;
    
    /**
     * 툴바의 TouchImageItem을 생성한다.
     * @param context
     * @param actionId
     * @param formatToolbarManager
     */
    public FormatToolbarTouchImageItem(Context context, int actionId, FormatToolbarManager formatToolbarManager, int parentsId, Object extraProp) {
        this(context, actionId, formatToolbarManager, parentsId, extraProp, null);
    }
    
    /**
     * 툴바의 TouchImageItem을 생성한다.
     * @param context
     * @param actionId
     * @param formatToolbarManager
     */
    public FormatToolbarTouchImageItem(Context context, int actionId, FormatToolbarManager formatToolbarManager, int parentsId, Object extraProp, String itemName) {
        super(context, parentsId, extraProp, itemName, null);
        // The context must be a WriteEditorActivity; any other context makes this cast throw
        // ClassCastException.
        writeActivity = (WriteEditorActivity)context;
        this.formatToolbarManager = formatToolbarManager;
        setId(actionId);
        normalTextColor = 0xFFFFEDCF;
        // A String[] extra marks an item with size text, which takes the normal text colour.
        if(extraProp != null)
        {
            if(extraProp instanceof String [])
            {
                sizeView.setTextColor(normalTextColor);
            }
        }

        setPadding(0, 0, 0, 0);
    }
    
    private FormatToolbarManager formatToolbarManager;

    /**
     * Lets a group item supply the manager after construction; FormatToolbarTouchListGroupItem
     * creates its items before its own manager field is set and hands the manager over when it
     * registers them.
     */
    void setFormatToolbarManager(FormatToolbarManager formatToolbarManager) {
        this.formatToolbarManager = formatToolbarManager;
    }
    
    @Override
    public void onClick(View v) {
        if(enabled)
        {
            // Disabled items ignore clicks, as do IDs with no action.
            final TFAction action = writeActivity.getAction(getId());
            if(action != null)
            {
                action.onClick(v);
            }
        }
    }
    
    @Override
    public void setSelected(boolean selected) {
        // Only selection, not deselection, is forwarded, and only for grouped items with a
        // manager; the base class records the state in every case.
        if(selected) {
            if(group != null)
            {
                if(formatToolbarManager != null) {
                    formatToolbarManager.toggleGroupItem(group, getId());
                }
            }
        }
        super.setSelected(selected);
    }
}
