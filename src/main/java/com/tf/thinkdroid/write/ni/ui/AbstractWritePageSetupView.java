/*
 * Builds a page-setup popup item as a vertical column. It holds a caption bar of actions, then
 * separators around a location section and an align section that subclasses supply. Clicks in
 * those sections go to handleGroupButton, and text buttons also store their id in mType. When a
 * caption action other than cancel fires, the pair {mType, mAlign} is passed to BaseItem.onAction,
 * both are reset to -1, and the popup depth content is hidden. Hiding needs setDepthContentData to
 * have been called first.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.LabeledButtonItem;

/**
 * 
 * Represent base class of WritePageSetup view.
 * 
 *
 */
public abstract class AbstractWritePageSetupView extends BaseItem {
	
	/**
	 * Created anew by each layout call; getView returns null until layout has run.
	 */
	protected LinearLayout mLayout;
	
	protected SPopupManager mNewSPopupManager;
	/**
	 * Together with mTabId, identifies the popup content that the caption listener hides; both
	 * stay 0 until setDepthContentData is called.
	 */
	protected int mDepthContentId;
	protected int mTabId;
	
	/**
	 * mType holds the action id of the last pressed CustomButton; mAlign is never set in this
	 * class. Both use -1 to mean nothing chosen.
	 */
	protected int mType;
	protected int mAlign;
	
	public static final int NONE = 0;
	public static final int LEFT = 1;
	public static final int CENTER = 2;
	public static final int RIGHT = 3;
	
	protected AbstractWritePageSetupView(Context context, int actionId) {
		super(context, actionId);
	}
	
	@Override
	public void layout() {
		// Resetting here means a rebuilt view starts with no pending choice.
		mType = -1;
		mAlign = -1;
		mLayout = new LinearLayout(mContext);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		
		LabeledButtonItem captionItem = createCaptionItem();
		// The caption item takes this item's mActionId as its view id.
		captionItem.setId(mActionId);
		captionItem.layout();
		mLayout.addView(captionItem.getView());		
		captionItem.addListener(createCaptionListener());
		
		// A 1dp full-width rule sits between the caption and the location section, and another
		// sits between location and align.
		mLayout.addView(createSeperate());
		
		LinearLayout locationLayout = createLocationLayout();
		mLayout.addView(locationLayout);
		
		mLayout.addView(createSeperate());
		
		LinearLayout alignLayout = createAlignLayout();
		mLayout.addView(alignLayout);
		
	}

	@Override  
	public View getView() {
		return mLayout;
	}
	
	/**
	 * Subclasses supply the caption bar and both sections; handleGroupButton receives the action
	 * id from any CustomButton or CustomImageButton click.
	 */
	protected abstract LabeledButtonItem createCaptionItem();
	protected abstract LinearLayout createAlignLayout();
	protected abstract LinearLayout createLocationLayout();
	protected abstract void initListContent();
	protected abstract void handleGroupButton(int actionId);
	
	/**
	 * Called after a confirmed caption action, once mType and mAlign are back to -1; empty here,
	 * and subclasses may override it to clear their own selection state.
	 */
	protected void resetSelectItem() {
		
	}

	/**
	 * A text button styled from resources. A click stores its action id in mType before calling
	 * handleGroupButton, so the id is already recorded when the subclass reacts.
	 */
	public class CustomButton extends Button {
		int mActionId;
		
		public CustomButton(Context context, String text,  final int actionId) {
			super(context);
			Resources res = context.getResources();						
			setTextSize(res.getInteger(R.integer.write_page_setup_item_font_size));
			setTextColor(res.getColor(R.color.write_page_setup_item_font_color));
			
			setBackgroundResource(R.drawable.write_page_setup_single_item_bg);
			setText(text);

			setId(actionId);
			mActionId = actionId;
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AbstractWritePageSetupView.this.mType = mActionId;
					AbstractWritePageSetupView.this.handleGroupButton(mActionId);
				}
			});
		}
	}
	
	/**
	 * A grey bar 2dp wide and 20dp high, sized with RelativeLayout parameters.
	 */
	protected View createLine() {
		View line = new View(mContext);						
		line.setBackgroundColor(Color.parseColor("#c3c3c3"));
		line.setLayoutParams(new RelativeLayout.LayoutParams(DeviceUtils.dpToPx(mContext, 2), DeviceUtils.dpToPx(mContext, 20)));
		return line;
	}
	
	protected View createSeperate() {
		View view = new View(mContext);						
		view.setBackgroundColor(Color.parseColor("#c3c3c3"));
		view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DeviceUtils.dpToPx(mContext, 1)));
		return view;
	}
	
	/**
	 * A transparent spacer 15dp wide and 2dp high.
	 */
	protected View createSpace() {
		View space = new View(mContext);						
		space.setLayoutParams(new RelativeLayout.LayoutParams(DeviceUtils.dpToPx(mContext, 15), DeviceUtils.dpToPx(mContext, 2)));
		return space;
	}
	
	/**
	 * An icon button whose click goes to handleGroupButton without touching mType. Its long press
	 * passes the button to showToast and returns false, which leaves the long click unconsumed.
	 */
	public class CustomImageButton extends ImageButton {
		int mActionId;
		
		public CustomImageButton(Context context, Drawable drawable, final int actionId, String contentDescription) {
			super(context);
			setImageDrawable(drawable);
			setBackgroundResource(R.drawable.toolbar_bg_enabled);
			setBackgroundResource(0);
			
			setId(actionId);
			
			// Accessibility text is set only when one is given.
			if (contentDescription != null) {
				setContentDescription(contentDescription);
			}
			
			mActionId = actionId;
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AbstractWritePageSetupView.this.handleGroupButton(mActionId);
				}
			});
			
			setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					AbstractWritePageSetupView.this.showToast(v);
					return false;
				}
			});
			
		}
	}
	
	
	/**
	 * Creates the listener that handles the caption item's buttons.
	 * @return CaptionListener
	 */
	private PopupEventListener createCaptionListener() {
		// Cancel only hides the popup and leaves mType and mAlign as they were. Any other action
		// sends {mType, mAlign}, for example {the pressed button's id, -1} after one text button
		// click, and then clears both.
		return new ItemSelectionListener() {
			@Override
			public void onItemSelected(int position, int actionId) {
				if (actionId == R.id.share_cancel) {// cancel
					
					// When setDepthContentData was never called, the manager is null and nothing
					// is hidden.
					if(mNewSPopupManager != null){
						mNewSPopupManager.hideDepthContent(mDepthContentId, mTabId);
					}
				} else {
					// The snapshot is taken before the reset below, so onAction receives the
					// chosen values; both are -1 if nothing was pressed since the last reset.
					int[] viewStatus = { mType, mAlign };
					BaseItem.onAction(mContext, actionId, viewStatus);
					mType = -1;
					mAlign = -1;
					resetSelectItem();
					if(mNewSPopupManager != null){
						mNewSPopupManager.hideDepthContent(mDepthContentId, mTabId);
					}
				}
			}
		};
	}
	
	/**
	 * Stores the manager and ids that the caption listener later passes to hideDepthContent; until
	 * this is called, caption actions leave the popup shown.
	 */
	public void setDepthContentData(SPopupManager newSPopupManager, int depthContentId, int tabId){
		mNewSPopupManager = newSPopupManager;
		mDepthContentId = depthContentId;
		mTabId = tabId;
	}
}
