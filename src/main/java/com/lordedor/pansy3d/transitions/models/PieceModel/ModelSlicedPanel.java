/*
 * Runs a strip transition: the screen is cut into 40-dip strips, each a scaled copy of one shared
 * mesh with its own texture-coordinate window, animated over a full-screen background image.
 * startAnimation picks rows or columns from the direction bits, rebuilds the Slice array and gives
 * each slice its start ratio. update passes the overall ratio to every slice, which rewrites its
 * transform according to mOptionFlags. render draws the background and, in animation states 1 and
 * 2, the strips on top with depth testing off. initialize must run first, since it fetches the
 * shader, mesh and attribute location the rest use.
 */
package com.lordedor.pansy3d.transitions.models.PieceModel;

import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.common.Density;
import com.lordedor.pansy3d.engine.model.OnAnimationEventListener;
import com.lordedor.pansy3d.engine.model.Transformation;
import com.lordedor.pansy3d.engine.model.TransitionModel;
import com.lordedor.pansy3d.engine.resourcemanager.Mesh;
import com.lordedor.pansy3d.engine.resourcemanager.Shader;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Camera;

import java.nio.FloatBuffer;

public class ModelSlicedPanel extends TransitionModel{

	/**
	 * Bit flags combined in mOptionFlags and tested by Slice.update; initialize turns on
	 * OPTION_SLIDEOUT alone.
	 */
	public static final int OPTION_SMALLER = 0x0001;
	public static final int OPTION_ROTATION = 0x0002;
	public static final int OPTION_SLIDEOUT = 0x0004;
	public static final int OPTION_FADING	 = 0x0008;
	


	/**
	 * SLICE_VERTICAL cuts the screen into columns side by side, SLICE_HORIZONTAL into rows stacked
	 * along y.
	 */
	public static final int SLICE_VERTICAL = 1;
	public static final int SLICE_HORIZONTAL = 0;

	protected Shader rShader = null;
	protected Texture rTexture = null;
	protected Mesh rMesh = null;

	int mLocationTexUV;

	int mScreenWidth;
	int mScreenHeight;

	float mScaleX;
	float mScaleY;

	protected Transformation mTransformationBack = new Transformation();
	Slice[] mSlice;


	int mOptionFlags = 0;	
	int mSliceCount;

	final int STANDARD_CELL = 40;

	/**
	 * Scale of one slice: the panel scale divided by the slice count along the cut axis, and the
	 * full scale on the other axis.
	 */
	float mSliceScaleX;
	float mSliceScaleY;

	int mSliceType = SLICE_VERTICAL;
 
	float mfTileAniTime;
	public ModelSlicedPanel() {	 
	}

	@Override
	public void initialize(int nScreenWidth, int nScreenHeight, Resource resource){  
		super.initialize(nScreenWidth, nScreenHeight, resource);
		mScreenWidth = nScreenWidth;
		mScreenHeight = nScreenHeight;
		rShader = resource.shaderManager.getShader(Shader.VS_TRANSITION, Shader.FS_TRANSITION);
		rMesh = resource.meshManager.getMesh("solidshape");
		mLocationTexUV = rShader.getAttribLocation("TextureCoord");
		mTransformationBack.setPosition(0, 0, -1);
		mOptionFlags = OPTION_SLIDEOUT;

		mUniformLocationTextureAlpha = rShader.getUniformLocation("TextureAlpha");
	}

	@Override
	protected void onChangeScale()
	{
		mScaleX = getRalativeScaleX();
		mScaleY = getRalativeScaleY(); 
		mTransformationBack.setScale(mScaleX, mScaleY, 1);
	}
 
	void createTiles(float fTextureWidth, float fTextureHeight) {

		// Example: if 40 dip came to 120 px on a 1080 px wide screen, vertical slicing gives 9
		// columns, each with an X scale of mScaleX/9. A count of 0 returns before allocating,
		// leaving mSlice as it was.
		float pixelCell = Density.DipToPixel(STANDARD_CELL);
		if (mSliceType == SLICE_VERTICAL)
		{
			mSliceCount = (int) (mScreenWidth/pixelCell);
			mSliceScaleX = mScaleX/mSliceCount;
			mSliceScaleY = mScaleY;
		}
	 
		if (mSliceType == SLICE_HORIZONTAL)
		{
			mSliceCount = (int) (mScreenHeight/pixelCell);
			mSliceScaleX = mScaleX; 
			mSliceScaleY = mScaleY/mSliceCount;
		}
		if (mSliceCount == 0)
			return;
		mSlice = new Slice[mSliceCount];
		for ( int i = 0; i < mSliceCount; i++ ) {
			ModelSlicedPanel.Slice sliceTile = new ModelSlicedPanel.Slice();			 
			sliceTile.initialize(i);
			mSlice[i] = sliceTile;
		}	
	}

