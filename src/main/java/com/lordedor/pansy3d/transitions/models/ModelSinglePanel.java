/*
 * Flips one textured panel in a direction chosen by mTransitionFlags. update turns
 * mAnimation.getRatio() into an angle of -180 degrees times the ratio, pushes the panel back by
 * the absolute sine of that angle and rotates two transforms held 180 degrees apart. The sign of
 * the cosine picks both the transform that render draws and whether rTexture is the previous or
 * the next texture, so both switch at -90 degrees. onFinishedAnimation swaps the textures and
 * calls setBegin on the animation.
 */
package com.lordedor.pansy3d.transitions.models;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.model.Transformation;
import com.lordedor.pansy3d.engine.model.TransitionModel;
import com.lordedor.pansy3d.engine.resourcemanager.Mesh;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;
import com.lordedor.pansy3d.engine.scene.Camera;

public class ModelSinglePanel extends TransitionModel {
    
    protected Transformation[] mTransformation = new Transformation[2];
    protected Shader rShader = null;
    protected Mesh rMesh = null;
    
    float mScaleX, mScaleY;
    
    
    @Override
    public void initialize(int nScreenWidth, int nScreenHeight, Resource resource) {
        
        super.initialize(nScreenWidth, nScreenHeight, resource);
        
        rShader = resource.shaderManager.getShader(Shader.VS_TRANSITION, Shader.FS_TRANSITION);
        rMesh = resource.meshManager.getMesh("solidshape");
                
       // Scale is not set here; onChangeScale and onResizeView apply it to both transforms.
       for( int i = 0; i < 2; i++ )
        {
            mTransformation[i] = new Transformation();            
            mTransformation[i].setPosition(0.0f, 0.0f, -1.0f);            
        }        
        mUniformLocationTextureAlpha = rShader.getUniformLocation("TextureAlpha");
            
    }
    
    @Override
    protected void onChangeScale(){
        mScaleX = getRalativeScaleX();
        mScaleY = getRalativeScaleY();
        for( int i = 0; i < 2; i++ )
            mTransformation[i].setScale(mScaleX, mScaleY, 1.0f);
    }
    
    @Override
    public void onResizeView(float fRatio) {
        super.onResizeView(fRatio);
        
        mScaleX = getRalativeScaleX();
        mScaleY = getRalativeScaleY();
        for( int i = 0; i < 2; i++ )
            mTransformation[i].setScale(mScaleX, mScaleY, 1.0f);
    }
            
    @Override
    public void render(Camera camera) {
        
        if( rShader != null && rMesh != null )
        {
            rShader.beginRender();
            rShader.bindMesh(rMesh);
            rShader.bindTexture(rTexture);
            
            // Before the first update fThetaRad is 0, so transform 0 is drawn.
            if( Math.cos( fThetaRad ) > 0 )
                rShader.bindTransformation(mTransformation[0], camera, null);
            else
                rShader.bindTransformation(mTransformation[1], camera, null);
                
                        
            GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            
            rShader.bindUniform(mUniformLocationTextureAlpha, 1f);
            rMesh.render();

            rShader.endRender();
        }
    }
    
    float fThetaRad;
    
    @Override
    public void update(float fDelta) {
        super.update(fDelta);
        
        float fRatio = mAnimation.getRatio();
        float fTheta = -fRatio * 90f * 2.0f;
        fThetaRad = (float)(fTheta / 180.0f * Math.PI);
                                
        // At ratio 0.5 the angle is -90 degrees and z reaches its deepest point, -2; at ratios 0
        // and 1 it is -1.
        float fZDelta = (float)Math.abs( Math.sin( fThetaRad ) );
        
        for( int i = 0; i < 2; i++ )
        {
            mTransformation[i].clearRotation();
            mTransformation[i].setPosition(0.0f, 0.0f, -1.0f - fZDelta);            
        }
        
        // low nibble of the flags selects the flip direction
        int arrow = mTransitionFlags & 0x000F;
        // Values 1 and 2 turn about Y in opposite directions and 3 and 4 about X; flags 0x0012
        // give 2 in the low bits. Any other value leaves both rotations cleared, so the panel only
        // moves in depth while the texture still switches.
        switch( arrow )
        {
            case 1:
            {
                mTransformation[0].addRotationY(fTheta);
                mTransformation[1].addRotationY(fTheta + 180.0f);

            }
            break;
            case 2:
            {
                mTransformation[0].addRotationY(-fTheta);
                mTransformation[1].addRotationY(-fTheta + 180.0f);
            }
            break;
            case 3:
            {
                mTransformation[0].addRotationX(fTheta);
                mTransformation[1].addRotationX(fTheta + 180.0f);
            }
            break;
            case 4:
            {
                mTransformation[0].addRotationX(-fTheta);
                mTransformation[1].addRotationX(-fTheta + 180.0f);
            }
            break;
            
        };

        
        // Uses the same cosine test as render, so the texture and the drawn transform change on
        // the same frame.
        if( Math.cos( fThetaRad ) >  0)
        {
            rTexture = rTexturePrev;
        }
        else
        {
            rTexture = rTextureNext;
        }

                
    }

    @Override
    public void onFinishedAnimation() {
        swapTextures();
        mAnimation.setBegin();
    }
    
    
}
