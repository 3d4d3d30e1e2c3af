/*
 * Thin facade over Framework3D: initializeEngine creates the framework, and every method other
 * than getFramework forwards to it or to its resource's texture manager, so they need
 * initializeEngine to have run first.
 */
package com.lordedor.pansy3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.lordedor.pansy3d.engine.Framework3D;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.sidetransition.OnInitializationListener;

public class Pansy {

    private Framework3D mFramework;

    public Pansy() {

    }

    /**
     * Always returns 0; the listener and option go to Framework3D unchanged.
     */
    public int initializeEngine(Context context, GLSurfaceView surfaceView
            , OnInitializationListener listner, PansyOption option) {

        mFramework = new Framework3D();
        mFramework.initialize3D(context, surfaceView, listner, option);

        return 0;
    }

    public void showView(boolean bShow) {
        mFramework.showGLView(bShow);
    }

    // 비트맵에서 직접 텍스쳐 생성
    public Texture loadTextureDirectly(Bitmap bitmap) throws Exception {
        return mFramework.getResource().textureManager.loadTextureDirectly(bitmap);
    }

    /**
     * The caller picks the recycle flag here, unlike the resource-id overload.
     */
    public Texture loadTexture(Bitmap bitmap, boolean recycle) throws Exception {
        return mFramework.getResource().textureManager.reqLoadTexture(bitmap, recycle);
    }

    /**
     * The bitmap is loaded here and never returned, and the recycle flag passed with it is true.
     */
    public Texture loadTexture(int nBitmapResourceID) throws Exception {
        Bitmap bitmap = mFramework.getResource().textureManager.loadBitmap(nBitmapResourceID);
        return mFramework.getResource().textureManager.reqLoadTexture(bitmap, true);
    }

    public void deleteTextureDirectly(Texture texture) throws Exception {
        mFramework.getResource().textureManager.deleteTexture(texture);
    }

    public void addUpdateListener(OnUpdateListener listener) {
        mFramework.addUpdateListener(listener);
    }

    public void onResume() {
        mFramework.onResume();
    }

    public void onPause() {
        mFramework.onPause();
    }

    public void onDestroy() {
        mFramework.onDestory();
    }

    public Framework3D getFramework() {
        return mFramework;
    }

    public interface OnUpdateListener {
        public void onUpdate(float mDeltaTime);
    }
}
