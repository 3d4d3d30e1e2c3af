/*
 * Holds the shader, mesh and texture managers, which must be set up on the GL thread. initialize
 * builds the shaders and meshes and hands the context to the texture manager and its loader.
 * release frees the shaders and meshes.
 */
package com.lordedor.pansy3d.engine;

import android.content.Context;

import com.lordedor.pansy3d.engine.resourcemanager.MeshManager;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderManager;
import com.lordedor.pansy3d.engine.resourcemanager.TextureManager;

/**
 * The shaders, meshes and textures the transition models draw with, made on the GL thread.
 */
public class Resource {
	public final ShaderManager shaderManager = new ShaderManager();
	public final MeshManager meshManager = new MeshManager();
	public final TextureManager textureManager = new TextureManager();

	public void initialize(Context context) {
		shaderManager.initialize(context);
		meshManager.initialize(context);
		// Textures are not built here. Only the context is passed on, for the texture manager and
		// loader to use when they load textures later.
		textureManager.context = context;
		textureManager.loader.context = context;
	}

	public void release() {
		shaderManager.release();
		meshManager.release();
	}
}
