/*
 * Builds a flat square of two triangles spanning -1 to 1 in x and y at depth 0, with one UV pair
 * per vertex. intialize hands positions and UVs to the Mesh setters and wraps a separate
 * four-float-per-vertex normal array in mBufNormal, which linkVertexNormal binds as a shader
 * attribute.
 */
package com.lordedor.pansy3d.engine.meshresource;

import android.content.Context;
import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.resourcemanager.Mesh;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;

import java.nio.FloatBuffer;

public class MeshColoredShape extends Mesh {
	/**
	 * These must stay declared above the arrays, because field initializers run in order and the
	 * arrays read these values.
	 */
	float fWidth = 1;
	float fHeight = 1;
	float fDepth = 0;

	FloatBuffer mBufVertexColor;
	float vertex[] = {
			-fWidth, fHeight, fDepth, 	fWidth, fHeight, fDepth, 	-fWidth, -fHeight, fDepth,
			fWidth, fHeight, fDepth,	fWidth, -fHeight, fDepth, 	-fWidth, -fHeight, fDepth,
	};
	float tex_uv[] = {
			0, 0, 	1, 0, 	0, 1, 
			1, 0, 	1, 1, 	0, 1
	};

	float vertex_diffuse_material[] = {
			1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1, 0.4f, 
			1, 1, 1, 0, 1, 1, 1, 0.4f, 1, 1, 1, 0.4f, 
	};

	float normal[] = {
			-0.5f, fHeight, fDepth, 0,		0.5f, fHeight, fDepth, 0,		-0.5f, -fHeight, fDepth, 0.4f,
			0.5f, fHeight, fDepth, 0,		0.5f, -fHeight, fDepth, 0.4f ,	-0.5f, -fHeight, fDepth, 0.4f,
	};

	int mAttribDiffuseMaterialLocation = -2;

	@Override
	public void intialize(Context context) {
		mCountVert = 6;
		mCountFace = 2;

		setVertex(vertex);
		setTextureUV(tex_uv);

		// Six vertices times four floats is 24, the normal array's length.
		mBufNormal = getFloatBuffer(normal, mCountVert * 4);
	}

	@Override
	public float[] getVertexRawData() {
		return vertex;
	}

	public void onLinkUniform(int mProgramObject) {

	}

	@Override
	public void onLinkAttrib(Shader shader) {
	}

	public void linkVertexPointer2(int nLinkPosition) {
	}

	public void linkVertexNormal(int nLinkPosition) {
		GLES20.glVertexAttribPointer(nLinkPosition, 4, GLES20.GL_FLOAT, false, 0, mBufNormal);
	}
}
