/*
 * Builds a popup item with a header row of icon, title and current value text above a seek bar,
 * and leaves all value handling to a SeekbarProcessor. The constructor sets the bar's maximum from
 * the processor and only then calls setProperties, which asks the processor for the initial value
 * text and progress. SeekBarChangeListener passes every drag event, together with the value label,
 * to the processor. setSelected passes that same listener, so the processor can set the bar and
 * label from outside. getSelected reports the bar's progress.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import com.tf.thinkdroid.common.util.Dip;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.widget.SeekbarProcessor;
import com.tf.thinkdroid.common.widget.TFSeekBar;

/**
 * Popup item with a seek bar.
 * 
 */
public class TouchSeekableItem extends TouchItem {

    private TextView mTitleTextView;
    private ImageView mTitleImageView;
    
    /**
     * Kept in a field so setSelected can hand the same listener to the processor.
     */
    private SeekBar.OnSeekBarChangeListener mSeekbarListener;

    /**
     * Value label beside the title; the processor writes its text.
     */
    private TextView mValue; 
    private TFSeekBar mSeekBar;
    private SeekbarProcessor processor;
    

    public TouchSeekableItem(Context context, int parentActionId, int actionId, String title, Drawable icon, SeekbarProcessor processor) {
        super(context, actionId, title);
        setUISet();
        
        this.processor = processor;
        
        setOrientation(VERTICAL);
        
        //텍스트, 이미지 정보 블록   
        LinearLayout itemInfo = new LinearLayout(context);
        itemInfo.setGravity(Gravity.CENTER_VERTICAL);
        
        mTitleImageView = new ImageView(context);
        // Bottom padding separates the header row from the seek bar.
        mTitleImageView.setPadding(0, 0, horizontalPadding, verticalPadding);
        itemInfo.addView(mTitleImageView);
        
        mTitleTextView = new TextView(context);
        mTitleTextView.setSingleLine(false);
        // px2dip scales 190 by DPI/160, so the pixel width grows with screen density.
        mTitleTextView.setMaxWidth(Math.round(Dip.px2dip(190.0f)));
        mTitleTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
        mTitleTextView.setTextColor(normalTextColor);
        mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleTextView.setPadding(0, 0, horizontalPadding, 0);
        mTitleTextView.setTextSize(textSize);
        itemInfo.addView(mTitleTextView);
        
        mValue = new TextView(context);
        mValue.setTextColor(normalTextColor);
        mValue.setGravity(Gravity.CENTER_VERTICAL);
        mValue.setPadding(0, 0, horizontalPadding, 0);
        itemInfo.addView(mValue);
        
        this.addView(itemInfo);

        //전체 seekbar 정보 레이아웃
        mSeekbarListener = new SeekBarChangeListener();
        Resources r = getContext().getResources();
    	Drawable thumbDrawable = r.getDrawable(R.drawable.seekbar_slider);
        
        mSeekBar = new TFSeekBar(context);
        mSeekBar.setThumb(thumbDrawable);
        // The left padding is half the thumb width and the right padding the full width, with a
        // seventh of the thumb height above and below.
        mSeekBar.setPadding(thumbDrawable.getIntrinsicWidth()/2, thumbDrawable.getIntrinsicHeight()/7, thumbDrawable.getIntrinsicWidth(), thumbDrawable.getIntrinsicHeight()/7);
        mSeekBar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        mSeekBar.setOnSeekBarChangeListener(mSeekbarListener);
        mSeekBar.setMax(processor.getMaximumValue());
        
        // These params replace those set just above; the bar's height equals the thumb's intrinsic
        // height.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, thumbDrawable.getIntrinsicHeight());
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        mSeekBar.setLayoutParams(rlp);
        
        mSeekBar.setProgressDrawable(r.getDrawable(R.drawable.seekbar_progress_color));
        
        this.addView(mSeekBar);

        // Runs last, after setMax, so the initial progress is applied against the processor's
        // maximum and not the seek bar's default one.
        this.setProperties(parentActionId, actionId, title, icon);
    }

    private void setProperties(int parentActionId, int actionId, String title, Drawable icon) {
        // The inherited position field holds the parent action id.
        this.position = parentActionId;
        mTitleImageView.setImageDrawable(icon);
        mTitleTextView.setText(title);
        mValue.setText(processor.getInitText(mSeekBar));
        processor.initProgress(mSeekBar);
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    /**
     *  선택된 값을 다시 포착하도록 한다. 
     */
    public void setSelected(Object selected) {
    	processor.setSelected(selected, mValue, mSeekBar, mSeekbarListener);
    }

    public Object getSelected() {
    	// Returns the progress boxed as an Integer; mValue is created in the constructor, so null
    	// does not come back after construction.
    	return mValue != null ? mSeekBar.getProgress() : null;
    }

    /**
     * A tap on the item itself does nothing; value changes arrive through the seek bar listener.
     */
    public void onClick(View v) {
    }

    
    @Override
	protected Drawable createSelectedBackgroundDrawable(boolean over) {
		return null;
	}
    
    @Override
    protected Drawable createHideBackgroundDrawable() {
    	return null;
    }

    /** SeekBar의 이벤트 처리를 위한 리스너 */
	class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Each event carries mValue so the processor can rewrite the label as the value
			// changes.
			processor.onProgressChanged(seekBar, mValue, progress, fromUser);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        	processor.onStartTrackingTouch(seekBar, mValue);
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        	processor.onStopTrackingTouch(seekBar, mValue);
        }
	};
	
	@Override
	protected void onWindowVisibilityChanged(int visibility){
		// Only passes the change on to the parent class.
		super.onWindowVisibilityChanged(visibility);
	}
}
