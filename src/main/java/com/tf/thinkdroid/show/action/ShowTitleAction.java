package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.action.ShareAction;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Show 문서를 공유하는 액션이다.<br> 
 */
public final class ShowTitleAction extends ShareAction {

	//======================================================== 
	// Contructors
	//========================================================
	
    /**
     * Constructor
     * @param caption  사용되지 않는다.
     */
    public ShowTitleAction(ShowActivity context, final int caption) {
		// The caption argument is ignored and a fixed resource ID is used.
		super(context, 2131492975);
	}
    
	//======================================================== 
	// Public/Protected methods
	//========================================================
	
    /**
     * 공유할 때 쓰는 제목을 가져온다.
     * @return 제목
     */
	@Override
	public String getSubject() {
		// The share subject is a fixed string resource, not the document's file name.
		String fileName = getActivity().getString(2131165190);
		return fileName;
	}
}
