/*
 * Builds a flat rectangle at z 0 spanning x -1..1 and y 1..-1, cut into `segments` horizontal
 * bands stacked top to bottom. Each band is two triangles with six unshared vertices, so the mesh
 * is drawn as plain triangles without an index buffer. onCreate fills the position and UV arrays
 * in the same vertex order and passes them to the base class. vertexCount is set first because
 * setVertices and setTexCoords size their direct buffers from it.
 */
package com.lordedor.pansy3d.engine.meshresource;

import android.content.Context;

import com.lordedor.pansy3d.engine.resourcemanager.MeshBuffer;

// 세로 방향으로 segments개의 칸으로 나뉜 mesh 그리드
// GLES는 버텍스 3개를 삼각형 1개로 그린다 => 한개의 사각형 = 삼각형2개 => 6개의 버텍스  
public final class GridMesh extends MeshBuffer {
    /**
     * Band count used by onCreate. With 20 bands, unit is 0.1, vertexCount is 120, and the arrays
     * hold 360 position floats and 240 UV floats.
     */
    int segments = 20;
    public GridMesh(int grid) {
    }
    @Override
    public final void onCreate(Context context) {
        super.onCreate(context);

        vertexCount = segments * 6; // 정사각형 1개 = 삼각형2개 = 버텍스6개
        indexCount = segments * 2;  // 세그먼트 수 * 2개의 삼각형(정사각형)
        
        int offsetVertex = 0;
        int offsetTexture = 0;

        final float[] coordinateVertex = new float[vertexCount * 3]; // 1 vertex당 3개의 XYZ좌표가 필요
        final float[] coordinateTexture = new float[vertexCount * 2]; // texture = 텍스쳐이기 때문에 2, UV 좌표 2개면 된다

        // -1..1 범위를 segments개로 나눈 한 칸의 높이
        float unit = 2.0f / segments; 
        
        // Band i spans y from 1 - i*unit down to 1 - (i+1)*unit; for example, i = 0 covers 1.0 to
        // 0.9. Its first triangle is top-left, top-right, bottom-left, and its second is
        // top-right, bottom-right, bottom-left.
        for (int i = 0; i < segments; i++) {
            coordinateVertex[offsetVertex++] = -1.0f; // 한개의 정사각형을 그리기 위해서 Vertex가 6개, 삼각형2개   
            coordinateVertex[offsetVertex++] = 1.0f + -i * unit;             
            coordinateVertex[offsetVertex++] = 0.0f;

            coordinateVertex[offsetVertex++] =  1.0f;
            coordinateVertex[offsetVertex++] =  1.0f + -i * unit;
            coordinateVertex[offsetVertex++] =  0.0f;

            coordinateVertex[offsetVertex++] = -1.0f;
            coordinateVertex[offsetVertex++] = 1.0f + -(i+1) * unit;;
            coordinateVertex[offsetVertex++] = 0.0f;

            coordinateVertex[offsetVertex++] =  1.0f;
            coordinateVertex[offsetVertex++] =  1.0f + -i * unit;
            coordinateVertex[offsetVertex++] =  0.0f;

            coordinateVertex[offsetVertex++] =  1.0f;
            coordinateVertex[offsetVertex++] =  1.0f + -(i + 1) * unit;;
            coordinateVertex[offsetVertex++] =  0.0f;

            coordinateVertex[offsetVertex++] = -1.0f;
            coordinateVertex[offsetVertex++] =  1.0f + -(i + 1)  * unit;;
            coordinateVertex[offsetVertex++] =  0.0f;
        }


        // Each band's V step is 1/20 = 0.05, so band i samples V from i*0.05 to (i+1)*0.05. U is 0
        // where x = -1 and 1 where x = 1, in the same six-corner order as the positions.
        float arrangeTexture = 1f/segments;
        for (int i = 0; i < segments; i++) {
            coordinateTexture[offsetTexture++] = 0.0f; // VERTEX값에 대응할 텍스쳐의 UV 좌표
            coordinateTexture[offsetTexture++] = i * arrangeTexture;
            coordinateTexture[offsetTexture++] = 1.0f;		
            coordinateTexture[offsetTexture++] = i * arrangeTexture;
            coordinateTexture[offsetTexture++] = 0.0f;
            coordinateTexture[offsetTexture++] = (i+1) * arrangeTexture;
            coordinateTexture[offsetTexture++] = 1.0f;
            coordinateTexture[offsetTexture++] = i * arrangeTexture;
            coordinateTexture[offsetTexture++] = 1.0f;
            coordinateTexture[offsetTexture++] = (i+1) * arrangeTexture;
            coordinateTexture[offsetTexture++] = 0.0f;
            coordinateTexture[offsetTexture++] = (i+1) * arrangeTexture;
        }
       
        setVertices(coordinateVertex);
        setTexCoords(coordinateTexture);
    }
}
