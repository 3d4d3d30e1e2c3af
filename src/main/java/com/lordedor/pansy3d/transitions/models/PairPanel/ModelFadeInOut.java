/*
 * Cross-fades from the previous image to the next. The previous texture is drawn opaque, and the
 * next one is drawn on the same transform with alpha equal to the animation ratio. Flag 0x2000
 * changes the blend so the next image fades in over black. With that flag, the finish handler also
 * leaves the textures in place instead of swapping them and rewinding.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.scene.Camera;
import com.lordedor.pansy3d.transitions.models.ModelPairPanel;

public class ModelFadeInOut extends ModelPairPanel {

    int mUniformLocationUseTextureAlpha;
    
    float mScaleX, mScaleY;

    @Override
    public void initialize(int w, int h, Resource rResPool) {
        super.initialize(w, h, rResPool);
        mTransformations[0].setPosition(0, 0, -1);
        mTransformations[1].setPosition(0, 0, -1);
        
        mUniformLocationUseTextureAlpha = rShader.getUniformLocation("UseTextureAlpha");
        mUniformLocationTextureAlpha = rShader.getUniformLocation("TextureAlpha");
    }
    
    @Override
    protected void onChangeScale() {
        // Both transformations get the same scale; render draws both images with
        // mTransformations[0].
        mScaleX = getRalativeScaleX();
        mScaleY = getRalativeScaleY();
        mTransformations[0].setScale(mScaleX, mScaleY, 1);
        mTransformations[1].setScale(mScaleX, mScaleY, 1);
    }

    @Override
    public void onResizeView(float f) {
        super.onResizeView(f);
        mScaleX = getRalativeScaleX();
        mScaleY = getRalativeScaleY();
        mTransformations[0].setScale(mScaleX, mScaleY, 1);
        mTransformations[1].setScale(mScaleX, mScaleY, 1);
    }

    @Override
    public void render(Camera rCamera) {
        if ((rShader == null) || (rMesh == null)) {
            return;
        }

        rShader.beginRender();
        rShader.bindMesh(rMesh);

        // Render rear face
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // The previous image is drawn first at full alpha. Depth testing was turned off just
        // above, so the next image, drawn with the same transform, is not rejected by this one's
        // depth.
        rShader.bindTexture(rTexturePrev);
        rShader.bindUniform(mUniformLocationTextureAlpha, 1.0f);
        rShader.bindTransformation(mTransformations[0], rCamera, null);
        rMesh.render();

        float fRatio = getAnimationRatio();
        // Fade the next face in over it

        GLES20.glEnable(GLES20.GL_BLEND);
        // With flag 0x2000 the destination is discarded: at ratio 0.5 the pixel is 0.5 * next
        // instead of 0.5 * next + 0.5 * previous, so the next image rises from black rather than
        // mixing.
        if((mTransitionFlags & 0x2000) == 0x2000)
        {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ZERO);
        }
        else
        {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        rShader.bindTexture(rTextureNext);
        rShader.bindUniform(mUniformLocationUseTextureAlpha, 1);
        rShader.bindUniform(mUniformLocationTextureAlpha, fRatio);
        rShader.bindTransformation(mTransformations[0], rCamera, null);
        rMesh.render();
        // Reset so later draws with this shader are not faded.
        rShader.bindUniform(mUniformLocationUseTextureAlpha, 0);

        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        rShader.endRender();
    }

    @Override
    public void update(float fDelta) {
        super.update(fDelta);    
        
        mAnimation.getRatio();
        for (int i=0; i<2; i++)
            mTransformations[i].update(fDelta);
    }

    @Override
    public void onFinishedAnimation() {
        // Without flag 0x2000, the next texture becomes the previous one and the animation
        // rewinds. Render then draws that image opaque with the new next at alpha 0, so the final
        // frame keeps showing it.
        if((mTransitionFlags & 0x2000) != 0x2000) {
            swapTextures();
            mAnimation.setBegin();
        }
    }

}
