package com.tf.thinkdroid.textview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.ni.AndroidInterface;

import java.io.File;
import java.io.IOException;

/**
 * Base of the text viewer's screens: shows the document of the TxtViewerApplication in the
 * WriteTextView of the layout with its status bar, and carries out the menu's commands (rotation,
 * bookmarks, find, preferences, about, viewing in the word processor, sending).
 */
public abstract class AbstractTxtViewerActivity extends Activity {

	private static final int REQUEST_BOOKMARK = 4;
	private static final int REQUEST_PREFERENCES = 5;

	protected TxtViewerApplication application;
	protected WriteTextView textView;
	protected TxtViewerStatusBar statusBarView;
	protected TextViewEventHandler textViewEventHandler;
	private TextSearchHandler textSearchHandler;
	private FinderView finder;

	protected abstract TxtViewerApplication getTxtViewerApplication();

	/** Called when the engine has opened the document (TxtViewerApplication.onFilterEnded). */
	protected abstract void onDocumentOpened();

	abstract boolean isFullScreen();

	protected abstract int getLayoutResourceId();

	protected abstract int getMenuResourceId();

	protected abstract int getIconResourceId();

	protected abstract Class getFullScreenActivityClass();

	protected abstract void startPropertiesActivity();

	protected abstract void startSendActivity();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = getTxtViewerApplication();
		application.setActivity(this);

		setContentView(getLayoutResourceId());
		textView = (WriteTextView) findViewById(R.id.textView);
		statusBarView = (TxtViewerStatusBar) findViewById(R.id.statusBarView);
		textView.setDocument(application);
		textView.setParagraphScrollInfo(application.getParagraphScrollInfo());
		textViewEventHandler = new TextViewEventHandler(this, application, textView, statusBarView);
		textView.setTextViewEventHandler(textViewEventHandler);
		textSearchHandler = new TextSearchHandler(this, application, textView);
	}

	WriteTextView getTextView() {
		return textView;
	}

	TxtViewerStatusBar getStatusBarView() {
		return statusBarView;
	}

	TextViewEventHandler getTextViewEventHandler() {
		return textViewEventHandler;
	}

	TextSearchHandler getTextFindHandler() {
		return textSearchHandler;
	}

	/**
	 * Applies the shared state of the document to this screen: full screen, orientation and the
	 * font size in the status bar.
	 */
	protected void applyCurrentApplicationStatus() {
		textViewEventHandler.setFullScreenMode(isFullScreen());
		textViewEventHandler.applyCurrentScreenOrientation();
		textViewEventHandler.applyFontSizeInStatusBar();
		statusBarView.setVisibility(application.getLoadState() == 2 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(getMenuResourceId(), menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		textViewEventHandler.onPrepareOptionsMenu(menu);
		return application.getLoadState() == 2;
	}

	protected void handleRotationLock() {
		textViewEventHandler.operateScreenOrientation(true);
	}

	protected void handleRotationAuto() {
		textViewEventHandler.operateScreenOrientation(false);
	}

	protected void startBookMarkActivity() {
		startActivityForResult(new Intent(this, TxtViewerBookMarkActivity.class), REQUEST_BOOKMARK);
	}

	protected void showPreferenceActivity() {
		startActivityForResult(new Intent(this, TxtViewerPreferenceActivity.class), REQUEST_PREFERENCES);
	}

	protected void startAboutActivity() {
		startActivity(new Intent(this, TxtViewerAboutActivity.class));
	}

	/**
	 * Shows the find bar above the text; the search handler answers its keyword and arrows.
	 */
	protected void handleFind() {
		if (finder == null) {
			finder = new FinderView(this);
			finder.setFindOnly(true);
			((ViewGroup) textView.getParent()).addView(finder, 0);
		}
		textSearchHandler.installTo(finder);
		finder.setVisibility(View.VISIBLE);
	}

	/** Hides the find bar and drops the search's matches. */
	void closeFind() {
		if (finder != null) {
			if (textSearchHandler.finder != null) {
				textSearchHandler.onClose();
			}
			((ViewGroup) finder.getParent()).removeView(finder);
			finder = null;
			textView.invalidate();
		}
	}

	/**
	 * Opens the document in the word processor through the launcher, which picks the editor of
	 * plain text.
	 */
	protected void viewWithWrite() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(application.getUri(), "text/plain");
		intent.setClassName(this, "com.tf.thinkdroid.common.app.TFLauncherActivity");
		startActivity(intent);
		finish();
	}

	/**
	 * The intent that sends the document's file to another application, or null when it has none.
	 */
	protected Intent getSendIntent() throws IOException {
		String path = application.getFilePath();
		if (path == null || !new File(path).exists()) {
			return null;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, application.getTitle());
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_BOOKMARK && resultCode == RESULT_OK && data != null) {
			AndroidInterface.getInstance().moveToParagraph(application, data.getIntExtra("index", 0));
		} else if (requestCode == REQUEST_PREFERENCES && application.getDocumentSessionManager() != null) {
			application.getDocumentSessionManager().updateDocument();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && finder != null) {
			closeFind();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		textViewEventHandler.onTrackballEvent(event.getY());
		return true;
	}
}
