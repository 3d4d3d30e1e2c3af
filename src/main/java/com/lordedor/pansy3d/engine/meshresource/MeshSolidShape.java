package com.lordedor.pansy3d.engine.meshresource;

import android.content.Context;

import com.lordedor.pansy3d.engine.resourcemanager.Mesh;

/**
 * One flat panel from -1 to 1 in x and y (two triangles) with its texture mapped whole: the plane
 * a slide is drawn on.
 */
public class MeshSolidShape extends Mesh {
	final float fSize = 1;
	final float fDepth = 0;

	float shape_vert[] = {
			-fSize, fSize, fDepth, 	fSize, fSize, fDepth, 	-fSize, -fSize, fDepth,
			fSize, fSize, fDepth, 	fSize, -fSize, fDepth, 	-fSize, -fSize, fDepth,
	};

	float shape_tex_uv[] = {
			0, 0, 	1, 0, 	0, 1,
			1, 0, 	1, 1, 	0, 1
	};

	@Override
	public void intialize(Context context) {
		super.intialize(context);
		mCountVert = 6;
		mCountFace = 2;
		setVertex(shape_vert);
		setTextureUV(shape_tex_uv);
	}

	@Override
	public float[] getVertexRawData() {
		return shape_vert;
	}
}
