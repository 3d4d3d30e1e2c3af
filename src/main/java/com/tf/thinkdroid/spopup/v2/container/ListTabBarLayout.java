/*
 * Builds the view of a ListTabBar by laying out each of the owner's items in turn. Their views are
 * stacked in one vertical LinearLayout, which is then added to this layout. The build runs once,
 * from the constructor, so the view reflects the owner's items at construction time.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.spopup.v2.SPopupController;
import com.tf.thinkdroid.common.spopup.v2.SPopupControllerProvider;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;

final class ListTabBarLayout extends LinearLayout {
    /**
     * the list tab bar container that has the creation data to use here.
     */
    final ListTabBar owner;
    /**
     * Constructs the ListTabBarLayout which uses the list tab bar's creation data.
     * 
     * @param owner
     *            : the list tab bar container that has the creation data to use here.
     */
    public ListTabBarLayout(ListTabBar owner, Context context) {
        super(context);
        
        this.owner = owner;

        this.buildLayout();
    }
    
    private void buildLayout() {

        Resources res = this.getResources();
        final int SEPARATOR_COLOR = res.getColor(R.color.sp_button_divider);
        final int DIVIDER_WIDTH = res.getDimensionPixelSize(R.dimen.sp_divider_stroke);
        final int divider = res.getDimensionPixelSize(R.dimen.sp_quick_divider_height);

        View divider1 = new View(owner.context5);
        divider1.setLayoutParams(new LayoutParams(DIVIDER_WIDTH, -1));
        divider1.setBackgroundColor(SEPARATOR_COLOR);
        
        LinearLayout linearLayout = new LinearLayout(owner.context5);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        
        // The owner's context must implement SPopupControllerProvider, or this cast throws
        // ClassCastException.
        SPopupController spvm = ((SPopupControllerProvider)owner.context5).getSPopupManagerV2();
        
        for(Object obj : owner.items){
            ListenableItem itm = (ListenableItem)obj;
            // Each item's own layout is built before its view is added below.
            itm.layout();
            
            // The params are reset on every pass, so the last item's pass decides them. On an
            // extra-high-density device whose controller is not available, the height is the
            // sp_quick_divider_height dimension; otherwise it fills the parent. With no items the
            // params are never set.
            if(DeviceUtils.isXHighDpi(owner.context5) && !spvm.isAvailable()) {
                linearLayout.setLayoutParams(new LayoutParams(
                        LayoutParams.FILL_PARENT, divider));
            } else {
                linearLayout.setLayoutParams(new LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            }
            linearLayout.addView(itm.getView());
        }
        
        
        // Add it to my layout.
        this.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        this.addView(linearLayout);
    }
}
