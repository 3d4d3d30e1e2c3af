package com.lordedor.pansy3d.engine.scene;

/**
 * Belongs to one scene, which it is made for.
 */
public class SceneController {
	final Scene scene;

	public SceneController(Scene scene) {
		this.scene = scene;
	}
}
