/*
 * Draws a page-rolling or page-curling transition. The next texture is drawn as a flat backdrop
 * farther from the camera, and the previous texture is drawn on a dense grid mesh that the rolling
 * shader deforms by the animation ratio. startAnimation decodes the flag word into a type and a
 * base rotation in degrees. update, run each frame, turns that rotation (plus an animated extra
 * angle when curling) into mMatRotation and an opposite Z rotation on the page transformation,
 * then derives mAcualWidth from the matrix; render feeds these to the shader. initialize must run
 * before update or render, since it creates the shaders, mesh and transformations both use.
 */
package com.lordedor.pansy3d.transitions.models.SkinningModel;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.common.CsMatrix;
import com.lordedor.pansy3d.engine.model.OnAnimationEventListener;
import com.lordedor.pansy3d.engine.model.Transformation;
import com.lordedor.pansy3d.engine.model.TransitionModel;
import com.lordedor.pansy3d.engine.resourcemanager.Mesh;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;
import com.lordedor.pansy3d.engine.scene.Camera;

public class ModelRollingPaperPanel extends TransitionModel {
	/**
	 * Sent to the shader's Flag uniform to select the deformation; chosen in startAnimation from
	 * the high flag bits.
	 */
	final static int TYPE_ROLLING = 0;
	final static int TYPE_CURLING = 1;
	final static float WIDTH = 2.0f;
	final static float AT = 0.175f;
	final static float AW = 0.7f;  
	int mType;
	
	float fThetaRad;
	
	/**
	 * When set, the last pass over the mesh draws with UseColor 1 and alpha blending instead of
	 * with UseColor 0 and no blending.
	 */
	private boolean mUseBackFaceWhite;
	/**
	 * When set, both the backdrop and page passes switch their bound texture to nearest filtering.
	 */
	private boolean mViewingNearest;
	float mScaleX;
	float mScaleY;
	/**
	 * Bounding-box width along X of the rotated square, recomputed by CalcActualWidth every update
	 * and sent to the shader as ActualWidth.
	 */
	float mAcualWidth;
	
	/**
	 * Index 0 is the rolling page at z -9; index 1 is the backdrop at z -14, scaled by 15/2
	 * instead of 10/2 so it stays larger behind the page.
	 */
	protected Transformation mTransformation[] = new Transformation[2];

	int mUniformLocationAniRatio;
	int mUniformLocationSampler;
	int mUniformLocationFlag;
	int mUniformLocationRotMatrix;
	int mUniformLocationActualWidth;
	int mUniformLocationBackFace;
	int mUniformLocationUseColor;
	
	protected Shader rShader = null;
	protected Shader rShaderBack = null;
	protected Mesh rMesh = null;
	
	/**
	 * Rebuilt from identity every update; sent to the shader as RotMatrix and read by
	 * CalcActualWidth.
	 */
	CsMatrix mMatRotation = new CsMatrix();
	/**
	 * Base angle in degrees picked from the low flag nibble; it keeps its old value when the
	 * nibble matches no case.
	 */
	float mRotation = 0;
	/**
	 * Extra curling angle in degrees, read by update only when mAutoCurl is false.
	 */
	float mAddRotation;
	
	CalcActualWidth mCalcActualWidth = new CalcActualWidth();
	boolean mAutoCurl = true;
	
	@Override
	public void initialize(int nScreenWidth, int nScreenHeight, Resource resource) {
		super.initialize(nScreenWidth, nScreenHeight, resource);
		
		// init shader and mesh.
		rShader = resource.shaderManager.getShader(Shader.VS_ROLLING, Shader.FS_ROLLING);
		rShaderBack = resource.shaderManager.getShader(Shader.VS_BASIC, Shader.FS_BASIC);
		rMesh = resource.meshManager.getMesh("densedshape30x30");
		
		// init 2D transformation
		for (int i = 0; i < 2; i++) {
			mTransformation[i] = new Transformation();
		}		
		mTransformation[0].setPosition(0, 0, -9);
		mTransformation[1].setPosition(0, 0, -14);
		
		// init transformation index
		mTransformation[0].matrixStackClear();
		mTransformation[0].matrixStackPushRotation(); // index 0.
		mTransformation[0].matrixStackPushScale();      // index 1.
		mTransformation[0].matrixStackPushTranslation(); // index 2.
		
		// get uniform location
		mUniformLocationAniRatio = rShader.getUniformLocation("AniRatio");
		mUniformLocationSampler = rShader.getUniformLocation("Sampler");
		mUniformLocationFlag = rShader.getUniformLocation("Flag");
		mUniformLocationBackFace = rShader.getUniformLocation("BackFace");
		mUniformLocationRotMatrix = rShader.getUniformLocation("RotMatrix");
		mUniformLocationActualWidth = rShader.getUniformLocation("ActualWidth");
		mUniformLocationUseColor = rShader.getUniformLocation("UseColor");		
	}
	@Override
	protected void onChangeScale() {
		// The page gets mScaleX on both axes, so its mesh is scaled uniformly, and the aspect
		// ratio enters only through the mScaleY/mScaleX factor in mMatRotation. With relative
		// scales of 1, the page scale is 5 and the backdrop scale is 7.5.
		mScaleX = getRalativeScaleX() * 10.f/2.0f;
		mScaleY = getRalativeScaleY() * 10.f/2.0f;
				
		mTransformation[0].setScale(mScaleX, mScaleX, 1);
		
		float fScaleX = getRalativeScaleX() * 15.f/2.0f;
		float fScaleY = getRalativeScaleY() * 15.f/2.0f;
		
		mTransformation[1].setScale(fScaleX, fScaleY, 1);
	}

