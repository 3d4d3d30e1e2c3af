/*
 * Abstract base for two-plane transitions. onViewport fetches the texture shader and the shared
 * quad mesh and creates two transform nodes. render draws sourceTexture through nodes[0], then
 * displayTexture through nodes[1], in one shader pass, leaving subclasses to position those nodes.
 */
package com.lordedor.pansy3d.transitions.models;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.RenderContext;
import com.lordedor.pansy3d.engine.model.SceneModel;
import com.lordedor.pansy3d.engine.model.TransformStack;
import com.lordedor.pansy3d.engine.resourcemanager.MeshBuffer;
import com.lordedor.pansy3d.engine.resourcemanager.Renderer;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Camera2;

public abstract class TextureTransitionModel extends SceneModel {
	public Renderer textureRenderer = null;
	public TransformStack[] nodes;
	public MeshBuffer solidShader = null;

	public void update(float dt) {
		super.update(dt);
	}

	public void onViewport(int width, int height, RenderContext rdcxt) {
		super.onViewport(width, height, rdcxt);
		this.textureRenderer = rdcxt.renderers.getRenderer(Renderer.TEXTURE_VERTEX_SHADER, Renderer.TEXTURE_FRAGMENT_SHADER);
		this.solidShader = rdcxt.meshes.getMesh("solidshape");
		// A new array is built on every onViewport call, so any positions or scales set on the
		// earlier nodes are dropped.
		nodes = new TransformStack[2];
		for (int i = 0; i < nodes.length; ++i) {
			nodes[i] = new TransformStack();
		}
		this.stepIndex = this.textureRenderer.getUniformLocation("TextureAlpha");
	}

	@Override
	public void render(Camera2 camera) {
		if (this.textureRenderer == null || this.solidShader == null)
			return;

		this.textureRenderer.begin();
		this.textureRenderer.setMesh(this.solidShader);
		// The TextureAlpha uniform is set once to 1.0 before the loop and applies to both draws.
		Renderer.setUniform(this.stepIndex, 1.0f);

		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		Texture[] textures = new Texture[] { this.sourceTexture, this.displayTexture };
		for (int i = 0; i < textures.length; ++i) {
			this.textureRenderer.setTexture(textures[i]);
			this.textureRenderer.setTransform(this.nodes[i], camera, null);
			this.solidShader.draw();
		}
		this.textureRenderer.end();
	}

}
