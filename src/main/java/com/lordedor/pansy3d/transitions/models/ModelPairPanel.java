/*
 * Base for transitions that draw two panels with one shader and mesh, the first with the previous
 * texture and the second with the next. It allocates the transforms but never sets their position,
 * rotation or scale; subclasses do that through the protected mTransformations array, and render
 * draws whatever they hold.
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

public abstract class ModelPairPanel extends TransitionModel {

    protected static final int PANELS = 2;
    /**
     * Null until initialize runs; holds PANELS entries afterwards.
     */
    protected Transformation[] mTransformations;
    protected Shader rShader = null;    
    protected Mesh rMesh = null;
    
    public ModelPairPanel() {
        super();
    }

    
    @Override
    public void initialize(int nScreenWidth, int nScreenHeight, Resource resource) {
        
        super.initialize(nScreenWidth, nScreenHeight, resource);
        
        rShader = resource.shaderManager.getShader(Shader.VS_TRANSITION, Shader.FS_TRANSITION);
        rMesh = resource.meshManager.getMesh("solidshape");

        mTransformations = new Transformation[PANELS];
        for( int i = 0; i < PANELS; i++ )
            mTransformations[i] = new Transformation();
        
        mUniformLocationTextureAlpha = rShader.getUniformLocation("TextureAlpha");
            
    }
    
    @Override
    public void render(Camera camera) {
        
        if( rShader != null && rMesh != null )
        {
            rShader.beginRender();
            rShader.bindMesh(rMesh);

            // Alpha 1 and linear filtering are set once before the loop and apply to both draws.
            rShader.bindUniform(mUniformLocationTextureAlpha, 1f);
            
            GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            
            // Index i pairs texture i with mTransformations[i], so the previous texture is drawn
            // first and the next one second.
            Texture[] texture = { rTexturePrev, rTextureNext };
            
            for( int i = 0; i < PANELS; i++ )
            {
                rShader.bindTexture(texture[i]);                
                rShader.bindTransformation(mTransformations[i], camera, null);
                rMesh.render();
            }
            
            rShader.endRender();
        }
    }
    
    
    @Override
    public void update(float fDelta) {
        super.update(fDelta);
    }
}
