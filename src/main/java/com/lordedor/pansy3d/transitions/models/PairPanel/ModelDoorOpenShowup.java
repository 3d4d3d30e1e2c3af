/*
 * Animates a transition in which the previous image splits into two half-width doors that swing
 * open and fade, while the next image moves forward from behind with an upside-down shadow beneath
 * it. update reads the eased animation ratio, moves the rear face and its shadow, and has each
 * Slice rebuild its door matrix. render then draws the rear face, the shadow and both doors from
 * that state. Scale comes from the base class through onChangeScale or onResizeView and is cached
 * in mScaleX and mScaleY, which the slices read on their next update. render draws nothing until
 * initialize has set the shader and mesh.
 */
package com.lordedor.pansy3d.transitions.models.PairPanel;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.common.CsMatrix;
import com.lordedor.pansy3d.engine.model.OnAnimationEventListener;
import com.lordedor.pansy3d.engine.model.Transformation;
import com.lordedor.pansy3d.engine.model.TransitionModel;
import com.lordedor.pansy3d.engine.resourcemanager.Mesh;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;
import com.lordedor.pansy3d.engine.scene.Camera;

import java.nio.FloatBuffer;

public class ModelDoorOpenShowup extends TransitionModel {
    /**
     * Extra depth the rear face starts behind its rest position: z is -1 - (1 - ratio) * 3, so -4
     * at ratio 0, -2.5 at 0.5 and -1 at 1.
     */
    static final float AMOUNT_BACK                      = 3.0f;

    private int mLocationTexUV;
    
    int mUniformLocationUseTextureAlpha;
    int mUniformLocationShadowOn;

    protected Shader rShader = null;
    protected Mesh rMesh = null;
    
    Transformation  mTransformation = new Transformation();
    Transformation  mTransformShadow = new Transformation();
    Slice[]         mSlice = {
        new Slice(Slice.DOOR_LEFT), new Slice(Slice.DOOR_RIGHT)
    };
    float mScaleX = 1;
    float mScaleY = 1;
    /**
     * Last eased ratio from update, kept so render can fade the doors by 1 - ratio.
     */
    float mAniRatio = 0;
    
    /**
     * One door: half of the previous texture, drawn on the shared mesh with its own hinge matrix.
     */
    class Slice {
        static final int DOOR_LEFT              = 1;
        static final int DOOR_RIGHT             = 2;
        
        Transformation mTransformSlice = new Transformation();
        CsMatrix        mMatMove = new CsMatrix();
        FloatBuffer mBufSliceTexUV;
        int                  mDoorType;
        
        /**
         * mMatMove is pushed onto this slice's transformation stack once, here; update later
         * rewrites mMatMove, and render binds mTransformSlice.
         */
        public Slice(int nDoorType) {
            mMatMove.identity();
            mTransformSlice.matrixStackClear();
            mTransformSlice.matrixStackPushCustom(mMatMove);
            mDoorType = nDoorType;
        }

        void initialize()
        {   
            // The left door samples u from 0 to 0.5 and the right door from 0.5 to 1, both over
            // the full v range; any other type keeps all zeros.
            float l = 0f, t = 0f, r = 0f, b = 0f;
            if (mDoorType == DOOR_LEFT) {
                l = 0f; t = 0f;
                r = 0.5f; b = 1f;
            } else if (mDoorType == DOOR_RIGHT) {
                l = 0.5f; t = 0f;
                r = 1f; b = 1f;
            }
            // Two triangles make six (u, v) vertices, hence the 12 floats passed on.
            float[]	tex_uv = {
                l, t,    r, t,    l, b,
                r, t,    r, b,    l, b
            };
            
            mBufSliceTexUV = Mesh.getFloatBuffer(tex_uv, 12);
        }
        
        /**
         * Rebuilt from identity on each call so angles do not pile up. The left door turns from 0
         * to 90 degrees about Y as fRatio goes from 0 to 1, and the right door by the negative
         * angle, so the two mirror each other. The translations on either side of the rotation
         * move the pivot off the mesh centre.
         */
        void update(float fRatio) {
            if (mDoorType == DOOR_LEFT) {
                mMatMove.identity();
                mMatMove.pushScale(mScaleX / 2f, mScaleY, 1);
                mMatMove.pushTranslate(mScaleX * 2f / 4f, 0,-1);
                mMatMove.pushRotate(90.0f * fRatio, 0,1,0);
                mMatMove.pushTranslate(-2f * mScaleX / 2f, 0, 0);
            } else if (mDoorType == DOOR_RIGHT) {
                mMatMove.identity();
                mMatMove.pushScale(mScaleX / 2f, mScaleY, 1);
                mMatMove.pushTranslate(-2f * mScaleX / 4f, 0, -1);
                mMatMove.pushRotate(-90.0f * fRatio, 0,1,0);
                mMatMove.pushTranslate(mScaleX * 2f / 2f, 0, 0);
            }
        }
        
