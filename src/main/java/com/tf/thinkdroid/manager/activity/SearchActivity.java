/*
 * Runs a local file search for the keyword and type given in the launching intent and shows the
 * results in a list under an action bar. The bar holds the keyword as a scrolling title and a
 * label that searchFinished fills with the result count. Tapping a result opens it with an
 * ACTION_VIEW intent, restricted to this app's package or, for HWP files, checked against
 * installed handlers first, and records it in the recent files provider. A search failing with
 * code 6 finishes the activity with a result that flags the cancellation.
 */
package com.tf.thinkdroid.manager.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lordedor.pansy3d.R;
import com.tf.base.Fragile;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.MarketUtils;
import com.tf.thinkdroid.common.util.MimeTypeMapper;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.widget.TFActionBar;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.SearchAction;
import com.tf.thinkdroid.manager.action.event.SearchEvent;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.local.LocalFileSearchListView;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class SearchActivity extends Activity implements SearchAction.SearchListener, Fragile {

	/**
	 * Action string plus the three extras this activity reads or returns: file type, keyword and
	 * the cancel flag.
	 */
	public static final String INTENT_ACTION = "com.tf.intent.action.MANAGER_SEARCH_FILE"; //$NON-NLS-1$
	public static final String EXTRA_TYPE = "type"; //$NON-NLS-1$
	public static final String EXTRA_KEYWORD = "keyword"; //$NON-NLS-1$
	public static final String EXTRA_SEARCH_CANCELLED = "search_cancelled"; //$NON-NLS-1$
	private LocalFileSearchListView listView;

	/**
	 * TFAqtionBar를 선언한다.
	 */
	private TFActionBar mBar;

	private TFActionBar.Label mTitle;
	private TFActionBar.Label mFound;
	private MessageHandler mHandler;

	/** (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//zenrefen
		TFActivity.initZenrefen(this);

		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		if (i == null) {
			finish();
		}
		// Defaults to -1 when the extra is missing; the value is passed straight to the search
		// list view.
		int type = i.getIntExtra(EXTRA_TYPE, -1);
		// Create Message Handler
		mHandler = new MessageHandler(this);

		// Anonymous subclass so a click opens the file in place of the list view's own handling.
		listView = new LocalFileSearchListView(this, mHandler, type) {
			public void onFileItemClick(final AdapterView<?> parent, final View view,
					int position, long id) {
				FileListItem item = super.getItem(position);

				// Every result is taken to be a LocalFile.
				final File file = (LocalFile)item.file;

		        String ext = FileUtils.getExtension(file.getName());

		        boolean supported = ProductUtils.isSupportedExtension(ext);

		        Intent intent = new Intent(Intent.ACTION_VIEW);
		        Uri uri = Uri.fromFile(file);
		        String type = MimeTypeMapper.getMimeTypeFromExtension(ext);

		        intent.setDataAndType(uri, type);
		        // A supported extension adds a custom category, so only activities whose filters
		        // declare it match the intent.
		        if (supported) {
					intent.addCategory("com.tf.intent.category.DEFAULT"); //$NON-NLS-1$
		        }

		        try {
		            if (ProductUtils.isHwpExtension(ext)) {
		                intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));

		                boolean launchPurchase = false;
		                PackageManager pm  = getPackageManager();
		                // The loop sets launchPurchase to true for each other package and false
		                // with a break on either listed package. Example: handlers [other, listed]
		                // give true then false, so the file opens; an empty list gives true.
		                List<ResolveInfo> list    = pm.queryIntentActivities(intent, 0);
		                // The purchase dialog is skipped when a listed lordedor package handles the
		                // file. If it is found after some other app, launchPurchase is already
		                // false when the loop breaks.
		                if (list.isEmpty() == false) {
		                    Iterator<ResolveInfo> iter = list.iterator();
		                    while (iter.hasNext()) {
		                        ResolveInfo info = iter.next();

		                        if (info.activityInfo.packageName.contains("kr.co.lordedor.hancomviewer")) {
		                            launchPurchase = false;
		                            break;
		                        }
		                        if (info.activityInfo.packageName.contains("com.lordedor.office.hwp")) {
		                            launchPurchase = false;
		                            break;
		                        }
		                        launchPurchase = true;
		                    }
		                } else
		                    launchPurchase = true;

		                if (launchPurchase) {
		                    MarketUtils.showPurchaseDialog(SearchActivity.this, 4);
		                    // Returning here skips both opening the file and the recent files
		                    // entry.
		                    return;
		                }
		            } else {
		                // Non-HWP files can only be opened by activities of this app's own
		                // package.
		                intent.setPackage(getPackageName());
		            }

		            Log.i(getPackageName(), "Open search : " + intent);
		            startActivityForResult(intent, 0xb);
		        } catch (ActivityNotFoundException e) {
		        	// ignored; the file is still recorded as recent
		        }

				ContentValues values = new ContentValues();
				values.put("name", file.getName()); //$NON-NLS-1$
				values.put("file_path", file.getPath()); //$NON-NLS-1$
				// Stores whichever intent was built, so for HWP files it is the plain ACTION_VIEW
				// intent without type or category.
				values.put("intent", intent.toURI()); //$NON-NLS-1$

				Uri recentFilesUri = RecentFilesProvider.getContentUri(getContext());

		        values.put("state", 1); //$NON-NLS-1$
				getContentResolver().insert(recentFilesUri, values);
			}
		};
		// Set before search is called below so the count and cancellation callbacks reach this
		// activity.
		listView.setSearchListener(this);

		String keyword = i.getStringExtra(EXTRA_KEYWORD);
		LinearLayout ll = (LinearLayout)this.getLayoutInflater().inflate(R.layout.search, null);
		mBar = (TFActionBar)ll.findViewById(R.id.actionbar);
		mTitle = new TFActionBar.Label(this);
		mTitle.setText(keyword);
		mBar.addActionItem(mTitle);
		{
			// The title takes weight 1 so it fills the width left over, while the found label
			// below keeps weight 0 and only wraps its text on the right.
			ViewGroup.LayoutParams params = mTitle.getLayoutParams();
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
																LinearLayout.LayoutParams.WRAP_CONTENT);
			((LinearLayout.LayoutParams)params).weight = 1.0f;
			mTitle.setLayoutParams(params);
			mTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}
		mFound = new TFActionBar.Label(this);
		mBar.addActionItem(mFound);
		{
			ViewGroup.LayoutParams params = mFound.getLayoutParams();
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
																				LinearLayout.LayoutParams.WRAP_CONTENT);
			((LinearLayout.LayoutParams)params).weight = 0;
			mFound.setLayoutParams(params);
			mFound.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		}
		ll.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// The search starts before the layout becomes the content view; searchFinished later
		// writes to mFound.
		listView.search(keyword);
		setContentView(ll);
	}

	@Override
	protected void onResume() {
		super.onResume();

	      // 가로 스크롤링을 위한 코드
        mTitle.setSingleLine(true);
        // Marquee scrolling only runs on a selected single-line view; a repeat limit of -1 repeats
        // it indefinitely.
        mTitle.setSelected(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTitle.setMarqueeRepeatLimit(-1);		
	}

	public void searchItem(SearchEvent e) {
		// do nothing.
	}

	public void searchStarted(SearchEvent e) {
		// do nothing.
	}

	public void searchFinished(SearchEvent e) {
		// The msg_found string is used as a format pattern with the result count as its argument.
		mFound.setText(String.format(getString(R.string.msg_found),
				    	e.getResultCount()));
	}

	public void searchFailed(SearchEvent e, int errorCode) {
		// 6: the search was cancelled
		if (errorCode == 6) {
			// Copies the launching intent so the caller gets back the original type and keyword
			// with the flag added; any other error code leaves the activity open.
			Intent data = new Intent(getIntent());
			data.putExtra(EXTRA_SEARCH_CANCELLED, true);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
