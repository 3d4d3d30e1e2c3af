/*
 * Listener built by the native create$ factory from an IFormattingListenerDelegator, so that it
 * can be passed to addIFormattingListener.
 */
package com.tf.write.view.formatting;

import com.tf.write.view.formatting.jproxy.IFormattingListenerDelegator;

import zenrefen.jni.ZenrefenStub;

public class IFormattingListenerAdapter extends ZenrefenStub implements IFormattingListener  
{
	protected IFormattingListenerAdapter(){ super(); };

	public static native IFormattingListenerAdapter create$(IFormattingListenerDelegator jproxy);
}
