/*
 * Popup panel that asks for a table's row and column counts. It shows two table rows, each with an
 * icon, a label and a CountControllView, and an OK button below them. Construction first sets up
 * the text size, text color and UI set, then its own padding and orientation, then builds the
 * count table and the button and adds them in that order. OK looks up the ViewAction for actionId
 * on the hosting TFActivity. It runs that action with extras holding an Intent whose "values" is
 * {rows, columns}, RESULT_OK, and a close-popup flag. rowInput and columnInput are set only as a
 * side effect of building the count table, so the OK listener relies on that table having been
 * built.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.util.KPopupUtils;
import com.tf.thinkdroid.common.widget.ActionbarUISet;

public class TableInputView extends SweepableView {
	private Context context;
	private ActionbarUISet uiSet;
	/**
	 * 현재 디바이스가 큰 화면인가?.
	 */
	private boolean isHoneyCombLater;

	/** default 폰트 사이즈 */
	private float defaultTextSize;
	
	private int textColor;
	
	/**
	 * The constructor always overwrites -1 with the id passed in.
	 */
	private int actionId = -1;

	private CountControllView rowInput;
	private CountControllView columnInput;
	public TableInputView(Context context, int actionId) {
		super(context);
		this.actionId = actionId;
		// The field is assigned before initUI because initLayout and createTableInputView use it
		// for dp-to-pixel conversion.
		this.context = context;
		initUI();
	}
	
	/**
	 * initUiProperty must run first, since initOkButton and createInputView read textColor and
	 * defaultTextSize while they build views.
	 */
	private void initUI(){
		Context context = getContext();
		initUiProperty(context);
		
		initLayout();
		
		TableLayout cellCountView = initCountInputLayout(context);
		
		Button okButton = initOkButton(context);
		
		createTableInputView(cellCountView, okButton);
		
	}
	
	private void initUiProperty(Context context){
		isHoneyCombLater = AndroidUtils.isLargeScreen(context);
		
		uiSet = ActionbarUISet.getActionbarUISet(context, isHoneyCombLater ? 7 : 0);
		
		// The size comes from an integer resource and is later passed to setTextSize, which reads
		// it in sp.
		defaultTextSize = TFPopupDimensUtil.getItemTextSize();
		
		textColor = 0xFF000000;
	}
	private void createTableInputView(TableLayout cellCountView, Button okButton){
		// create cell count view
		LinearLayout.LayoutParams tableLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tableLP.gravity = Gravity.CENTER;
		
		addView(cellCountView, tableLP);
		
		// create confirm button.
		LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonLP.gravity = Gravity.CENTER;
		// The OK button gets 17dp above it, separating it from the count table, and 8dp below it.
		buttonLP.setMargins(0, KPopupUtils.dipToPixel(context, 17), 0, KPopupUtils.dipToPixel(context, 8));
		addView(okButton, buttonLP);
	}
	
	private Button initOkButton(Context context){
		Button ok = new Button(context);
		ok.setPadding(KPopupUtils.dipToPixel(context, 30), 0, KPopupUtils.dipToPixel(context, 30), 0);
		ok.setTextColor(textColor);
		ok.setTextSize(defaultTextSize);
		ok.setText(getResources().getString(R.string.insert_table_ok));
		ok.setGravity(Gravity.CENTER);
		ok.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		ok.setOnClickListener(new InsertTableOnclickListener());
		
		Drawable background = getOkButonBackground(context);
		ok.setBackgroundDrawable(background);
		
		return ok;
	}
	
	class InsertTableOnclickListener implements OnClickListener {
		
		// If a button pressed, return value to user
		public void onClick(View v) {
			
			// A null action makes the tap do nothing; the context must be a TFActivity for the
			// cast to succeed.
			ViewAction action = ((TFActivity)getContext()).getAction(actionId);
			if(action != null){
				// The counts are read at tap time, so the values sent are whatever the two
				// controls show at that moment.
				int rows = rowInput.getCount();
				int columns = columnInput.getCount();
				
				int[] values = {rows,columns};
				
				TFAction.Extras extra = new TFAction.Extras(1);
				Intent intent = new Intent();
				intent.putExtra("values", values);
				
				// This flag asks the action handling code to close the popup after it handles the
				// values.
				extra.put("thinkdroid.action.closepopup", true);
				
				TFAction.setExtraIntent(extra, intent);
				TFAction.setExtraResultCode(extra, Activity.RESULT_OK);
				action.action(extra);
			}
        }
    }
	
	private Drawable getOkButonBackground(Context context){
		Drawable background = context.getResources().getDrawable(R.drawable.hd_specialcolor);
		
		return background;
	}
	
	private TableLayout initCountInputLayout(Context context){
		TableRow row = initRowView(context);
		TableRow column = initColumnView(context);
		TableLayout layout = createCellCountLayout(context, row, column);
		return layout;
	}
	
	private TableRow initColumnView(Context context){
		final String text = getResources().getString(R.string.insert_table_column);

		TableRow col = createInputView(context, text, R.drawable.insert_table_column, false);
		return col;
	}
	
	private TableRow initRowView(Context context){
		final String text = getResources().getString(R.string.insert_table_row);
		
		TableRow row = createInputView(context, text, R.drawable.insert_table_row, true);
		return row;
	}
	
	/**
	 * isRow only chooses which field keeps the new control. Row and column views are each built
	 * once, so both rowInput and columnInput end up set.
	 */
	private TableRow createInputView(Context context, String Str, int imageID, boolean isRow){
		TableRow view = new TableRow(context);
		view.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView titleView = new TextView(context);
		titleView.setText(Str);
		titleView.setTextColor(textColor);
		titleView.setTextSize(defaultTextSize);
		titleView.setPadding(KPopupUtils.dipToPixel(context, 6), 0, 0, 0);
		titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		
		//create count control view.
		CountControllView currentCountControllView = new CountControllView(context);
		
		if(isRow){
			rowInput = currentCountControllView; 
		}else{
			columnInput = currentCountControllView;
		}
		
		view.addView(createImageView(context, imageID));
		view.addView(titleView);
		view.addView(currentCountControllView);
		
		return view;
	}
	
	private ImageView createImageView(Context context, int imageID){
		ImageView imageView = new ImageView(context);
		Drawable drawable = context.getResources().getDrawable(imageID);
		imageView.setBackgroundDrawable(drawable);
		return imageView;
	}
	
	private TableLayout createCellCountLayout(Context context, TableRow row, TableRow column){
		TableLayout layout = new TableLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// column stretchable
		layout.setColumnStretchable(1, true);
		layout.addView(row);
		layout.addView(column);
		
		return layout;
	}
	
	private void initLayout(){
		this.setPadding(KPopupUtils.dipToPixel(context, 14),
				KPopupUtils.dipToPixel(context, 4),
				KPopupUtils.dipToPixel(context, 14), 0);
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	protected View getContentsView() {
		return this;
	}
	
	/**
	 * Touches are passed to SweepableView first, but true is always returned, so every touch is
	 * consumed and none reaches the views behind the panel.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		return true;
	}
}
