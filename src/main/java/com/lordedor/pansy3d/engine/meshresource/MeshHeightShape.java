/*
 * Builds mHeightCount full-width horizontal bands stacked from y = 1 down to -1 at depth 0. Each
 * band is two triangles of six unshared vertices, with u spanning 0 to 1 and v growing downward
 * band by band.
 */
package com.lordedor.pansy3d.engine.meshresource;

import android.content.Context;

import com.lordedor.pansy3d.engine.resourcemanager.Mesh;

public class MeshHeightShape extends Mesh {
	int mHeightCount;

	public MeshHeightShape(int heightCount) {
		mHeightCount = heightCount;
	}

	@Override
	public void intialize(Context context) {
		super.intialize(context);

		mCountVert = 6 * mHeightCount;
		mCountFace = mCountVert / 3;

		float fWidth = 1;
		float fHeight = 1;
		float fDepth = 0;

		int n = 0;
		float[] vertex = new float[mCountVert * 3];
		float[] tex_uv = new float[mCountVert * 2];
		// Example: 4 bands give unitH 0.5 and 24 vertices, and band y = 1 spans y from 0.5 to 0
		// and v from 0.25 to 0.5.
		float unitH = (2 * fHeight) / mHeightCount;
		for (int y = 0; y < mHeightCount; y++) {
				vertex[n++] = -fWidth;
				vertex[n++] = -y * unitH + fHeight;
				vertex[n++] = fDepth;
				vertex[n++] = fWidth;
				vertex[n++] = -y * unitH + fHeight;
				vertex[n++] = fDepth;
				vertex[n++] = -fWidth;
				vertex[n++] = -(y + 1) * unitH + fHeight;
				vertex[n++] = fDepth;

				vertex[n++] = fWidth;
				vertex[n++] = -y * unitH + fHeight;
				vertex[n++] = fDepth;
				vertex[n++] = fWidth;
				vertex[n++] = -(y + 1) * unitH + fHeight;
				vertex[n++] = fDepth;
				vertex[n++] = -fWidth;
				vertex[n++] = -(y + 1) * unitH + fHeight;
				vertex[n++] = fDepth;
		}

		n = 0;
		float unitTexH = 1.0f / mHeightCount;
		for (int y = 0; y < mHeightCount; y++) {

				// These UVs pair one for one with the vertices written above, so changing the
				// order in only one loop mismatches the texture.
				tex_uv[n++] = 0;
				tex_uv[n++] = y * unitTexH;
				tex_uv[n++] = 1;
				tex_uv[n++] = y * unitTexH;
				tex_uv[n++] = 0;
				tex_uv[n++] = (y + 1) * unitTexH;

				tex_uv[n++] = 1;
				tex_uv[n++] = y * unitTexH;
				tex_uv[n++] = 1;
				tex_uv[n++] = (y + 1) * unitTexH;
				tex_uv[n++] = 0;
				tex_uv[n++] = (y + 1) * unitTexH;
		}

		setVertex(vertex);
		setTextureUV(tex_uv);
	}


}
