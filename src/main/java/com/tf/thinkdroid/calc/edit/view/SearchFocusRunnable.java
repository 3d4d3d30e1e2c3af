package com.tf.thinkdroid.calc.edit.view;

/** Requests focus for the search field of the function wizard. */
public final class SearchFocusRunnable implements Runnable {
	final FunctionWizardView view;
	
	public SearchFocusRunnable(FunctionWizardView view) {
		this.view = view;
	}
	
	@Override
	public void run() {
		view.searchField.requestFocus();
	}
}
