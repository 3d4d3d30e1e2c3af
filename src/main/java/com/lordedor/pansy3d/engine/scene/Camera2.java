/*
 * Keeps an OpenGL perspective projection and a look-at view matrix, both held in the Matrix2 value
 * arrays that renderers read. setSize fills projection with a frustum that spans -1..1 in x and
 * follows the aspect ratio in y, then rebuilds view. setEye only stores a position, so
 * updateViewMatrix must run afterwards before the new eye takes effect.
 */
package com.lordedor.pansy3d.engine.scene;

import android.opengl.Matrix;

import com.lordedor.pansy3d.engine.common.Matrix2;
import com.lordedor.pansy3d.engine.common.Vector3;

public final class Camera2 {
    public int width;
    public int height;

    public Matrix2 projection = new Matrix2();
    public Matrix2 view = new Matrix2();

    Vector3 eye = new Vector3(0, 100, 250);
    Vector3 center = new Vector3(0, 0, 0);
    Vector3 up = new Vector3(0, 1, 0);
    Vector3 axisX = new Vector3(1, 0, 0);

    float near = 2.0f;
    float far = 1000.0f;
    
    float halfWidth = 1.0f;
    float halfHeight = 1.0f;

    Vector3 scratch0 = new Vector3();
    Vector3 forward = new Vector3();
    Vector3 right = new Vector3();
    Vector3 cameraUp = new Vector3();
    Vector3 cameraX = new Vector3();

    Vector3 eyeTmp = new Vector3();
    Vector3 centerTmp = new Vector3();
    Vector3 upTmp = new Vector3();

    /**
     * First derives up from the cross product of (axisX - eye) and (center - eye), overwriting the
     * up field. It then builds an orthonormal basis: cameraUp is the unit direction from eye to
     * center, cameraX is perpendicular to it and to up, and upTmp is recomputed perpendicular to
     * both. The matrix is stored column-major with rows cameraX, upTmp and -cameraUp, and the
     * final translate by -eye moves the eye to the origin.
     */
    public final void updateViewMatrix() {
        Vector3.subtract(forward, center, eye);

        Vector3.subtract(right, axisX, eye);
        Vector3.cross(up, right, forward);
        up.normalize();

        float[] viewml = view.values;

        float aX = eye.x;
        float aY = eye.y;
        float aZ = eye.z;
        float aXlookAt = center.x;
        float aYlookAt = center.y;
        float aZlookAt = center.z;
        float aXup = up.x;
        float aYup = up.y;
        float aZup = up.z;

        eyeTmp.set(aX, aY, aZ);
        centerTmp.set(aXlookAt, aYlookAt, aZlookAt);
        upTmp.set(aXup, aYup, aZup);

        // Build an orthonormal look-at basis from the copied vectors
        Vector3.subtract(cameraUp, centerTmp, eyeTmp);
        cameraUp.normalize();

        Vector3.cross(cameraX, cameraUp, upTmp);
        cameraX.normalize();

        Vector3.cross(upTmp, cameraX, cameraUp);

        viewml[0] = cameraX.x;
        viewml[1] = upTmp.x;
        viewml[2] = -cameraUp.x;
        viewml[3] = 0.0f;

        viewml[4] = cameraX.y;
        viewml[5] = upTmp.y;
        viewml[6] = -cameraUp.y;
        viewml[7] = 0.0f;

        viewml[8] = cameraX.z;
        viewml[9] = upTmp.z;
        viewml[10] = -cameraUp.z;
        viewml[11] = 0.0f;

        viewml[12] = 0.0f;
        viewml[13] = 0.0f;
        viewml[14] = 0.0f;
        viewml[15] = 1.0f;

        Matrix.translateM(viewml, 0, -aX, -aY, -aZ);
    }
    
    public final void setEye(float eyeX, float eyeY, float eyeZ) {
        this.eye.x = eyeX;
        this.eye.y = eyeY;
        this.eye.z = eyeZ;
    }
    
    /**
     * halfWidth stays 1, so a 1080x1920 view gives halfHeight 1920/1080 ≈ 1.78. The frustum then
     * spans x -1..1 and y -1.78..1.78 at near 2. width must be nonzero.
     */
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        
        halfHeight = (float)height / (float)width;
        Matrix.frustumM(projection.values, 0, -halfWidth, halfWidth, -halfHeight, halfHeight, near, far);
        updateViewMatrix();
    }

}
