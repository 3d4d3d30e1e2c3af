package com.lordedor.pansy3d.engine.common;

/**
 길이<br>
 GetLength();   길이를 리턴<br>
 GetLengthSquare(); 길이 제곱의 값을 리턴<br>
 Normalize();   정규화 한다.<br>
 <br>
 및<br>
 Dot();   내적<br>
 Cross();   외적

 */
public class Vector3Df {
	public float x;
	public float y;
	public float z;

	public Vector3Df() {
		x = 0;
		y = 0;
		z = 0;
	}

	public Vector3Df(float cx, float cy, float cz) {
		x = cx;
		y = cy;
		z = cz;
	}

	public void setPosition(float cx, float cy, float cz) {
		x = cx;
		y = cy;
		z = cz;
	}

	/**
	 * 길이를 리턴
	 */
	public float GetLength() {
		return (float) java.lang.Math.sqrt(x * x + y * y + z * z);
	}

	/**
	 * 길이의 제곱 리턴
	 */
	public float GetLengthSquare() {
		return x * x + y * y + z * z;
	}

	/**
	 * 내적
	 */
	public float Dot(Vector3Df vec) {
		return x * vec.x + y * vec.y + z * vec.z;
	}

	/**
	 * 외적
	 */
	public Vector3Df Cross(Vector3Df res, Vector3Df vec) {
		res.x = this.y * vec.z - this.z * vec.y;
		res.y = this.z * vec.x - this.x * vec.z;
		res.z = this.x * vec.y - this.y * vec.x;

		// Writes into res and returns it so calls can be chained; the operand order matters
		// because a cross b = -(b cross a).
		return res;  //    x^y = -(y^x) (this^vec = -(vec^this))
	}

	/**
	 * 정규화 한다.<br>
	 * 영벡터이면 아무일도 하지 않는다.
	 */
	public void Normalize() {
		// A zero vector is left as it is, so no division by zero happens.
		if (GetLengthSquare() != 0) {
			float len = 1.0f / GetLength();

			x *= len;
			y *= len;
			z *= len;
		}
	}

	/**
	 * static 버퍼 float vec[3] 을 정규화한다.
	 *
	 * @param vec 정규화할 벡터
	 * @return 정규화한 벡터
	 */
	public static float[] Normalize(float[] vec){
		float len;
		
		// Only the first three elements are used; the array must hold at least three.
		len = (float)Math.sqrt(vec[0] * vec[0] + vec[1] * vec[1] + vec[2] * vec[2]);
		
		if(len != 0){
			vec[0] /= len;
			vec[1] /= len;
			vec[2] /= len;
		}
		
		return vec;
	}
	public static void Subtract(Vector3Df vRes, Vector3Df A, Vector3Df B) {
		vRes.x = A.x - B.x;
		vRes.y = A.y - B.y;
		vRes.z = A.z - B.z;
	}

	public static void Sum(Vector3Df vRes, Vector3Df A, Vector3Df B) {
		vRes.x = A.x + B.x;
		vRes.y = A.y + B.y;
		vRes.z = A.z + B.z;
	}

	public static void Multiply(Vector3Df vRes, Vector3Df A, Vector3Df B) {
		vRes.x = A.x * B.x;
		vRes.y = A.y * B.y;
		vRes.z = A.z * B.z;
	}

	/**
	 * Multiplies each component despite the parameter name.
	 */
	public static void Scale(Vector3Df vRes, Vector3Df A, float div) {
		vRes.x = A.x * div;
		vRes.y = A.y * div;
		vRes.z = A.z * div;
	}

	/**
	 * A div of zero yields infinities or NaN, with no check.
	 */
	public static void Divide(Vector3Df vRes, Vector3Df A, float div) {
		vRes.x = A.x / div;
		vRes.y = A.y / div;
		vRes.z = A.z / div;
	}

	public static void Cross(Vector3Df vRes, Vector3Df A, Vector3Df B) {
		vRes.x = A.y * B.z - A.z * B.y;
		vRes.y = A.z * B.x - A.x * B.z;
		vRes.z = A.x * B.y - A.y * B.x;
	}
}
