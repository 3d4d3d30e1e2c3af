package com.tf.thinkdroid.show.spopup.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * 전환 효과 목록에 나오는 효과들 각각을 담고있는 ImageView
 * 
 */
class TransitionItemView extends ImageView {

	/**
	 * Id of the transition this image shows, copied from TransitionType.transitionId.
	 */
	private int transitionId;
	
	TransitionItemView(Context context) {
		super(context);
	}

	public void setTransitionId(int id) {
		transitionId = id;
	}
	
	public int getTransitionId() {
		return transitionId;
	}
}
