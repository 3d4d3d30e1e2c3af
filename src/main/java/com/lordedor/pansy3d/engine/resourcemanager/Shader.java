/*
 * Wraps one GLES20 program compiled from two raw-resource shader sources. The required order is
 * intialize to compile and link, then intializeLinkPositions to look up the fixed-name attribute
 * and uniform locations. For each draw the order is beginRender, then bindMesh, bindTexture and
 * bindTransformation, then the mesh's render, then endRender. Extra named attribute buffers
 * registered through addAttribeBuffer are kept in mMapAttrib; bindMesh enables and points them,
 * and endRender disables them.
 */
package com.lordedor.pansy3d.engine.resourcemanager;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.lordedor.pansy3d.engine.common.CsMatrix;
import com.lordedor.pansy3d.engine.model.Transformation;
import com.lordedor.pansy3d.engine.scene.Camera;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.util.HashMap;

public class Shader {
	
	static public int VS_BASIC;
	static public int FS_BASIC;
	static public int VS_PANEL;
	static public int FS_PANEL;
	static public int VS_TRANSITION;
	static public int FS_TRANSITION;
	static public int VS_WIPEOUT;
	static public int FS_WIPEOUT;
	static public int VS_ROLLING;
	static public int FS_ROLLING;
	static public int VS_TWIST;
	static public int FS_TWIST;
	
	/**
	 * The location fields below receive -1 from GL when the program has no active variable of that
	 * name.
	 */
	int  mProgramObject;
	int  mShaderVs;
	int  mShaderFs;	
	int	 mAttribPosVertex;
	int	 mAttribAlphaVertexLocation;
	int  mAttribPosVertex2;
	int  mAttribPosNormal;
	int	 mAttribPosTextureCoord;
	int  mUniformPosSampler;
	int  mUniformPosSampler2;
	int  mUniformPosTotalMatrix;
	int  mUniformPosModelViewMatrix;
	int  mUniformPosProjectionMatrix;
	int  mUniformTextureAlpha;
	
	
	/**
	 * Holds one extra vertex attribute: its client buffer, components per vertex and program
	 * location.
	 */
	class AttribItem {
		FloatBuffer buffer;
		int type = GLES20.GL_FLOAT;
		int size;
		boolean normalized = false;
		int nLocation;
	}

	/**
	 * Keyed by attribute name, so adding the same name again replaces the earlier buffer.
	 */
	HashMap<String, AttribItem> mMapAttrib = new HashMap<String, AttribItem>();

	public boolean intialize(Context context,int vertexshader,int fragmentshader) {

		boolean bSuccess = false;

		try {
			mProgramObject = GLES20.glCreateProgram();
			GLES20.glUseProgram(mProgramObject);

			String strVs = loadTextFromResource(context, vertexshader);
			String strFs = loadTextFromResource(context, fragmentshader);

			mShaderVs = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
			mShaderFs = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);

			GLES20.glShaderSource(mShaderVs, strVs);
			GLES20.glShaderSource(mShaderFs, strFs);

			// Only the link status is queried; a compile error in either shader shows up as a
			// failed link.
			int[] Status = new int[1];

			GLES20.glCompileShader(mShaderVs);// Vshader.
			GLES20.glCompileShader(mShaderFs);// Fshader.

			GLES20.glAttachShader(mProgramObject, mShaderVs);
			GLES20.glAttachShader(mProgramObject, mShaderFs);

			GLES20.glLinkProgram(mProgramObject);

			GLES20.glGetProgramiv(mProgramObject, GLES20.GL_LINK_STATUS, Status, 0);// Link
																					// check

			if (Status[0] != GLES20.GL_TRUE) {
				Log.e("Shader", "Could not link _program: ");
				Log.e("Shader", GLES20.glGetProgramInfoLog(mProgramObject));
				// After deletion mProgramObject still holds the old id, and the method returns
				// false.
				GLES20.glDeleteProgram(mProgramObject);
			} else {
				bSuccess = true;
			}

		} catch (Exception ex) {
			Log.e("Shader", ex.getMessage());
		}

