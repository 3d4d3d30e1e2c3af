package com.tf.thinkdroid.manager.template;

/**
 * Callback a host implements to learn that a template was removed.
 */
public interface OnDeleteTemplateListener {
	
	/**
	 * 템플릿 삭제 시 호출되는 메소드.
	 */
	public void onDeleteTemplate();
}
