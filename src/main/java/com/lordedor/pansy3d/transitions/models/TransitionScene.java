/*
 * Scene that plays transitions between textures, either one model at a time or one model per
 * ModelSlot in group mode. initialize builds a model from every entry of the effects factory
 * table. The prepare methods only record a request in state under the instance lock, and update
 * calls state.processPending before advancing the active model or the slot models. The run methods
 * map transition ids to models through effectIndex, hand over the textures and start the tweens.
 * onDrawFrame then draws each model clipped to the rectangle it reports.
 */
package com.lordedor.pansy3d.transitions.models;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.lordedor.pansy3d.engine.FrameClock;
import com.lordedor.pansy3d.engine.RenderContext;
import com.lordedor.pansy3d.engine.model.BaseModel;
import com.lordedor.pansy3d.engine.model.ModelSlot;
import com.lordedor.pansy3d.engine.model.SceneModel;
import com.lordedor.pansy3d.engine.resourcemanager.Texture;
import com.lordedor.pansy3d.engine.scene.Scene;
import com.lordedor.sidetransition.TransitionListener;

public final class TransitionScene extends Scene {

	/**
	 * Holds the instances built from effects at the same indices. Only the first 48 entries are
	 * filled; the rest stay null.
	 */
	SceneModel[] models = new SceneModel[100];
	public SceneModel activeModel = null;
	/**
	 * Group-mode slots, each carrying a transitionId, details, textures, a model and a
	 * texturesChanged flag. It must be set before any group transition, or any group-mode update
	 * or draw.
	 */
	public ModelSlot[] slots;

	public Texture fromTexture;
	public Texture toTexture;
	/**
	 * When true, the next single-mode update applies fromTexture and toTexture to the active model
	 * and then clears the flag.
	 */
	public boolean needsTextureUpdate;
	
	/**
	 * effectIndex results index straight into this table, so reordering it changes which model
	 * every id selects. Some entries repeat the same arguments, such as ConferenceCallModel(4) at
	 * 27 and 32 and SnakeModel at 31, 33, 34 and 35; each still yields its own instance.
	 */
	TransitionEffect[] effects = new TransitionEffect[] {

			new TransitionEffect() {
				public final SceneModel create() {
					return new CurtainTransitionModel(4, 3);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new CurtainTransitionModel(4, 2);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new CurtainTransitionModel(6, 3);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new CurtainTransitionModel(8, 2);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new CurtainTransitionModel(8, 3);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new BlindsTransitionModel(25);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new BlindsTransitionModel(12);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new BlindsTransitionModel(10);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new BlindsTransitionModel(8);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new PieSlicer(8, false, false, false);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new PieSlicer(8, true, false, false);
				}

			}, new TransitionEffect() {
				public final SceneModel create() {
					return new PieSlicer(1, false, false, false);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new PieSlicer(4, false, false, false);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new PieSlicer(6, false, false, false);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new PieSlicer(8, false, false, false);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new PieSlicer(10, true, false, false);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new PieSlicer(12, true, false, false);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new PieSlicer(1, false, true, false);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new PieSlicer(4, false, true, false);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new PieSlicer(6, false, true, false);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new PieSlicer(8, false, true, false);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new PieSlicer(10, false, true, false);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new PieSlicer(12, false, true, false);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new PieSlicer(4, false, true, true);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new PieSlicer(4, true, false, true);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new MagazineWall(4);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new MagazineCube(4);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new ConferenceCallModel(4);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new FallingFlipModel(4);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new StairStepsModel(8);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new GlitterPetals(10);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new SnakeModel(SnakeModel.DEFAULT_ROWS);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new ConferenceCallModel(4);
				}
			},
			new TransitionEffect() {
				public final SceneModel create(){
					return new SnakeModel(SnakeModel.DEFAULT_ROWS);
				}
			},
			new TransitionEffect() {
				public final SceneModel create(){
					return new SnakeModel(SnakeModel.DEFAULT_ROWS);
				}
			},
			new TransitionEffect() {
				public final SceneModel create(){
					return new SnakeModel(SnakeModel.DEFAULT_ROWS);
				}
			},
			new TransitionEffect() {
				public final SceneModel create() {
					return new LineShredder(8, true);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new BookFlipModel(8, true, false);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new BookFlipModel(8, false, false);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new BookFlipModel(8, false, true);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new LineShredder(16, false);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new OverflowSpiralModel();
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new HexaTwistModel();
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new BlackHoleModel();
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new BookFlipModel(22, false, true);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new BookFlipModel(9, true, true);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new BookFlipModel(10, true, false);
				}
			}, new TransitionEffect() {
				public final SceneModel create() {
					return new BookFlipModel(11, true, true);
				}
			},

	};

