/*
 * Makes the document viewer an editable text view and keeps the toolbars, soft keyboard and shape
 * tracker in step with it. Loading drives enablement. onPreLoad clears mViewCompleted and disables
 * the view. onPostLoad sets the flag and, in edit mode, sets up input and enables the view on the
 * UI thread. setEnabled refuses true before that. Building the gesture handler also builds the
 * tracker view, whose target changes flip shape selection, caret blinking and some action items.
 * Selection, shape and zoom changes end in updateActionbar, which prepares each action and
 * refreshes the bar, popup and format toolbar.
 */
package com.tf.thinkdroid.write.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.lordedor.pansy3d.R;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.text.TFTextView;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.editor.gesture.EditorGestureHandler;
import com.tf.thinkdroid.write.editor.widget.FormatToolbarManager;
import com.tf.thinkdroid.write.viewer.AndroidRootView;
import com.tf.thinkdroid.write.viewer.GestureHandler;
import com.tf.thinkdroid.write.viewer.WriteSpannableModel;
import com.tf.thinkdroid.write.viewer.WriteSpannableStringBuilder;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Selection;
import com.tf.write.model.Story;
import com.tf.write.model.util.AndroidModelActionUtils;
import com.tf.write.view.Caret;
import com.tf.write.view.formatting.IFormattingListenerAdapter;
import com.tf.write.view.formatting.IFormattingProcessor;
import com.tf.write.view.jproxy.EditorRootView;

