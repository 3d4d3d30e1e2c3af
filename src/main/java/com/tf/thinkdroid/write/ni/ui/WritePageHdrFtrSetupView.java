/*
 * Fills the header or footer setup panel. It shows a caption chosen by the header flag, a
 * four-entry list whose clicked id becomes the alignment, and three buttons of which only the one
 * matching a given position is marked selected. It supplies no align or location layout.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.v2.item.ItemList;
import com.tf.thinkdroid.spopup.v2.item.LabeledButtonItem;

public class WritePageHdrFtrSetupView extends AbstractWritePageSetupView{

    /**
     * Set at construction; selects the caption string in createCaptionItem.
     */
    private boolean mIsHeader;
    
    static final public int FIRST = 0;
    static final public int ODD = 1;
    static final public int EVEN = 2;
    
    private CustomButton mButton_first;
    private CustomButton mButton_odd;
    private CustomButton mButton_even;

    public WritePageHdrFtrSetupView(Context context, int itemId, boolean isHeader) {
        super(context, itemId);
        mIsHeader = isHeader;
    }
    
    @Override
    protected void handleGroupButton(int pos) {
    	// Each button is selected only if its view id equals pos, so a pos that matches no button
    	// clears all three.
    	mButton_first.setSelected(mButton_first.getId() ==  pos);
        mButton_odd.setSelected(mButton_odd.getId() ==  pos);
        mButton_even.setSelected(mButton_even.getId() ==  pos);
    }
    
    @Override
    protected void initListContent() {
        // Add align items
        Resources res = mContext.getResources();
        String[] labelStrings = {res.getString(2131165881), res.getString(2131165882), res.getString(2131165883), res.getString(2131165884)};
        // Entries get ids 0 to 3 in label order; the click handler stores that id, not the list
        // position, in mAlign.
        ItemList itemList = new ItemList(mContext, labelStrings, 8888253, new int[]{0, 1, 2, 3});
        itemList.setItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAlign = (int)id;
            }
        });
        
        itemList.layout();
        View layout = itemList.getView();
        
        int itemCount = itemList.getCount();
        // Height is the first dimension once per item plus the second once per gap between items.
        // With 4 items, 40 px and 2 px, that gives 4*40 + 3*2 = 166 px.
        int height = res.getDimensionPixelSize(2131296541) * itemCount + res.getDimensionPixelSize(2131296548) * (itemCount - 1);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height));
        
        mLayout.addView(layout);
    }
    
    @Override
    protected LabeledButtonItem createCaptionItem() {
        // The header flag alone chooses which of the two caption strings is used.
        int l = mIsHeader ? 2131165875 : 2131165876;
        return new LabeledButtonItem(mContext, l, -1);
    }
    
    @Override
    protected LinearLayout createAlignLayout() {
    	// This subclass provides no separate align layout, and createLocationLayout below likewise
    	// provides no location layout.
    	return null;
    }
    
    @Override
    protected LinearLayout createLocationLayout() {
    	return null;
    }
}
