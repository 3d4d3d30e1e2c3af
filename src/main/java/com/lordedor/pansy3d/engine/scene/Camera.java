package com.lordedor.pansy3d.engine.scene;

import android.opengl.Matrix;

import com.lordedor.pansy3d.engine.common.CsMatrix;
import com.lordedor.pansy3d.engine.common.Vector3Df;
import com.lordedor.pansy3d.engine.model.Transformation;

public class Camera {
	CsMatrix mMatProjection = new CsMatrix();
	CsMatrix mMatView = new CsMatrix();
	
	Vector3Df vEye = new Vector3Df(0.0f,100f,250f);
	Vector3Df vCenter = new Vector3Df(0.0f,0.0f,0.0f);
	Vector3Df vUp = new Vector3Df(0f,1f,0f);
	Vector3Df vRight = new Vector3Df(1f,0f,0f);
	
	Transformation mParentEyeTransform;
	
	int mScreenWidth, mScreenHeight;
	float fNear = 2f, fFar = 1000f;
	
	float fHalfWidth = 1f, fHalfHeight = 1f;
	
	Vector3Df vToeye = new Vector3Df(),
				  eyeToCenter = new Vector3Df(),
				  eyeToRight = new Vector3Df();
	
	Vector3Df forward = new Vector3Df();
	Vector3Df side = new Vector3Df();
	Vector3Df eye = new Vector3Df();
	Vector3Df center = new Vector3Df();
	Vector3Df up = new Vector3Df();
	
	public void intialize(int screenWidth, int screenHeight) {
		mMatProjection.identity();
		mMatView.identity();
		resizeView(screenWidth, screenHeight);
	}
	
	public void resizeView(int screenWidth, int screenHeight) {
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		
		float horizontalAngleOfView = 1.0f;
		// Half-width stays 1, so the half-height equals the aspect ratio; e.g. 1080 by 1920 gives
		// 1.777. A zero width divides by zero.
		fHalfHeight = horizontalAngleOfView * ((float) screenHeight / screenWidth);
		
		Matrix.frustumM(mMatProjection.mat, 0, -fHalfWidth, fHalfWidth, -fHalfHeight, fHalfHeight, fNear, fFar);
		
		update(0.f);
	}
	
	/**
	 * Only the projection is rebuilt; the aspect-based half sizes from the last resizeView are
	 * kept.
	 */
	public void setFrustum(float near, float far) {
		fNear = near; fFar = far;
		Matrix.frustumM(mMatProjection.mat, 0, -fHalfWidth, fHalfWidth, -fHalfHeight, fHalfHeight, fNear, fFar);
	}
	
	public void setEye(float x, float y, float z) {
		vEye.x = x;
		vEye.y = y;
		vEye.z = z;
	}
	
	public void setEyeX(float val) {
		vEye.x = val;
	}
	
	public void setEyeY(float val) {
		vEye.y = val;
	}
	
	public void setEyeZ(float val) {
		vEye.z = val;
	}
	
	public void setCenter(float x, float y, float z) {
		vCenter.x = x;
		vCenter.y = y;
		vCenter.z = z;
		// vRight follows the center's height so the up vector computed in update stays level with
		// the target.
		vRight.y = y;
	}
	
	public void setParentEyeTransformation(Transformation targetTransform) {
		mParentEyeTransform = targetTransform;
	}
	
	/**
	 * Moves the eye toward the center along their line by fSpeed, but never closer than 5 units; a
	 * negative fSpeed moves it away.
	 */
	public void goCenter(float fSpeed) {
		Vector3Df.Subtract(vToeye, vEye, vCenter);
		float fDist = vToeye.GetLength()-fSpeed;
		
		if(fDist<5.f) fDist = 5.f;
		
		vToeye.Normalize();
		Vector3Df.Scale( vToeye, vToeye, fDist );
		Vector3Df.Sum( vEye, vToeye, vCenter);
	}

	/**
	 * Up is derived each call from the eye, center and vRight, so eye changes take effect only
	 * after update runs. fDelta is not used.
	 */
	public void update(float fDelta) {
		Vector3Df.Subtract(eyeToCenter, vCenter, vEye); 
		Vector3Df.Subtract(eyeToRight, vRight, vEye);
		// If the eye lies on the line from vRight to the center, the cross product is zero and
		// normalizing it gives no usable up vector.
		Vector3Df.Cross(vUp, eyeToRight, eyeToCenter);
		vUp.Normalize();
		
		viewMatrixLookat(mMatView.mat, vEye.x, vEye.y, vEye.z, vCenter.x, vCenter.y, vCenter.z, vUp.x, vUp.y, vUp.z);

	}
	
	public void viewMatrixLookat(float[] viewMatrix, float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ) {
	    // See the OpenGL GLUT documentation for gluLookAt for a description
	    // of the algorithm. We implement it in a straightforward way:

	    eye.setPosition(eyeX, eyeY, eyeZ);
	    center.setPosition(centerX, centerY, centerZ);
	    up.setPosition(upX, upY, upZ);

	    // Calculate the new forward vector by subtracting the current eye
	    // position from the position we want to look at.
	    Vector3Df.Subtract(forward, center, eye);
	    forward.Normalize();

	    // Next, calculate a vector for the side of the camera.
	    // side is normal to the plane formed by the forward and up vectors.
	    Vector3Df.Cross(side, forward, up);
	    side.Normalize();

	    // Extract the "real" up vector from the cross product we made above.
	    // up is normal to the plane formed by side and forward vector.
	    Vector3Df.Cross(up, side, forward);

	    // Fill in the OpenGL style column-major matrix with the results.
	    viewMatrix[0] = side.x;
	    viewMatrix[1] = up.x;
	    viewMatrix[2] = -forward.x;
	    viewMatrix[3] = 0f;

	    viewMatrix[4] = side.y;
	    viewMatrix[5] = up.y;
	    viewMatrix[6] = -forward.y;
	    viewMatrix[7] = 0f;

	    viewMatrix[8] = side.z;
	    viewMatrix[9] = up.z;
	    viewMatrix[10] = -forward.z;
	    viewMatrix[11] = 0f;

	    viewMatrix[12] = 0f;
	    viewMatrix[13] = 0f;
	    viewMatrix[14] = 0f;
	    viewMatrix[15] = 1f;

	    // Translate so that the eye sits at the origin.
	    Matrix.translateM(viewMatrix, 0, -eyeX, -eyeY, -eyeZ);
	}
	
	public CsMatrix getMatrixView() {
		return mMatView;
	}
	
	public CsMatrix getMatrixProjection() {
		return mMatProjection;
	}
	
	/**
	 * Logical coordinates put the origin at the screen center with Y pointing up; odd sizes lose
	 * half a pixel to integer division.
	 */
	public float convScreenToLogicalX(float nX) {
		return nX - mScreenWidth/2;
	}
	
	public float convScreenToLogicalY(float nY) {
		return mScreenHeight/2 - nY;
	}
	
	public float convLogicalToScreenX(float nX) {
		return mScreenWidth/2+nX;
	}
	
	public float convLogicalToScreenY(float nY) {
		return mScreenHeight/2-nY;
	}
	
	public int getScreenWidth() {
		return mScreenWidth;
	}
	
	public int getScreenHeight() {
		return mScreenHeight;
	}
	
	/**
	 * Returns the height to width ratio, not an angle; it matches fHalfHeight when the half-width
	 * is 1.
	 */
	public float getFov() {
		return (float)mScreenHeight/mScreenWidth;
	}
}