public class AndroidEditorRootView extends AndroidRootView implements
		EditorRootView, WriteShapeBoundsAdapter.ShapeTrackerChangeListener {

	/**
	 * ShapeTrackerView
	 */
	private WriteTrackerView trackerView;

	private boolean mViewCompleted = false;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Activity pContext
	 * @param document
	 *            AndroidDocument
	 */
	public AndroidEditorRootView(Context context, AndroidDocument document,
			int screenWidth, int minHeight) {
		super(context, document, screenWidth, minHeight);

		// Starts disabled; setEnabled below keeps it that way until onPostLoad marks the view
		// completed.
		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);
		setEnabled(false);

		// Disables the fullscreen extract UI of the IME.
		setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	/**
	 * EditorRootView에 등록할 TrackerView를 생성하고, Listener를 등록합니다.
	 * 
	 * @param pContext
	 */
	private void initTrackerView(Context pContext) {
		// The adapter reports shape edits back to this view through shapeTrackerChanged.
		WriteShapeBoundsAdapter shapeAdapter = new WriteShapeBoundsAdapter(this);
		shapeAdapter.addShapeTrackerChangeListener(this);

		trackerView = new WriteTrackerView(pContext);
		trackerView.setShapeBoundsAdapter(shapeAdapter, this,
				new Tracker.OnTargetChangeListener<IShape>() {

					@Override
					public void onTargetChange(IShape oldValue, IShape value) {
						// The old target is deselected before the new one is selected; a null
						// value means no shape is targeted.
						boolean isShapeSelected = oldValue != null;
						if (isShapeSelected) {
							oldValue.setSelected(false);
						}

						isShapeSelected = value != null;
						if (isShapeSelected) {
							value.setSelected(true);
						}
						// The caret stops blinking while a shape is targeted.
						getCaret().setBlinkable(!isShapeSelected);
						final WriteEditorActivity activity = AndroidEditorRootView.this
								.getActivity();
						final View keyboard = activity
								.findViewById(R.id.write_control_soft_keyboard);

						// Copied into a final local so the posted Runnable can read it.
						final boolean shapeSelected = isShapeSelected;
						// View and popup changes are posted so they run on the UI thread whatever
						// thread reports the change.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The keyboard button is only disabled here; onSelectionChange
								// re-enables it later.
								if ((keyboard != null) && shapeSelected) {
									keyboard.setEnabled(false);
								}//btn 상태 변경
								if( !shapeSelected ){
									activity.getSPopupManager().hideSPopupContent();
								}
								updateActionbar(new int[] {
										R.id.write_action_object_properties,
										R.id.write_action_font,
										R.id.write_action_paragraph,
										R.id.write_action_show_soft_input });
							}
						});

					}
				});

		// This view is the tracker's callback, and verifyDrawable accepts Tracker, so the
		// tracker's invalidations redraw this view.
		trackerView.getTracker().setCallback(this);
	}

	public WriteTrackerView getTrackerView() {
		return trackerView;
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who instanceof Tracker || super.verifyDrawable(who);
	}

	@Override
	public void innerDraw(Canvas c) {
		super.innerDraw(c);

		// The tracker is painted over the page only while a shape is targeted.
		if ((trackerView != null) && (trackerView.getTargetShape() != null)) {
			trackerView.getTracker().draw(c);
		}
	}

	@Override
	protected GestureHandler createGestureHandler() {
		// Must run before setTrackerDelegator below, which reads trackerView.
		initTrackerView(getActivity());

		EditorGestureHandler gestureHandler = new EditorGestureHandler(
				getActivity());
		gestureHandler.setTrackerDelegator(trackerView.getTracker());
		return gestureHandler;
	}

	@Override
	public WriteEditorActivity getActivity() {
		// Assumes the view was built with a WriteEditorActivity as its context; any other context
		// makes this cast throw.
		return (WriteEditorActivity) getContext();
	}

	@Override
	public EditorGestureHandler getGestureHandler() {
		GestureHandler gh = super.getGestureHandler();
		return (EditorGestureHandler) gh;
	}

	/**
	 * Is Call by ShapeTracker
	 * 
	 * @param evt
	 *            {@link WriteShapeBoundsAdapter.ShapeTrackerChangeEvent}
	 */
	@Override
	public void shapeTrackerChanged(WriteShapeBoundsAdapter.ShapeTrackerChangeEvent evt) {
		AndroidDocument doc = getDocument();
		Story.Element shapeRun = evt.getShapeRun();
		int type = evt.getType();
		// Event type 2 skips the model update, but undo and redo are still refreshed.
		if (type != 2) {
			AndroidModelActionUtils.AndroidEditorRootViewShapeTrackerChanged(
					doc, getDocumentView(), shapeRun);
		}

		// UNDO/REDO ACTION BUTTON 활성/비활성 화
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateActionbar(new int[] { R.id.write_action_undo,
						R.id.write_action_redo });
			}
		});

	}

	@Override
	public void onSelectionChange(Selection selection) {

		EditorGestureHandler gh = getGestureHandler();
		// A nonzero gesture state only repaints, skipping the base handling and the toolbar and
		// keyboard refresh.
		if ((gh != null) && (gh.getState() != 0)) {
			// 제스쳐 도중에는 다시 그리기만 한다.
			repaint();
		} else {
			super.onSelectionChange(selection);

			final WriteEditorActivity activity = getActivity();
			final View keyboard = activity
					.findViewById(R.id.write_control_soft_keyboard);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The action bar is refreshed only when the editor is enabled, which the
					// setEnabled gate ties to a completed load.
					if (isEnabled()) {						
						int[] ia = activity
								.getCategoryActionID(WriteAction.ACTION_CATEGORY_ACTIONBAR);
						updateActionbar(ia);									
					}

					// Re-enables the keyboard button that the tracker listener disabled, once the
					// selection type is 0.
					if ((keyboard != null) && !keyboard.isEnabled()
							&& (getDocument().getSelectionType() == 0)) {
						keyboard.setEnabled(true);
					}
				}
			});
		}
	}

	@Override
	public boolean onCheckIsTextEditor() {
		// Returning true lets the input method connect to this view.
		return true;
	}

	@Override
	protected boolean getDefaultEditable() {
		return true;
	}

	@Override
	public Editable getText() {
		// The cast holds because setText below always requests an EDITABLE buffer.
		return (Editable) super.getText();
	}

	@Override
	public void setText(CharSequence text, TFTextView.BufferType type) {
		// Use EDITABLE setText method.
		super.setText(text, TFTextView.BufferType.EDITABLE);
	}

	@Override
	public boolean isCaretPaintable() {
		Caret caret = getCaret();
		// The caret is drawn only when it exists and is paintable, and the view is focused and
		// enabled.
		return (caret != null) && caret.isPaintable() && hasFocus()
				&& isEnabled();
	}

	/**
	 * ActionBar의 ActionItem을 Update합니다.
	 */
	@Override
	public void updateActionbar() {
		// A null list stands for every action ID of the activity.
		updateActionbar((int[]) null);
	}

	@Override
	public void updateActionbar(int actionID) {
		int[] actionIdIA = { actionID };
		updateActionbar(actionIdIA);
	}

	@Override
	public void updateActionbar(int[] ids) {
		WriteEditorActivity activity = getActivity();
		IActionbarManager mgr = activity.getActionbarManager();
		ISPopupManager spopupMgr = activity.getSPopupManager();
		

		int[] actionIds = null;
		// A null list refreshes all activity actions. An explicit list also prepares the format
		// toolbar's actions, which the null path leaves unprepared.
		if (ids == null) {
			actionIds = activity.getActionIDs();
		} else {
			actionIds = ids;
			FormatToolbarManager formatMgr = activity.getFormatToolbarManager();
			if (formatMgr != null) {
				int[] ft_IA = formatMgr.getActionIDs();
				onPrepareActionState(ft_IA);
			}
		}

		onPrepareActionState(actionIds);

		// [Logic] Draw StatePopup Actionbar info.
		// prepareState를 해제한 상태에서 invalidate()해 주어 모든 Action Item을 정리한다.
		spopupMgr.setPrepareState(false);
		mgr.invalidate();
		spopupMgr.setPrepareState(true);
		
		updateSPopupActionbar(activity);

		// The format toolbar is refreshed only on large screens.
		if (AndroidUtils.isLargeScreen(getActivity())) {
			updateFormatToolbar(activity);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);

		// Shows the soft keyboard on touch up when no hardware keyboard is exposed
		// and no shape is selected.
		Configuration conf = getContext().getResources().getConfiguration();
		if (onCheckIsTextEditor() && isEnabled() && isFocused()
				&& (event.getAction() == MotionEvent.ACTION_UP)
				&& (conf.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (!isSelectedShape(getActivity())) {
				imm.showSoftInput(this, 0);
			}
		}
		return ret;
	}

	private void updateSPopupActionbar(WriteEditorActivity activity) {
			ISPopupManager spopupManager = activity.getSPopupManager();
			if (spopupManager != null) {
				spopupManager.updateActionbarAllItemState();
			}				
	}

	// Format Toolbar 활성/비활성화 메서드
	private void updateFormatToolbar(WriteEditorActivity activity) {
		FormatToolbarManager toolbarManager = activity
				.getFormatToolbarManager();
		if (toolbarManager != null) {
			// A tracker target or the document's own shape selection disables and unselects every
			// toolbar item; otherwise each item is recomputed.
			if (isSelectedShape(activity) || getDocument().isShapeSelected()) {
				toolbarManager.updateAllEnableState(false);
				toolbarManager.updateAllSelectedState(false);
			} else {
				toolbarManager.updateAll();
			}
		}
	}

	private boolean isSelectedShape(WriteEditorActivity activity) {
		boolean ret = false;
		// Reads the tracker through the activity's root view rather than this view's field.
		WriteTrackerView trackerView = activity.getRootView().getTrackerView();
		if ((trackerView != null) && (trackerView.getTargetShape() != null)) {
			ret = true;
		}
		return ret;
	}

	private void onPrepareActionState(int[] actionIds) {
		// A null list is a no-op.
		if (actionIds == null) {
		        return;
		}
        
        WriteEditorActivity activity = getActivity();
        
        IActionbarManager mgr = activity.getActionbarManager();
        // Without an action bar manager, no action is prepared.
        if (mgr != null) {
            for (int actionId:actionIds) {
                // Each ID must map to a WriteAction, or the cast throws. A missing action is
                // logged with a stack trace and the loop goes on.
                WriteAction action = (WriteAction) activity.getAction(actionId);
                if ( action != null ) {
                    action.onPrepareActionState();
                }
                else {
                    System.err.println("[AndroidEditorRootView.onPrepareActionState] actionId : " + actionId + " + is null" );
                    Thread.dumpStack();
                }
            }
        }    
	}

	private void initInputSystem() {
		// Runs only while the input type is still TYPE_NULL. Once the text flags are set, later
		// calls skip everything, including the caret setup.
		if (getInputType() == InputType.TYPE_NULL) {
			AndroidDocument doc = getDocument();

			// One model backs both factories, so spannable and editable text both come from the
			// document.
			WriteSpannableModel model = new WriteSpannableModel(doc);
			// Sets the SpanRangeFactory for the SpannableStringBuilder.
			setSpannableFactory(WriteSpannableStringBuilder.SpannableFactory
					.getInstance(model, getActivity()));
			setEditableFactory(WriteSpannableStringBuilder.EditableFactory
					.getInstance(model, getActivity()));

			Spannable spannable = getEditableText();
			boolean isEditable = getDefaultEditable();

			// Only when editable and the spannable is available.
			if (isEditable && (spannable != null)) {
				// Initializes TextView for text input.
				int inputType = getInputType();
				// Adds the text class, auto-correct, multi-line and sentence-capital flags to
				// whatever input type is already set.
				inputType |= InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
						| InputType.TYPE_TEXT_FLAG_MULTI_LINE
						| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
				setInputType(inputType);

				// IME options are computed here but not applied.
				int imeOptions = getImeOptions();
				imeOptions = imeOptions | EditorInfo.IME_ACTION_NONE;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					imeOptions = imeOptions
							| EditorInfo.IME_FLAG_FORCE_ASCII;
				}
			}

			// initialize caret position
			initCaretPosition(doc);
		}
	}

	// initialize caret position
	private void initCaretPosition(AndroidDocument doc) {
		AndroidModelActionUtils.AndroidEditorRootViewInitCaretPosition(doc);
	}

	@Override
	protected void initFormattingProcessor(
			IFormattingProcessor formattingProcessor) {
		super.initFormattingProcessor(formattingProcessor);

		formattingProcessor.addIFormattingListener(IFormattingListenerAdapter
				.create$(trackerView));
	}

	@Override
	public void onPreLoad() {
		// Cleared before super.onPreLoad, so any enable request made during loading is forced to
		// false.
		mViewCompleted = false;

		super.onPreLoad();
		// 로딩이 시작될때 Editor를 비활성화한다.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AndroidEditorRootView.this.setEnabled(false);
			}
		});
	}

	@Override
	public void onPostLoad() {
		super.onPostLoad();

		// Set before posting so the setEnabled(true) below is not overridden by the gate in
		// setEnabled.
		mViewCompleted = true;

		final WriteEditorActivity activity = getActivity();
		// A finishing activity or viewing mode leaves the editor disabled and its input system
		// unset.
		if (!activity.isFinishing() && activity.isEditMode() == true) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Input setup comes before enabling, so the view accepts input only once the
					// factories, input type and caret are in place.
					initInputSystem();
					AndroidEditorRootView.this.setEnabled(true);
				}
			});
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Until onPostLoad sets mViewCompleted, every request, including true, disables the view.
		if (!mViewCompleted) {
			super.setEnabled(false);
		} else {
			super.setEnabled(enabled);
		}
	}

	@Override
	protected void initPreference() {
		super.initPreference();

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getContext());
		// Both preferences default to off when unset.
		setShowBookmarks(pref.getBoolean("write_pref_key_show_book_marks",
				false));
		setSmartZoom(pref.getBoolean("write_pref_key_show_smart_zoom", false));
	}

	@Override
	public void setZoomFactor(float zoomFactor, boolean fire, TFAction.Extras exs) {
		super.setZoomFactor(zoomFactor, fire, exs);
		// Only fired zoom changes with a selected shape refresh the tracker, so it is redrawn at
		// the new zoom.
		if ((fire) && getDocument().isShapeSelected()) {
			getTrackerView().invalidateTracker();
		}
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		WriteEditorActivity activity = getActivity();
		activity.getMenuInflater().inflate(R.menu.write_editor_context_menu,
				menu);
		// Every inflated item is wired to the activity action with the same ID.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			int id = item.getItemId();
			item.setOnMenuItemClickListener(activity.getAction(id));

			if ((id == R.id.write_action_copy_text)
					|| (id == R.id.write_action_cut_text)) {
				// Copy and cut are hidden and disabled when the current range is not a selection.
				if (!getDocument().getSelection().current().isSelection()) {
					item.setVisible(false);
					item.setEnabled(false);
				}
			} else if ((id == R.id.write_action_paste_text)
					&& !activity.hasClipboardContents(true)) {
				// Paste is hidden and disabled when the activity reports no clipboard contents.
				item.setVisible(false);
				item.setEnabled(false);
			}
		}
	}
}
