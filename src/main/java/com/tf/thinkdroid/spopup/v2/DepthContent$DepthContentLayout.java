package com.tf.thinkdroid.spopup.v2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.item.FontListItem;

import java.util.ArrayList;

/**
 * Root view for a DepthContent: a back-button column beside the content, plus line overlays.
 */
public class DepthContent$DepthContentLayout extends FrameLayout {
	public final DepthContent content;
	
	public DepthContent$DepthContentLayout(DepthContent content, Context context) {
		super(context);
		
		this.content = content;
		
		// Single Item
		if (content.singleItem != null) {
			Resources res = getResources();
			
			int contentWidth = res.getDimensionPixelSize(R.dimen.to_back_popup_width);
			int contentHeight = res.getDimensionPixelSize(R.dimen.to_back_popup_height);
			int backButtonHeight = res.getDimensionPixelSize(R.dimen.to_back_popup_button_height);
			
			LinearLayout layout = new LinearLayout(content.context);
			layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			layout.setOrientation(LinearLayout.VERTICAL);

			View v1 = new View(content.context);
			v1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, backButtonHeight));
			v1.setBackgroundResource(R.drawable.v_line);
			
			View v2 = new View(content.context);
			v2.setLayoutParams(new LayoutParams(backButtonHeight, LayoutParams.MATCH_PARENT));
			v2.setBackgroundResource(R.drawable.h_line);
			
			// Fixed popup size taken from resources, shared with the row layout.
			this.setLayoutParams(new LayoutParams(contentWidth, contentHeight));
			this.setBackgroundColor(res.getColor(R.color.bg_menu_popupoutaddcon));
			
			if (content.singleItem != null) {
				content.singleItem.layout();
				View alignParent =  content.singleItem.getView();  
				
				if (content.singleItem instanceof FontListItem){
					// The tag marks a font list layout to be sized to the full popup.
					this.setTag("FullSize");
				}
				layout.addView(alignParent); 
			}
			
			// Add order sets drawing order: content first, then the line views over it.
			this.addView(layout);
			this.addView(v1);
			
