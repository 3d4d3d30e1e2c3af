/*
 * A vertical tab that shows a TransitionChooser above an OK button and forwards the selection
 * getter, setter and listener to the chooser. The button is always created but is added to the
 * layout only when AndroidUtils.isLargeScreen is true. Its click listener is also stored so that
 * performDelegatedWork can fire it when the OK action comes from elsewhere.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.spopup.IOKButtonDelegator;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.spopup.SPopupSpecificItemCreator;

/**
 * 전환 탭 
 * 
 */
class TransitionTab extends LinearLayout implements IOKButtonDelegator {

	private TransitionChooser chooser;

	private View button;
	private android.view.View.OnClickListener clickListener;
	
	private ShowEditorActivity activity;
	
	TransitionTab(ShowEditorActivity activity) {
		super(activity);
		this.activity = activity;
		initializeTab();
	}

	private void initializeTab() {

		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		
		this.chooser = new TransitionChooser(activity);
		addView(chooser);

		button = SPopupSpecificItemCreator.createButtonItem(activity, Integer.valueOf(R.string.ok));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		// On other screens the button stays out of the layout. addOKButtonListener still attaches
		// to it, and performDelegatedWork can still invoke that listener.
		if (AndroidUtils.isLargeScreen(activity)) {
			addView(button, lp);
		}
		
	}

	public void addOKButtonListener(View.OnClickListener listener) {
		this.clickListener = listener;
		button.setOnClickListener(listener);
	}
	
	public void setSelectedTransitionId(int transitionId) {
		chooser.setSelected(transitionId);
	}
	
	public int getSelectedTransitionId() {
		return chooser.getSelected();
	}
	
	public void setOnTransitionSelectedListener(TransitionChooser.OnTransitionSelectedListener listener) {
		chooser.setOnTransitionSelectedListener(listener);
	}

	@Override
	public void performDelegatedWork() {
		if (clickListener != null) {
			clickListener.onClick(button);
		}
	}
}
