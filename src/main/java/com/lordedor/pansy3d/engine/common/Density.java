/*
 * Returns the dip value unchanged as the pixel value.
 */
package com.lordedor.pansy3d.engine.common;

public class Density {
	static public float DipToPixel(float fDip){
		return fDip;
	}
};
