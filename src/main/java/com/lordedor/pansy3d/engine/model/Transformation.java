/*
 * Builds a model matrix from a position, a scale and an accumulated rotation, optionally followed
 * by a parent's matrix. The component matrices sit by reference in an ordered list;
 * calcFinalMatrix refreshes scale and translation from their vectors and multiplies the list
 * entries in, in list order, so the push methods change the composition. getMatrix recomputes on
 * every call, including through each parent.
 */
package com.lordedor.pansy3d.engine.model;

import android.opengl.Matrix;

import com.lordedor.pansy3d.engine.common.CsMatrix;
import com.lordedor.pansy3d.engine.common.Vector3Df;

import java.util.ArrayList;

public class Transformation {
	protected Vector3Df mPosition;		//T
	protected Vector3Df mScale;		//S
	protected CsMatrix mMatFinal;
	protected CsMatrix mMatModelRotation;
	protected CsMatrix mMatTranslate; //T
	protected CsMatrix mMatScale; //S
	protected Transformation mParent;
	protected ArrayList<CsMatrix> mMatrixStack;
	public Transformation() {
		mMatFinal = new CsMatrix();
		mMatModelRotation =	new CsMatrix();
		mMatTranslate = new CsMatrix();
		mMatScale = new CsMatrix();
		
		
		// Default placement is 200 units along negative z until setPosition moves it.
		mPosition = new Vector3Df(0, 0, -200f);
		mScale = new Vector3Df(1.0f, 1.0f, 1.0f);
		
		mMatrixStack = new ArrayList<CsMatrix>();
		initialize();
	}
	
	protected void initialize() {
		mMatFinal.identity();
		mMatModelRotation.identity();
		
		// The default order is scale, then rotation, then translation; the list is cleared first
		// so a second call does not duplicate entries.
		matrixStackClear();
		mMatrixStack.add(mMatScale);
		mMatrixStack.add(mMatModelRotation);
		mMatrixStack.add(mMatTranslate);
	}

	/**
	 * With Android's multiplyMM the product is B times A, so for column vectors A's transform
	 * applies first and B's after.
	 */
	public static void concatenate(CsMatrix matRes, Transformation A, Transformation B) {
		CsMatrix mat1 = A.getMatrix();
		CsMatrix mat2 = B.getMatrix();
		
		Matrix.multiplyMM(matRes.mat, 0, mat2.mat, 0, mat1.mat, 0);
		
	}
	public void matrixStackClear() {
		mMatrixStack.clear();
	}
	public void matrixStackPushScale() {
		mMatrixStack.add(mMatScale);
	}
	public void matrixStackPushRotation() {
		mMatrixStack.add(mMatModelRotation);
	}
	
	public void matrixStackPushTranslation() {
		mMatrixStack.add(mMatTranslate);
	}
	public void matrixStackPushCustom(CsMatrix matCustom) {
		mMatrixStack.add(matCustom);
	}
	
	public void update(float fDelta) {}
	
	public void calcFinalMatrix() {
		mMatFinal.identity();
		
		mMatTranslate.identity();
		mMatScale.identity();
		mMatScale.scale(mScale.x, mScale.y, mScale.z);
		mMatTranslate.translate(mPosition.x, mPosition.y, mPosition.z);
		
		for( CsMatrix mat :  mMatrixStack) {
			// Entries are the shared matrix objects, so the scale and translation just rebuilt are
			// what get multiplied here.
			mMatFinal.multiply(mat,mMatFinal);
		}
		
		if( mParent != null) {
			mMatFinal.multiply(mParent.getMatrix(), mMatFinal);
		}
	}

	public CsMatrix getMatrix() {
		calcFinalMatrix();
		return mMatFinal;
	}
	public void clearRotation() {
		mMatModelRotation.identity();		
	}
	CsMatrix matRot = new CsMatrix();
	/**
	 * Rotations accumulate into the model rotation until clearRotation resets it to identity;
	 * matRot is one scratch matrix shared by all three axes.
	 */
	public void addRotationX(float angle) {
		matRot.rotate(angle, 1,  0, 0);
		mMatModelRotation.multiply(matRot, mMatModelRotation);
	}

	public void addRotationY(float angle) {
		matRot.rotate(angle, 0,  1, 0);
		mMatModelRotation.multiply(matRot, mMatModelRotation);
	}
	public void addRotationZ(float angle) {
		matRot.rotate(angle, 0,  0, 1);
		mMatModelRotation.multiply(matRot, mMatModelRotation);
	}


	public void setScale(float sx,float sy, float sz) {
		mScale.x = sx;
		mScale.y = sy;
		mScale.z = sz;
	}
	public void setPosition(float x, float y, float z) {
		mPosition.x = x;
		mPosition.y = y;
		mPosition.z = z;
	}
	public void setPositionX(float value) {
		mPosition.x = value;
	}
	public void setPositionY(float value) {
		mPosition.y = value;
	}
	public void setPositionZ(float value) {
		mPosition.z = value;
	}
	
	public void setParent(Transformation parentTransform) {
		mParent = parentTransform;
	}
}
