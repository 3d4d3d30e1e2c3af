/*
 * Shows a single full-size panel that never moves and changes only which of the two textures it
 * shows as the animation advances. render picks rTexturePrev or rTextureNext from the animation's
 * reverse flag and state value, and draws with face culling on and depth testing off. Scale is
 * recomputed on scale changes and resizes and is reapplied on every update.
 */
package com.lordedor.pansy3d.transitions.models;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.model.Transformation;
import com.lordedor.pansy3d.engine.model.TransitionModel;
import com.lordedor.pansy3d.engine.resourcemanager.Mesh;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Camera;

public class ModelNoMove extends TransitionModel 
{

    float mScaleX;
    float mScaleY;
    protected Transformation mTransformation;   
    protected Shader rShader = null;
    protected Mesh rMesh = null;
    /**
     * Scratch array, refilled on each render with the textures in the order the current direction
     * uses.
     */
    Texture[] textures = new Texture[2];
    
    @Override
    public void initialize(int nScreenWidth, int nScreenHeight, Resource resource) {
        
        super.initialize(nScreenWidth, nScreenHeight, resource);
        
        rShader = resource.shaderManager.getShader(Shader.VS_BASIC, Shader.FS_BASIC);
        rMesh = resource.meshManager.getMesh("solidshape");
        mTransformation = new Transformation();        
        mTransformation.setPosition(0.0f, 0.0f, -1.0f);
        mUniformLocationTextureAlpha = rShader.getUniformLocation("TextureAlpha");
    }
    
    /**
     * onChangeScale and onResizeView compute the same scale; update keeps reapplying the last
     * values, which stay 0 if neither has run.
     */
    @Override
    protected void onChangeScale(){      
        mScaleX = getRalativeScaleX() * 2 / 2f;
        mScaleY = getRalativeScaleY() * 2 / 2f;

        mTransformation.setScale(mScaleX, mScaleY, 1.0f);
    }
    

    @Override
    public void onResizeView(float fRatio) {
        super.onResizeView(fRatio);
        
        mScaleX = getRalativeScaleX() * 2 / 2f;
        mScaleY = getRalativeScaleY() * 2 / 2f;

        mTransformation.setScale(mScaleX, mScaleY, 1.0f);
    }
    
    
    
    @Override
    public void render(Camera camera) {
        
        if( rShader != null && rMesh != null )
        {
            rShader.beginRender();
            rShader.bindMesh(rMesh);
            
            // Forward runs show the previous texture in states 0 and 1 and the next one in state
            // 2; reverse runs show the next texture in states 1 and 2 and the previous one in
            // state 0. Any other state binds no texture in this call.
            if( mAnimation.isReverse() )
            {                
                textures[0] = rTextureNext;
                textures[1] = rTexturePrev;
                
                if( mAnimation.getState() == 1 || mAnimation.getState() == 2 )
                {
                    rShader.bindTexture(textures[0]);                    
                }
                else if( mAnimation.getState() == 0 )
                {
                    rShader.bindTexture(textures[1]);
                }
            }
            else
            {
                textures[0] = rTexturePrev;
                textures[1] = rTextureNext;
                
                if( mAnimation.getState() == 0 || mAnimation.getState() == 1)
                {
                    rShader.bindTexture(textures[0]);
                }
                else if( mAnimation.getState() == 2 )
                {
                    rShader.bindTexture(textures[1]);
                }
            }
        
    
            rShader.bindTransformation(mTransformation, camera, null);
   
            // Culling is enabled with clockwise front faces and stays enabled after the draw; only
            // depth testing is switched back on, so the panel draws over existing content whatever
            // its depth.
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glFrontFace(GLES20.GL_CW);        
                        
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            
            // Sets linear filtering on whatever texture is bound to GL_TEXTURE_2D at this point.
            GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            
            rMesh.render();
            
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            
            rShader.endRender();
        }
    }
    
    
    @Override
    public void update(float fDelta) {
        super.update(fDelta);
        
        // 회전만 빼고 초기화
        mTransformation.setScale(mScaleX, mScaleY, 1.0f);
    }

    @Override
    public void onFinishedAnimation() {
        
    }
}
