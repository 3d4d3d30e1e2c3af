/*
 * Turns a box through 90 degrees about its vertical axis, with the previous image on the front
 * face and the next on a side face. update rebuilds the custom matrix on each face's
 * transformation, and on each shadow transformation, from the animation ratio and
 * mTransitionFlags. render draws each face and then its reflected shadow with those matrices. Only
 * flag values 1 and 2 change the matrices, and value 2 also places the shadows. When the animation
 * finishes, the textures swap and the animation rewinds, so the next image becomes the resting
 * front face.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;
import android.util.FloatMath;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.common.CsMatrix;
import com.lordedor.pansy3d.engine.model.Transformation;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Camera;
import com.lordedor.pansy3d.transitions.models.ModelPairPanel;

public class ModelInBoxPanel extends ModelPairPanel {
    /**
     * The box face is 10 by 10 units, so side faces sit 5 units from the centre; update scales
     * each face by the relative scale times half of this, e.g. scale 1 gives 5.
     */
    public static final int ACTIVEPLANE_WIDTH   = 10;
    public static final int ACTIVEPLANE_HEIGHT  = 10;
    public static final int ACTIVEPLANE_Z       = -9;
    
    int mUniformLocationUseDarkness;
    int mUniformLocationDarkness;
    int mUniformLocationShadowOn;
    
    /**
     * Per-face matrices pushed onto the transformation stacks in initialize and rebuilt in update.
     */
    private CsMatrix[] mMatRevisionPos = new CsMatrix[2];
    private CsMatrix[] mMatRevisionShadowPos = new CsMatrix[2];
    Transformation[] mTransformShadow = new Transformation[2];
    
    /**
     * Per-face darkness set in update: the front face goes from 1 to 0 and the side face from 0 to
     * 1 as the ratio rises.
     */
    float[] mDarkness = {1f, 1f};
    
    /**
     * Filled each frame from the previous and next textures, so index i matches
     * mTransformations[i] and mTransformShadow[i].
     */
    Texture texture[] = new Texture[2];
    
    @Override
    public void initialize(int w, int h, Resource rResPool) {
        super.initialize(w, h, rResPool);
        rShader = rResPool.shaderManager.getShader(Shader.VS_PANEL, Shader.FS_PANEL);
        rMesh = rResPool.meshManager.getMesh("coloredshape");
        // Init matrix transformations
        for (int i = 0; i < 2; i++) {
            mTransformations[i].matrixStackClear();
            mMatRevisionPos[i] = new CsMatrix();
            mTransformations[i].matrixStackPushCustom(mMatRevisionPos[i]);
            // Initialize shadow
            mTransformShadow[i] = new Transformation();
            mTransformShadow[i].matrixStackClear();
            mMatRevisionShadowPos[i] = new CsMatrix();
            mTransformShadow[i].matrixStackPushCustom(mMatRevisionShadowPos[i]);
        }
    
        mUniformLocationUseDarkness = rShader.getUniformLocation("UseDarkness");
        mUniformLocationDarkness = rShader.getUniformLocation("Darkness");
        mUniformLocationShadowOn = rShader.getUniformLocation("ShadowOn");
    }
    
    @Override
    protected void onChangeScale() {
    }
    
    @Override
    public void update(float fDelta) {
        float xScale = getRalativeScaleX() * ACTIVEPLANE_WIDTH/2;
        float yScale = getRalativeScaleY() * ACTIVEPLANE_HEIGHT/2;
        super.update(fDelta);
        float fRatio = mAnimation.getRatio();
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // The box turns from 0 to -90 degrees as the ratio goes from 0 to 1.
        float fRotTheta = -fRatio * 90;
        float fRotThetaPi = (float) (fRotTheta / 180f * Math.PI);
        // Half the diagonal of the 10-unit face, about 7.07. fZDelta below is 0 at 0 and 90
        // degrees and largest at 45: ratio 0.5 gives |sin(-90 degrees)| = 1, so (5 + 7.07) * 1.2,
        // about 14.49 units further back.
        float fHypotenuseLen = 10f * FloatMath.sqrt(2f)/ 2;
        // Push the box back while it turns so its corners stay in view
        float fZDelta = (float) Math.abs(Math.sin(2 * fRotThetaPi)) * (5 + fHypotenuseLen) * 1.2f;
        float fTurnAngle = fRotTheta;
        
        // These are exact values, not bit tests: 1 turns the box one way without shadows, 2 turns
        // it the other way with shadows, and any other value leaves the matrices as they were.
        switch (mTransitionFlags) {
        case 1:
            mMatRevisionPos[0].identity();
            mMatRevisionPos[0].scale(xScale, yScale, 1);
            // The front face is pushed back by half the box depth so the box centre is the pivot.
            mMatRevisionPos[0].pushTranslate(0.0f, 0.0f, -5.0f);
            mDarkness[0] = 1 - fRatio;
            
            mMatRevisionPos[1].identity();
            mMatRevisionPos[1].scale(xScale, yScale, 1);
            // The side face stands at right angles to the front, 5 units to one side, and becomes
            // the visible face after the turn.
            mMatRevisionPos[1].pushRotate(-90f, 0, 1, 0);
            mMatRevisionPos[1].pushTranslate(5, 0,0);
            mDarkness[1] = fRatio;
            // Negated so this mode turns the box the opposite way, from 0 to +90 degrees, matching
            // the side face placed at +5 rather than -5.
            fTurnAngle = -fTurnAngle;
            break;
        case 2:
            mMatRevisionPos[0].identity();
            mMatRevisionPos[0].scale(xScale, yScale, 1);
            mMatRevisionPos[0].pushTranslate(0.0f, 0.0f, -5.0f);
            
            mMatRevisionShadowPos[0].identity();
            mMatRevisionShadowPos[0].pushRotate(180, 1, 0, 0);
            mMatRevisionShadowPos[0].scale(xScale, yScale, 1);
            // The shadow is flipped about X and dropped one face height plus 5%, e.g. yScale 5
            // gives an offset of -10.5.
            mMatRevisionShadowPos[0].pushTranslate(0, -yScale * 2 * 1.05f, -5);
            
            mDarkness[0] = 1f - fRatio;
            
            mMatRevisionPos[1].identity();
            mMatRevisionPos[1].scale(xScale, yScale, 1);
            mMatRevisionPos[1].pushRotate(90, 0, 1, 0);
            mMatRevisionPos[1].pushTranslate(-5, 0,0);
            
            mMatRevisionShadowPos[1].identity();
            mMatRevisionShadowPos[1].pushRotate(180, 1, 0, 0);
            mMatRevisionShadowPos[1].scale(xScale, yScale, 1);
            mMatRevisionShadowPos[1].pushRotate(90, 0, 1, 0);
            mMatRevisionShadowPos[1].pushTranslate(-5, -yScale * 2 * 1.05f, 0);
            
            mDarkness[1] = fRatio;
            break;
        default:
            break;
        }
        for (int i = 0; i < 2; ++i) {
            if (mTransitionFlags == 1 || mTransitionFlags == 2) {
                // Both faces get the same turn and are moved to -4 - fZDelta, so they pivot
                // together; in mode 2 the shadows follow the same turn and depth.
                mMatRevisionPos[i].pushRotate(fTurnAngle, 0,1,0);
                mMatRevisionPos[i].pushTranslate(0, 0, -9 - fZDelta + 5f);
            }

            if (mTransitionFlags == 2) {
                mMatRevisionShadowPos[i].pushRotate(fTurnAngle, 0,1,0);
                mMatRevisionShadowPos[i].pushTranslate(0, 0, -9 - fZDelta + 5f);
            }
        }
    }
    
    @Override
    public void render(Camera rCamera) {
        if ((rShader == null) || (rMesh == null)) {
            return;
        }
        
        rShader.beginRender();
        rShader.bindMesh(rMesh);
        
        rShader.bindUniform(mUniformLocationTextureAlpha, 1.0f);
        float fR = getAnimationRatio();
        int texfilter = GLES20.GL_NEAREST;
        // Nearest filtering while the box moves, and linear only at rest, when the ratio is
        // exactly 0 or 1.
        if ((fR == 0.0) || (fR == 1.0))
            texfilter = GLES20.GL_LINEAR;
        
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, texfilter);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, texfilter);
        
        texture[0] = rTexturePrev;
        texture[1] = rTextureNext;
        
        for (int i = 0; i < 2; ++i) {
            rShader.bindTexture(texture[i]);
            rShader.bindTransformation(mTransformations[i], rCamera, null);
            rMesh.render();
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // The shadows are flipped 180 degrees about X, so the winding is switched to CCW for
            // their draw and back to CW after.
            GLES20.glFrontFace(GLES20.GL_CCW);
            rShader.bindUniform(mUniformLocationShadowOn, 1);
            rShader.bindTransformation(mTransformShadow[i], rCamera, null);
            rMesh.render();
            rShader.bindUniform(mUniformLocationShadowOn, 0);
            GLES20.glFrontFace(GLES20.GL_CW);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        rShader.endRender();
    }

    @Override
    public void onFinishedAnimation() {
        // The next image becomes the previous one and the ratio rewinds, so the box rests with
        // that image on the front face.
        swapTextures();
        mAnimation.setBegin();
    }
}
