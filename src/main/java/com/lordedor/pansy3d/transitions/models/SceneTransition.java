/*
 * Holds one instance of every transition model and routes each request to the selected one. A
 * caller's transition type is mapped to a model index by getModelIdByTransitionType, and some
 * types get extra flag bits from getAdditionalTransitionFlag so two types can share one model.
 * Start requests are stored by reqStartAnimation and run at the top of update(). update() also
 * hands pending textures to the current model before updating it. render() draws only
 * mCurrentModel inside its clip area, and mRendererSwitch is started when a model starts and ended
 * when it finishes or stops.
 */
package com.lordedor.pansy3d.transitions.models;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;

import com.lordedor.pansy3d.engine.RendererSwitch;
import com.lordedor.pansy3d.engine.Resource;
import com.lordedor.pansy3d.engine.model.Model;
import com.lordedor.pansy3d.engine.model.OnAnimationEventListener;
import com.lordedor.pansy3d.engine.model.TransitionModel;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.pansy3d.transitions.models.PairPanel.ModelBoxPanel;
import com.lordedor.pansy3d.transitions.models.PairPanel.ModelChangeOrderPanel;
import com.lordedor.pansy3d.transitions.models.PairPanel.ModelDoorOpenShowup;
import com.lordedor.pansy3d.transitions.models.PairPanel.ModelFadeInOut;
import com.lordedor.pansy3d.transitions.models.PairPanel.ModelInBoxPanel;
import com.lordedor.pansy3d.transitions.models.PairPanel.ModelOpenBookPanel;
import com.lordedor.pansy3d.transitions.models.PairPanel.ModelPivot;
import com.lordedor.pansy3d.transitions.models.PairPanel.ModelPlaneBoardPanel;
import com.lordedor.pansy3d.transitions.models.PairPanel.ModelPushingPanel;
import com.lordedor.pansy3d.transitions.models.PairPanel.ModelRevolvingDoorPanel;
import com.lordedor.pansy3d.transitions.models.PairPanel.ModelRotatingShowup;
import com.lordedor.pansy3d.transitions.models.PairPanel.ModelSandwitchPanel;
import com.lordedor.pansy3d.transitions.models.PieceModel.ModelSlicedPanel;
import com.lordedor.pansy3d.transitions.models.PieceModel.ModelTiledPanel;
import com.lordedor.pansy3d.transitions.models.PieceModel.ModelTiledRotPanel;
import com.lordedor.pansy3d.transitions.models.SkinningModel.ModelRollingPaperPanel;
import com.lordedor.pansy3d.transitions.models.SkinningModel.ModelTwistPanel;
import com.lordedor.pansy3d.transitions.models.SkinningModel.ModelWaterWave;
import com.lordedor.pansy3d.transitions.models.SkinningModel.ModelWipeout;
import com.lordedor.sidetransition.OnEventTransitionListener;

public class SceneTransition extends Scene {
	// transition type, it must be synced with Model id, TRANSITION_ModelXXX
	public static final int TRANSITION_ModelSingleTurnoverPanel = 0;
	/**
	 * These values are indices into mModels and Allocation, not the transition types callers pass;
	 * for example, type 16 maps to model 0.
	 */
	public static final int TRANSITION_ModelPushingPanel = 1;
	public static final int TRANSITION_ModelFadeInOut = 2;
	public static final int TRANSITION_ModelRotatingShowup = 3;
	public static final int TRANSITION_ModelPivot = 4;
	public static final int TRANSITION_ModelTiledPanel = 5;
	public static final int TRANSITION_ModelBoxPanel = 6;
	public static final int TRANSITION_ModelSlicedPanel = 7;
	public static final int TRANSITION_ModelTiledRotPanel = 8;
	public static final int TRANSITION_ModelDoorOpenShowup = 9;
	public static final int TRANSITION_ModelInBoxPanel = 10;
	public static final int TRANSITION_ModelRevolvingDoorPanel = 11;
	public static final int TRANSITION_ModelTwistPanel = 12;
	public static final int TRANSITION_ModelWipeout = 13;
	public static final int TRANSITION_ModelNoMove = 14;
	public static final int TRANSITION_ModelRollingPaperPanel = 15;
	public static final int TRANSITION_ModelChangeOrderPanel = 16;
	public static final int TRANSITION_ModelSandwitchPanel = 17;
	public static final int TRANSITION_ModelWaterWave = 18;
	public static final int TRANSITION_ModelOpenBookPanel = 19;
	public static final int TRANSITION_ModelPlaneBoardPanel = 20;


