/*
 * A vertical form for slide transition options: a duration spinner row, a type drop list row and,
 * on large screens only, an OK button row, all built once in the constructor. Two tables indexed
 * by transition id supply each transition's default duration and its type choices, so every id
 * passed in must lie between 0 and 23. refreshOptionsTab loads a transition's defaults and
 * setOptionsTab loads given values. getDuration and getTypeFlag read the controls back, turning
 * the drop list position into a flag value. The OK action goes to one stored listener, reached by
 * a button click or by performDelegatedWork.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.spopup.IOKButtonDelegator;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.spopup.SPopupSpecificItemCreator;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;
import com.tf.thinkdroid.spopup.item.SPopupDropListItem;
import com.tf.thinkdroid.spopup.item.SPopupTextItem;

import java.util.ArrayList;

class OptionsTab extends LinearLayout implements IOKButtonDelegator{
	
	// constants
	private static final int LABEL_WIDTH_DIP = 70;
	private static final int DEFAULT_LEFT_TOP_PADDING_DIP = 12;
	/**
	 * The spinner accepts values from 0.1 to 60.0, which bounds what getDuration returns while the
	 * spinner is enabled.
	 */
	private static final float SPINNER_MIN_VALUE = 0.1f;
	private static final float SPINNER_MAX_VALUE = 60.0f;
	/**
	 * NO_DURATION and NO_TRANSITION_FLAG are what the getters return while a control is disabled,
	 * and what the default lookups fall back to for a null table entry.
	 */
	private static final int NO_DURATION = 0; 
	private static final int NO_TRANSITION_FLAG = 0;
	private static final float SPINNER_DEGREE = 0.5f; 
	/**
	 * Passed as the action id to the drop list, both when it is filled and when it is cleared.
	 */
	private static final int NO_ACTION = -1;
	
	/**
	 * Default spinner value for each transition id, 24 entries for ids 0 to 23; the null at id 0
	 * becomes NO_DURATION in getDefaultDuration.
	 */
	private Float[] defaultDurations = new Float[]{
		null, 1.0f, 0.7f, 1.0f, 1.35f, 1.5f, 1.0f, 1.6f, 1.2f, 1.0f, 1.4f, 1.2f,
		1.2f, 1.6f, 2.5f, 1.4f, 1.2f, 1.2f, 1.0f, 1.6f, 1.0f, 1.15f, 1.7f, 1.0f
	}; 
	
	// indexed by transition id; null means the transition has no type options
	private TransitionFlags[] transitionFlags = new TransitionFlags[] {
		// 0 - no transition
		null,
		new TransitionFlags(
			new int[] {R.string.transition_type_left, R.string.transition_type_right, R.string.transition_type_up, R.string.transition_type_down},
			new int[] {1, 2, 3, 4}, 
			1),
		null,
		null,
		new TransitionFlags(
			new int[] {R.string.transition_type_leftup, R.string.transition_type_rightdown, R.string.transition_type_rightup, R.string.transition_type_leftdown},
			new int[] {5, 8, 7, 6},
			1),
		new TransitionFlags(
			new int[] {R.string.transition_type_vertical, R.string.transition_type_horizontal},
			new int[] {3, 1}),
		new TransitionFlags(
			new int[] {R.string.transition_type_left, R.string.transition_type_right, R.string.transition_type_up, R.string.transition_type_down},
			new int[] {1, 2, 3, 4}, 
			1),
		new TransitionFlags(
			new int[] {R.string.transition_type_left, R.string.transition_type_right},
			new int[] {1, 2}, 
			1),
		new TransitionFlags(
			new int[] {R.string.transition_type_left, R.string.transition_type_right, R.string.transition_type_up, R.string.transition_type_down},
			new int[] {1, 2, 3, 4}, 
			1),
		new TransitionFlags(
			new int[] {R.string.transition_type_clockwise, R.string.transition_type_counterclockwise},
			new int[] {65536, 131072}),
		null,
		new TransitionFlags(
			new int[] {R.string.transition_type_left, R.string.transition_type_right, R.string.transition_type_up, R.string.transition_type_down},
			new int[] {1, 2, 3, 4}),
		new TransitionFlags(
			new int[] {R.string.transition_type_leftup_in, R.string.transition_type_leftdown_in, R.string.transition_type_rightup_in, R.string.transition_type_rightdown_in, R.string.transition_type_leftup_out, R.string.transition_type_leftdown_out, R.string.transition_type_rightup_out, R.string.transition_type_rightdown_out},
			new int[] {5, 6, 7, 8, 1048581, 1048582, 1048583, 1048584},
			2),
		new TransitionFlags(
			new int[] {R.string.transition_type_leftaxis, R.string.transition_type_rightaxis, R.string.transition_type_upaxis, R.string.transition_type_downaxis},
			new int[] {1, 2, 3, 4}, 
			1),
		new TransitionFlags(
			new int[] {R.string.transition_type_right, R.string.transition_type_down},
			new int[] {1, 3}),
		new TransitionFlags(
			new int[] {R.string.transition_type_left, R.string.transition_type_right},
			new int[] {1, 2}),
		new TransitionFlags(
			new int[] {R.string.transition_type_left, R.string.transition_type_right, R.string.transition_type_up, R.string.transition_type_down},
			new int[] {1, 2, 3, 4}, 
			1),
		new TransitionFlags(
			new int[] {R.string.transition_type_left, R.string.transition_type_right, R.string.transition_type_up, R.string.transition_type_down},
			new int[] {1, 2, 3, 4}, 
			1),
		new TransitionFlags(
			new int[] {R.string.transition_type_left, R.string.transition_type_right, R.string.transition_type_up, R.string.transition_type_down},
			new int[] {1, 2, 3, 4}, 
			1),
		new TransitionFlags(
			new int[] {R.string.transition_type_vertical, R.string.transition_type_horizontal},
			new int[] {7, 3},
			1),
		new TransitionFlags(
			new int[] {R.string.transition_type_vertical, R.string.transition_type_horizontal},
			new int[] {3, 1},
			1),
		new TransitionFlags(
			new int[] {R.string.transition_type_leftfront, R.string.transition_type_rightfront, R.string.transition_type_upfront, R.string.transition_type_downfront},
			new int[] {1, 2, 3, 4}, 
			3),
		new TransitionFlags(
			new int[] {R.string.transition_type_left, R.string.transition_type_right, R.string.transition_type_up, R.string.transition_type_down, R.string.transition_type_leftup, R.string.transition_type_rightdown, R.string.transition_type_rightup, R.string.transition_type_leftdown},
			new int[] {1, 2, 3, 4, 5, 8, 7, 6},
			6),
		new TransitionFlags(
			new int[] {R.string.transition_type_left, R.string.transition_type_right, R.string.transition_type_up, R.string.transition_type_down},
			new int[] {2, 1, 3, 4}, 
			3)
	};
     
    
	private ShowEditorActivity activity;
	private ShowSpinnerItem spinner;
	private SPopupDropListItem dropList;
	private View button;
	/**
	 * Kept so that performDelegatedWork can run the same listener without a tap on the button.
	 */
	private View.OnClickListener clickListener;
	
	
	OptionsTab(ShowEditorActivity activity) {
		super(activity);
		
		this.activity = activity;
		// The call order in initializeTab fixes the row order from top to bottom: duration, type,
		// then OK.
		initializeTab();
	}
	
	
	private void initializeTab() {
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		
		initDurations();
		initType();
		initOKButton();
	}
	
	
	private void initDurations() {
		LinearLayout duration = new LinearLayout(activity);
		duration.setOrientation(LinearLayout.HORIZONTAL);
		
		SPopupTextItem labelItem = new SPopupTextItem(activity, -1, getDurationLabel(), null);
		// Both label columns get the same fixed width of 70 dip, so the spinner and the drop list
		// start at the same horizontal position.
		addView(duration, labelItem, SPopupUIStateUtils.dipToPixel(activity, LABEL_WIDTH_DIP), LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
		spinner = new ShowSpinnerItem(activity);
		spinner.setMaxValue(SPINNER_MAX_VALUE);
		spinner.setMinValue(SPINNER_MIN_VALUE);
		spinner.setDegree(SPINNER_DEGREE);
		addView(duration, spinner, Gravity.CENTER_VERTICAL | Gravity.LEFT);
		setViewPadding(duration);
		addView(this, duration, Gravity.LEFT);
	}
	
	
	private void initType() {
		LinearLayout type = new LinearLayout(activity);
		type.setOrientation(LinearLayout.HORIZONTAL);

		SPopupTextItem labelItem = new SPopupTextItem(activity, -1, getTypeFlagLabel(), null);
		addView(type, labelItem, SPopupUIStateUtils.dipToPixel(activity, LABEL_WIDTH_DIP), LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
		dropList = SPopupSpecificItemCreator.createDropListItem(activity, -1, null);
		addView(type, dropList, Gravity.CENTER_VERTICAL | Gravity.LEFT);
		setViewPadding(type);
		addView(this, type, Gravity.LEFT);
	}
	
	
	private void initOKButton() {
		LinearLayout empty = new LinearLayout(activity);
		empty.setOrientation(LinearLayout.HORIZONTAL);
		
		// The button is created, and later given its listener, on every screen size. Its row is
		// added to the tab only on large screens; elsewhere the OK action is reached through
		// performDelegatedWork.
		button = SPopupSpecificItemCreator.createButtonItem(activity, R.string.ok);
		
		addView(empty, button, Gravity.CENTER);
		setViewPadding(empty);
		
		if (AndroidUtils.isLargeScreen(activity)) {
			addView(this, empty, Gravity.CENTER);
		}
	}
	
	
	/**
	 * This helper takes the parent explicitly so rows can be filled before being added to the tab;
	 * the child is sized WRAP_CONTENT in both directions.
	 */
	private void addView(LinearLayout parent, View child, int gravity) {
		addView(parent, child, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
	}
	
	
	private void addView(LinearLayout parent, View child, int widthInPixel, int heightInPixel, int gravity) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthInPixel, heightInPixel);
		lp.gravity = gravity;
		
		parent.addView(child, lp);
	}
	
	
	private void setViewPadding(View target) {
		int leftTop = SPopupUIStateUtils.dipToPixel(activity, DEFAULT_LEFT_TOP_PADDING_DIP);
		// Only the left and top edges are padded, by 12 dip each converted to pixels, which spaces
		// the rows apart and away from the left edge.
		target.setPadding(leftTop, leftTop, 0, 0);
	}
	
	
	private String getDurationLabel() {
		return activity.getResources().getString(R.string.show_transition_duration) + "(" + activity.getResources().getString(R.string.show_transition_duration_sec) + ")";
	}
	
	
	private String getTypeFlagLabel() {
		return activity.getResources().getString(R.string.show_transition_type);
	}
	
	
	public float getDuration() {
		// While the spinner is disabled, as it is for transition 0, this returns 0 whatever value
		// it last held.
		return spinner.isEnabled() ? spinner.getValue() : NO_DURATION;
	}
	
	
	public int getTypeFlag(int transitionId) {
		// Example: transition 1 with list position 1 selected gives flags[1], which is 2.
		return dropList.isEnabled() ? convertListIndexToFlagType(transitionId, dropList.getSelectedItemIndex()) : NO_TRANSITION_FLAG;
	}
	
	
	public void addOKButtonListener(View.OnClickListener listener) {
		clickListener = listener;
		button.setOnClickListener(listener);
	}
	
	
	/**
	 * Transition 0 means no transition, so both controls are disabled and cleared. typeFlag is
	 * passed straight to setSelectedItem as a list position, not a flag value;
	 * convertFlagTypeToListIndex maps a stored flag to that position.
	 */
	public void setOptionsTab(int transitionId, float speed, int typeFlag) {
		if (transitionId == 0) {
			spinner.setEnabled(false);
			spinner.clearValue();
			dropList.setEnabled(false);
			clearDropList();
		} else {
			// duration
			if (!spinner.isEnabled()) {
				spinner.setEnabled(true);
			}
			spinner.setValue(speed);
			
			// type
			TransitionFlags transitionFlag = transitionFlags[transitionId];
			if (transitionFlag == null) {
				dropList.setEnabled(false);
				clearDropList();
			} else {
				if (!dropList.isEnabled()) {
					dropList.setEnabled(true);
				}
				
				int[] stringResources = transitionFlag.stringResources;
				ArrayList<String> transitionFlagStringList = new ArrayList<String>(); 
				Resources res = activity.getResources();
				// Labels are resolved in table order, so list position i always matches flags[i]
				// in the same entry.
				for (int i = 0; i < stringResources.length; i++) {
					transitionFlagStringList.add(res.getString(stringResources[i]));
				}
				dropList.setDropList(NO_ACTION, transitionFlagStringList.toArray());
				dropList.setSelectedItem(typeFlag);
			}
		}
	}
	
	
	public void refreshOptionsTab(int transitionId) {
		// Example: id 4 loads a duration of 1.35 and selects its default position 1, the rightdown
		// item, whose flag is 8.
		setOptionsTab(transitionId, getDefaultDuration(transitionId), getDefaultTransitionFlag(transitionId));
	}
	

	private void clearDropList() {
		// A single blank entry at position 0 keeps the list from being empty while it is disabled.
		String[] empty = new String[]{""};
		dropList.setDropList(NO_ACTION, empty);
		dropList.setSelectedItem(0);
	}
	
	
	private float getDefaultDuration(int transitionId) {
		// An id outside 0 to 23 throws ArrayIndexOutOfBoundsException here, as it does in the
		// other table lookups.
		Float duration = defaultDurations[transitionId];
		return duration == null ? NO_DURATION : duration.floatValue();
	}
	
	
	private int getDefaultTransitionFlag(int transitionId) {
		TransitionFlags typeFlag = transitionFlags[transitionId];
		return typeFlag == null ? NO_TRANSITION_FLAG : typeFlag.defaultFlag;
	}
	
	
	public int convertListIndexToFlagType(int transitionId, int index) {
		TransitionFlags flags = transitionFlags[transitionId];
		// The index must be less than the entry's flags length. A null entry gives 0 whatever the
		// index.
		return flags != null ? flags.flags[index] : NO_TRANSITION_FLAG;
	}
	
	
	/**
	 * Example: id 4 and flag 7 find 7 at position 2 and return 2. An unknown flag returns the
	 * entry's default position, here 1, and a null entry returns 0.
	 */
	public int convertFlagTypeToListIndex(int transitionId, int flag) {
		TransitionFlags flags = transitionFlags[transitionId];
		if (flags != null) {
			for (int i = 0; i < flags.flags.length; i++) {
				int type = flags.flags[i];
				 if (flag == type) {
					 return i;
				}
			}
			return flags.defaultFlag;
		} else {
			return NO_TRANSITION_FLAG;
		}
	}
	
	
	@Override
	public void performDelegatedWork() {
		if (clickListener != null) {
			clickListener.onClick(button);
		}
	}
	

	/**
	 * stringResources and flags are parallel arrays, and defaultFlag is a position in them, 0
	 * unless given. Example: entry 22 has defaultFlag 6, the rightup label with flag 7.
	 */
	class TransitionFlags {
		public final int[] stringResources;
		public final int[] flags;
		public final int defaultFlag;
		
		public TransitionFlags(int[] stringResources, int[] flags) {
			this(stringResources, flags, 0);
		}
		
		public TransitionFlags(int[] stringResources, int[] flags, int defaultFlag) {
			this.stringResources = stringResources;
			this.flags = flags;
			this.defaultFlag = defaultFlag;
		}
	}
}
