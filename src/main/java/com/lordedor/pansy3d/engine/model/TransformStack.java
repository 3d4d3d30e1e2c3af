/*
 * Composes a model matrix from scale, rotation and translation matrices, plus any pushed matrices
 * and an optional parent's matrix. Each getMatrix call rebuilds scale and translation from the
 * position and scale vectors. Rotation instead accumulates across rotateX/Y/Z calls until
 * resetRotation. The list entries are combined into result in list order, then the parent's matrix
 * is applied. The returned matrix is the shared result field, so the next getMatrix call
 * overwrites it.
 */
package com.lordedor.pansy3d.engine.model;

import com.lordedor.pansy3d.engine.common.Matrix2;
import com.lordedor.pansy3d.engine.common.Vector3;

import java.util.ArrayList;

public final class TransformStack {
	protected TransformStack parent;
	/**
	 * Holds references to the member matrices, so pushing one again adds the same object. After
	 * reset, getMatrix yields identity (times any parent) until entries are pushed.
	 */
	protected ArrayList stack;
	protected Vector3 position, scale;
	protected Matrix2 translation, rotation, result, scaleMatrix;
	Matrix2 temp;
	
	public TransformStack()
    {
		temp = new Matrix2();
        result = new Matrix2();
        rotation = new Matrix2(); 
        translation = new Matrix2();  
        scaleMatrix = new Matrix2();
        // The default position sits 200 units along negative z.
        position = new Vector3( 0.0f, 0.0f, -200.0f );
        scale = new Vector3( 1.0f, 1.0f, 1.0f);
        stack = new ArrayList();
        result.setIdentity();
        rotation.setIdentity();
        stack.clear();
        stack.add(scaleMatrix);
        stack.add(rotation);
        stack.add(translation);
    }
	
	public final Matrix2 getMatrix() {
		result.setIdentity();	
		translation.setIdentity();
        scaleMatrix.setIdentity();
        scaleMatrix.scale(scale.x, scale.y, scale.z);
        translation.translate(position.x, position.y, position.z);
        for(Object m : stack) {
        	result.multiply((Matrix2) m, result);
        }
		if(parent != null) result.multiply(parent.getMatrix(), result);
		return result;
	};

    public final void reset() {
        stack.clear();
    }

	public final void push(Matrix2 scaleMatrix) {
		stack.add(scaleMatrix);
	}

	/**
	 * temp is scratch space; each call composes a further rotation onto the accumulated one rather
	 * than replacing it.
	 */
	public final void rotateX(float deg) {
		temp.rotate(deg, 1, 0, 0);  
		rotation.multiply(temp, rotation);
	}

	public final void rotateY(float deg) {
		temp.rotate(deg, 0, 1, 0);  
		rotation.multiply(temp, rotation);
	}

	public final void rotateZ(float deg) {
	    temp.rotate(deg, 0, 0, 1); 
	    rotation.multiply(temp, rotation);		
	}
	
	public final void setScale(float x, float y, float z) {
		scale.x = x;
		scale.y = y;
		scale.z = 1;
	}

	public final void setPosition( float x, float y, float z ) {
        position.x = x;
        position.y = y;
        position.z = z;
    }

	public final void pushScale() {
		stack.add(scaleMatrix); 
	}

	public final void pushRotation() {
		stack.add(rotation); 
	}

	public final void pushTranslation() {
		stack.add(translation); 
	}

	public final void setPositionX(float x) {
		position.x = x;
	}

	public final void setPositionY(float y) {
		position.y = y;
	}

	public final void resetRotation() {
		rotation.setIdentity();
	}
}