		return bSuccess;
	}

	/**
	 * Must follow a successful intialize, because locations are only meaningful for a linked
	 * program.
	 */
	public void intializeLinkPositions() {

		mAttribPosVertex = GLES20.glGetAttribLocation(mProgramObject, "Position");
		GLES20.glBindAttribLocation(mProgramObject, mAttribPosVertex, "Position");
		mAttribPosVertex2 = GLES20.glGetAttribLocation(mProgramObject, "Position2");
		GLES20.glBindAttribLocation(mProgramObject, mAttribPosVertex2, "Position2");
		mAttribPosNormal = GLES20.glGetAttribLocation(mProgramObject, "Normal");
		GLES20.glBindAttribLocation(mProgramObject, mAttribPosNormal, "Normal");

		mAttribPosTextureCoord = GLES20.glGetAttribLocation(mProgramObject, "TextureCoord");
		GLES20.glBindAttribLocation(mProgramObject, mAttribPosTextureCoord, "TextureCoord");


		// WorldMatrix receives the combined matrix from bindTransformation, while Modelview
		// receives the world matrix alone.
		mUniformPosTotalMatrix = GLES20.glGetUniformLocation(mProgramObject, "WorldMatrix");
		mUniformPosProjectionMatrix = GLES20.glGetUniformLocation(mProgramObject, "Projection");
		mUniformPosModelViewMatrix = GLES20.glGetUniformLocation(mProgramObject, "Modelview");
		mUniformPosSampler = GLES20.glGetUniformLocation(mProgramObject, "Sampler");
		mUniformPosSampler2 = GLES20.glGetUniformLocation(mProgramObject, "Sampler2");
		mUniformTextureAlpha = GLES20.glGetUniformLocation(mProgramObject, "TextureAlpha");
		
		mAttribAlphaVertexLocation = GLES20.glGetAttribLocation(mProgramObject, "VertexAlpha");
		GLES20.glBindAttribLocation(mProgramObject, mAttribAlphaVertexLocation, "VertexAlpha");
	}

	/**
	 * Joins the resource's lines with '\n' and drops the final one, so a resource reading "a\nb\n"
	 * yields "a\nb". An empty resource leaves the text empty, and deleteCharAt(-1) throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String loadTextFromResource(Context context, int rawId) throws IOException {
		String result;

		InputStream inputStream = context.getResources().openRawResource(rawId);

		InputStreamReader inputreader = new InputStreamReader(inputStream);
		BufferedReader buffreader = new BufferedReader(inputreader);
		String line;
		StringBuffer text = new StringBuffer();

		line = buffreader.readLine();
		while (line != null) {
			text.append(line + "\n");
			line = buffreader.readLine();
		}
		text.deleteCharAt(text.length() - 1);
		result = text.toString();

		return result;
	}

	/**
	 * The mesh points its own buffers at this shader's fixed locations, then its hooks may add
	 * uniforms or attributes. Finally each registered extra attribute is enabled and pointed at
	 * its buffer, unnormalized and tightly packed. A null mesh does nothing.
	 */
	public void bindMesh(Mesh mesh) {
		if (mesh != null) {
			mesh.linkVertexPointer(mAttribPosVertex);
			mesh.linkVertexPointer2(mAttribPosVertex2);
			mesh.linkVertexNormal(mAttribPosNormal);
			mesh.linkTextureCoordPointer(mAttribPosTextureCoord);
			mesh.onLinkUniform(this);
			mesh.onLinkAttrib(this);

			for (AttribItem item : mMapAttrib.values()) {
				GLES20.glEnableVertexAttribArray(item.nLocation);
				GLES20.glVertexAttribPointer(item.nLocation, item.size, GLES20.GL_FLOAT, item.normalized, 0, item.buffer);
				// Each extra attribute array stays enabled until endRender.
			}

		}
	}

	/**
	 * Sets Sampler to unit 0, binds the texture on unit 0 through Texture.preRenderSetting, then
	 * applies linear filtering and edge clamping to whatever texture is now bound.
	 */
	public void bindTexture(Texture texture) {
		if (texture != null) {
			GLES20.glUniform1i(mUniformPosSampler, 0);
			texture.preRenderSetting();
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, (float) GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, (float) GLES20.GL_CLAMP_TO_EDGE);
		}
	}
	
	/**
	 * Works like the single-argument form, except the texture is bound on unit GL_TEXTURE0 +
	 * textureIndex; the Sampler uniform is still set to 0.
	 */
	public void bindTexture(Texture texture,int textureIndex) {
		if (texture != null) {
			GLES20.glUniform1i(mUniformPosSampler, 0);
			texture.preRenderSetting(textureIndex);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, (float) GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, (float) GLES20.GL_CLAMP_TO_EDGE);
		}
	}

	/**
	 * Builds the matrix in matTotal by multiplying view with world, then the screen matrix if one
	 * is given, then projection. Each later call passes matTotal itself as the second operand.
	 * screenTransform may be null; transforamtion and camera may not.
	 */
	public void bindTransformation(Transformation transforamtion, Camera camera, Transformation screenTransform) {

		// A new matrix is allocated on every call, so no state carries over between draws.
		CsMatrix matTotal = new CsMatrix();
			matTotal.identity();
		CsMatrix matWorld = transforamtion.getMatrix();
		CsMatrix matView = camera.getMatrixView();
		CsMatrix matProjection = camera.getMatrixProjection();
		matTotal.multiply(matView, matWorld);
		if(screenTransform!=null){
			CsMatrix matScreen = screenTransform.getMatrix();
			matTotal.multiply(matScreen, matTotal);
		}
		matTotal.multiply(matProjection, matTotal);
		GLES20.glUniformMatrix4fv(mUniformPosTotalMatrix, 1, false, matTotal.mat, 0);
		GLES20.glUniformMatrix4fv(mUniformPosModelViewMatrix, 1, false, matWorld.mat, 0);
	}

	/**
	 * Makes this program current and enables the three fixed arrays; endRender must follow to
	 * disable them again.
	 */
	public void beginRender() {
		GLES20.glUseProgram(mProgramObject);
		GLES20.glEnableVertexAttribArray(mAttribPosVertex);
		GLES20.glEnableVertexAttribArray(mAttribPosTextureCoord);
		GLES20.glEnableVertexAttribArray(mAttribPosNormal);
	}

	public void endRender() {
		GLES20.glDisableVertexAttribArray(mAttribPosTextureCoord);
		GLES20.glDisableVertexAttribArray(mAttribPosVertex);
		GLES20.glDisableVertexAttribArray(mAttribPosNormal);
		// Disables the extra arrays that bindMesh enabled.
		for (AttribItem item : mMapAttrib.values()) {
			GLES20.glDisableVertexAttribArray(item.nLocation);
		}
	}
	
	public void bindUniform(int nLoction,float value) {
		GLES20.glUniform1f(nLoction, value);
	}
	
	public void bindUniform(int loc,int index) {
		GLES20.glUniform1i(loc, index); 
	}
	
	public int getUniformLocation(String szUniformName) {
		return GLES20.glGetUniformLocation(mProgramObject, szUniformName);
	}
	
	/**
	 * Looks up the location and rebinds the name to it, the same pattern intializeLinkPositions
	 * uses.
	 */
	public int getAttribLocation(String szAttribName) {
		int attribLocation = GLES20.glGetAttribLocation(mProgramObject, szAttribName);
		GLES20.glBindAttribLocation(mProgramObject, attribLocation, szAttribName);
		return attribLocation; 
	}
	
	/**
	 * Only sets the pointer; the caller must enable the array at loc.
	 */
	public  void bindAttrib(int loc, int sizeComponent, FloatBuffer buf) {
		GLES20.glVertexAttribPointer(loc, sizeComponent, GLES20.GL_FLOAT, false, 0, buf);
	}
	
	public boolean addAttribeBuffer(String szName, FloatBuffer buffer, int nSizeComponent) {
		
		int nLocation = getAttribLocation(szName);
		
		// The name is not an active attribute of the program, so nothing is registered.
		if (nLocation == -1)
			return false;

		AttribItem item = new AttribItem();
		item.buffer = buffer;
		item.size = nSizeComponent;
		item.nLocation = nLocation;
		mMapAttrib.put(szName, item);
		return true;
	}

}
