/*
 * Owns the scene the renderer shows. initialize builds a SceneTransition and makes it current,
 * onUpdate and onRender forward each frame to the current scene, and setNoneScene and
 * setCurTransitionScene switch the current scene off and back on. Exceptions from initialization
 * and from each frame are logged under the tag "Calypso" and swallowed, so callers get no signal.
 */
package com.lordedor.pansy3d.transitions;

import android.content.Context;
import android.util.Log;

import com.lordedor.pansy3d.engine.RendererSwitch;
import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.transitions.models.SceneTransition;

public class SceneManager {

    /**
     * Slot 1 receives the transition scene in initialize.
     */
    Scene[] mScenes = new Scene[3];

    
    Scene mCurScene;

    int mWidthPixels;
    int mHeightPixels;
    
    SceneTransition mSceneTransition; 

    
    public SceneManager() {
        super();
        
    }
    
    /**
     * If SceneTransition.initialize throws, mSceneTransition is already assigned but mCurScene and
     * mScenes[1] are not, so frames draw nothing while resizeView still reaches the transition.
     */
    public void initialize(Context context, RendererSwitch renderer, int widthPixels, int heightPixels, Resource res)
    {
        try
        {
            mWidthPixels = widthPixels;
            mHeightPixels = heightPixels;
                        
            //######################
            // #1 Transition Scene
            //######################
            mSceneTransition = new SceneTransition();
            mSceneTransition.initialize(context, renderer, widthPixels, heightPixels, res);
            
            mScenes[1] = mSceneTransition;
            mCurScene = mSceneTransition;
        }
        catch(Exception e)
        {
            Log.e("Calypso", "ERROR:" + e.getMessage());
        }    
    }

    public void release() {
        
    }

    public void resizeView(int widthPixels, int heightPixels) {

        
        // Forwards only real size changes; the stored size is compared first and updated after the
        // transition has been resized.
        if( mWidthPixels != widthPixels || mHeightPixels != heightPixels )
        {
            if( mSceneTransition != null )
                mSceneTransition.resizeView(widthPixels, heightPixels);
            
            mWidthPixels = widthPixels;
            mHeightPixels = heightPixels;
        }        
    }
    


    public void onRender() {
        
        try
        {    
            // With no current scene, as after setNoneScene, a frame renders and updates nothing.
            if( mCurScene != null )
                mCurScene.render();                        
        } 
        catch(Exception e)
        {
            Log.e("Calypso", "ERROR:" + e.getMessage());
        }    
    }


    public void onUpdate(float fDelta) {
        try
        {
            if( mCurScene != null )
                mCurScene.update(fDelta);
        }
        catch(Exception e)
        {
            Log.e("Calypso", "ERROR:" + e.getMessage());
        }    
    }


    public SceneTransition getTransitionScene() {
        return mSceneTransition;
    }
    
    
    /**
     * Makes the transition current again and returns it; the result is null if initialize never
     * ran.
     */
    public SceneTransition setCurTransitionScene() {
        mCurScene = mSceneTransition;
        return mSceneTransition;
    }

    public void setNoneScene() {
        mCurScene = null;
    }
}