	/**
	 * Set by setTextures and cleared by update() once the pair has reached the current model, so a
	 * change takes effect on the next frame.
	 */
	private boolean mTextureChanged;
	/**
	 * Latest texture pair, handed to each model as it starts animating or dragging.
	 */
	Texture mTexPrev, mTexNext;

	/**
	 * initialize() fills only the first Allocation.length slots, which is 21; the later slots stay
	 * null.
	 */
	TransitionModel mModels[] = new TransitionModel[100]; // modifying size of array, please check below allocation and
															// transition type
	TransitionModel mCurrentModel = null;

	/**
	 * Factory for one model; Allocation holds one factory per model index so initialize() can
	 * build every model in a loop.
	 */
	abstract class AllocTransitionModel {
		public abstract TransitionModel Alloc();
	};

	// model index, it must be synced with Model id, TRANSITION_ModelXXX
	AllocTransitionModel Allocation[] = { new AllocTransitionModel() {
		// Entry i creates the model for index i, so reordering entries without the constants would
		// make every lookup pick the wrong model.
		@Override
		public TransitionModel Alloc() {
			return new ModelSingleTurnoverPanel();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelPushingPanel();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelFadeInOut();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelRotatingShowup();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelPivot();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelTiledPanel();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelBoxPanel();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelSlicedPanel();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelTiledRotPanel();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelDoorOpenShowup();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelInBoxPanel();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelRevolvingDoorPanel();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelTwistPanel();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelWipeout();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelNoMove();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelRollingPaperPanel();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelChangeOrderPanel();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelSandwitchPanel();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelWaterWave();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelOpenBookPanel();
		}
	}, new AllocTransitionModel() {
		@Override
		public TransitionModel Alloc() {
			return new ModelPlaneBoardPanel();
		}
	} };

	/**
	 * Pending start request. bStart marks it as not yet run, and checkAndRun clears it before
	 * starting, so each request runs once.
	 */
	class StartAnimation {
		boolean bStart;
		int nTransitionType;
		int nFlags;
		boolean bReverse;
		float fTimeMilliSec;
		OnEventTransitionListener listener;

		void checkAndRun() {
			if (bStart) {
				bStart = false;
				startAnimation(nTransitionType, nFlags, bReverse, fTimeMilliSec, listener);
			}
		}
	}

	StartAnimation mStartAnimation = new StartAnimation();

	// the request is stored here and started on the next update() call
	public synchronized void reqStartAnimation(int nTransitionType, int nFlags, boolean bReverse, float fTimeMilliSec,
			OnEventTransitionListener listener) {
		// A second call before the next update() overwrites these fields, so only the latest
		// request is started.
		mStartAnimation.nTransitionType = nTransitionType;
		mStartAnimation.nFlags = nFlags;
		mStartAnimation.bReverse = bReverse;
		mStartAnimation.fTimeMilliSec = fTimeMilliSec;
		mStartAnimation.listener = listener;
		mStartAnimation.bStart = true;
	}

	protected void startAnimation(final int nTransitionType, int nFlags, boolean bReverse, float fTimeMilliSec,
			final OnEventTransitionListener listener) {
		// Unknown types give -1, which fails the range check below, so nothing starts and
		// mCurrentModel is unchanged.
		final int id = getModelIdByTransitionType(nTransitionType);
		nFlags = getAdditionalTransitionFlag(nTransitionType, nFlags);

		if (id >= 0 && id < mModels.length) {
			// The previous model is stopped only while it is still playing; a finished one is left
			// as it is.
			if (mCurrentModel != null && mCurrentModel.isPalying()) {
				mCurrentModel.stopAnimation();
			}

			final TransitionModel model = mModels[id];
			if (model != null) {
				// Textures are assigned on every start, so a model shared by several types always
				// gets the current pair.
				model.setPrevNextTexture(mTexPrev, mTexNext);
				// Both callbacks run in the same order: the model reacts first, then the render
				// request is released, then the caller's listener, if any, is told.
				model.startAnimation(fTimeMilliSec, nFlags, bReverse, new OnAnimationEventListener() {
					@Override
					public void onFinished() {
						model.onFinishedAnimation();
						mRendererSwitch.endRender();
						if (listener != null) {
							listener.onFinishAnimation();
						}
					}

					@Override
					public void onStopped() {
						model.onStoppedAnimation();
						mRendererSwitch.endRender();

						if (listener != null) {
							listener.onStoppedAnimation();
						}
					}
				});
				// Rendering is switched on once the animation is set up, matching the endRender
				// calls in the callbacks above.
				mRendererSwitch.startRender();
				changeCurrentModel(model);
			}
		}
	}

