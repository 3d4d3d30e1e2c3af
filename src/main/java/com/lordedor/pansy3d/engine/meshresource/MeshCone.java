/*
 * Builds a four-triangle solid with its apex at (0, radious, 0) and three base corners at y =
 * -radious. It stores twelve unshared vertices so each face can carry its own flat normal.
 * intialize computes those normals from each triangle's edges and passes positions, normals, UVs
 * and indices to the Mesh setters.
 */
package com.lordedor.pansy3d.engine.meshresource;

import android.content.Context;

import com.lordedor.pansy3d.engine.common.Vector3Df;
import com.lordedor.pansy3d.engine.resourcemanager.Mesh;

public class MeshCone extends Mesh {

	@Override
	public void intialize(Context context) {
		final int nCountVertPerSurface = 3;
		mCountVert = nCountVertPerSurface * 4;
		mCountFace = 4;		//	옆면 (3개) + 밑면 (1개)
		final float radious = 30.0f;
		
		float vertex[] = {
				0, radious, 0, 									-radious, -radious, -radious, 	0, -radious, radious, 
				0, radious, 0, 									0, -radious, radious, 			-radious, -radious, -radious, 
				0, radious, 0, 									-radious, -radious, -radious, 	radious, -radious, -radious, 
				0, -radious, radious, 							radious, -radious, -radious, 	-radious, -radious, -radious,
		};

		float normal[] = new float[mCountVert*3];
		
		float tex_uv[] = {
				0.5f, 0, 0, 1, 1, 1, 
				0.5f, 0, 0, 1, 1, 1, 
				0.5f, 0, 0, 1, 1, 1, 
				0.5f, 0, 0, 1, 1, 1, 
				};

		// The indices run from 0 to 11 in order, so face f reads vertices 3f to 3f+2.
		short indice[] = {
				0, 1, 2, 	3, 4, 5,	6, 7, 8,	9, 10, 11
				};
		
		// every face takes the normal of its own triangle
		for (int face = 0; face < mCountFace; face++) {
			// These use the three indices of the current face.
			Vector3Df vA = new Vector3Df(vertex[indice[face*3+0]*3+0],		vertex[indice[face*3+0]*3+1], vertex[indice[face*3+0]*3+2]);
			Vector3Df vB = new Vector3Df(vertex[indice[face*3+1]*3+0],		vertex[indice[face*3+1]*3+1], vertex[indice[face*3+1]*3+2]);
			Vector3Df vC = new Vector3Df(vertex[indice[face*3+2]*3+0],		vertex[indice[face*3+2]*3+1], vertex[indice[face*3+2]*3+2]);
			Vector3Df vS1 = new Vector3Df(), vS2 = new Vector3Df();
			Vector3Df vNormal = new Vector3Df();
			Vector3Df.Subtract(vS1, vB, vA);
			Vector3Df.Subtract(vS2, vC, vA);
			// Winding order sets the side the normal faces. Face 0 gives (-30,-60,-30) x
			// (0,-60,30) = (-3600, 900, 1800), about (-0.873, 0.218, 0.436) once normalized, and
			// swapping B and C would flip it.
			Vector3Df.Cross(vNormal, vS1, vS2);		// 법선 벡터
			// A degenerate triangle gives a zero cross product, which Normalize leaves as zero.
			vNormal.Normalize();
			
			for(int i=0;i<nCountVertPerSurface;i++){
				// face*9 + i*3 + k steps by three floats per vertex, filling each face's nine slots.
				normal[face*9 + i*3 + 0] = vNormal.x;
				normal[face*9 + i*3 + 1] = vNormal.y;
				normal[face*9 + i*3 + 2] = vNormal.z;
			}
		}
		
		setVertex(vertex);
		setVertexNormal(normal);
		setTextureUV(tex_uv);
		setIndice(indice);
		
	}
}
