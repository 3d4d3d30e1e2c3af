package com.lordedor.pansy3d.engine.resourcemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.graphics.BitmapFactory;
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
                    	if(atlas.mTextureID == -1) throw new Exception("TextureManager - mTextureID Required!");
            // bind the texture
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, atlas.mTextureID);
            // upload the bitmap into the bound texture
                        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D,
                                        0,
                                        bitmap,
                                        0);

                        // The dimensions are recorded only after a successful upload. SceneModel
                        // uses them for aspect and layout.
                        atlas.mWidth = bitmap.getWidth();
                        atlas.mHeight = bitmap.getHeight();
                    	

                return true;
        } catch (Throwable e) {
            // pass the failure on to the caller unchanged
            throw rethrow(e);
        }
    }

    /** The bitmap made into a texture at once; on the GL thread only. */
    public Texture loadTextureDirectly(Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        Texture texture = new Texture(ids[0], 0, bitmap.getWidth(), bitmap.getHeight());
        setParameters(ids[0]);
        loadBitmap(bitmap, texture);
        return texture;
    }

    /** A texture for the bitmap, filled on the GL thread's next frame (load); the bitmap is recycled then when asked. */
    public Texture reqLoadTexture(Bitmap bitmap, boolean recycle) {
        Texture texture = new Texture(-1, 0, bitmap.getWidth(), bitmap.getHeight());
        loader.add(texture, bitmap, recycle);
        return texture;
    }

    /** The bitmap of the drawable resource. */
    public Bitmap loadBitmap(int resourceId) {
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    public void deleteTexture(Texture texture) {
        if (texture != null && texture.mTextureID != -1) {
            GLES20.glDeleteTextures(1, new int[] {texture.mTextureID}, 0);
            texture.mTextureID = -1;
        }
    }

    static void setParameters(int textureId) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    // Throws the given throwable without requiring a throws clause.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
