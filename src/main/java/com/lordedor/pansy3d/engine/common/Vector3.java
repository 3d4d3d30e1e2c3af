package com.lordedor.pansy3d.engine.common;

/**
 * A point or direction in space for the camera and the model transforms.
 */
public class Vector3 {
	public float x;
	public float y;
	public float z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		set(x, y, z);
	}

	public final void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Scales the vector to length 1; a zero vector stays as it is. */
	public final void normalize() {
		float length = (float) Math.sqrt(x * x + y * y + z * z);
		if (length != 0f) {
			x /= length;
			y /= length;
			z /= length;
		}
	}

	/** result = a - b. */
	public static void subtract(Vector3 result, Vector3 a, Vector3 b) {
		result.set(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	/** result = a x b; result may not be a or b. */
	public static void cross(Vector3 result, Vector3 a, Vector3 b) {
		result.set(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}
}