	/**
	 * Keyed by the caller's transition type, not the model index, so types sharing a model can be
	 * told apart. Types 2 and 3 both map to FadeInOut, but only 3 gets 0x2000 ORed in. Types 4 and
	 * 5 share TiledPanel, with 0x4000 and 0x8000. The caller's own bits are kept, so flags 0x1
	 * with type 3 become 0x2001.
	 */
	protected int getAdditionalTransitionFlag(int nTransitionType, int nFlags) {
		switch (nTransitionType) {
		case 3:
			nFlags |= 0x2000;
			break;
		case 4:
			nFlags |= 0x4000;
			break;
		case 5:
			nFlags |= 0x8000;
			break;
		case 14:
			nFlags |= 0x80000;
			break;
		case 17:
			nFlags |= 0x2000000;
			break;
		case 19:
			nFlags |= 0x40000;
			break;
		case 22:
			nFlags |= 0x1000000;
			break;
		default:
			break;
		}
		return nFlags;
	}

	/**
	 * Same lookup and texture setup as startAnimation, but the model enters dragging mode with no
	 * completion listener and the current model is not stopped first.
	 */
	public void startDragging(int nTransitionType, int nFlags, boolean bReverse) {
		final int id = getModelIdByTransitionType(nTransitionType);
		nFlags = getAdditionalTransitionFlag(nTransitionType, nFlags);

		if (id >= 0 && id < mModels.length) {
			final TransitionModel model = mModels[id];

			if (model != null) {
				model.setPrevNextTexture(mTexPrev, mTexNext);
				model.startDragging(nFlags, bReverse);
				mRendererSwitch.startRender();
				changeCurrentModel(model);
			}
		}
	}

	/**
	 * Runs the mapped model's finish handling directly and releases the render request; no
	 * listener is notified.
	 */
	public void endDragging(int nTransitionType) {
		final int id = getModelIdByTransitionType(nTransitionType);

		if (id >= 0 && id < mModels.length) {
			final TransitionModel model = mModels[id];

			model.onFinishedAnimation();
			mRendererSwitch.endRender();
		}
	}

	/**
	 * The current model is simply replaced; the previous one is not stopped here.
	 */
	protected void changeCurrentModel(TransitionModel model) {
		if (mCurrentModel != null) {
		}
		mCurrentModel = model;
	}

	public TransitionModel getCurrentModel() {
		return mCurrentModel;
	}

	/**
	 * Several types share one model (2 and 3, 4 and 5, 14 and 19, 17 and 22), and type 101 reaches
	 * WaterWave. Any unlisted value, including 24 to 100, returns -1.
	 */
	public int getModelIdByTransitionType(int id) {
		int intModelId = -1;
		switch (id) {
		case 0:
			intModelId = SceneTransition.TRANSITION_ModelNoMove;
			break;
		case 1:
			intModelId = SceneTransition.TRANSITION_ModelWipeout;
			break;
		case 2:
			intModelId = SceneTransition.TRANSITION_ModelFadeInOut;
			break;
		case 3:
			intModelId = SceneTransition.TRANSITION_ModelFadeInOut;
			break;
		case 4:
			intModelId = SceneTransition.TRANSITION_ModelTiledPanel;
			break;
		case 5:
			intModelId = SceneTransition.TRANSITION_ModelTiledPanel;
			break;
		case 6:
			intModelId = SceneTransition.TRANSITION_ModelPushingPanel;
			break;
		case 7:
			intModelId = SceneTransition.TRANSITION_ModelInBoxPanel;
			break;
		case 8:
			intModelId = SceneTransition.TRANSITION_ModelTwistPanel;
			break;
		case 9:
			intModelId = SceneTransition.TRANSITION_ModelRotatingShowup;
			break;
		case 10:
			intModelId = SceneTransition.TRANSITION_ModelDoorOpenShowup;
			break;
		case 11:
			intModelId = SceneTransition.TRANSITION_ModelBoxPanel;
			break;
		case 12:
			intModelId = SceneTransition.TRANSITION_ModelPivot;
			break;
		case 13:
			intModelId = SceneTransition.TRANSITION_ModelRevolvingDoorPanel;
			break;
		case 14:
			intModelId = SceneTransition.TRANSITION_ModelTiledRotPanel;
			break;
		case 15:
			intModelId = SceneTransition.TRANSITION_ModelChangeOrderPanel;
			break;
		case 16:
			intModelId = SceneTransition.TRANSITION_ModelSingleTurnoverPanel;
			break;
		case 17:
			intModelId = SceneTransition.TRANSITION_ModelRollingPaperPanel;
			break;
		case 18:
			intModelId = SceneTransition.TRANSITION_ModelSandwitchPanel;
			break;
		case 19:
			intModelId = SceneTransition.TRANSITION_ModelTiledRotPanel;
			break;
		case 20:
			intModelId = SceneTransition.TRANSITION_ModelSlicedPanel;
			break;
		case 21:
			intModelId = SceneTransition.TRANSITION_ModelOpenBookPanel;
			break;
		case 22:
			intModelId = SceneTransition.TRANSITION_ModelRollingPaperPanel;
			break;
		case 23:
			intModelId = SceneTransition.TRANSITION_ModelPlaneBoardPanel;
			break;
		case 101:
			intModelId = SceneTransition.TRANSITION_ModelWaterWave;
			break;
		default:
			break;
		}
		return intModelId;
	}

