/*
 * Holds a mesh's geometry in direct, native-order NIO buffers that GLES20 reads as client-side
 * vertex arrays. mCountVert and mCountFace must be set before the setters run, because each setter
 * sizes its buffer from them. Shader.bindMesh then calls the link methods to point shader
 * attributes at these buffers, and render draws the vertices as plain triangles. The empty methods
 * are hooks that a subclass can override to supply a second position stream, normals, extra
 * uniforms or attributes.
 */
package com.lordedor.pansy3d.engine.resourcemanager;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Mesh {
	protected FloatBuffer mBufVert;
	protected int mCountVert = 0;
	protected int mCountFace = 0;
	protected FloatBuffer mBufNormal;
	protected FloatBuffer mBufTexUV;
	protected ShortBuffer mBufIndice;

	public void intialize(Context context) {
		// can override
	};

	public void setIndice(short[] indice) {
		try {
			// Each face is three short indices of two bytes, so 12 faces give 72 bytes, which is
			// 36 shorts. A longer array makes put throw; the exception is swallowed, and
			// mBufIndice stays allocated with nothing written.
			ByteBuffer bb = ByteBuffer.allocateDirect(mCountFace * 3 * 2);
			// GL reads the raw bytes directly, so they must be in the device's native byte order.
			bb.order(ByteOrder.nativeOrder());
			mBufIndice = bb.asShortBuffer();
			mBufIndice.put(indice);
			// Rewinds to the start so that GL reads from the first element rather than from the
			// end of the data just written.
			mBufIndice.position(0);
		} catch (Exception ex) {
		}

	}

	public void setTextureUV(float[] tex_uv) {
		try {
			// Two floats of four bytes each per vertex, so 4 vertices give 32 bytes.
			ByteBuffer bb = ByteBuffer.allocateDirect(mCountVert * 2 * 4);
			bb.order(ByteOrder.nativeOrder());
			mBufTexUV = bb.asFloatBuffer();
			mBufTexUV.put(tex_uv);
			mBufTexUV.position(0);
		} catch (Exception ex) {
		}
	};

	public void setVertexNormal(float[] normal) {
		try {
			// Three floats (x, y, z) of four bytes per vertex, so 4 vertices give 48 bytes.
			ByteBuffer bb = ByteBuffer.allocateDirect(mCountVert * 3 * 4);
			bb.order(ByteOrder.nativeOrder());
			mBufNormal = bb.asFloatBuffer();
			mBufNormal.put(normal);
			mBufNormal.position(0);
		} catch (Exception ex) {
		}
	};

	public void setVertex(float[] vertex) {
		try {
			// Same sizing as the normals: 3 floats × 4 bytes × mCountVert.
			ByteBuffer bb = ByteBuffer.allocateDirect(mCountVert * 3 * 4);
			bb.order(ByteOrder.nativeOrder());
			mBufVert = bb.asFloatBuffer();
			mBufVert.put(vertex);
			mBufVert.position(0);
		} catch (Exception ex) {
		}
	};

	/**
	 * dataCount is a count of floats, not bytes. Returns null instead of throwing when data holds
	 * more floats than dataCount, because put overflows and the catch resets the result.
	 */
	public static FloatBuffer getFloatBuffer(float[] data, int dataCount) {
		FloatBuffer result = null;
		try {
			ByteBuffer bb = ByteBuffer.allocateDirect(dataCount * (Float.SIZE / 8));
			bb.order(ByteOrder.nativeOrder());
			result = bb.asFloatBuffer();
			result.put(data);
			result.position(0);
		} catch (Exception ex) {
			result = null;
		}
		return result;
	}

	public void linkVertexPointer(int nLinkPosition) {
		// Stride 0 means tightly packed x, y, z triples read from mBufVert.
		GLES20.glVertexAttribPointer(nLinkPosition, 3, GLES20.GL_FLOAT, false, 0, mBufVert);
	}

	public void linkVertexPointer2(int nLinkPosition) {
	}

	public void linkVertexNormal(int nLinkPosition) {

	}

	public void linkTextureCoordPointer(int nLinkPosition) {
		// Two floats (u, v) per vertex, tightly packed.
		GLES20.glVertexAttribPointer(nLinkPosition, 2, GLES20.GL_FLOAT, false, 0, mBufTexUV);

	}

	public void render() {
		// Draws without mBufIndice, so every three consecutive vertices form one triangle: 36
		// vertices give 12 triangles.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mCountVert);
	}

	public void onLinkUniform(Shader shader) {

	};

	public void onLinkAttrib(Shader shader) {

	};

	public float[] getVertexRawData() {
		return null;
	};

	/**
	 * Buffer.clear only resets position and limit; the direct memory stays reachable until the
	 * buffers are dropped.
	 */
	public void release() {
		if (mBufVert != null) {
			mBufVert.clear();
		}

		if (mBufNormal != null) {
			mBufNormal.clear();
		}

		if (mBufTexUV != null) {
			mBufTexUV.clear();
		}

		if (mBufIndice != null) {
			mBufIndice.clear();
		}
	}
}
