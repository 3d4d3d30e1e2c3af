/*
 * A save-as dialog that lets the user type a file name and pick the file type from a group of
 * radio buttons. It reuses SaveAsNameDialog's result and existing-file fields but builds its own
 * layout in init. The caller passes the type choices once through setExtensions. When OK is
 * pressed, onClick joins the typed text with the chosen item's string data via resolveExtension,
 * then records the result and whether it clashes with the existing names.
 */
package com.tf.thinkdroid.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.Dip;

public class SaveAsDocNameDialog extends SaveAsNameDialog{
	private static final float LABEL_TEXT_SIZE = 16;
	/**
	 * Label paddings are converted from dip to pixels once, when the class loads, and rounded to
	 * whole pixels.
	 */
	private static final int LABEL_PADDING_LEFT = Math.round(Dip.dip2px(6));
	private static final int LABEL_PADDING_RIGHT = Math.round(Dip.dip2px(10));
	private static final int LABEL_PADDING_TOP = Math.round(Dip.dip2px(7));
	/**
	 * Guards setExtensions so the radio buttons are built only once.
	 */
	private boolean mIsInit = false;
	private SaveAsRadioItem[] mRadioItems;
	/**
	 * {@inheritDoc}
	 */
	public SaveAsDocNameDialog(Context context) {
		super(context);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void init(Context context) {
        // This runs from the SaveAsNameDialog constructor, before this class's instance field
        // initializers, so it must not read mIsInit or mRadioItems.
        setTitle(context.getString(R.string.save_as));

        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), this);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), this);

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.save_as_dialog, null);

        mEnterText = (EditText)view.findViewById(R.id.enter_text);
        mEnterText.setHint(R.string.new_file_hint);
        mEnterText.addTextChangedListener(this);
        
        TextView tv = (TextView)view.findViewById(R.id.file_name_label);
        tv.setPadding(LABEL_PADDING_LEFT, 0, LABEL_PADDING_RIGHT, 0);
        tv.setTextSize(LABEL_TEXT_SIZE);
        
        tv = (TextView)view.findViewById(R.id.file_type_label);
        tv.setPadding(LABEL_PADDING_LEFT, LABEL_PADDING_TOP, 0, 0);
        tv.setTextSize(LABEL_TEXT_SIZE);
        
        setView(view);
	}
	
	/**
	 * Set the extensions.
	 * 
	 * @param checkedItemId
	 * @param items extension lists
	 */
	public void setExtensions(int checkedItemId, SaveAsRadioItem[] items) {
		// Only the first call takes effect. Later calls are ignored, even if they pass different
		// items or a different checked id.
		if (!mIsInit) {
			RadioGroup rg = (RadioGroup)findViewById(R.id.extensions_radio_group);

			for (SaveAsRadioItem item : items) {
				RadioButton rb = createRadioButton(item);
				rg.addView(rb);
			}

			// Each button's id is its item's id, so checkedItemId must be one of the items'
			// getItemId values to select a button.
			rg.check(checkedItemId);

			mRadioItems = items;

			mIsInit = true;
		}
	}
	
	/**
	 * radio button
	 * 
	 * @param item
	 * @return
	 */
	protected RadioButton createRadioButton(SaveAsRadioItem item) {
		final RadioButton rb = new RadioButton(getContext());
		rb.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		rb.setId(item.getItemId());
		rb.setText(item.getItemText());
		return rb;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		case DialogInterface.BUTTON_POSITIVE:
			// The chosen item's string data is appended as it is, with no separator added, unlike
			// the base class, which inserts a dot before mExtension.
			String result = mEnterText.getText().toString() + resolveExtension();
			for (int i = 0; i < mFiles.length; i++) {
				// The match ignores case, so "Report" plus "x" clashes with an existing "report"
				// plus "X". mIsExisting is only ever set to true here, and onStart resets it.
				if (mFiles[i].equalsIgnoreCase(result)) {
					mIsExisting = true;
					break;
				}
			}
			mResult = result;
			break;
		}
	}
	
	/**
	 * Finds the radio item whose id equals the checked button's id and returns its string data. It
	 * returns null if nothing is checked (-1), if no item matches, or if the lookup throws, for
	 * example when mRadioItems is still null before setExtensions.
	 */
	public String resolveExtension() {
		String extension = null;
		
		try{
			RadioGroup radioGroup = (RadioGroup)findViewById(R.id.extensions_radio_group);
			int checkedId = radioGroup.getCheckedRadioButtonId();
			for(SaveAsRadioItem item : mRadioItems) {
				if(item.getItemId() == checkedId) {
					extension = item.getItemStringData();
					break;
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return extension;
	}
}
