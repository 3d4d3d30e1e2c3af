package com.tf.thinkdroid.write.editor.widget.actionitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.PopupItemProperties;
import com.tf.thinkdroid.common.widget.actionitem.TouchImageItem;
import com.tf.thinkdroid.common.widget.actionitem.TouchListGroupButton;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.widget.FormatToolbarManager;

import java.util.ArrayList;

/**
 * <code>FormatToolbarTouchListGroupItem</code>
 * 
 * FormatTboolbar 상에서 나타날 버튼들을
 */
public class FormatToolbarTouchListGroupItem extends TouchListGroupButton {

    private ArrayList<View> views;

    protected WriteEditorActivity writeActivity;
    
    /**
     * 툴바의 TouchListGroupButton을 생성한다.
     * @param context
     * @param formatToolbarManager
     * @param parentsID
     * @param itemName
     * @param commonIcon
     * @param props
     */
    public FormatToolbarTouchListGroupItem(Context context, FormatToolbarManager formatToolbarManager, Integer parentsID, Integer groupActionID, String itemName, Drawable commonIcon, ArrayList<PopupItemProperties.PropertySet> props) {
        // The superclass constructor calls getTouchImageItem for each item, which fills views
        // before the next lines run. At that point formatToolbarManager is not yet assigned, so
        // the items are created with a null manager and are given it when they are registered.
        super(context, 0, groupActionID, itemName, commonIcon, props, false);
        this.formatToolbarManager = formatToolbarManager;
        registItemsToFormatToolbarManaer(formatToolbarManager);
        
        setPadding(AndroidUtils.dipToPixel(context, 5), 0 , AndroidUtils.dipToPixel(context, 5), 0);
    }
    
    private FormatToolbarManager formatToolbarManager;

    @Override
    public Drawable getSuitableBackground(int total, int position) {
        return getResources().getDrawable(R.drawable.write_format_toolbar_btn);
    }

    @Override
    public Drawable getSuitableFontBackground(int total, int position) {
        Drawable background = null;
        // Only the first and last positions get a spinner background; any other position gets
        // null.
        if(position == 0) {
            background = getResources().getDrawable(R.drawable.write_format_toolbar_spin_left);
        } else if(position == total-1) {
            background = getResources().getDrawable(R.drawable.write_format_toolbar_spin_right);
        }
        
        return background;
    }

    @Override
    public Drawable getSuitableSizeBackground(Context context) {
        return context.getResources().getDrawable(R.drawable.write_format_toolbar_spin_center);
    }

    @Override
    protected TouchImageItem getTouchImageItem(Context context, int groupActionID, Object extraProp, int id) {
        TouchImageItem item = new FormatToolbarTouchImageItem(context, id, formatToolbarManager, groupActionID, extraProp);
        // Created lazily because this runs during the superclass constructor, before field
        // initializers would run.
        if(views == null)
        {
            views = new ArrayList<View>();
        }
        views.add(item);
        return item;
    }
    
    /**
     * 이 액션 버튼의 goupItem일 경우에 대한 그룹아이템에서도 처리하기 위해서 등록
     * @param formatToolbarManager
     */
    private void registItemsToFormatToolbarManaer(FormatToolbarManager formatToolbarManager)
    {
        // Throws if the superclass created no items, since views is still null then.
        int n = views.size();
        for(int i = 0; i < n; i++)
        {
            View itemView = views.get(i);
            int id = itemView.getId();
            ((FormatToolbarTouchImageItem) itemView).setFormatToolbarManager(formatToolbarManager);
            formatToolbarManager.registItem(id, itemView);
            formatToolbarManager.putActionID(id);
        }
        // The list is only needed for registration and is dropped afterwards.
        views = null;
    }
}