        /**
         * Blending lets the TextureAlpha uniform set by the outer render fade the door; the caller
         * must bind the shader, mesh and texture first.
         */
        void render(Camera rCamera) {
            rShader.bindTransformation(mTransformSlice, rCamera,null);
            rShader.bindAttrib(mLocationTexUV, 2, mBufSliceTexUV);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            rMesh.render();
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    @Override
    public void initialize(int nV, int nH, Resource rResource) {
        super.initialize(nV, nH, rResource);
        rShader = rResource.shaderManager.getShader(Shader.VS_PANEL, Shader.FS_PANEL);
        rMesh = rResource.meshManager.getMesh("coloredshape");
        
        mTransformation.setPosition(0, 0, -1);       
        // Turned 180 degrees about X so the image appears upside down as a reflection; update
        // places it below the face.
        mTransformShadow.addRotationX(180.0f);
        mTransformShadow.setPosition(0, 0, -1);
        mLocationTexUV = rShader.getAttribLocation( "TextureCoord" );
        mUniformLocationTextureAlpha = rShader.getUniformLocation("TextureAlpha");
        mUniformLocationUseTextureAlpha = rShader.getUniformLocation("UseTextureAlpha");
        mUniformLocationShadowOn = rShader.getUniformLocation("ShadowOn");
        
        // Each slice must build its texture-coordinate buffer here before render binds it.
        for (int i=0; i<2; i++)
            mSlice[i].initialize();
    }
    
    @Override
    protected void onChangeScale() {
        // The face and shadow take the new scale at once; the doors pick it up on the next update
        // through mScaleX and mScaleY.
        mScaleX = getRalativeScaleX();
        mScaleY = getRalativeScaleY();
        mTransformation.setScale(mScaleX, mScaleY, 1);
        mTransformShadow.setScale(mScaleX, mScaleY, 1);
    }

    @Override
    public void onResizeView(float f) {
        super.onResizeView(f);
        mScaleX = getRalativeScaleX();
        mScaleY = getRalativeScaleY();
        mTransformation.setScale(mScaleX, mScaleY, 1);
        mTransformShadow.setScale(mScaleX, mScaleY, 1);
    }

    @Override
    public void update(float f) {
        super.update(f);
        
        float fRatio = mAnimation.getGaussianRatio();
        mAniRatio = fRatio;
        // Bring the rear face and its shadow forward as the doors open
        mTransformation.setPosition(0, 0, -1 - (1 - fRatio) * AMOUNT_BACK);
        // The shadow sits one full face height (2 * mScaleY) below the face and moves in depth
        // with it.
        mTransformShadow.setPosition(0, -2 * mScaleY, -1 - (1 - fRatio) * AMOUNT_BACK);
        
        for (int i=0; i<2; i++)
            mSlice[i].update(fRatio);
    }
    
    @Override
    public void startAnimation(float f, int nFlags,
                    boolean bReverse,
                    OnAnimationEventListener _OnAnimationFinished)
    {
        super.startAnimation(f, nFlags, bReverse, _OnAnimationFinished);

        getAnimationRatio();
        mAnimation.getState();
    }

    @Override
    public void render(Camera rCamera) {
        if ((rShader == null) || (rMesh == null)) {
            return;
        }

        rShader.beginRender();
        rShader.bindMesh(rMesh);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Render rear face
        if (mAnimation.getState() == 0) {
            rShader.bindTexture(rTexturePrev);
            rShader.bindTransformation(mTransformation, rCamera, null);
            rMesh.render();
        }
        if (mAnimation.getState() == 2) {
            rShader.bindTexture(rTextureNext);
            rShader.bindTransformation(mTransformation, rCamera, null);
            rMesh.render();
        }
        else {
            rShader.bindTexture(rTextureNext);
            rShader.bindTransformation(mTransformation, rCamera, null);
            rMesh.render();
            
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // The 180-degree turn about X shows the shadow's back side, so the front-face winding
            // is switched to CCW for this draw and set back to CW afterwards.
            GLES20.glFrontFace(GLES20.GL_CCW);
            // ShadowOn is on only for this draw and is reset straight after, so later draws render
            // normally.
            rShader.bindUniform(mUniformLocationShadowOn, 1);
            rShader.bindTransformation(mTransformShadow, rCamera, null);
            rMesh.render();
            rShader.bindUniform(mUniformLocationShadowOn, 0);
            GLES20.glFrontFace(GLES20.GL_CW);
            GLES20.glDisable(GLES20.GL_BLEND);
            // Render slices
            rShader.bindTexture(rTexturePrev);
            rShader.bindUniform(mUniformLocationUseTextureAlpha, 1);
            // The doors fade as they open: ratio 0.25 gives alpha 0.75, and ratio 1 gives 0.
            rShader.bindUniform(mUniformLocationTextureAlpha, 1 - mAniRatio);
            for (int i=0; i<2; i++)
                mSlice[i].render(rCamera);
            // Reset so later draws with this shader are not faded.
            rShader.bindUniform(mUniformLocationUseTextureAlpha, 0);
        }
        rShader.endRender();

    }

    @Override
    public void onFinishedAnimation() {

    }

}
