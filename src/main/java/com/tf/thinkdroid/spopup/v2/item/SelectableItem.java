/*
 * Shows a label or image chosen by resource id, with a context ImageButton at the end edge.
 * Whether the content is text or an image depends on whether the resource's string starts with
 * "res/". layout() builds the text view, the image view and the button but puts only one content
 * view into contentFrame; setSelected(Object) later rebuilds the frame for a new id and reuses
 * those views. A tap tells each ItemSelectionListener in mListeners about mId.
 * setSelected(boolean) defers to the base class only while the item is not on screen.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportTextView;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.item.support.SupportBaseItem;

import java.util.ArrayList;

public final class SelectableItem extends SupportBaseItem {
	
	//===============================================================================
	// Instance
	//===============================================================================

	private ImageView imageView;
	private FrameLayout contentFrame;
	private ImageButton actionButton;
	private String description;
	private TextView textView;
	private int resId;

	//===============================================================================
	// Constructor
	//===============================================================================
	
    public SelectableItem(Context context, int[] resIds, int pos, String description) {
        super(context, pos);
        // this.pos is read after the base constructor has run; a value outside resIds makes the
        // constructor throw ArrayIndexOutOfBoundsException.
        this.resId = resIds[this.pos];
        this.description = description;
    }
    
	//===============================================================================
	// Instance's Callback
	//===============================================================================
    
    @Override
    protected final void onSupportClick() {
        // With no listener list a tap does nothing.
        if (mListeners == null) {
            return;
        }
        
        // Listeners of other types in the list are skipped, and each selection listener receives
        // -1 as its first argument.
        for (PopupEventListener l : (ArrayList<PopupEventListener>) mListeners) {
            if (l instanceof ItemSelectionListener) {
                ((ItemSelectionListener) l).onItemSelected(-1, this.mId);
            }
        }
    }
    
	@Override
	public final void layout() {
		// super.layout() runs before layoutView and resources are used below.
		super.layout();
		
        this.setContentDescription(description);
		
        int textPadding = (int) resources.getDimension(R.dimen.mspopup_textview_padding);
		
		String tempLabel = resources.getString(resId);
		
        // For example, a string such as "Arial" becomes a label, while a value beginning with
        // "res/" is loaded as a drawable.
        boolean isLabel = tempLabel.startsWith("res/") ? false : true;
        
        contentFrame = new FrameLayout(mContext);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentFrame.setLayoutParams(contentLayoutParams);
        
        textView = new RTLSupportTextView(mContext);
        // The same params object is given to both textView and imageView, so both get the start
        // margin, and changing it affects both views.
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // API 17 and later use setMarginStart, which follows the layout direction; older versions
        // can only set a left margin.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        	imageLayoutParams.setMarginStart(textPadding);
        } else {
        	imageLayoutParams.setMargins(textPadding, 0, 0, 0);
        }
        textView.setLayoutParams(imageLayoutParams);
    
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // This is placeholder text; it is replaced below when the content is a label, and
        // setSelected(null) restores it.
        textView.setText(mContext.getResources().getString(R.string.app_name));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getInteger(R.integer.mspopop_text_size));
        textView.setTextColor(resources.getColor(R.color.mspopup_text_white_color));
        
        this.imageView = new ImageView(mContext);
        this.imageView.setLayoutParams(imageLayoutParams);
        
        // add actionButton
        actionButton = new ImageButton(mContext);
        actionButton.setPadding(0, 0, 0, 0);
        actionButton.setImageResource(R.drawable.mspopup_btn_context_normal);
        actionButton.setBackgroundColor(Color.TRANSPARENT);
        actionButton.setContentDescription(resources.getString(R.string.mspopup_long_press_context_menu));
        FrameLayout.LayoutParams btnLP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            btnLP.setMarginEnd(textPadding);
        } else {
            btnLP.setMargins(0, 0, textPadding, 0);
        }
        // In right-to-left layouts the button sits at the left edge, otherwise at the right, and
        // in both cases it is centered vertically.
        if(RtlUtils.isRtl(mContext)){
            btnLP.gravity = Gravity.LEFT|Gravity.CENTER;
        } else {
            btnLP.gravity = Gravity.RIGHT|Gravity.CENTER;
        }
        actionButton.setLayoutParams(btnLP);
        
        // Only one content view is attached; the other stays detached but is kept so that
        // setSelected can swap it in.
        if (isLabel) {
            textView.setText(tempLabel);
            contentFrame.addView(textView);
        } else {
            this.imageView.setImageDrawable(resources.getDrawable(resId));
            contentFrame.addView(this.imageView);
        }
        
        // The button is added after the content, so it is drawn over it at the end edge.
        contentFrame.addView(actionButton);
        layoutView.addView(contentFrame);
	}
	
    //===============================================================================
    // Instance's Method
    //===============================================================================

    @Override
	public final void setSelected(Object obj) {
		// The base class is updated first, even when the views are not built yet.
		super.setSelected(obj);
		
		// Before layout() only the base class records the selection.
		if (layoutView == null || contentFrame == null) {
			return;
		}

		// Both containers are emptied and contentFrame is added back below. Any other child of
		// layoutView is removed as well, and an argument that is neither null nor an Integer
		// leaves both empty.
		contentFrame.removeAllViews();
		layoutView.removeAllViews();
		
		// Null shows the application name as text, without the action button.
		if (obj == null) {
			Log.e("ImageItem", "null not use");
			contentFrame.addView(textView);
			layoutView.addView(contentFrame);
			textView.setText(resources.getString(R.string.app_name));

		} else if (obj instanceof Integer) {
		    
		    int tempId = ((Integer) obj).intValue();
		    
		    // For -1 this returns after both containers were already emptied, which leaves
		    // layoutView with no children.
		    if (tempId == -1) {
				return;
			}
		    
		    boolean isLabel = resources.getString(tempId).startsWith("res/") ? false : true;
		    
			if (isLabel) {
			    contentFrame.addView(textView);
			    layoutView.addView(contentFrame);
			    textView.setText(resources.getString(tempId));
			    
			} else {
			    contentFrame.addView(this.imageView);
			    layoutView.addView(contentFrame);
			    this.imageView.setImageDrawable(resources.getDrawable(tempId));
			}
			
			// The button is added back last, so it stays on top of the new content.
			contentFrame.addView(actionButton);
		}
	}
    
    @Override
	public final void setSelected(boolean flag) {
		// While layoutView is on screen the call is ignored; otherwise the base class handles it.
		if (layoutView == null || !layoutView.isShown()) {
			super.setSelected(flag);
		}
	}
}
