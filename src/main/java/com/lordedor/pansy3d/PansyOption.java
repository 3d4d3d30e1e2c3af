/*
 * Engine start-up options; PageTransitionController sets bTransparent to false.
 */
package com.lordedor.pansy3d;

public class PansyOption {
	
	public boolean bTransparent = false;
}
