/*
 * Turns a pair of planes 180 degrees over the animation, switching from the source to the display
 * texture halfway. update converts progress into a rotation, pulls both planes back by |sin| of
 * the angle, rotates them about Y or X depending on frameCount, and picks the texture from the
 * sign of the cosine. render draws only the plane facing the same way, using that texture. The
 * nodes are created in onViewport, which must run before update, setScale or rebuild.
 */
package com.lordedor.pansy3d.transitions.models;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.RenderContext;
import com.lordedor.pansy3d.engine.model.SceneModel;
import com.lordedor.pansy3d.engine.model.TransformStack;
import com.lordedor.pansy3d.engine.resourcemanager.MeshBuffer;
import com.lordedor.pansy3d.engine.resourcemanager.Renderer;
import com.lordedor.pansy3d.engine.scene.Camera2;

public final class RotatingTransitionModel extends SceneModel {
    
    protected TransformStack[] nodes = new TransformStack[2];
    protected Renderer renderer = null;
    protected MeshBuffer solidShader = null;
    
    float angle;
    float scaleX;
    float scaleY;
    
    @Override
    public final void update(float dt) {
        super.update(dt);
        
        // Progress p becomes -180p degrees. At p = 0.5 rotation is -90, angle is -π/2, f = 1 and
        // both planes sit at z = -2; at p = 0 they sit at z = -1.
        float adjustAnimation = -this.animation.getProgress();
        float rotation = 90.0f * 2 * adjustAnimation;
        angle = (float) ((rotation / 180.0f) * Math.PI);

        // Pull the planes back while they turn so they stay in view
        float f = (float) Math.abs(Math.sin(angle));
        for (int i = 0; i < this.nodes.length; ++i) {
            nodes[i].resetRotation();
            nodes[i].setPosition(0, 0, -1.0f - f);
        }
        
        // Only the low four bits of frameCount choose the turn. Values 1 and 2 turn about Y in
        // opposite directions, 3 and 4 turn about X, and any other value leaves both nodes
        // unrotated after resetRotation. The second node is offset by 180 so its face shows once
        // the first has turned away.
        switch (this.frameCount & 0xf) {
        case 1:
            nodes[0].rotateY(rotation);
            nodes[1].rotateY(rotation + 180);
            break;
        case 2:
            nodes[0].rotateY(-rotation);
            nodes[1].rotateY(-rotation + 180);
            break;
        case 3:
            nodes[0].rotateX(rotation);
            nodes[1].rotateX(rotation + 180);
            break;
        case 4:
            nodes[0].rotateX(-rotation);
            nodes[1].rotateX(-rotation + 180);
            break;
        }
        
        // cos > 0 holds while |rotation| < 90, that is p < 0.5. So the first half shows
        // sourceTexture and the second half displayTexture, and render repeats this test to pick
        // the matching node.
        if (Math.cos(angle) > 0) {
            this.overlay = this.sourceTexture;
        } else {
            this.overlay = this.displayTexture;
        }
    }

    @Override
    public final void onStart() {
        swapTextures();
        this.animation.reset();
    }

    @Override
    public final void onViewport(int width, int height, RenderContext rdcxt) {
        super.onViewport(width, height, rdcxt);
        this.renderer = rdcxt.renderers.getRenderer(Renderer.TEXTURE_VERTEX_SHADER, Renderer.TEXTURE_FRAGMENT_SHADER);
        this.solidShader = rdcxt.meshes.getMesh("solidshape");

        for (int i = 0; i < nodes.length; ++i) {
            nodes[i] = new TransformStack();
            nodes[i].setPosition(0, 0, -1.0f);
        }
        this.stepIndex = this.renderer.getUniformLocation("TextureAlpha");
    }

    @Override
    public final void render(Camera2 camera) {
        if (this.renderer == null || this.solidShader == null)
            return;
        
        this.renderer.begin();
        this.renderer.setMesh(this.solidShader);
        this.renderer.setTexture(this.overlay);

        if (Math.cos(angle) > 0) {
            this.renderer.setTransform(this.nodes[0], camera, null);
        } else {
            this.renderer.setTransform(this.nodes[1], camera, null);
        }
        
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        Renderer.setUniform(this.stepIndex, 1.0f);
        this.solidShader.draw();
        
        this.renderer.end();
    }

    @Override
    public final void setScale(float basescale) {
        super.setScale(basescale);
        scaleX = this.getBaseScale();
        scaleY = this.getScale();
        
        for (int i = 0; i < 2; ++i) {
            nodes[i].setScale(scaleX, scaleY, 1);
        }
    }

    @Override
    protected final void rebuild() {
        scaleX = this.getBaseScale();
        scaleY = this.getScale();
        
        for (int i = 0; i < 2; ++i) {
            nodes[i].setScale(scaleX, scaleY, 1);
        }
    }
}
