package com.lordedor.pansy3d.engine;

import com.lordedor.pansy3d.engine.resourcemanager.TextureLoader;
import com.lordedor.pansy3d.engine.resourcemanager.TextureManager;

/**
 * What the old generation's scenes draw with: the textures and their loader.
 */
public class RenderContext {
	public final TextureManager textures = new TextureManager();
	public final TextureLoader loader = textures.loader;
}
