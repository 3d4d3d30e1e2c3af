/*
 * Grid popup showing the layout thumbnails of one master of a ShowDoc. It fills its grid with the
 * master's layout ids through SlideThumbnailAdapter and sends taps to SlideGridClickListener,
 * which calls refresh on each popup so the selection highlight is redrawn.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;

import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.show.action.LayoutAction;
import com.tf.thinkdroid.spopup.v2.item.AbstractItemGridView;

import java.util.ArrayList;

public final class SlideLayoutPopup extends AbstractItemGridView {
    ShowDoc doc;
    Master master;
    Context context;
    private LayoutAction actionState;
    private SlideThumbnailAdapter thumbnailAdapter;
    private ArrayList layoutList;
    
    public SlideLayoutPopup(Context context, ArrayList list, int length,
            int listPopupWindowId, LayoutAction actionState, ShowDoc doc,
            Master master, boolean toggleSub) {
        // Delegates with a null list, a length of 3 and the grid box drawable, then stores the
        // document state that setAdapter and setListener read.
        this(context, null, 3, R.drawable.ts_show_item_popup_grid_box, false);
        
        this.context = context;
        this.actionState = actionState;
        this.doc = doc;
        this.master = master;
    }
    
    @Override
    protected final void setAdapter() {
        // Does nothing until the base view has created its grid.
        if(mGridView == null) return;
        
        layoutList = doc.getLayoutIdsForMaster(master);
        thumbnailAdapter = new SlideThumbnailAdapter(this.actionState, this.doc, layoutList, master);
        mGridView.setAdapter(this.thumbnailAdapter);
    }    
    
    @Override
    protected final void setListener() {
        mGridView.setOnItemClickListener(new SlideGridClickListener(this, actionState));
    }
    
    private SlideLayoutPopup(Context context, ArrayList list, int length, int listPopupWindowId, boolean toggleSub) {
        super(context, list, length, listPopupWindowId, toggleSub);
    }

    /**
     * Makes the grid run getView again, so each visible cell's selection background is checked
     * against the LayoutAction anew.
     */
    public final void refresh() {
        if(this.thumbnailAdapter != null) thumbnailAdapter.notifyDataSetChanged();
    }
}
