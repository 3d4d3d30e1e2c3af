/*
 * Renders one drop-down row as an icon centered in a ListItemContainer of the fixed drop-down
 * height. The constructor stores the icon id, the context and the Resources, and layout() builds
 * the container. isLayouted() becomes true once the container exists. setSelected before then has
 * no effect.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tf.thinkdroid.spopup.v2.item.list.ListItemContainer;
import com.tf.thinkdroid.spopup.v2.item.support.CreaseItem;

public final class ListItem extends BaseItem implements CreaseItem {
    
    //===============================================================================
    // Instance
    //===============================================================================
	
    private Context context;
    private Resources resources;
    /**
     * The drawable id that layout() places in the icon.
     */
    int iconResId;
    private ListItemContainer container;
    private String description;

    //===============================================================================
    // Constructor
    //===============================================================================
    
    protected ListItem(Context context, int resId, int pos) {
        super(context, pos);
        
        this.iconResId = resId;
        this.context = context;
        resources = context.getResources();
    }
    
    //===============================================================================
    // Instance's Callback
    //===============================================================================
    
	@Override
    public final View getView() {
        return this.container;
    }
    
    @Override
    public final boolean isLayouted() {
        // This turns true after the first layout(), but another layout() call would still build a
        // new container and drop the old one.
        return container != null;
    }
    
    @Override
    public final void layout() {
    	
    	container = new ListItemContainer(context);
    	
    	// The height is the drop-down dimension truncated to whole pixels, and the width fills the
    	// parent.
    	AbsListView.LayoutParams containerParam = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int)resources.getDimension(R.dimen.mspopup_item_drop_down_height));
    	container.setLayoutParams(containerParam);
    			
        ImageView icon = new ImageView(context);
        icon.setContentDescription(this.description);
        icon.setImageResource(this.iconResId);
        
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The icon keeps its own wrapped size and is centered inside the container.
        param.gravity = Gravity.CENTER;
        container.addView(icon, param);
        
        super.layout();
    }
    
    //===============================================================================
    // Instance's Method
    //===============================================================================
    
	@Override
	public final void setSelected(boolean flag) {
        // Before layout() the flag is dropped, not stored, so it is not applied when the container
        // is built later.
        if (container != null) {
        	container.setSelected(flag);
        }
	}
}
