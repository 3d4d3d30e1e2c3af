/*
 * Single-choice list of checkbox rows in a dialog: the row at defaultPos starts checked, and the
 * first user change away from that state records the row and dismisses the dialog. getSelectedPos
 * then gives the choice, or -1 if none was made.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class CheckBoxAdapter extends ArrayAdapter<String> implements CompoundButton.OnCheckedChangeListener {

	private Context ctx;
	private Dialog dlg;
	private int selectedPos = -1;
	private int defaultPos;
	private String[] list;

	public CheckBoxAdapter(Context ctx, Dialog dlg, int defaultPos, String[] list) {
		super(ctx, ResourceHelper.getLayoutId("tfp_checkbox_row"), list);
		this.ctx = ctx;
		this.dlg = dlg;
		this.defaultPos = defaultPos;
		this.list = list;
	}

	public int getSelectedPos() {
		return selectedPos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = LayoutInflater.from(ctx);
			v = inflater.inflate(ResourceHelper.getLayoutId("tfp_checkbox_row"), null);
		}

		CheckBox cb = (CheckBox)v.findViewById(android.R.id.checkbox);
		cb.setTag(Integer.valueOf(position));
		cb.setText(list[position]);
		// The tag is set before setChecked, so a recycled row's old listener sees the new
		// position; binding only moves a row toward its default state, which onCheckedChanged
		// ignores.
		cb.setChecked(position == defaultPos);
		cb.setOnCheckedChangeListener(this);

		return v;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Integer pos = (Integer) buttonView.getTag();
		if ((pos == defaultPos && !isChecked) || (pos != defaultPos && isChecked)) {
			selectedPos = pos;
			dlg.dismiss();
		}
	}

	public void onItemClick(int pos) {
		selectedPos = pos;
		dlg.dismiss();
	}

}
