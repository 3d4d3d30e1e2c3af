/*
 * Shows a toolbar item's title as white, vertically centred text inside a TouchItem container that
 * wraps its width and fills its parent's height. Selection changes only if the button was created
 * selectable. Selecting a button that belongs to a group first asks the owning TouchToolbars to
 * deselect the other members, then draws the opaque selected background. Enabling only recolours
 * the text and records the flag, and the icon and object-selection overrides do nothing.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * touch ui 전용 text button.
 */
class TouchTextButton extends TouchItem {
	
	// attributes --------------------------------------------------------------------
	private int mGroup;
	private TextView mTextView;

    /**
     * Owning toolbar set, used for the shared padding, group toggling and creating the selected
     * background.
     */
    private final TouchToolbars touchToolbars;
	
	// constructor -------------------------------------------------------------------
    TouchTextButton(TouchToolbars toolbars, Context context, int group, int id, String title, boolean selectable) {
        super(toolbars, context, id, title);
        touchToolbars = toolbars;
        
        // Integer.MIN_VALUE means no group, and setSelected then skips group toggling.
        mGroup = group;
        mSelectable = selectable;
        
        mTextView = new TextView(context);
        mTextView.setText(title);
        mTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
        // Padding is read from the owner's mPadding, so the owner must have run initializeUI
        // before any button is built.
        mTextView.setPadding(touchToolbars.mPadding, touchToolbars.mPadding, touchToolbars.mPadding, touchToolbars.mPadding);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
        addView(mTextView);
    }
	
	// override ------------------------------------------------------------------
	
    /*
     * (non-Javadoc)
     * @see android.view.View#setSelected(boolean)
     */
    @Override
    public void setSelected(boolean selected) {
        // A non-selectable button ignores the call completely, so super.setSelected never runs and
        // isSelected keeps its previous value.
        if (mSelectable) {
            if (selected && mGroup != Integer.MIN_VALUE) {
                // Deselects every other id registered under mGroup, skipping this one, before this
                // button's own state changes; deselecting them does not toggle the group again,
                // because they are called with false.
                touchToolbars.toggleGroup(mGroup, getId());
            }
            if (selected) {
                setBackgroundDrawable(touchToolbars.createSelectedBackground(false));
            } else {
                setBackgroundDrawable(null);
            }
            
            super.setSelected(selected);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            mTextView.setTextColor(Color.WHITE);
        } else {
            mTextView.setTextColor(Color.LTGRAY);
        }
        
        // Only the text colour and mEnabled change; View's own enabled state is left untouched,
        // and mEnabled is what TouchToolbars.isEnabled and finishHelpMode read.
        mEnabled = enabled;
    }
    
    /*
     * (non-Javadoc)
     * @see com.tf.thinkdroid.common.widget.TouchItem#setTitle(java.lang.String)
     */
    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        mTextView.setText(title);
    }

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.TouchItem#setIcon(android.graphics.drawable.Drawable)
	 */
	@Override
	public void setIcon(Drawable icon) {
		// do nothing
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.TouchItem#getIcon()
	 */
	@Override
	public Drawable getIcon() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.TouchItem#getSelected()
	 */
	@Override
	public Object getSelected() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.TouchItem#setSelected(java.lang.Object)
	 */
	@Override
	public void setSelected(Object selected) {
		// do nothing
	}
    
}