	@Override
	public void onResizeView(float nRatio) {
		super.onResizeView(nRatio);
		
		// Same scale setup as onChangeScale, run after the base class has applied the new ratio.
		mScaleX = getRalativeScaleX() * 10.f/2.0f;
		mScaleY = getRalativeScaleY() * 10.f/2.0f;
				
		mTransformation[0].setScale(mScaleX, mScaleX, 1);
		
		float fScaleX = getRalativeScaleX() * 15.f/2.0f;
		float fScaleY = getRalativeScaleY() * 15.f/2.0f;
		
		mTransformation[1].setScale(fScaleX, fScaleY, 1);
	}

	@Override
	public void startAnimation(float nDuration, int nFlags, boolean reverseAnimation, OnAnimationEventListener listener) {
		// Rolling is the default when neither type bit is set. The rolling bit is tested first, so
		// it wins if both bits are set. For example, 0x01000003 gives rolling at 90 degrees.
		mType = TYPE_ROLLING;
		if ((nFlags & 0x01000000) == 0x01000000) {
			mType = TYPE_ROLLING;
			int flag = nFlags & 0x0F;
			switch (flag)
			{
				case 0x01: mRotation = 0; break;
				case 0x02: mRotation = 180; break;
				case 0x03: mRotation = 90; break;
				case 0x04: mRotation = -90; break;
				case 0x05: mRotation = 45; break;
				case 0x06: mRotation = -45; break;
				case 0x07: mRotation = 135; break;
				case 0x08: mRotation = 225; break;
			}
		} else if ((nFlags & 0x02000000) == 0x02000000) {
			// Curling maps only nibbles 1 to 4, matching the four auto-curl cases in update.
			mType = TYPE_CURLING;
			int flag = nFlags & 0x0F;
			switch (flag)
			{
				case 0x01: mRotation = 0; break;
				case 0x02: mRotation = 180; break;
				case 0x03: mRotation = 90; break;
				case 0x04: mRotation = -90; break;
			}
		}
		
		super.startAnimation(nDuration, nFlags, reverseAnimation, listener);
	}

	@Override
	public void render(Camera camera) {	
		if (rShader == null || rMesh == null)
			return;
			
		// Backdrop pass: the next texture is drawn through the basic shader on the far
		// transformation, and UseColor is 1 when there is no next texture.
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		
		rShaderBack.beginRender();
		rShaderBack.bindTransformation(mTransformation[1], camera, null);
		rShaderBack.bindMesh(rMesh);	
		rShaderBack.bindTexture(rTextureNext, 0);
		rShaderBack.bindUniform(rShaderBack.getUniformLocation("UseColor"), rTextureNext ==  null ? 1 : 0);
		
		// Filtering is set after bindTexture so that it applies to the texture just bound.
		if (mViewingNearest) {
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
		}

		rMesh.render();		
		rShaderBack.endRender();
		
		// Page pass: the rolling shader deforms the mesh with the ratio, type, width and rotation
		// computed in update.
		rShader.beginRender();
		rShader.bindMesh(rMesh);	
		GLES20.glEnable (GLES20.GL_CULL_FACE);
		
		float fAniRatio = mAnimation.getRatio();
		rShader.bindUniform(mUniformLocationAniRatio, fAniRatio);
		rShader.bindUniform(mUniformLocationFlag, mType);
		rShader.bindUniform(mUniformLocationActualWidth, mAcualWidth);
		GLES20.glUniformMatrix4fv(mUniformLocationRotMatrix, 1, false, mMatRotation.mat, 0);
		
		rShader.bindTransformation(mTransformation[0], camera, null);

		// Clockwise winding counts as front for this draw, so culling keeps only triangles that
		// are clockwise on screen; CCW is restored before the second draw, which then keeps the
		// other side.
		GLES20.glFrontFace (GLES20.GL_CW);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		// BackFace is 1 when there is no previous texture.
		rShader.bindUniform(mUniformLocationBackFace, rTexturePrev == null ? 1 : 0);
		rShader.bindUniform(mUniformLocationUseColor, 0);
		
		rShader.bindTexture(rTexturePrev, 0);
		if (mViewingNearest) {
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
		}

		rMesh.render();	
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glFrontFace(GLES20.GL_CCW);
		
		if (mUseBackFaceWhite) {		
			rShader.bindUniform(mUniformLocationUseColor, 1);
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);			
		}
		// Second draw of the page mesh, still with the previous texture bound but culled with CCW
		// winding, so it shows the side the first draw dropped.
		rMesh.render();
		if (mUseBackFaceWhite) {		
			GLES20.glDisable(GLES20.GL_BLEND);
		}
		rShader.endRender();
		