	@Override
	public void onResizeView(float fScreenRatio) {
		super.onResizeView(fScreenRatio);
		mScaleX = getRalativeScaleX();
		mScaleY = getRalativeScaleY(); 
		mTransformationBack.setScale(mScaleX, mScaleY, 1);
	}
	 
	boolean mbReversePlay;
	@Override 
	public void startAnimation(float fDuration, int nFlags, boolean mbReversePlay, OnAnimationEventListener animationListener) {
		super.startAnimation(fDuration, nFlags, mbReversePlay, animationListener);			
		this.mbReversePlay = mbReversePlay;
		if(mbReversePlay==false){
			swapTextures();   
		} 

		// Directions 1 and 2 cut into rows and 3 and 4 into columns; any other value keeps the
		// previous mSliceType.
		int nDirection = (mTransitionFlags&0x0000000F);

		switch(nDirection){
		case 1:
		case 2: 
			mSliceType = SLICE_HORIZONTAL;
			break;			
		case 3:
		case 4:
			mSliceType = SLICE_VERTICAL;
			break;
		}

		// Slices are rebuilt on every start, so they take the current scale and slice type.
		createTiles(getTextureWidth(), getTextureHeight());
  
		if (mSliceType == SLICE_VERTICAL)
		{
			mSliceScaleX = mScaleX/mSliceCount;
			mSliceScaleY = mScaleY;
		}	 
		if (mSliceType == SLICE_HORIZONTAL)
		{
			mSliceScaleX = mScaleX; 
			mSliceScaleY = mScaleY/mSliceCount; 
		}

		mfTileAniTime = fDuration * .5f;

		for (int i = 0; i < mSliceCount; i++)
			mSlice[i].startAnimation(i, mfTileAniTime);
	}

	Texture textures[] = new Texture[2];
	@Override
	public void render(Camera camera)
	{
		if (rShader == null || rMesh == null)
			return;
		rShader.beginRender();
		rShader.bindMesh(rMesh);
	 
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		
		rShader.bindUniform(mUniformLocationTextureAlpha, 1f);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

		// Reverse play shows prev as the background with next on the strips; forward play, after
		// the swap in startAnimation, does the opposite.
		if(mbReversePlay){
			textures[0] = rTexturePrev;
			textures[1] = rTextureNext;
		}
		else{
			textures[0] = rTextureNext;
			textures[1] = rTexturePrev;
		} 
		
		// State 0 shows only the background, states 1 and 2 add the strips over it, and any other
		// state draws nothing.
		if (mAnimation.getState() == 0) 
		{							
			rShader.bindTexture(textures[0]);			 
			rShader.bindTransformation(mTransformationBack, camera,null);  
			rMesh.render();
		}

		else if (mAnimation.getState() == 1 || mAnimation.getState() == 2){
			rShader.bindTexture(textures[0]);		 		
			rShader.bindTransformation(mTransformationBack, camera,null);  
			rMesh.render();
			
			rShader.bindTexture(textures[1]);
			for (int i = 0; i < mSliceCount; i++)
			{
				if (mSlice[i] == null)
					continue;
				// Each slice's UV buffer replaces the TextureCoord attribute before its draw, so
				// the one mesh shows a different strip of the texture for each slice.
				rShader.bindAttrib(mLocationTexUV, 2, mSlice[i].mBufSliceTexUV);
				mSlice[i].render(camera);			
			}	
		}
		
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		rShader.endRender();
	}

	  
	@Override
	public void update(float timeDelta)
	{ 
		super.update(timeDelta);
		float r = getAnimationRatio();
		for (int i = 0; i < mSliceCount; i++)
		{
			if (mSlice[i] == null)
				continue;		
			mSlice[i].update(r);			
		}
	}

	@Override
	public void onFinishedAnimation(){  

	}
	 

	class Slice {
		static final float ANITIME_RATIO = 1;

		float mAniStartRatio;
		int mPosition; 
		FloatBuffer mBufSliceTexUV;

		protected Transformation mTransformTile = new Transformation();

		public void startAnimation(int position, float fAniTime) {
			// Start ratios run from 0 for the first slice to just under 0.5 for the last; with 4
			// slices they are 0, 0.125, 0.25 and 0.375.
			mAniStartRatio = ((float)position/mSliceCount) * 0.5f;
		}