	public void stopAnimation(int nTransitionType) {
		final int id = getModelIdByTransitionType(nTransitionType);

		if (id >= 0 && id < mModels.length) {
			// The mapped model becomes current even if a different one was playing, so later
			// update() and render() calls use it.
			mCurrentModel = mModels[id];
			if (mCurrentModel != null) {
				mCurrentModel.stopAnimation();
			}
		}
	}

	@Override
	public void initialize(Context context, RendererSwitch rendererSwitch, int nScreenWidth, int nScreenHeight,
			Resource rResource) {
		super.initialize(context, rendererSwitch, nScreenWidth, nScreenHeight, rResource);

		// Every model is created and initialized with the screen size and Resource before the
		// camera is set up.
		for (int i = 0; i < Allocation.length; ++i) {
			mModels[i] = Allocation[i].Alloc();
			mModels[i].initialize(nScreenWidth, nScreenHeight, rResource);
		}

		// With culling off, turned panels are still drawn when seen from behind; depth testing
		// orders overlapping geometry.
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);

		mCamera.intialize(nScreenWidth, nScreenHeight);
		// The eye sits at z = 1, so a panel placed at z = -1 is two units away.
		mCamera.setEye(0.0f, 0.0f, 1.0f);
		mCamera.update(0f);

	}

	public void setTextures(Texture texPrev, Texture texNext) {
		mTexPrev = texPrev;
		mTexNext = texNext;

		// Not applied here; update() hands the pair to the current model on the next frame.
		mTextureChanged = true;
	}

	public boolean isPlayngAnimation() {
		return (mCurrentModel != null) ? mCurrentModel.isPalying() : false;
	}

	@Override
	public void update(float fDelta) {
		if (mStartAnimation != null) {
			// Queued starts run before the texture hand-off and the model update, so a newly
			// started model is updated in the same frame.
			mStartAnimation.checkAndRun();
		}

		// Only the current model receives the new pair; the others get it when they are started
		// through startAnimation or startDragging.
		if (mTextureChanged) {
			if (mCurrentModel != null) {
				mCurrentModel.setPrevNextTexture(mTexPrev, mTexNext);
			}
			mTextureChanged = false;
		}
		if (mCurrentModel != null) {
			mCurrentModel.update(fDelta);
		}
	}

	Rect mRcClipping = new Rect();

	@Override
	public void render() {
		if (mCurrentModel != null) {

			GLES20.glFrontFace(GLES20.GL_CW);

			// The clear runs before the scissor is enabled, so the whole surface is cleared while
			// drawing is limited to the model's clip area.
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

			mCurrentModel.getClipArea(mCamera, mRcClipping);

			GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
			GLES20.glScissor(mRcClipping.left, mRcClipping.top, mRcClipping.width(),
					mRcClipping.height());

			mCurrentModel.render(mCamera);

			GLES20.glDisable(GLES20.GL_SCISSOR_TEST);

		}
	}

	@Override
	public void resizeView(int width, int height) {
		super.resizeView(width, height);

		// Each model resets its field of view separately, and an exception from one is only
		// logged, so the remaining models still get the new size.
		for (Model model : mModels) {
			if (model != null) {
				try {
					model.resetFov(width, height);
				} catch (Exception e) {
					Log.e("Pansy", "ERROR(resizeView):" + e.getMessage());
				}
			}
		}
	}

	public void showTexture(Texture prev) {
		// Shows a still picture with the NoMove model by giving it the same texture as both
		// previous and next; no animation starts and mRendererSwitch is not touched.
		mCurrentModel = mModels[TRANSITION_ModelNoMove];
		mCurrentModel.setPrevNextTexture(prev, prev);
	}

	public void setBaseModel(int typeModel) {
		// typeModel must be a model index such as TRANSITION_ModelNoMove, below Allocation.length,
		// not a caller transition type.
		mCurrentModel = mModels[typeModel];
	}
}
