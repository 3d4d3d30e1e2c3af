package com.lordedor.sidetransition;

/**
 * Told once the transition engine has made its GL surface and scene, so the first transition can
 * be asked for.
 */
public interface OnInitializationListener {
	public void onInitialize();
}