	/**
	 * Pending request, written by the synchronized prepare methods and handed to processPending at
	 * the start of update.
	 */
	TransitionState state = new TransitionState(this);
	/**
	 * Reused every frame as the output of layoutRect and the source of the scissor box.
	 */
	Rect clipRect = new Rect();

	@Override
	public final void initialize(Context context, FrameClock engine, int width, int height, RenderContext renderContext) {
		super.initialize(context, engine, width, height, renderContext);
		for (int i = 0; i < this.effects.length; ++i) {
			this.models[i] = this.effects[i].create();
			this.models[i].onViewport(width, height, renderContext);
		}
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		this.camera.projection.setIdentity();
		this.camera.view.setIdentity();
		this.camera.setSize(width, height);
		this.camera.setEye(0.0f, 0.0f, 1.0f);
		this.camera.updateViewMatrix();
	}

	// Maps a transition id to its index in the effects table, or -1 when unknown
	private static int effectIndex(int effect) {
		// Several ids share an index: 2 and 3 give 2, 4 and 5 give 5, 14 and 19 give 8, and 17 and
		// 22 give 15. runSingleTransition gives ids 3, 4, 5, 14, 17, 19 and 22 their own bit in
		// details. For example, id 16 gives 0, which is CurtainTransitionModel(4, 3), and id 101
		// gives 18, which is PieSlicer(4, false, true, false).
		switch (effect) {
			case 0:
				return 14;
			case 1:
				return 13;
			case 2:
			case 3:
				return 2;
			case 4:
				return 5;
			case 5:
				return 5;
			case 6:
				return 1;
			case 7:
				return 10;
			case 8:
				return 12;
			case 9:
				return 3;
			case 10:
				return 9;
			case 11:
				return 6;
			case 12:
				return 4;
			case 13:
				return 11;
			case 14:
				return 8;
			case 15:
				return 16;
			case 16:
				return 0;
			case 17:
				return 15;
			case 18:
				return 17;
			case 19:
				return 8;
			case 20:
				return 7;
			case 21:
				return 19;
			case 22:
				return 15;
			case 23:
				return 20;
			case 24:
				return 21;
			case 25:
				return 22;
			case 26:
				return 23;
			case 27:
				return 24;
			case 28:
				return 25;
			case 29:
				return 26;
			case 30:
				return 27;
			case 31:
				return 28;
			case 32:
				return 29;
			case 33:
				return 30;
			case 34:
				return 31;
			case 35:
				return 32;
			case 36:
				return 33;
			case 37:
				return 34;
			case 38:
				return 35;
			case 39:
				return 36;
			case 40:
				return 37;
			case 41:
				return 42;
			case 42:
				return 39;
			case 43:
				return 40;
			case 44:
				return 41;
			case 45:
				return 38;
			case 46:
				return 43;
			case 47:
				return 44;
			case 48:
				return 45;
			case 56:
				return 46;
			case 57:
				return 47;
			case 101:
				return 18;
			default:
				return -1;
		}
	}

