/*
 * Builds a spinner control: a drop-list item with a decrease button at the front of its row and an
 * increase button at the end, plus a drop-down list of plain text values. actionIds supplies three
 * ids in order (the spinner, decrease and increase), so it needs at least three entries. Picking a
 * list entry performs the spinner's own action with the entry's text, refreshes the popup and item
 * states, and closes only the list. setSelected shows the current value in the selected-item text,
 * or sets the selected state when there is no such text.
 */
package com.tf.thinkdroid.spopup.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.spopup.ISPopupActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.spopup.ActionPerformer;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

public class SPopupSpinnerItem extends SPopupDropListItem {
    
    /**
     * Always this item; the list entries read the spinner's id through it.
     */
    protected View mSpinnerItem;
    protected SPopupImageItem mDecreaseButton;
    protected SPopupImageItem mIncreaseButton;
    
    public SPopupSpinnerItem(Context context, Integer[] actionIds, String txt,
            Integer iconId) {
        
        super(context, actionIds[0], txt, iconId);
        
        // A spinner draws no corner arrow.
        mIsDrawArrowIcon = false;
        mSpinnerItem = this;
                
        int width = (int) SPopupUIStateUtils.getDropPopupWidth(activity);
        // Keeps the box at least as wide as the drop popup.
        mOutline.setMinimumWidth(width);
        
        Integer decreaseId = actionIds[1];
        Integer increaseId = actionIds[2];
        
        // Decrease is added as head content and increase as trailing content, so any content
        // already in the row ends up between them.
        initDecreaseItem(decreaseId);
        initIncreaseItem(increaseId);
    }
    
    public View getDecreaseButton(){
        return mDecreaseButton;
    }
    
    public View getIncreaseButton(){
        return mIncreaseButton;
    }
    
    /**
     * Entries are created with a null action id, because clicking one performs the spinner's
     * action instead; each entry is passed to calcMeasuredTempHeight after it joins the list.
     */
    public void setSizeList(String[] sizeList){
        
        for (int i = 0; i < sizeList.length; ++i) {
            SPopupItem item = new SpinnerListItemView(activity,null,sizeList[i]);
            mDropListPopup.mContentView.addView(item);
            
            calcMeasuredTempHeight(item);
        }
    }

    /**
     * Entries built this way ignore iconId and show text only.
     */
    protected SPopupItem createListItem(Integer actionId, String txt, Integer iconId) {
        return new SpinnerListItemView(activity, actionId, txt);
    }

    @Override
    protected void setFixedWidth(Integer actionId) {
        // Ignores actionId; the width is always the image view width from SPopupUIStateUtils.
        mFixedWidth = (int) SPopupUIStateUtils.getImageViewImageWidth(activity);
    }
    
    @Override
    public void setSelected(Object object) {
        // null is ignored. With a selected-item text view, a String or Integer is shown as text;
        // without one, a Boolean sets the view's selected state. Any other type does nothing.
        if (object != null) {
            if (mSelectedItemText != null) {
                if (object instanceof String) {
                    String text = object.toString();
                    mSelectedItemText.setText(text);
                }
                else if(object instanceof Integer){
                    Integer num = (Integer)object;
                    mSelectedItemText.setText(String.valueOf(num));
                }  
            }else {
                if(object instanceof Boolean){   
                    Boolean isotropy = (Boolean)object;
                    if(isotropy){
                        // A boolean argument picks the setSelected(boolean) overload, so this sets
                        // the view's own selected flag rather than calling this method again.
                        super.setSelected(true);
                    }
                    else{
                        super.setSelected(false);
                    }
                }
            }
        }
    }