		GLES20.glEnable(GLES20.GL_CULL_FACE);
	}

	@Override
	public void update(float nDeltaTime) {
		super.update(nDeltaTime);
			
		float fAniRatio = mAnimation.getRatio();
		float fAddRot = 0;
		mMatRotation.identity();
		
		// Auto-curl adds an angle that starts at ±45 degrees and shrinks to 0 as the ratio goes
		// from 0 to 1. For example, nibble 1 at ratio 0.5 adds 22.5, giving a total of 22.5 on top
		// of mRotation 0.
		if (mType == TYPE_CURLING) {
			if (mAutoCurl)
			{
				int flag = mTransitionFlags & 0x0F;
				switch (flag)
				{
					case 0x01: fAddRot = (45) * (1 - fAniRatio); break;
					case 0x02: fAddRot = (-45) * (1 - fAniRatio); break;
					case 0x03: fAddRot = (-45) * (1 - fAniRatio); break;
					case 0x04: fAddRot = (45) * (1 - fAniRatio); break;
				}	
			} else {
				fAddRot = mAddRotation;
			}
			
			// The matrix turns by +angle for the shader, while the page transformation is set to
			// the opposite Z angle. clearRotation comes first so the angles do not build up across
			// frames.
			mMatRotation.pushScale(1, mScaleY/mScaleX, 1);
			mMatRotation.pushRotate(mRotation + fAddRot, 0, 0, 1);
			mTransformation[0].clearRotation();
			mTransformation[0].addRotationZ(-(fAddRot + mRotation));
			
		} else if (mType == TYPE_ROLLING)  {
			mMatRotation.pushScale(1, mScaleY/mScaleX, 1);
			mMatRotation.pushRotate(mRotation, 0, 0, 1);
			mTransformation[0].clearRotation();
			mTransformation[0].addRotationZ(-(mRotation ));
		}
		
		// Every flag value reaches the default branch, so the width is recomputed each update
		// after mMatRotation is rebuilt.
		switch (mTransitionFlags) {
		default:
			mCalcActualWidth.calc();
		}	
		
	}
	
	/**
	 * Maps the diagonals (1,1) and (1,-1) as directions (w 0) through mMatRotation and takes twice
	 * the larger absolute X, which is the width of the bounding box of a square spanning -1 to 1.
	 * With equal scales at 45 degrees, the diagonals map to (0,1.414) and (1.414,0), giving 2.83;
	 * at 0 degrees both have |x| 1, giving 2.
	 */
	class CalcActualWidth {
		float _vecBottom[] = new float[] { 1, 1, 0, 0 };
		float _vecUp[] = new float[] { 1, -1, 0, 0 };
		float _vecCalced1[] = new float[4];
		float _vecCalced2[] = new float[4];
		
		void calc() {
			CsMatrix.multiply(_vecCalced1, mMatRotation, _vecBottom);
			CsMatrix.multiply(_vecCalced2, mMatRotation, _vecUp);
			
			float x1 = Math.abs(_vecCalced1[0]);
			float x2 = Math.abs(_vecCalced2[0]);
			mAcualWidth = Math.max(x1, x2) * 2;			
		}
	}
	/**
	 * Read only in the curling branch of update; it applies from the next update.
	 */
	public void setAutoCurl(boolean flag) {
		mAutoCurl = flag;
	}
	/**
	 * AutoCurl이 false일때 적용된다...
	 * 
	 * @param rotate degree 값
	 */
	public void setAddRotation(float rotate) {
		mAddRotation = rotate;
	}
	public void setUseBackFaceWhite(boolean use) {
		mUseBackFaceWhite = use;
	}
	public void setViewingNearest(boolean value) {
		mViewingNearest = value;
	}
	
	@Override
	public void onFinishedAnimation() {
		// Calls swapTextures and rewinds the animation with setBegin, so the ratio starts again
		// from its beginning.
		swapTextures();
		mAnimation.setBegin();
	}	
}
