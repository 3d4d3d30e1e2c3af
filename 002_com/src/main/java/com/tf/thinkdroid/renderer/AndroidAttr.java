package com.tf.thinkdroid.renderer;

import com.tf.common.renderer.Attr;

/**
 * Java-side handle for a renderer attribute whose implementation is native; instances come only
 * from create$.
 */
public class AndroidAttr extends Attr {
	public static final int BREAKMARK_COLOR = 0xFF808080;
	
	protected AndroidAttr(){};
	
	public static native AndroidAttr create$();
}
