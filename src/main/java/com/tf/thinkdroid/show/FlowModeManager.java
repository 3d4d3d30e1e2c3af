package com.tf.thinkdroid.show;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.tf.thinkdroid.show.flow.FlowSlideViewProvider;
import com.tf.thinkdroid.show.flow.FlowSlideViewUIManager;

/**
 * Keeps whether the presentation screen shows its slides as a flow (a scrolling strip of whole
 * slides to read) instead of the single slide to edit. The flow view is offered only when the user
 * has turned on the "flow view on portrait" preference, and is shown in portrait; the user may
 * switch between the flow and the edit view with {@link #toggleFlowMode()}.
 */
public class FlowModeManager {

	private final ShowActivity activity;

	/** Whether the screen is in portrait, as the last environment set-up found it. */
	private boolean portrait;

	/** Whether the user switched to the edit view while the flow view was offered. */
	private boolean editRequested;

	private FlowSlideViewProvider provider;

	private FlowSlideViewUIManager uiManager;

	public FlowModeManager(ShowActivity activity) {
		this.activity = activity;
	}

	/** The user's "flow view on portrait" preference. */
	public boolean getFlowModePreferenceValue() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		return prefs.getBoolean(activity.getString(R.string.show_pref_flowview_on_portrait), false);
	}

	/** Whether this screen offers the flow view at all. */
	public boolean isEnableSlideFlow() {
		return getFlowModePreferenceValue();
	}

	/** Whether the slides are shown as a flow now. */
	public boolean isFlowMode() {
		return isEnableSlideFlow() && portrait && !editRequested;
	}

	/** Called whenever the screen reads its orientation again. */
	public void onInitializeEnvironment(boolean portrait) {
		this.portrait = portrait;
	}

	/** Switches between the flow view and the edit view; the caller reloads the screen. */
	public void toggleFlowMode() {
		editRequested = !editRequested;
	}

	/** Builds the flow view in the layout just inflated and returns its scroller. */
	public View onInitializeUI() {
		if (uiManager == null) {
			uiManager = new FlowSlideViewUIManager(activity);
		}
		return uiManager.create(getProvider());
	}

	/** Detaches the flow view from the layout, which is about to be replaced. */
	public void clearFlowSlideView() {
		if (uiManager != null) {
			uiManager.remove();
			uiManager = null;
		}
		if (provider != null) {
			provider.clearAll();
		}
	}

	/**
	 * The document has been read: the flow view's slides are set up on the slide bitmaps, and the
	 * flow view shows it from now on.
	 */
	public void onDocumentReady() {
		if (isEnableSlideFlow()) {
			getProvider().prepareViews(activity.getBitmapStorage());
		}
		if (isFlowMode()) {
			activity.reloadUI();
		}
	}

	/** Only the slides loaded so far are offered, memory having run out. */
	public void onLimitedMode() {
		getProvider().setLimitedMode();
	}

	public FlowSlideViewProvider getProvider() {
		if (provider == null) {
			provider = new FlowSlideViewProvider(activity);
		}
		return provider;
	}

	public void destroy() {
		if (provider != null) {
			provider.destroy();
			provider = null;
		}
	}
}
