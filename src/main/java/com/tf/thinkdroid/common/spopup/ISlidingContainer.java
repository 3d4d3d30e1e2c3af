package com.tf.thinkdroid.common.spopup;

import android.view.View;

/**
 * The drawer that slides the popup contents in below the popup action bar, one content at a
 * time by content id. Implemented by
 * {@link com.tf.thinkdroid.spopup.slidingcontainer.SlidingContainer}.
 */
public interface ISlidingContainer {
	void setHandle(View handle);

	void addSlidingDrawerListener(ISlidingDrawerListener listener);

	void addContent(int contentId, View content);

	View getContent(int id);

	View getCurrentContent();

	int getCurrentContentId();

	boolean isShowContent();

	void setScribblePadShowContent(boolean isScribblePadShowContent);

	boolean isSliding();

	void showContent(Integer contentId);

	void hideContent();

	boolean changeContent(Integer contentId);

	boolean changeContent(Integer contentId, boolean isUpdateState);

	boolean animatedChangeContent(Integer contentId);

	void animateShowContent(Integer contentId);

	void animateHideContent();

	void handleShadowState();
}
