package com.lordedor.pansy3d.engine.meshresource;

import android.content.Context;

/**
 * The flat slide panel with a normal at each vertex (all facing the viewer), for the lit models.
 */
public class MeshSolidHasNormalShape extends MeshSolidShape {

	float shape_normal[] = {
			0, 0, 1, 	0, 0, 1, 	0, 0, 1,
			0, 0, 1, 	0, 0, 1, 	0, 0, 1
	};

	@Override
	public void intialize(Context context) {
		super.intialize(context);
		setVertexNormal(shape_normal);
	}
}
