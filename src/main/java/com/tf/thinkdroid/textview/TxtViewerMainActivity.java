package com.tf.thinkdroid.textview;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tf.io.native_.NativeInputStream;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.system.DisplayInfo;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.java_.JavaInputStream;
import com.tf.thinkdroid.ni.AndroidInterface;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.DocumentSessionAdapter;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class TxtViewerMainActivity extends AbstractTxtViewerActivity {
	static {
		// The static block runs once, when the class is first initialized, so the native library
		// is in place before any instance calls into it.
		System.loadLibrary("TfoTxtViewer");
	}

	/**
	 * Keyed by the intent's full data string; begun in onResume and ended in onDestroy.
	 */
	private DocumentSession session;
	private DocumentSessionManager documentSessionManager;
	private TextPaint textPaint;

	public void onCreate(Bundle savedInstanceState) {
		// The application object is created and registered as the shared instance before
		// super.onCreate runs, so it already exists during the base class's setup.
		application = new TxtViewerApplication();
		application.setActivity(this);
		application.getOrientationInfo().isWide = OrientationInfo.isWideScreen(this);
		TxtViewerApplication.setApplication(application);

		// Window features must be requested before any content is set, so this call precedes
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setProgressBarIndeterminateVisibility(true);

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		float dpi = DisplayInfo.getXdpi(display);
		// Rounds the horizontal DPI to the nearest integer; for example 159.6 becomes (int) 160.1
		// = 160.
		AndroidInterface.getInstance().load((int) (0.5f + dpi));
		
		// Up navigation is enabled only when an action bar exists and the API level is above 11;
		// the home item is handled in onOptionsItemSelected.
		if(getActionBar() != null && 11 < Build.VERSION.SDK_INT){
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	protected TxtViewerApplication getTxtViewerApplication() {
		return application;
	}

	protected void onResume() {
		super.onResume();

		// State 0 means nothing is loaded yet; setting it to 1 at once makes later resumes skip
		// this block, so the document is opened only once per application object.
		if (application.getLoadState() == 0) {
			application.setLoadState(1);

			Intent intent = getIntent();
			Uri uri = intent.getData();
			String fileName = null;

			// 파일을 인자로 받지 않으면 바로 종료한다.
			if (uri == null) {
				intent.setData(Uri.parse("file://mnt/sdcard/A1/doc_sample5.doc"));
				uri = intent.getData();
				finish();
			} else {
				String scheme = uri.getScheme();
				ContentResolver contentResolver = getContentResolver();
				// fileName may be null here; the content branch below supplies a fallback.
				fileName = IntentUtils.getFileName(contentResolver, intent);
				String sessionId = intent.getDataString();
				session = DocumentSessionAdapter.create$(sessionId, new AndroidDocumentSession(this, sessionId));

				final String filePath;
				// A content URI has no file path, so the stream is copied through
				// RoBinary.copyFrom into a file owned by the session, and that file's path is used
				// instead.
				if ("content".equals(scheme)) {
					InputStream inputStream = null;
					try {
						inputStream = contentResolver.openInputStream(intent.getData());
						NativeInputStream nativeInputStream = NativeInputStream.create$(new JavaInputStream(inputStream));
						FileRoBinary fileRoBinary = (FileRoBinary) RoBinary.copyFrom(nativeInputStream, session, fileName);
						filePath = Uri.fromFile(new File(fileRoBinary.getFilePath())).getPath();
					} catch (IOException e) {
						// A failed copy is rethrown unchecked and propagates out of onResume.
						throw new RuntimeException(e);
					} finally {
						// Runs whether or not the copy succeeded; inputStream is still null if
						// openInputStream threw.
						FileUtils.close(inputStream);
					}
					if (fileName == null) {
						fileName = "Attatchment.txt";
					}
				} else if ("file".equals(scheme)) {
					filePath = uri.getPath();
				} else {
					// Any scheme other than content or file is rejected.
					throw new IllegalArgumentException("Unexpected scheme: " + scheme);
				}

				application.setTitle(fileName);

				setTitle(ellipsizeTitleString(fileName));

				// The path is stored in the session under "rawFilePath" before begin() is called.
				session.put("rawFilePath", filePath);
				session.begin();
				// new Handler() is created here in onResume, on the main thread, so it is bound to
				// the main looper.
				documentSessionManager = new DocumentSessionManager(this, application, session, new Handler());
				application.setDocumentSessionManager(documentSessionManager);

				// Loading runs off the UI thread; onDocumentOpened moves its UI work back with
				// runOnUiThread.
				new Thread(new Runnable() {
					public void run() {
						documentSessionManager.loadAndCacheDocumentInfo();
					}
				}).start();
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			// A non-negative "exchange_write_view" extra from the child is passed on as this
			// activity's own OK result, and this screen closes.
			if(data != null && data.getIntExtra("exchange_write_view", -1) > -1){
				setResult(Activity.RESULT_OK, data);
				finish();
				
				return;
			}
			
			// Result code 1 marks full-screen mode and closes this screen; any other result
			// reapplies the current settings and notifies the native side of a size change.
			if (resultCode == 1) {

				// 전체화면 모드로 하고 붙어난다.
				getTxtViewerApplication().setFullScreenMode(true);
				finish();
			} else {

				// 일반 화면 모드 일 때는, 바로 화면 설정을 적용한다.
				applyCurrentApplicationStatus();
				AndroidInterface.getInstance().onSizeChanged();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDocumentOpened() {
		runOnUiThread(new Runnable() {
			public void run() {
				textView.clearLoadingResources();
				textView.invalidate();
				setProgressBarIndeterminateVisibility(false);
				statusBarView.setVisibility(View.VISIBLE);
				
				// The screen orientation is applied once the document is ready, before any
				// full-screen launch.
				textViewEventHandler.applyCurrentScreenOrientation();
				
				// 전체 화면 모드면, 바로 전체 화면 액티비티 시작
				if (getTxtViewerApplication().isFullScreenMode()) {
					Intent aIntent = getIntent();

					Intent fullScreenIntent = new Intent(TxtViewerMainActivity.this, getFullScreenActivityClass());
					fullScreenIntent.setDataAndType(aIntent.getData(), aIntent.getType());
					startActivityForResult(fullScreenIntent, 1);
				}				
			}
		});
	}

	protected void onStop() {
		if (application != null)
			application.onStop();
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Teardown order: the session manager is notified first, then the native interface is
		// closed, and the session is ended last.
		if (documentSessionManager != null) {
			documentSessionManager.onDocumentSessionEnded();
		}
		AndroidInterface.getInstance().close(application);
		if (session != null) {
			session.end();
		}
	}

	/**
	 * Always false for this activity.
	 */
	boolean isFullScreen() {
		return false;
	}

	private CharSequence ellipsizeTitleString(String source) {
		// title 길이는 가로 모드에서 화면 폭의 20%, 그 외에는 12%
		OrientationInfo orientationInfo = textViewEventHandler.getOrientationInfo();
		// The width budget is 20% of the screen in landscape and 12% otherwise; for example, 1080
		// px gives 216 px in landscape and 129.6 px in portrait.
		float screenRatio = orientationInfo.orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.2f : 0.12f;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		float maxWidth = dm.widthPixels * screenRatio;

		// The paint is created once and reused at its default text size.
		if (textPaint == null) {
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		}
		// Middle truncation keeps both the start and the end of the name, such as the extension.
		CharSequence title = TextUtils.ellipsize(source, textPaint, maxWidth, TextUtils.TruncateAt.MIDDLE);

		return title;
	}

	@Override
	public void onConfigurationChanged(Configuration aNewConfig) {
		super.onConfigurationChanged(aNewConfig);
		// The title is recomputed from the stored full name, because the width budget depends on
		// orientation.
		setTitle(ellipsizeTitleString(application.getTitle()));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		if(item.getItemId() == android.R.id.home){
			finish();
			result = true;
		}else {
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}	
}