	public final synchronized void prepareSingleTransition(
			int fromIndex,
			int toIndex, 
			boolean reverse,
			float duration,
			TransitionListener listener
			) {
		// fromIndex is stored as state.transitionId and toIndex as state.details.
		this.state.transitionId = fromIndex;
		this.state.details = toIndex;
		this.state.reverse = reverse;
		this.state.duration = duration;
		this.state.listener = listener;
		this.state.pending = true;
		this.state.groupMode = false;
		// A model still animating is skipped to its end, and activeModel is cleared. Single-mode
		// update and onDrawFrame then do nothing until a model is made active again.
		if (this.activeModel != null && this.activeModel.isAnimating())
			this.activeModel.skipAnimation();
		this.activeModel = null;
	}

	public final synchronized void prepareGroupTransition(boolean reverse, float duration, TransitionListener listener) {
		this.state.transitionId = 0;
		this.state.details = 0;
		this.state.groupMode = true;
		this.state.reverse = reverse;
		this.state.duration = duration;
		this.state.listener = listener;
		this.state.pending = true;
		// activeModel is cleared before the animating check. Because groupMode has just been set,
		// the check scans the slots.
		this.activeModel = null;

		boolean fastforwarding = false;
		if (this.state.groupMode) {
			for (int i = 0; i < this.slots.length; ++ i) {
				SceneModel model = this.slots[i].model;
				if (model != null && model.isAnimating()) {
					fastforwarding = true;
					break;
				}
			}
		} else {
			if (this.activeModel != null && this.activeModel.isAnimating())
				fastforwarding = true;
		}
		
		// Slot animations are skipped only when at least one of them is animating.
		if (fastforwarding) {
			for (ModelSlot slot : this.slots) {
				SceneModel model = slot.model;
				if (model != null)
					model.skipAnimation();
			}
		}
	}

	protected final void runGroupTransition(boolean reverse, float duration, TransitionListener listener) {

		// Every slot needs an id that effectIndex maps, since -1 used as an index throws
		// ArrayIndexOutOfBoundsException. Slots whose ids map to the same index share one model
		// instance. requestRender and setActiveModel run for each started slot, leaving
		// activeModel on the last one.
		for (int i = 0; i < this.slots.length; ++i) {
			int model = effectIndex(this.slots[i].transitionId);
			this.slots[i].model = this.models[model];

			// Only the last slot reports back to the caller
			final TransitionListener l = i == this.slots.length - 1 ? listener : null;
			ModelSlot slot = this.slots[i];
			int rand = this.slots[i].details;
			SceneModel m = slot.model;
			if (m != null) {
				m.setTextures(slot.fromTexture, slot.toTexture);
				m.startTween(duration, rand, reverse, new TransitionListener() {
					public final void animationStarted() {
					}

					public final void animationEnded() {
						if (l != null) {
							l.animationEnded();
						}
					}
				});

				engine.requestRender();
				this.setActiveModel(m);
			}
		}
	}

	protected final void runSingleTransition(int transitionId, int details, boolean reverse, float duration, final TransitionListener slice1) {

		int i = effectIndex(transitionId);
		// The bits are ORed in whatever the lookup finds. With details 5, id 3 starts model 2 with
		// 8197, while id 2 starts the same model with 5. Ids that effectIndex does not know give
		// -1 and start nothing, leaving the current active model running.
		switch (transitionId) {
		case 3:
			details |= 8192;
			break;
		case 4:
			details |= 16384;
			break;
		case 5:
			details |= 32768;
			break;
		case 14:
			details |= 524288;
			break;
		case 17:
			details |= 33554432;
			break;
		case 19:
			details |= 262144;
			break;
		case 22:
			details |= 16777216;
			break;
		}
		if ((i >= 0) && (i < this.models.length)) {
			if (this.activeModel != null && this.activeModel.isAnimating() == true)
				this.activeModel.skipAnimation();

			SceneModel m = this.models[i];
			if (m != null) {
				m.setTextures(this.fromTexture, this.toTexture);
				// Only animationEnded is passed on to slice1; animationStarted is not forwarded.
				m.startTween(duration, details, reverse, new TransitionListener() {
					public final void animationStarted() {
					}

					public final void animationEnded() {
						if (slice1 != null) {
							slice1.animationEnded();
						}
					}
				});
				this.engine.requestRender();
				this.setActiveModel(m);
			}
		}
	}

