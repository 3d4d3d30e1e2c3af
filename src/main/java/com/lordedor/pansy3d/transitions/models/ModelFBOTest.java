/*
 * Flips a textured panel over about the Y axis. update turns the animation's getGaussianRatio
 * value into an angle of -180 degrees times the ratio, pushes the panel back by the absolute sine
 * of that angle, and applies the angle to two transforms set 180 degrees apart. The sign of its
 * cosine picks both the transform drawn in render and whether rTexture is the previous or the next
 * texture, so both switch at -90 degrees. onFinishedAnimation swaps the textures and calls
 * setBegin on the animation.
 */
package com.lordedor.pansy3d.transitions.models;

import android.opengl.GLES20;
import android.util.FloatMath;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.model.Transformation;
import com.lordedor.pansy3d.engine.model.TransitionModel;
import com.lordedor.pansy3d.engine.resourcemanager.Mesh;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;
import com.lordedor.pansy3d.engine.scene.Camera;

public class ModelFBOTest extends TransitionModel {


    protected Transformation[] mTransformation = new Transformation[2];
    protected Shader rShader = null;
    protected Mesh rMesh = null;
    
    float mScaleX, mScaleY;
    
    
    @Override
    public void initialize(int nScreenWidth, int nScreenHeight, Resource resource) {
        
        super.initialize(nScreenWidth, nScreenHeight, resource);
        
        rShader = resource.shaderManager.getShader(Shader.VS_TRANSITION, Shader.FS_TRANSITION);
        rMesh = resource.meshManager.getMesh("solidshape");
        
        // Scale comes from the base class and is refreshed in onResizeView; onChangeScale is left
        // empty here.
        mScaleX = getRalativeScaleX();
        mScaleY = getRalativeScaleY();

        for( int i = 0; i < 2; i++ )
        {
            mTransformation[i] = new Transformation();            
            mTransformation[i].setPosition(0.0f, 0.0f, -1.0f);
            mTransformation[i].setScale(mScaleX, mScaleY, 1.0f);
        }
        
        mUniformLocationTextureAlpha = rShader.getUniformLocation("TextureAlpha");
        
        // These rotations last only until the first update, which clears and replaces them.
        float fTheta = 30;
        mTransformation[0].addRotationY(fTheta);
        mTransformation[1].addRotationY(fTheta + 180.0f);
        
            
    }
    
    @Override
    protected void onChangeScale(){
        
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
            
            // Before the first update fThetaRad is 0, so the cosine is 1 and transform 0 is drawn.
            if( FloatMath.cos(fThetaRad) > 0 )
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
        
        
        float fRatio = mAnimation.getGaussianRatio();
        
        // Ratio 0.25 gives -45 degrees, a z of about -1.71, transform 0 and the previous texture;
        // ratio 0.75 gives -135 degrees with a negative cosine, so transform 1 and the next
        // texture.
        float fTheta = -fRatio * 90f * 2.0f;
        fThetaRad = (float)(fTheta / 180.0f * Math.PI);
        
        
        float fZDelta = 
                (float)Math.abs( Math.sin( fThetaRad ) );
        
        for( int i = 0; i < 2; i++ )
        {
            // Rotation is cleared every frame, so the angle applied is absolute rather than added
            // to the last frame's.
            mTransformation[i].clearRotation();
            mTransformation[i].setPosition(0.0f, 0.0f, -1.0f - fZDelta);            
        }
        
        mTransformation[0].addRotationY(fTheta);
        mTransformation[1].addRotationY(fTheta + 180.0f);
        
        if( Math.cos( fThetaRad ) > 0 )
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
