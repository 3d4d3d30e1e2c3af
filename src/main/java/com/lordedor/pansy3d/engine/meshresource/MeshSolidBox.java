package com.lordedor.pansy3d.engine.meshresource;

import android.content.Context;

import com.lordedor.pansy3d.engine.resourcemanager.Mesh;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;

public class MeshSolidBox extends Mesh {
	final float fSize = 1;
	final float fDepth = 0;
	
	//  BOX를 구성하는 최소한의 점들 (x, y, z, w). 이 점들로 다른 5개의 면을 구성할 수 있다.
	float shape_vert[] = {
					-fSize, fSize, fSize, 1, 	fSize, fSize, fSize, 1, 	-fSize, -fSize, fSize, 1, 
					fSize, fSize, fSize, 1, 	fSize, -fSize, fSize, 1, 	-fSize, -fSize, fSize, 1,
					};

  	float shape_tex_uv[] = {
					0, 0, 	1, 0, 	0, 1,
					1, 0, 	1, 1, 	0, 1
					};

	float shape_tex_uv_back[] = {
					1, 0, 	0, 0, 	1, 1,
					0, 0, 	0, 1, 	1, 1
					};

	//  Mesh 를 override 하여 데이터를 준비 하도록 한다.
	public void intialize(Context context) {
    	// 6 faces × 2 triangles × 3 vertices = 36.
    	mCountVert = 36;        // 6개 면, 2 triangles 그리고 한 face 는 6 vertex.. 6*2*3 = 36
    	mCountFace = 12;
    	float[] vertex = new float[mCountVert*3];
		float[] tex_uv = new float[mCountVert*2];
		float[] matRot = new float[16];
		float[] vxres = new float[4];

		//	옆면 4개: Y축으로 90도씩 회전
		for (int i=0; i <4; i++) {
			//	90도씩 4회, 180도 씩 2회 회전해서 총 6개 면을 구성한다
			android.opengl.Matrix.setIdentityM(matRot, 0);
			// Turns the front face about Y by 0, 90, 180 and 270 degrees to make the four side
			// faces.
			android.opengl.Matrix.rotateM(matRot, 0, i*90,  0, 1, 0);

			// 한 면을 2 개의 삼각형으로 이루어진 사각형, 즉 position 6개 점을 회전시켜 저장한다.
			for (int v = 0; v < 6; v++) {
				android.opengl.Matrix.multiplyMV(vxres, 0, matRot, 0, shape_vert, v*4);
				for (int k=0; k < 3; k++) {
					// Each face takes 6 vertices × 3 floats = 18 floats, so face i starts at i*18.
					vertex[i*3*6 + v*3 + k] = vxres[k];
				}
			}

			if (i < 2) {
				//	위(up)/아래(bottom)
				android.opengl.Matrix.setIdentityM(matRot, 0);
				// Rotating about X by 90 and 270 degrees gives the top and bottom faces, stored as
				// faces 4 and 5.
				android.opengl.Matrix.rotateM(matRot, 0, i*180 + 90,  1, 0, 0);

				for (int v = 0; v < 6; v++) {
					android.opengl.Matrix.multiplyMV(vxres, 0, matRot, 0, shape_vert, v*4);
					for (int k=0; k < 3; k++) {
						vertex[(i+4)*3*6 + v*3 + k] = vxres[k];
					}
				}

			}
		}

    	//  텍스쳐 u,v 좌표는 회전할 필요가 없다.
		for (int i = 0 ; i < 6; i++)
			for (int t = 0; t < 12; t++)
				tex_uv[i*6*2 + t] = shape_tex_uv[t];

    	setVertex(vertex);
		setTextureUV(tex_uv);
	}
	
	public void onLinkAttrib(Shader shader) {

	}
	
	@Override
	public float[] getVertexRawData() {
		// Returns only the base face in xyzw form, not the 36 generated vertices.
		return shape_vert;
	}
}