			// RTL-aware holder for the vertical line
			RTLSupportRelativeLayout rtlLayout = new RTLSupportRelativeLayout(content.context);
			rtlLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			RelativeLayout.LayoutParams rl_p1 = new RelativeLayout.LayoutParams(backButtonHeight,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// ALIGN_PARENT_LEFT is mirrored by the RTL-aware holder in right-to-left layouts.
			rl_p1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rtlLayout.addView(v2,rl_p1);
			this.addView(rtlLayout);
			
		} else {
			buildEmptyLayout();
		}
		
		
		// An empty listener makes this view consume clicks so they do not fall through.
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});
	}
	
	OnClickListener backClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Every item selection listener is told of the back press with item -1.
			if(content.mListeners != null){
				for(PopupEventListener list : (ArrayList<PopupEventListener>) content.mListeners){
					if(list instanceof ItemSelectionListener){
						((ItemSelectionListener)list).onItemSelected(-1, 2131492904);
					}
				}
			}
				
		}
	};
	
	private void buildEmptyLayout() {
		Resources res = getResources();
		
		int borderColor = res.getColor(R.color.border_menu_popupoutaddcon);
				
		int contentWidth = res.getDimensionPixelSize(R.dimen.to_back_popup_width);
		int contentHeight = res.getDimensionPixelSize(R.dimen.to_back_popup_height);
		int backButtonHeight = res.getDimensionPixelSize(R.dimen.to_back_popup_button_height);
		int itemDividerWidth = res.getDimensionPixelSize(R.dimen.to_back_popup_item_divider_width);
		
		int titleDividerColor = res.getColor(R.color.border_cont_popupoutaddcon);
		
		int titleDividerWidth = res.getDimensionPixelSize(R.dimen.to_back_popup_title_divider_width);
		
		
		LinearLayout layout = new LinearLayout(content.context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		LinearLayout buttonArea = new LinearLayout(content.context);
		
		buttonArea.setLayoutParams(new FrameLayout.LayoutParams(titleDividerWidth, LayoutParams.MATCH_PARENT));
		buttonArea.setBackgroundColor(res.getColor(R.color.bg_cont_popupoutaddcon));
		buttonArea.setGravity(Gravity.CENTER_HORIZONTAL);
		buttonArea.setPaddingRelative(0, res.getDimensionPixelSize(R.dimen.to_back_popup_arrow_top_margin), 0, 0);
		// Both the column and the arrow button trigger back, so a tap anywhere in the column
		// works.
		buttonArea.setOnClickListener(backClickListener);

		ImageButton back = new ImageButton(content.context);
		back.setId(R.id.popup_backbutton_id);
		
		FrameLayout.LayoutParams backButton_p = new FrameLayout.LayoutParams(
		res.getDimensionPixelSize(R.dimen.to_back_popup_arrow_width),
		res.getDimensionPixelSize(R.dimen.to_back_popup_arrow_height));
		
		back.setImageResource(R.drawable.to_back_arrow);
		
		back.setOnClickListener(backClickListener);
		back.setBackgroundColor(Color.TRANSPARENT);
		// Overrides the transparent background set just before.
		back.setBackgroundResource(R.drawable.popup_button_style);
		back.setFocusable(true);
		back.setContentDescription(res.getString(R.string.back));
		
		
		buttonArea.addView(back, backButton_p);
		
		LinearLayout contents = new LinearLayout(content.context);
		// Zero width with weight 1 makes contents fill the space the button column leaves.
		contents.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		contents.setOrientation(LinearLayout.VERTICAL);
		contents.setBackgroundColor(res.getColor(R.color.bg_menu_popupoutaddcon));
		
		ScrollView scrollView = new ScrollView(content.context);
		scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		LinearLayout contents_in = new LinearLayout(content.context);
		contents_in.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contents_in.setOrientation(LinearLayout.VERTICAL);
		
		
		View v1 = new View(content.context);
		
		v1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, backButtonHeight));
		v1.setBackgroundResource(R.drawable.v_line);
		
		View v2 = new View(content.context);
		v2.setLayoutParams(new LayoutParams(backButtonHeight, LayoutParams.MATCH_PARENT));
		v2.setBackgroundResource(R.drawable.h_line);
		
		
		View v3 = new View(content.context);
		v3.setLayoutParams(new LinearLayout.LayoutParams(itemDividerWidth, LayoutParams.MATCH_PARENT));
		v3.setBackgroundColor(titleDividerColor);
		
		
		
		
		this.setLayoutParams(new LayoutParams(contentWidth, contentHeight));
		
		this.addView(v1);
		
		// RTL-aware holder for the vertical line
		RTLSupportRelativeLayout rtlLayout = new RTLSupportRelativeLayout(content.context);
		rtlLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams rl_p1 = new RelativeLayout.LayoutParams(backButtonHeight,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rl_p1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rtlLayout.addView(v2,rl_p1);
		this.addView(rtlLayout);
		
		int itemMargine = res.getDimensionPixelSize(R.dimen.to_back_popup_inter_item_margin);
		LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 
				itemDividerWidth);
		
		dividerLayoutParams.leftMargin = itemMargine;
		dividerLayoutParams.rightMargin = itemMargine;
		
		for(int i=0;i<this.content.subContents.size();i++){
			SubTabActionContent con = (SubTabActionContent)this.content.subContents.valueAt(i);

			con.layout();
			
			View item = con.getView();
			// A first row with a special item, or a second row when titles are hidden, sits
			// outside the scrolling area.
			if (i == 0 && this.content.hasSpecialItem == true) {
				contents.addView(item);
			} else if (i == 1 && this.content.titleVisible == false){
				contents.addView(item);
			} else {
				contents_in.addView(item);
				// Dividers go between rows only, never after the last one.
				if (this.content.subContents.size() - 1 != i) {
					View divider = new View(content.context);
					divider.setLayoutParams(dividerLayoutParams);
					divider.setBackgroundColor(borderColor);
					contents_in.addView(divider);
				}
			}
		}
		
		// Grids are not scrollable here, so they keep their own height; fixed grids tag the layout
		// to size by grid item height.
		if (this.content.isGrid == true){
			contents.addView(contents_in);
			if(this.content.hasFixedItem == true){
				this.setTag("GridItemHeight");
			}
		}else{
			scrollView.addView(contents_in);
			contents.addView(scrollView);
		}
		
		// Order is button column, contents, then the closing divider.
		layout.addView(buttonArea);
		layout.addView(contents);
		layout.addView(v3);
		
		this.addView(layout);
	}
}
