package com.tf.thinkdroid.renderer;

import com.tf.common.renderer.Attr;

/**
 * The renderer attribute that AndroidRenderer draws with; instances come only from create$.
 */
public class AndroidAttr extends Attr {
	public static final int BREAKMARK_COLOR = 0xFF808080;
	
	protected AndroidAttr(){};
	
	public static AndroidAttr create$() {
		return new AndroidAttr();
	}
}
