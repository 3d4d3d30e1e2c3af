package com.tf.thinkdroid.common.imageutil.direct;

import com.seltatec.io.RoBinary;

/**
 * The direct drawable of pictures played by the lordedor drawing library; played here like any
 * other direct metafile drawable.
 */
public class LordedorDirectDrawable extends TFDirectDrawable {

	public LordedorDirectDrawable(RoBinary binary, int type) {
		super(binary, type);
	}
}
