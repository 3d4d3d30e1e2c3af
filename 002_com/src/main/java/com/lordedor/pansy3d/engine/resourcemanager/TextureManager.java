package com.lordedor.pansy3d.engine.resourcemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public final class TextureManager {
    public static void init() {
    }

    private static ThreadLocal threadLocal = new ThreadLocal<>();
    public int[] textureIds;
    public Context context;
    public TextureLoader loader;
    
    public TextureManager() {
    	loader = new TextureLoader(this);
    	textureIds = new int[1];
    }
    
    public final boolean load() {
    	boolean response = false;
    	try {
    		response = loader.start();
        } catch( Exception e ) {

        }
    	return response;
    }

    protected static boolean loadBitmap(Bitmap bitmap, Texture atlas) {
        try {
                    	// The texture id must be allocated before upload, and -1 marks it as
                    	// unset.
                    	if(atlas.id == -1) throw new Exception("TextureManager - mTextureID Required!");
            // bind the texture
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, atlas.id);
            // upload the bitmap into the bound texture
                        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D,
                                        0,
                                        bitmap,
                                        0);

                        // The dimensions are recorded only after a successful upload. SceneModel
                        // uses them for aspect and layout.
                        atlas.width = bitmap.getWidth();
                        atlas.height = bitmap.getHeight();
                    	

                return true;
        } catch (Throwable e) {
            // pass the failure on to the caller unchanged
            throw rethrow(e);
        }
    }

    // Throws the given throwable without requiring a throws clause.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