		void initialize(int position) {

			mPosition = position;  
			mTransformTile.clearRotation();
			float start_x = 0, start_y = 0, end_x = 0, end_y = 0;	
		 
			if ( mSliceType == SLICE_VERTICAL )
			{
				// Columns tile [-mScaleX, mScaleX]: with mScaleX=1 and 4 slices, w=0.5, so slice 0
				// centres at -0.75 and slice 3 at 0.75; each column takes u from i/count to
				// (i+1)/count over the full v range.
				float w = 2*mScaleX/mSliceCount;
				float h = 2*mScaleY;
				mTransformTile.setPosition (  
						(position)*w - 2*mScaleX/2 + (w/2) , 0, -1 );
				start_x = (float)position/mSliceCount; 
				end_x = (float)(position+1)/mSliceCount;
				start_y = 1; 
				end_y = 0; 							
			}
			else if ( mSliceType == SLICE_HORIZONTAL )
			{			 
				float w = 2*mScaleX;
				float h = 2*mScaleY/mSliceCount;
				mTransformTile.setPosition (
						0, (position)*h  - 2*mScaleY/2 + h/2, -1 );
				end_x = 1;				
				start_x = 0; 
				// Row i takes v between (count-i)/count and (count-i-1)/count, so v runs against
				// the row's position and row 0, lowest on screen, gets the band next to v=1.
				start_y = (float)(mSliceCount - position)/mSliceCount; 
				end_y = (float)(mSliceCount - position - 1)/mSliceCount;				 
			}
			mTransformTile.setScale( mSliceScaleX, mSliceScaleY, 1 );
			mTransformTile.update(0);		
			
			// Six (u,v) pairs, one per vertex of two triangles that cover the strip's rectangle.
			float texcoords[] = {
					start_x, end_y, end_x, end_y, start_x,start_y,
					end_x, end_y, end_x, start_y, start_x,start_y
			};
			int bufferSize = 12;
			mBufSliceTexUV = Mesh.getFloatBuffer(texcoords, bufferSize); 
		}
		 
		void update (float ratio)
		{	
			float r;
			// Both branches scale the start-ratio term by 0, so every slice follows the shared
			// ratio, clamped to [0,1] below.
			if(mbReversePlay==true)
				r = (ratio - (1.0f-mAniStartRatio)*0.f)/ANITIME_RATIO;
			else
				r = (ratio - mAniStartRatio*0.f)/ANITIME_RATIO; 

			if (r <= 0) r = 0;
			if (r >= 1) r = 1;

			if ((mOptionFlags&OPTION_ROTATION) != 0)
			{
				// Rotation is cleared first so the angle stays absolute: 180*r turns each strip
				// over once across the animation.
				mTransformTile.clearRotation();
				if ( mSliceType == SLICE_VERTICAL )
				{ 
					mTransformTile.addRotationY(180*r);				
				}
				if ( mSliceType == SLICE_HORIZONTAL )
				{ 
					mTransformTile.addRotationX(180*r);				
				} 
			}

			if ((mOptionFlags&OPTION_SLIDEOUT) != 0)
			{
				// neighbouring slices slide in from opposite sides
				float arw = (mPosition%2) == 0 ? 1 : -1;
				if ( mSliceType == SLICE_VERTICAL )
				{ 
					// At r=0 the offset is 2*mScaleY, a full screen height, so the strip starts
					// one screen away; with mScaleY=1 and r=0.25 an even slice sits at y=1.5 and
					// an odd one at -1.5.
					mTransformTile.setPositionY( (1-r)*arw*2*mScaleY );	 	
				}
				else if ( mSliceType == SLICE_HORIZONTAL )
				{ 					
					mTransformTile.setPositionX( (1-r)*arw*2*mScaleX ); 			
				}
	
			}

			if ((mOptionFlags&OPTION_FADING) != 0)
			{ 
				 
			}

			if ((mOptionFlags&OPTION_SMALLER) != 0)
			{ 
				if ( mSliceType == SLICE_VERTICAL )
				{ 
					// The strip's width, or its height for rows, shrinks linearly to 0 as r
					// reaches 1.
					mTransformTile.setScale(mSliceScaleX*(1-r), mSliceScaleY, 1);					
				}
				else if ( mSliceType == SLICE_HORIZONTAL )
				{ 
					mTransformTile.setScale(mSliceScaleX, mSliceScaleY*(1-r), 1);				
				} 				
			}
		}

		/**
		 * Depends on the outer render having bound the slice texture and this slice's UV attribute
		 * first.
		 */
		void render(Camera camera) {
			rShader.bindTransformation(mTransformTile, camera,null); 
			rMesh.render();
		}
	}
	void onFinishedTileAnimation(ModelSlicedPanel.Slice slice) {
			
		}

	}
