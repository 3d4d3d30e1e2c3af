package com.tf.thinkdroid.write.ni.action;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

/**
 * Runs the word processor's actions by id, from menus, buttons, keys and the screen's own code,
 * and keeps their state.
 */
public interface IWriteActionManager extends View.OnClickListener, MenuItem.OnMenuItemClickListener {

	void performAction(int actionId);

	void performAction(int actionId, Object data);

	void updateStatus(int actionId);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	FindContext getFindContext();

	Object getFinderViewAction(int id);

	TtsHelper getTtsHelper();

	void sendOriginalDocument();

	void updateShapeSelection();
}
