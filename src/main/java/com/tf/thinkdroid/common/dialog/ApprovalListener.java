/*
 * Receives the entered text once an input dialog closes without being cancelled.
 */
package com.tf.thinkdroid.common.dialog;

public interface ApprovalListener {
	void onApproved(String approvedInput);
}
