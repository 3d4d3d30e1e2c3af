/*
 * Thin facade that forwards transition requests to the framework of a given Pansy instance.
 * Textures go onto the framework's current transition scene, and an animation or drag is then
 * started, polled and stopped through the framework. Each call looks the scene up afresh, so
 * nothing is cached here. The texture setters do nothing to the scene when no transition scene
 * exists, and every int-returning method returns 0.
 */
package com.lordedor.sidetransition;

import android.graphics.Bitmap;

import com.lordedor.pansy3d.Pansy;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.transitions.models.SceneTransition;

public class ScreenTransition {
	
	/**
	 * Loads both bitmaps as textures before checking the scene, so the loads happen even when the
	 * scene is null; load failures propagate as exceptions.
	 */
	public int setTransitionTexture(Pansy pansy, Bitmap pFromBitmap, Bitmap pToBitmap) throws Exception {
		
		Texture pFromTexture = null;
		Texture pToTexture = null;
		
		SceneTransition pTransition = pansy.getFramework().getTransttionScene();
		
		pFromTexture = pansy.loadTextureDirectly(pFromBitmap);
		pToTexture = pansy.loadTextureDirectly(pToBitmap);
		
		if(pTransition != null) {
			pTransition.setTextures(pFromTexture, pToTexture);
		}
	
		return 0;
	}
	
	public int setTransitionTexture(Pansy pansy, Texture pFromTexture, Texture pToTexture) {
		
		SceneTransition pTransition = pansy.getFramework().getTransttionScene();
		
		if(pTransition != null) {
			pTransition.setTextures(pFromTexture, pToTexture);
		}
	
		return 0;
	}
	
	/**
	 * The framework takes isPlayForward before flag, the reverse of this method's parameter order.
	 */
	public int startTransitionAnimation(Pansy pansy, int transitionType,float duration, int flag, boolean isPlayForward, OnEventTransitionListener onEndListener) {
		
		pansy.getFramework().startTransitionAnimation(transitionType, duration, isPlayForward, flag, onEndListener);
		
		return 0;
	}

	public void startTransitionDragging(Pansy pansy, int transitionType,int flag, boolean isPlayForward) {
		
		pansy.getFramework().startTransitionDragging(transitionType, isPlayForward, flag);
		
	}

	/**
	 * transitionType is ignored here; the result is false when no transition scene exists.
	 */
	public boolean isPlayingTrasitionAnimation(Pansy pansy, int transitionType) {
		
		SceneTransition scene = pansy.getFramework().getTransttionScene();
		boolean bResult = false;
		
		if(scene != null) {
			bResult = scene.isPlayngAnimation();
		}
		return bResult;
	}
	
	public int stopTransitionAnimation(Pansy pansy, int transitionType) {
		
		pansy.getFramework().stopTransitionAnimation(transitionType);
		
		return 0;
	}

	public void showTexture(Pansy pansy, Texture texture) {
		
		pansy.getFramework().showTransitionTexture(texture);
		
	}

}
