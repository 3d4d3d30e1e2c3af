package com.lordedor.pansy3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.lordedor.pansy3d.engine.Framework3D;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.transitions.models.SceneTransition;
import com.lordedor.sidetransition.OnEventTransitionListener;
import com.lordedor.sidetransition.OnInitializationListener;
import com.lordedor.sidetransition.ScreenTransition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The 3D transition engine as the slide show drives it (SlideShowTransitionController): the engine
 * is made on a GL view, tells it is ready once its surface is sized, takes the two slides' pictures
 * and plays the transition asked for (fade, the slide's transition id 2) over its duration, frame by
 * frame, then tells the listener it is over. OpenGL ES draws nothing here; the frames are called as
 * the view's GL thread calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class PansyTransitionTest {

    @Test
    public void fadeTransitionRunsOverItsDurationAndEnds() throws Exception {
        GLSurfaceView view = new GLSurfaceView(RuntimeEnvironment.getApplication());
        final boolean[] ready = new boolean[1];
        Pansy pansy = new Pansy();
        PansyOption option = new PansyOption();
        pansy.initializeEngine(RuntimeEnvironment.getApplication(), view, new OnInitializationListener() {
            public void onInitialize() {
                ready[0] = true;
            }
        }, option);
        Framework3D gl = pansy.getFramework();
        gl.onSurfaceCreated(null, null);
        assertFalse("not ready before the surface has a size", ready[0]);
        gl.onSurfaceChanged(null, 640, 480);
        assertTrue("ready once the surface is sized", ready[0]);

        ScreenTransition transition = new ScreenTransition();
        Texture from = pansy.loadTextureDirectly(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        Texture to = pansy.loadTextureDirectly(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        assertEquals(64, to.getWidth());
        transition.setTransitionTexture(pansy, from, to);

        final int[] finished = new int[1];
        transition.startTransitionAnimation(pansy, 2, 0.5f, 0, false, new OnEventTransitionListener() {
            @Override
            public void onFinishAnimation() {
                finished[0]++;
            }
        });
        SceneTransition scene = pansy.getFramework().getTransttionScene();
        assertNotNull(scene);
        gl.onDrawFrame(null);
        assertTrue("playing from the first frame", transition.isPlayingTrasitionAnimation(pansy, 2));
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());

        long start = System.currentTimeMillis();
        while (finished[0] == 0 && System.currentTimeMillis() - start < 3000) {
            Thread.sleep(20);
            gl.onDrawFrame(null);
        }
        long took = System.currentTimeMillis() - start;
        assertEquals("told once that it is over", 1, finished[0]);
        assertTrue("over its half second: " + took, took >= 450 && took < 2000);
        assertFalse(transition.isPlayingTrasitionAnimation(pansy, 2));
        assertEquals("drawn on request again", GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
    }

    /** The page controller started without a texture listener plays a page turn. */
    @Test
    public void pageTransitionWithoutTextureListenerStarts() throws Exception {
        GLSurfaceView view = new GLSurfaceView(RuntimeEnvironment.getApplication());
        PageTransitionController controller = new PageTransitionController();
        controller.initPansyEngine(RuntimeEnvironment.getApplication(), view, 0, 3, null);
        Framework3D gl = controller.getPansy().getFramework();
        gl.onSurfaceCreated(null, null);
        gl.onSurfaceChanged(null, 640, 480);

        controller.startNextTransition(2, 0, 0.5f);
        for (long end = System.currentTimeMillis() + 2000; controller.mCurrentPage == 0
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("turned to the next page", 1, controller.mCurrentPage);
        controller.onDestroy();
    }
}
