package com.lordedor.pansy3d.engine.resourcemanager;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MeshBuffer {
    protected FloatBuffer vertices;
    protected FloatBuffer texCoords;

    protected ShortBuffer indices;
    public FloatBuffer normals;

    public int vertexCount = 0; // How many points make up the model
    /**
     * setIndices reserves indexCount * 3 shorts, which treats this as a triangle count.
     */
    public int indexCount = 0; // How many triangles the index buffer holds
    
    // Per-screen setup hook; does nothing by default.
	public void onSetup(int screenID) {
        // Do nothing.
    }
	
    public final void setTexCoords(float[] buffer) {
        try {
            // a float has 4 bytes so we allocate for each coordinate 4 bytes
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexCount * 2 * 4);

            // use the native byte order
            byteBuffer.order(ByteOrder.nativeOrder());

            // fill the vertexBuffer with the UV map
            texCoords = byteBuffer.asFloatBuffer();
            texCoords.put(buffer);
            // The position is reset to 0 so that GL reads the attribute from the start of the
            // buffer.
            texCoords.position(0);
        } catch (Exception e) {
            e.toString();
        }
    }
    public final void setNormals(float[] buffer) {
        try {
            // a float has 4 bytes so we allocate for each coordinate 4 bytes
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * 4);

            // use the native byte order
            byteBuffer.order(ByteOrder.nativeOrder());

            // fill the buffer with the normals
            normals = byteBuffer.asFloatBuffer();
            normals.put(buffer);
            normals.position(0);
        } catch (Exception e) {
            e.toString();
        }
    }
    
    public final void setVertices(float[] buffer) {
        try {
            // a float has 4 bytes so we allocate for each coordinate 4 bytes
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertexCount * 3 * 4);

            // use the native byte order
            byteBuffer.order(ByteOrder.nativeOrder());

            // fill the vertexBuffer with the vertices
            vertices = byteBuffer.asFloatBuffer();
            vertices.put(buffer);
            vertices.position(0);

        } catch (Exception e) {
            e.toString();
        }
    }

    public final void setIndices(short[] buffer) {
        try {
            // short has 2 bytes, so we need 2 bytes per index
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(indexCount * 3 * 2);

            // use the native byte order
            byteBuffer.order(ByteOrder.nativeOrder());

            // fill the shortBuffer with the indices
            indices = byteBuffer.asShortBuffer();
            indices.put(buffer);
            indices.position(0);	

        } catch (Exception e) {
            e.toString();
        }

    }

    // Builds the mesh data; overridden by subclasses.
    public void onCreate(Context context) {
    }
    
    /**
     * clear() only resets position and limit. The contents and native memory stay.
     */
    public final void clearBuffers() {
        if (vertices != null) {
        	vertices.clear();
        }

        if (normals != null) {
        	normals.clear();
        }

        if (texCoords != null) {
        	texCoords.clear();
        }

        if (indices != null) {
        	indices.clear();
        }
    }
    
    /**
     * size is a float count. On failure this returns null instead of throwing.
     */
    public static FloatBuffer createFloatBuffer(float[] buffer, int size) {
        FloatBuffer newBuffer = null;
        try {
            // a float has 4 bytes so we allocate for each coordinate 4 bytes
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(size * 4);

            // use the native byte order
            byteBuffer.order(ByteOrder.nativeOrder());

            // fill the vertexBuffer with the vertices
            newBuffer = byteBuffer.asFloatBuffer();
            newBuffer.put(buffer);
            newBuffer.position(0);
        } catch (Exception e) {
            e.toString();
            newBuffer = null;
        }
        return newBuffer;
    }
    
	public final void draw() {
		// This draws vertexCount vertices as independent triangles, so it must be a multiple of 3.
		// Attributes must already be bound.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
	}

	public void onAttachListener(Renderer renderer) {
	}
	
	public void onDetachListener(Renderer renderer) {
	}

	public final void bindVertices(int vHandle) {
		GLES20.glVertexAttribPointer(vHandle, 3, GLES20.GL_FLOAT, false, 0, vertices);
	}

	public final void bindTexCoords(int tHandle) {
		GLES20.glVertexAttribPointer(tHandle, 2, GLES20.GL_FLOAT, false, 0, texCoords);
	}
}
