/*
 * Draws one quad from the solidshape mesh with the blend shader, showing either the source or the
 * display texture, chosen from the animation's direction and mode. transform is created in
 * onViewport, which has to come before update, setScale and rebuild. update re-applies the stored
 * scale every frame.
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

public final class SolidTransitionModel extends SceneModel {

	protected Renderer renderer = null;
	protected TransformStack transform;
	protected MeshBuffer solidShader = null;

	float scaleX;
	float scaleY;
	Texture[] textures = new Texture[2];

	@Override
	public final void update(float dt) {
		super.update(dt);
		transform.setScale(scaleX, scaleY, 1);
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onViewport(int width, int height, RenderContext rdcxt) {
		super.onViewport(width, height, rdcxt);
		this.renderer = rdcxt.renderers.getRenderer(Renderer.BLEND_VERTEX_SHADER, Renderer.BLEND_FRAGMENT_SHADER);
		this.solidShader = rdcxt.meshes.getMesh("solidshape");

		transform = new TransformStack();
		transform.setPosition(0, 0, -1);
		this.stepIndex = this.renderer.getUniformLocation("TextureAlpha");
	}

	@Override
	public final void render(Camera2 camera) {
		if (this.renderer != null && this.solidShader != null) {
			this.renderer.begin();
			this.renderer.setMesh(this.solidShader);
			// The mode picks which of the two ordered textures gets drawn
			if (this.animation.isReversed()) {
				this.textures[0] = this.displayTexture;
				this.textures[1] = this.sourceTexture;
				if (this.animation.getMode() == 2
						|| this.animation.getMode() == 1) {
					this.renderer.setTexture(this.textures[0]);
				} else if (this.animation.getMode() == 0) {
					this.renderer.setTexture(this.textures[1]);
				}
			} else {
				this.textures[0] = this.sourceTexture;
				this.textures[1] = this.displayTexture;
				if (this.animation.getMode() == 0
						|| this.animation.getMode() == 1) {
					this.renderer.setTexture(this.textures[0]);
				} else if (this.animation.getMode() == 2) {
					this.renderer.setTexture(this.textures[1]);
				}
			}
			this.renderer.setTransform(this.transform, camera, null);
			
			// Clockwise front faces and disabled depth testing apply to this draw. Depth testing
			// is switched back on afterwards, but GL_CULL_FACE stays enabled after render returns.
			GLES20.glEnable(GLES20.GL_CULL_FACE);
			GLES20.glFrontFace(GLES20.GL_CW);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);

			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			this.solidShader.draw();
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			this.renderer.end();
		}
	}

	@Override
	public final void setScale(float basescale) {
		super.setScale(basescale);
		// The x scale comes from the base scale and the y scale from getScale. rebuild computes
		// the same pair, so both paths leave transform in the same state.
		scaleX = this.getBaseScale() * 2.0f / 2.0f;
		scaleY = this.getScale() * 2.0f / 2.0f;
		transform.setScale(scaleX, scaleY, 1);
	}

	@Override
	protected final void rebuild() {
		scaleX = this.getBaseScale() * 2.0f / 2.0f;
		scaleY = this.getScale() * 2.0f / 2.0f;
		transform.setScale(scaleX, scaleY, 1);
	}

}