	@Override
	public final void update(float dt) {

		// processPending runs before any model advances, so a request recorded since the last
		// frame gets its chance to take effect first.
		if (this.state == null)
			return;

		this.state.processPending();
		if (this.state.groupMode) {
			// Every slot model must be non-null here. activeModel is set to each model in turn and
			// ends on the last slot's model. A slot's textures are re-applied only when its
			// texturesChanged flag is set.
			for (int m = 0; m < this.slots.length; ++m) {
				this.activeModel = this.slots[m].model;
				if (this.slots[m].texturesChanged) {
					this.slots[m].model.setTextures(this.slots[m].fromTexture, this.slots[m].toTexture);
					this.slots[m].texturesChanged = false;
				}
				this.slots[m].model.update(dt);
			}
			return;
		}

		SceneModel active = this.activeModel;
		// The flag is cleared even when no model is active, so textures set while idle are not
		// pushed onto a later model by this path.
		if (this.needsTextureUpdate) {
			if (active != null)
				active.setTextures(this.fromTexture, this.toTexture);

			this.needsTextureUpdate = false;
		}

		if (active != null)
			active.update(dt);
	}

	@Override
	public final void onSizeChanged(int width, int height) {
		super.onSizeChanged(width, height);

		// Walks all 100 entries and skips the nulls, so every built model gets the new size, not
		// just the active one.
		for (BaseModel m : this.models) {
			if (m != null) {
				try {
					m.setViewport(width, height);
				} catch (Exception e) {
					// a model that fails to resize is skipped
				}
			}
		}
	}
	
	@Override
	public final void onDrawFrame() {
		if (this.state == null)
			return;

		// Clears once, then draws each slot with the scissor box set from that slot's layoutRect,
		// depth testing off and alpha blending on, so each slot draws only inside its own
		// rectangle. Blending and scissor are switched off after each slot, and depth testing
		// stays off on return.
		if (this.state.groupMode) {
			GLES20.glFrontFace(GLES20.GL_CW);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			GLES20.glEnable(GLES20.GL_SCISSOR_TEST);

			for (int m = 0; m < this.slots.length; ++m) {
				GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
				GLES20.glDisable(GLES20.GL_DEPTH_TEST);
				this.slots[m].model.layoutRect(this.camera, clipRect);
				GLES20.glScissor(clipRect.left, clipRect.top, clipRect.width(), clipRect.height());
				GLES20.glEnable(GLES20.GL_BLEND);
				GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				this.slots[m].model.visible = this.state.groupMode;
				this.slots[m].model.render(this.camera);
				GLES20.glDisable(GLES20.GL_BLEND);
				GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
			}
			GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
			return;
		}

		// With no active model, nothing is cleared or drawn. Otherwise the frame is cleared and
		// the model drawn inside its layoutRect rectangle, and depth-test state is left as the
		// model sets it.
		SceneModel active = this.activeModel;
		if (active != null) {
			GLES20.glFrontFace(GLES20.GL_CW);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			active.layoutRect(this.camera, clipRect);
			GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
			GLES20.glScissor(clipRect.left, clipRect.top, clipRect.width(), clipRect.height());
			active.render(this.camera);
			GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
		}
	}
	
	private void setActiveModel(SceneModel m) {
		// Both branches end with activeModel set to m.
		if (this.state.groupMode)
			this.activeModel = null;

		this.activeModel = m;
	}
}