    @Override
    public Object getSelected() {
        // do nothing
        return null;
    }

    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
    }
    
    public void setEnabledButton(boolean isIncrease , boolean enabled){
        // true targets the increase button, false the decrease button.
        if(isIncrease){
            mIncreaseButton.setEnabled(enabled);
        }
        else{
            mDecreaseButton.setEnabled(enabled);
        }
    }

    @Override
    protected int getSelectedItemSidePadding() {
        return SPopupUIStateUtils.dipToPixel(activity, 5);
    }

    @Override
    protected LinearLayout createSelectedItem() {
        return new LinearLayout(activity){

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                
                int width = getMeasuredWidth();
                // Keeps the measured height but forces the width to mFixedWidth when it is set, so
                // the width does not follow the content.
                if (mFixedWidth != null) {
                    width = mFixedWidth;
                }

                setMeasuredDimension(width, getMeasuredHeight());
            }
        };
    }
    
    /**
     * A single entry in the size list; it keeps the popup open because autoClosable is false.
     */
    protected class SpinnerListItemView extends SPopupItem{
        
        /**
         * Gradient of the first two item-selected colors, built in initListItem.
         */
        protected Drawable mSelectedBackground;
        
        protected TextView mTextView;
        
        protected SpinnerListItemView(Context context, Integer actionId, String txt) {
            super(context, actionId, txt);
            
            initListItem();
            initTempHeight();
        }

        @Override
        public void setSelected(Object object) {
         // do nothing
        }

        @Override
        public Object getSelected() {
         // do nothing
            return null;
        }
      
        @Override
        protected void doMoveAction(){
            // Moving a finger over an entry clears its highlight.
            setBackgroundDrawable(getUnSelectedBackgroundDrawable());
        }

        @Override
        protected Drawable getSelectedBackgroundDrawable() {
            return mSelectedBackground;
        }

        @Override
        protected Drawable getUnSelectedBackgroundDrawable() {
            return null;
        }

        private void initListItem() {
            
            int padding = SPopupUIStateUtils.dipToPixel(activity, 3);
            setPadding(0, padding, 0, padding);
            setGravity(Gravity.CENTER);
            
            autoClosable = false;
            
            if (title != null) {
                mTextView = new TextView(activity);
                mTextView.setGravity(Gravity.LEFT);
				mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                mTextView.setFocusable(true);
                mTextView.setSingleLine();
                mTextView.setText(title);
                mTextView.setSelected(true);
                mTextView.setTextSize(SPopupUIStateUtils.getSPopupTextItemTextSize(activity));
                mTextView.setTextColor(SPopupUIStateUtils.getSPopupTextItemTextColor(activity));
                
                addView(mTextView);
            }
            
            int[] selectedColors = SPopupUIStateUtils.getItemSelectedColors(getContext());            
            mSelectedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                    selectedColors[0], selectedColors[1] });
        }
        
        private void initTempHeight(){
            // Uses mTextView, which initListItem creates only when title is non-null. Example: a
            // 20px text size gives a height of 28px.
            mTempHeight = mTextView.getTextSize() * 1.4f;
        }
        
        @Override
        public void onClick(View v) {
            // Passes the spinner's id with the entry's text, not the entry's own action id, so
            // every entry drives the same action.
            ActionPerformer.performActionWithExtras(activity, title, mSpinnerItem.getId());
            
            if (activity instanceof ISPopupActivity) {
                ((ISPopupActivity)activity).updateSPopup();
                
                ISPopupManager sManager = ((ISPopupActivity)activity).getSPopupManager();
                if(sManager != null){
                    sManager.updateAllItemState();
                }
            }
            
            // The list closes itself, but the surrounding SPopup stays open, since autoClosable
            // was cleared in initListItem.
            SPopupSpinnerItem.this.hidePopup();
            
            if (autoClosable && activity instanceof ISPopupActivity) {
                ISPopupManager sPopupManager = ((ISPopupActivity) activity).getSPopupManager();
                if (sPopupManager != null) {
                    sPopupManager.hideSPopupContent();
                }
            }
        }
    }
    
    private void initDecreaseItem(Integer id){
        int decreaseIconId = SPopupUIStateUtils.getDecreaseIconId();
        
        mDecreaseButton = new SPopupImageItem(activity, id, decreaseIconId) {

            @Override
            public void onClick(View v) {
                // A disabled button ignores clicks; an enabled one refreshes the popup before
                // running the inherited click handling.
                if(isEnabled()){
                    if (activity instanceof ISPopupActivity) {
                        ((ISPopupActivity) activity).updateSPopup();
                    }
                    super.onClick(v);
                }
            }
        };
        
        // The pressed background comes from a resource id chosen by SPopupUIStateUtils.
        int backgroound = SPopupUIStateUtils.getImageViewSelectedBackgroundId(activity);
        Drawable backgroundDrawable = activity.getResources().getDrawable(backgroound);
        mDecreaseButton.setSelectedBackgroundDrawable(backgroundDrawable);
        
        // Puts the decrease button first in the row and first in mViewList.
        addHeadItemContent(mDecreaseButton);
    }
    
    private void initIncreaseItem(Integer id){
        int increaseIconId = SPopupUIStateUtils.getIncreaseIconId();
        
        mIncreaseButton = new SPopupImageItem(activity, id, increaseIconId) {

            @Override
            public void onClick(View v) {
                if(isEnabled()){
                    if (activity instanceof ISPopupActivity) {
                        ((ISPopupActivity) activity).updateSPopup();
                    }
                    super.onClick(v);
                }
            }
        };
        
        int backgroound = SPopupUIStateUtils.getImageViewSelectedBackgroundId(activity);
        Drawable backgroundDrawable = activity.getResources().getDrawable(backgroound);
        mIncreaseButton.setSelectedBackgroundDrawable(backgroundDrawable);
        
        // Appends the increase button after all other content.
        addItemContent(mIncreaseButton);
    }
}
