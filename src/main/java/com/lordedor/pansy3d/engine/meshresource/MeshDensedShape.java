/*
 * Builds a grid of mWidthCount by mHeightCount cells over the square from -1 to 1 in x and y at
 * depth 0. Each cell is two triangles of six unshared vertices, and UVs spread from 0 to 1 across
 * the grid with v growing downward.
 */
package com.lordedor.pansy3d.engine.meshresource;

import android.content.Context;

import com.lordedor.pansy3d.engine.resourcemanager.Mesh;

public class MeshDensedShape extends Mesh {
	int mWidthCount;
	int mHeightCount;

	public MeshDensedShape(int wcount, int hcount) {
		mWidthCount = wcount;
		mHeightCount = hcount;
	}

	@Override
	public void intialize(Context context) {
		super.intialize(context);

		// Counts must not be negative, or the arrays below cannot be allocated. A zero count gives
		// empty arrays, since no loop runs.
		mCountVert = 6 * mWidthCount * mHeightCount;
		mCountFace = mCountVert / 3;

		float fWidth = 1;
		float fHeight = 1;
		float fDepth = 0;

		int n = 0;
		float[] vertex = new float[mCountVert * 3];
		float[] tex_uv = new float[mCountVert * 2];
		float unitW = (2 * fWidth) / mWidthCount;
		float unitH = (2 * fHeight) / mHeightCount;
		// Example: 2 by 1 gives 12 vertices, unitW 1 and unitH 2, and cell x = 0 spans x from -1
		// to 0 and y from 1 to -1.
		for (int y = 0; y < mHeightCount; y++) {
			for (int x = 0; x < mWidthCount; x++) {

				// Each cell is ordered top-left, top-right, bottom-left, then top-right,
				// bottom-right, bottom-left, and the UV loop below must follow the same order.
				vertex[n++] = x * unitW - fWidth;
				vertex[n++] = -y * unitH + fHeight;
				vertex[n++] = fDepth;
				vertex[n++] = (x + 1) * unitW - fWidth;
				vertex[n++] = -y * unitH + fHeight;
				vertex[n++] = fDepth;
				vertex[n++] = x * unitW - fWidth;
				vertex[n++] = -(y + 1) * unitH + fHeight;
				vertex[n++] = fDepth;
				
				vertex[n++] = (x + 1) * unitW - fWidth;
				vertex[n++] = -y * unitH + fHeight;
				vertex[n++] = fDepth;
				vertex[n++] = (x + 1) * unitW - fWidth;
				vertex[n++] = -(y + 1) * unitH + fHeight;
				vertex[n++] = fDepth;
				vertex[n++] = x * unitW - fWidth;
				vertex[n++] = -(y + 1) * unitH + fHeight;
				vertex[n++] = fDepth;
			}
		}

		n = 0;
		float unitTexW = 1.0f / mWidthCount;
		float unitTexH = 1.0f / mHeightCount;
		for (int y = 0; y < mHeightCount; y++) {
			for (int x = 0; x < mWidthCount; x++) {

				tex_uv[n++] = x * unitTexW;
				tex_uv[n++] = y * unitTexH;
				tex_uv[n++] = (x + 1) * unitTexW;
				tex_uv[n++] = y * unitTexH;
				tex_uv[n++] = x * unitTexW;
				tex_uv[n++] = (y + 1) * unitTexH;

				tex_uv[n++] = (x + 1) * unitTexW;
				tex_uv[n++] = y * unitTexH;
				tex_uv[n++] = (x + 1) * unitTexW;
				tex_uv[n++] = (y + 1) * unitTexH;
				tex_uv[n++] = x * unitTexW;
				tex_uv[n++] = (y + 1) * unitTexH;
			}
		}

		setVertex(vertex);
		setTextureUV(tex_uv);
	}


}
