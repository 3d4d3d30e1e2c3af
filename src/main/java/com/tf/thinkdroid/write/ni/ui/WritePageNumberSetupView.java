/*
 * Builds the page number setup panel and keeps its selection in step with the base view's mType
 * and mAlign fields. The panel has a location row with None, Header and Footer buttons and an
 * alignment row with Left, Center and Right buttons. Each button is built with one of the
 * constants below, and updateCustomImageButton compares that constant with button.getId().
 * handleGroupButton splits a click by comparing the id with ALIGN_LEFT, then runs
 * updateCustomImageButton over the three buttons of that row. Picking None greys out and deselects
 * the alignment row, while picking any other button re-enables it.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.spopup.v2.item.LabeledButtonItem;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class WritePageNumberSetupView extends AbstractWritePageSetupView{
    /**
     * Location ids run from -1 to 1 and alignment ids from 2 to 4, so a single comparison with
     * ALIGN_LEFT tells the two rows apart.
     */
    public static final int NO_HEADER_FOOTER = -1;
    public static final int HEADER           =  0;
    public static final int FOOTER           =  1;
    
    public static final int ALIGN_LEFT   = 2;
    public static final int ALIGN_CENTER = 3;
    public static final int ALIGN_RIGHT  = 4;
    
    /**
     * The location buttons are created in createLocationLayout and the alignment buttons in
     * createAlignLayout, so every method below needs both layouts to have been built first.
     */
    private CustomImageButton mButtonNoHeaderFooter, mButtonHeader, mButtonFooter, mButtonAlignLeft 
    , mButtonAlignCenter, mButtonAlignRight;
    public WritePageNumberSetupView(Context context, int currentTab) {
        super(context, currentTab);
    }
    
    /**
     * Clears the selected flag and the focus background on all six buttons. It does not touch
     * their enabled state, their images, mType or mAlign.
     */
    @Override
    protected void resetSelectItem() {
        mButtonNoHeaderFooter.setSelected(false);
        mButtonHeader.setSelected(false);
        mButtonFooter.setSelected(false);
        
        mButtonAlignLeft.setSelected(false);
        mButtonAlignCenter.setSelected(false);
        mButtonAlignRight.setSelected(false);
        
        mButtonNoHeaderFooter.setBackgroundResource(0);
        mButtonHeader.setBackgroundResource(0);
        mButtonFooter.setBackgroundResource(0);
        
        mButtonAlignLeft.setBackgroundResource(0);
        mButtonAlignCenter.setBackgroundResource(0);
        mButtonAlignRight.setBackgroundResource(0);
    }

    @Override
    protected void handleGroupButton(int id){
      if(id < ALIGN_LEFT){
          updateCustomImageButton(mButtonNoHeaderFooter, id);
          updateCustomImageButton(mButtonHeader, id);
          updateCustomImageButton(mButtonFooter, id);
      }
      
      if(id >= ALIGN_LEFT){
          updateCustomImageButton(mButtonAlignLeft,   id);
          updateCustomImageButton(mButtonAlignCenter, id);
          updateCustomImageButton(mButtonAlignRight,  id);
      }
    }
    
    /**
     * Runs three times per click, once for each button of the row, and each pass repeats the same
     * enable or disable step on the alignment row, so the final state does not depend on which
     * pass is last.
     */
    private void updateCustomImageButton(CustomImageButton button, int id){
        button.setSelected(button.getId() == id);
        button.setBackgroundResource(button.getId() == id ? R.drawable.focus_box : 0);
       
        Resources res = mContext.getResources();
        // When id is NO_HEADER_FOOTER, the first pass in handleGroupButton has already selected
        // the None button, so the alignment row is disabled from that first pass on.
        if(id == NO_HEADER_FOOTER && mButtonNoHeaderFooter.isSelected()){
            mButtonAlignLeft.setImageDrawable(res.getDrawable(R.drawable.write_viewer_page_number_button_left_disabled));
            mButtonAlignLeft.setSelected(false);
            mButtonAlignLeft.setEnabled(false);
            
            mButtonAlignCenter.setImageDrawable(res.getDrawable(R.drawable.write_viewer_page_number_button_center_disabled));
            mButtonAlignCenter.setSelected(false);
            mButtonAlignCenter.setEnabled(false);
            
            mButtonAlignRight.setImageDrawable(res.getDrawable(R.drawable.write_viewer_page_number_button_right_disabled));
            mButtonAlignRight.setSelected(false);
            mButtonAlignRight.setEnabled(false);
        }
        else{
            mButtonAlignLeft.setImageDrawable(res.getDrawable(R.drawable.write_viewer_page_number_button_left_normal));
            mButtonAlignLeft.setEnabled(true);
            mButtonAlignCenter.setImageDrawable(res.getDrawable(R.drawable.write_viewer_page_number_button_center_normal));
            mButtonAlignCenter.setEnabled(true);
            mButtonAlignRight.setImageDrawable(res.getDrawable(R.drawable.write_viewer_page_number_button_right_normal));
            mButtonAlignRight.setEnabled(true);
        }
        
        if(id < ALIGN_LEFT){
            // Ids -1, 0 and 1 are stored unchanged as the page number location.
            mType = id;
        }
        
        // alignment ids 2..4 are stored as 1..3
        if(id >= ALIGN_LEFT){
            // For example, ALIGN_CENTER (3) is stored as mAlign 2.
            mAlign = id - 1;
        }
    }
    
    /**
     * Left empty: this panel has no list content to fill.
     */
    @Override
    protected void initListContent() {
    }

    @Override
    protected LabeledButtonItem createCaptionItem() {
        // The caption uses the page number string resource, with -1 passed as the third argument.
        return new LabeledButtonItem(mContext, R.string.spopup_pagenumber, -1);
    }

    @Override
    protected LinearLayout createLocationLayout() {
        LinearLayout linear = new LinearLayout(mContext);
        linear.setOrientation(LinearLayout.VERTICAL);
        
        // Casting mContext means this view must be created with an AbstractWriteActivity as its
        // context, or a ClassCastException is thrown.
        DisplayMetrics metrics=new DisplayMetrics();
        ((AbstractWriteActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        // Converts 10 dp to pixels. At density 1.5 this gives 15 px on each side, and the caption
        // below gets 15/2 = 7 px of bottom padding through integer division.
        int padding = (int)(metrics.density*10);
        linear.setPadding(padding, padding, padding, padding);
        
        Resources res = mContext.getResources(); 
        
        TextView textView = new TextView(mContext);
        textView.setText(res.getString(R.string.wr_locate_number));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContext.getResources().getInteger(R.integer.spopup_settings_comment_text_size));
        textView.setTextColor(mContext.getResources().getColor(R.color.text_article_comment_bg));
        textView.setPadding(0, 0, 0, padding/2);
        
        LinearLayout detailLinear = new LinearLayout(mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        detailLinear.setLayoutParams(param);
        
        // The constants passed here become the ids that handleGroupButton and
        // updateCustomImageButton match against.
        mButtonNoHeaderFooter = new CustomImageButton(mContext, res.getDrawable(R.drawable.write_viewer_page_number_none), NO_HEADER_FOOTER, res.getString(R.string.wr_none));
        mButtonHeader = new CustomImageButton(mContext, res.getDrawable(R.drawable.write_viewer_page_number_header), HEADER, res.getString(R.string.wr_header));
        mButtonFooter = new CustomImageButton(mContext, res.getDrawable(R.drawable.write_viewer_page_number_footer), FOOTER, res.getString(R.string.wr_footer));

        detailLinear.addView(mButtonNoHeaderFooter);
        // Spacers go between the buttons only, not before the first or after the last.
        detailLinear.addView(createSpace());
        detailLinear.addView(mButtonHeader);
        detailLinear.addView(createSpace());
        detailLinear.addView(mButtonFooter);
       
        linear.addView(textView);
        linear.addView(detailLinear);
        
        return linear;
    }
    
    @Override
    protected LinearLayout createAlignLayout() {
        LinearLayout linear = new LinearLayout(mContext);
        linear.setOrientation(LinearLayout.VERTICAL);
        
        DisplayMetrics metrics=new DisplayMetrics();
        ((AbstractWriteActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        int padding = (int)(metrics.density*10);
        linear.setPadding(padding, padding, padding, padding);
        
        Resources res = mContext.getResources(); 
        
        TextView textView = new TextView(mContext);
        textView.setText(res.getString(R.string.wr_align_title));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContext.getResources().getInteger(R.integer.spopup_settings_comment_text_size));
        textView.setTextColor(mContext.getResources().getColor(R.color.text_article_comment_bg));
        textView.setPadding(0, 0, 0, padding/2);
        
        LinearLayout detailLinear = new LinearLayout(mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        detailLinear.setLayoutParams(param);
        
        // All three alignment buttons start with their normal, enabled images.
        mButtonAlignLeft   = new CustomImageButton(mContext, res.getDrawable(R.drawable.write_viewer_page_number_button_left_normal), ALIGN_LEFT, res.getString(R.string.wr_paragraph_alignment_left));
        mButtonAlignCenter = new CustomImageButton(mContext, res.getDrawable(R.drawable.write_viewer_page_number_button_center_normal), ALIGN_CENTER, res.getString(R.string.wr_paragraph_alignment_center));
        mButtonAlignRight  = new CustomImageButton(mContext, res.getDrawable(R.drawable.write_viewer_page_number_button_right_normal), ALIGN_RIGHT, res.getString(R.string.wr_paragraph_alignment_right));

        detailLinear.addView(mButtonAlignLeft);
        detailLinear.addView(createSpace());
        detailLinear.addView(mButtonAlignCenter);
        detailLinear.addView(createSpace());
        detailLinear.addView(mButtonAlignRight);
       
        linear.addView(textView);
        linear.addView(detailLinear);

        // Marks Header as the initial choice without the focus background that
        // updateCustomImageButton would add. mButtonHeader is assigned in createLocationLayout, so
        // that method has to run before this one.
        mButtonHeader.setSelected(true);
        
        return linear;
    }
}
