package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tf.thinkdroid.pdf.pdf.CpdfRender;

import java.text.BreakIterator;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SearchManager retrieves all pages and then searches given keyword manually.
 */
public class SearchManager implements Handler.Callback {
	public static final int MIN_KEYWORD_LENGTH = 2;

	private static final int MSG_DATASET_CHANGED = 1;
	private static final int MSG_UPDATE_WIDGETS = MSG_DATASET_CHANGED + 1;

	private static SearchManager instance;
	private static RenderView renderView;
	private static CpdfRender pdfRender;
	
	private SearchAdapter searchAdapter = new SearchAdapter();
	private Vector<SearchResult> searchResults = new Vector<SearchResult>();
	private String keyword = "";
	private int searchPageNum;
	private int curSearchIndex = -1;
	private Thread searchThread;
	private boolean cancelled;
	private Vector<SearchWidgets> searchWidgets = new Vector<SearchWidgets>();
	
	private Handler handler = new Handler(this);

	protected SearchManager() {
	}

	public static SearchManager getInstance() {
		if (instance == null) {
			instance = new SearchManager();
		}
		return instance;
	}

	public static void init(RenderView renderView, CpdfRender pdfRender) {
		SearchManager.renderView = renderView;
		SearchManager.pdfRender = pdfRender;
	}

	/**
	 * Searches a keyword.
	 * @param keyword
	 * @param pageNum
	 * @return
	 */
	private Vector<SearchResult> search(String keyword, int pageNum) {
		Vector<SearchResult> results = new Vector<SearchResult>();
		
		if (keyword == null) {
			return results;
		}
		
		String pageText = pdfRender.loadPageText(pageNum, null);
		if (pageText == null) {
			return results;
		}
		
		BreakIterator boundary = BreakIterator.getSentenceInstance();
		boundary.setText(pageText);

		// LITERAL makes the keyword plain text, so characters such as "." or "(" match themselves
		// and can never throw a pattern syntax error; CASE_INSENSITIVE pairs with the
		// equalsIgnoreCase checks elsewhere.
		Pattern pattern = Pattern.compile(keyword, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
		Matcher matcher = pattern.matcher(pageText);
		int i = 0;
		while (matcher.find()) {
			int start, end;
			// For keywords of three or more characters, boundary lookups start one character
			// inside the match, so a sentence break inside the keyword (a period, say) is not
			// taken as the sentence edge; two-character keywords use the match edges as they are.
			if (keyword.length() >= 3) {
				// Looks for sentence boundaries from one character inside the match.
				start = matcher.start() + 1;
				end = matcher.end() - 1;
			}
			else {
				start = matcher.start();
				end = matcher.end();
			}
			
			// If it is impossible to find an end of sentence, it just starts from
			// the start position or ends to the length of pageText.
			int startPos = boundary.preceding(start);
			startPos = (startPos == BreakIterator.DONE) ? 0 : startPos;
			int endPos = boundary.following(end);
			endPos = (endPos == BreakIterator.DONE) ? pageText.length() : endPos;
			
			// A relative position of keyword to the found text
			int keyPos = matcher.start() - startPos;
			
			String text = pageText.substring(startPos, endPos);
			String trimmedText = text.trim();
			// Trimming only changes the text when leading or trailing whitespace is present, so
			// keyPos is reduced by the number of leading characters that were removed.
			if (trimmedText.length() < text.length()) {
				// trimmedText is non-empty here because the match itself lies inside text and the
				// keyword is trimmed before a search; an all-blank keyword would make charAt(0)
				// throw.
				char firstChar = trimmedText.charAt(0);
				int j = 0;
				// Counts leading characters until the first non-blank one is reached. For example,
				// if text is "  Foo bar" and the match starts at 2, keyPos drops from 2 to 0.
				while (firstChar != text.charAt(j)) {
					keyPos--;
					j++;
				}
			}

			// The per-page counter i becomes the result index, which goToResult combines with the
			// keyword as "index:keyword" so the render view can find the i-th occurrence on that
			// page.
			results.add(new SearchResult(keyword, pageNum, i++, trimmedText, keyPos));
		}
		
		return results;
	}

	/**
	 * Synchronizes EditText widget.
	 */
	private void syncEditText(String keyword) {
		Iterator<SearchWidgets> it = searchWidgets.iterator();
		while (it.hasNext()) {
			EditText editText = it.next().getEditText();
			// Only hidden fields are updated. Setting text on the visible field would fire its
			// TextWatcher again and clear the search.
			if (editText != null && !editText.isShown()) {
				editText.setText(keyword);
			}
		}
	}
	
	/**
	 * Synchronizes ListView widget.
	 */
	private void syncListView() {
		searchAdapter.notifyDataSetChanged();

		if (curSearchIndex >= 0) {
			Iterator<SearchWidgets> it = searchWidgets.iterator();
			while (it.hasNext()) {
				final ListView listView = it.next().getListView();
				// The bound check uses the list's count, which includes the footer view.
				if (listView != null && curSearchIndex < listView.getCount()) {
					// The delay lets the adapter change take effect before the scroll.
					listView.postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.smoothScrollToPosition(curSearchIndex);
						}
					}, 1000);
				}
			}
		}
	}

	/**
	 * Attaches widgets which is related with search.
	 * @param editText
	 * @param listView
	 * @param prevBtn
	 * @param nextBtn
	 */
	public void attachWidgets(EditText editText, ListView listView, ImageButton prevBtn, ImageButton nextBtn) {
		Iterator<SearchWidgets> it = searchWidgets.iterator();
		while (it.hasNext()) {
			SearchWidgets widgets = it.next();
			// A widget set that shares any non-null view with one already attached is ignored, so
			// a view never gets a second listener or footer.
			if ((editText != null && editText == widgets.getEditText()) ||
				(listView != null && listView == widgets.getListView()) ||
				(prevBtn != null && prevBtn == widgets.getPrevBtn()) ||
				(nextBtn != null && nextBtn == widgets.getNextBtn())	) {
				return;
			}
		}

		SearchWidgets widgets = new SearchWidgets(editText, listView, prevBtn, nextBtn);
		searchWidgets.add(widgets);
	}

	/**
	 * Removes all search results and clears the find range.
	 */
	public void clearSearch() {
		stopSearch();

		// Drops results still queued from the stopped thread so they are not added after the list
		// is cleared.
		handler.removeMessages(MSG_DATASET_CHANGED);
		handler.removeMessages(MSG_UPDATE_WIDGETS);

		curSearchIndex = -1;
		keyword = "";

		searchResults.removeAllElements();
		searchAdapter.notifyDataSetChanged();
		updateWidgets();
		
		if (renderView.getFindRange() != null) {
			renderView.setFindRange(null);
			renderView.invalidate();
		}
	}

	/**
	 * Detaches widgets which are related with search.
	 */
	public void detachWidgets(View view) {
		Iterator<SearchWidgets> it = searchWidgets.iterator();
		while (it.hasNext()) {
			SearchWidgets widgets = it.next();
			if (view == widgets.getEditText()		||
				view == widgets.getListView()		||
				view == widgets.getPrevBtn()		||
				view == widgets.getNextBtn()			) {

				// Removes only the first matching set, then leaves at once, since removing during
				// iteration would otherwise break the iterator.
				searchWidgets.remove(widgets);
				break;
			}
		}
	}

	/**
	 * Returns the current search index.
	 * @return
	 */
	public int getCurIndex() {
		return curSearchIndex;
	}

	/**
	 * Returns the keyword for searching.
	 * @return
	 */
	public String getKeyword() {
		return keyword;
	}

	/**
	 * Returns ListAdapter instance.
	 * @return
	 */
	public ListAdapter getListAdapter() {
		return searchAdapter;
	}

	/**
	 * Returns the number of pages.
	 * @return
	 */
	public int getNumPages() {
		return pdfRender.getNumPages();
	}

	/**
	 * Returns the number of search results.
	 * @return
	 */
	public int getNumResults() {
		return searchResults.size();
	}
	
	/**
	 * Returns the current search page.
	 * @return
	 */
	public int getPageNum() {
		return searchPageNum;
	}

	/**
	 * Goes to the next found position.
	 */
	public void goToNextResult() {
		goToResult(curSearchIndex + 1);
	}

	/**
	 * Goes to the previous found position.
	 */
	public void goToPrevResult() {
		goToResult(curSearchIndex - 1);
	}

	/**
	 * Goes to the pointed search result.
	 */
	public void goToResult(int index) {
		if (index >= 0 && index < searchResults.size()) {
			Activity app = (Activity)renderView.getContext();
			SearchResult result = searchResults.elementAt(index);

			// If a search view is hidden on a phone, shows it.
			if (Utils.isPhone(renderView.getContext())) {
				app.findViewById(ResourceHelper.getViewId("tfp_search_bar_phone")).setVisibility(View.VISIBLE);
			}
			// Takes the form "index:keyword", where index is the match number within its page.
			String location = Integer.toString(result.getIndex()) + ":" + result.getKeyword();

			// Opaque green highlight
			renderView.setFindColor(0xFF00C000);
			renderView.gotoLocation(result.getPageNum(), 2, location, 0, false);

			curSearchIndex = index;
			updateWidgets();
			syncListView();
			app.invalidateOptionsMenu();
		}
	}

	@Override 
	public boolean handleMessage(Message msg) {
		// goToFirstItem must be computed before addAll, because it depends on the list having been
		// empty.
		if (msg.what == MSG_DATASET_CHANGED) {
			// Goes to the first found position when no item has been found yet,
			// except for a case of a phone platform.
			boolean goToFirstItem = (!Utils.isPhone(renderView.getContext()) &&
								     searchResults.size() == 0);
			
			// Adds result which are found recently.
			searchResults.addAll((Vector<SearchResult>)msg.obj);

			// Refreshes ListView
			searchAdapter.notifyDataSetChanged();
			
			if (goToFirstItem) {
				goToResult(0);
			}
		}
		else if (msg.what == MSG_UPDATE_WIDGETS) {
			Iterator<SearchWidgets> it = searchWidgets.iterator();
			while (it.hasNext()) {
				it.next().update();
			}
		}

		return true;
	}
	
	/**
	 * Hides a search view.
	 * @param app
	 * @param keepSearch if true, it just hides the search view.
	 */
	public void hideSearch(Activity app, boolean keepSearch) {
		if (!keepSearch) {
			renderView.syncVisiblePage();
			stopSearch();
			showVirtualKeyboard(false);
		}

		View view = app.findViewById(ResourceHelper.getViewId("tfp_search_bar_phone"));
		if (view != null && view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		}
		view = app.findViewById(ResourceHelper.getViewId("tfp_search_bar_tablet_port"));
		if (view != null && view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		}
		view = app.findViewById(ResourceHelper.getViewId("tfp_search_list_tablet_port"));
		if (view != null && view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		}
		view = app.findViewById(ResourceHelper.getViewId("tfp_search_tablet_land"));
		if (view != null && view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		}
		
		if (!keepSearch) {
			if (renderView.getFindRange() != null) {
				renderView.setFindRange(null);
				renderView.invalidate();
			}
			curSearchIndex = -1;

			searchAdapter.notifyDataSetChanged();
		}
		
		app.invalidateOptionsMenu();
	}

	/**
	 * Returns whether the searching work has been completed.
	 * @return
	 */
	public boolean isCompleted() {
		// True only when a keyword exists, no thread is running and every page through getNumPages
		// has been searched.
		return keyword.length() > 0 && !isSearching() && searchPageNum > getNumPages();
	}

	/**
	 * Returns whether EditText component is focused on.
	 * @return
	 */
	public boolean isEditTextFocused() {
		Iterator<SearchWidgets> it = searchWidgets.iterator();
		while (it.hasNext()) {
			EditText editText = it.next().getEditText();
			if (editText != null && editText.isShown() && editText.isFocused()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether a searching process is running.
	 * @return
	 */
	public boolean isSearching() {
		return searchThread != null;
	}

	/**
	 * Returns whether a search view is visible.
	 * @param app
	 * @return
	 */
	public boolean isVisible(Activity app) {
		View view = app.findViewById(ResourceHelper.getViewId("tfp_search_bar_phone"));
		if (view != null && view.getVisibility() == View.VISIBLE) {
			return true;
		}
		view = app.findViewById(ResourceHelper.getViewId("tfp_search_bar_tablet_port"));
		if (view != null && view.getVisibility() == View.VISIBLE) {
			return true;
		}
		view = app.findViewById(ResourceHelper.getViewId("tfp_search_list_tablet_port"));
		if (view != null && view.getVisibility() == View.VISIBLE) {
			return true;
		}
		view = app.findViewById(ResourceHelper.getViewId("tfp_search_tablet_land"));
		return (view != null && view.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Shows search view based on the search type.
	 * @param app
	 * @param keyword String value for finding specific text.
	 * @param moveCursor If it is true, moves to the text field cursor.
	 * @param fromKeyboard If it is true, doesn't show a virtual keyboard.
	 */
	public void showSearch(Activity app, String keyword, boolean moveCursor, boolean fromKeyboard) {
		if (Utils.isPhone(app)) {
			Intent intent = new Intent(app, SearchScreen.class);
			if (keyword != null) {
				intent.putExtra("keyword", keyword);
			}
			app.startActivity(intent);
		}
		else {
			EditText editText = null;
			ListView listView = null;

			DisplayMetrics dm = new DisplayMetrics();
			app.getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			// If a display is on a tablet portrait platform, search screen is shown
			// separately from the bottom side of the document screen.
			if (dm.widthPixels < dm.heightPixels) {
				View view = app.findViewById(ResourceHelper.getViewId("tfp_search_bar_tablet_port"));
				editText = (EditText)view.findViewById(ResourceHelper.getViewId("tfp_edit_search"));
				view.setVisibility(View.VISIBLE);

				view = app.findViewById(ResourceHelper.getViewId("tfp_search_list_tablet_port"));
				listView = (ListView)view;
				view.setVisibility(View.VISIBLE);
			}
			else {
				View view = app.findViewById(ResourceHelper.getViewId("tfp_search_tablet_land"));
				editText = (EditText)view.findViewById(ResourceHelper.getViewId("tfp_edit_search"));
				view.setVisibility(View.VISIBLE);

				listView = (ListView)view.findViewById(ResourceHelper.getViewId("tfp_search_list_tablet_land"));
			}
			attachWidgets(null, listView, null, null);

			// The keyword comparison ignores case, so a keyword that differs only in case keeps
			// the current results.
			if (keyword != null && !keyword.equalsIgnoreCase(this.keyword)) {
				clearSearch();
				syncEditText(keyword);
				
				// The minimum length of a keyword is MIN_KEYWORD_LENGTH.
				if (keyword.length() >= MIN_KEYWORD_LENGTH) {
					startSearch(keyword, 1);
				}
			}
			else if (this.keyword.length() >= MIN_KEYWORD_LENGTH &&
					!isCompleted() &&
					!isSearching()) {

				// Continues searching from a specific page.
				startSearch(this.keyword, searchPageNum);
			}
			else {
				if (!fromKeyboard && editText != null) {
					editText.requestFocus();
					showVirtualKeyboard(true);
				}
				updateWidgets();
				syncListView();
			}

			// The cursor is moved only for keyboard input, so typing continues at the end of the
			// text.
			if (editText != null && moveCursor && fromKeyboard) {
				editText.requestFocus();
				editText.setSelection(editText.getText().length());
			}
			app.invalidateOptionsMenu();
		}
	}

	/**
	 * Shows/Hides a virtual keyboard.
	 */
	public void showVirtualKeyboard(boolean show) {
		Iterator<SearchWidgets> it = searchWidgets.iterator();
		while (it.hasNext()) {
			final EditText editText = it.next().getEditText();
			if (editText != null && editText.isShown()) {

				// The delay gives the field time to be laid out and attached to a window, so the
				// soft input request takes effect.
				editText.postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

						if (show) {
							editText.requestFocus();
							imm.showSoftInput(editText, 0);
						}
						else {
							imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
						}
					}
				}, 100);
			}
		}
	}

	/**
	 * Starts to find specific text.
	 * @param keyword
	 * @param startPageNum
	 */
	public void startSearch(String keyword, int startPageNum) {
		this.keyword = keyword;

		searchThread = new Thread() {
			public void run() {
				Message msg;
				int lastPageNum = getNumPages();
				// searchPageNum is shared with the UI and is read by isCompleted and the footer
				// text. After a full run it is lastPageNum + 1, which is what makes isCompleted
				// return true.
				searchPageNum = startPageNum;

				// The do-while always searches startPageNum once, even if it is past the last
				// page.
				do {
					updateWidgets();
					
					// Add a result to the list again and again.
					Vector<SearchResult> result = search(SearchManager.this.keyword, searchPageNum);
					// Checked after each page so stopSearch, blocked in join, waits for at most
					// one page of text loading.
					if (cancelled) {
						break;
					}
					// Only pages with matches are posted. Results are appended on the handler's
					// thread in handleMessage, so searchResults is only changed there and not from
					// this worker thread.
					if (result.size() > 0) {
						msg = Message.obtain();
						msg.what = MSG_DATASET_CHANGED;
						msg.obj = result;
						handler.sendMessage(msg);
					}

					searchPageNum++;
				} while (searchPageNum <= lastPageNum);
				
				// Cleared from the worker thread. A cancelled run also gets here, so searchPageNum
				// is left at the interrupted page and showSearch can resume from it.
				searchThread = null;
				updateWidgets();
			}
		};

		searchThread.setPriority(Thread.MIN_PRIORITY);
		searchThread.start();
	}

	/**
	 * Stops running searching process.
	 */
	public void stopSearch() {
		// Called from UI paths, so join blocks the caller until the current page finishes.
		if (searchThread != null) {
			cancelled = true;

			try {
				searchThread.join();
			} catch (Throwable e) {
			} finally {
				// The flag is reset only after the thread has ended, so the next startSearch
				// begins without a pending cancel.
				cancelled = false;
				searchThread = null;
			}
		}
	}

	/**
	 * Updates search relation widgets. Running in GUI thread.
	 */
	public void updateWidgets() {
		handler.sendEmptyMessage(MSG_UPDATE_WIDGETS);
	}

	/**
	 * Search adapter class.
	 */
	private class SearchAdapter extends BaseAdapter {
		public SearchAdapter() {
			super();
		}
	
		@Override
		public int getCount() {
			return searchResults.size();
		}
	
		@Override
		public Object getItem(int position) {
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchResult result = searchResults.elementAt(position);
			String strPage = Utils.replace(parent.getContext(), "tfp_misc_page_num", "%1", Integer.toString(result.getPageNum()));
			String strDesc = result.getText();
			int startPos = result.getOffset();
			// The bold range is clamped to the description length when the keyword is longer than
			// the trimmed text.
			int endPos = startPos + Math.min(result.getKeyword().length(), strDesc.length());

			SearchView view;
			if (convertView == null) {
				view = new SearchView(parent.getContext(), strPage, strDesc, startPos, endPos);
			}
			else {
				view = (SearchView)convertView;
				view.setTitle(strPage);
				view.setDesc(strDesc, startPos, endPos);
			}

			// Refreshes a search result view.
			if (position == instance.getCurIndex()) {
				Drawable bg = parent.getContext().getResources().getDrawable(ResourceHelper.getDrawableId("tfp_list_selected"));
				bg.setBounds(0, 0, view.getWidth(), view.getHeight());
				view.setBackgroundDrawable(bg);
			}
			else {
				view.setBackgroundResource(0);
			}
			
			return view;
		}
	}

	/**
	 * Result of a search process.
	 */
	public class SearchResult {
		private int index;
		private int pageNum;
		private String keyword;
		private String text;
		private int offset;  // offset between keyword and text

		private SearchResult(String keyword, int pageNum, int index, String text, int offset) {
			this.keyword = keyword;
			this.pageNum = pageNum;
			this.index = index;
			this.text = text;
			this.offset = offset;
		}
		
		/**
		 * Returns a index of search result.
		 * @return
		 */
		public int getIndex() {
			return index;
		}
		
		/**
		 * Returns a keyword.
		 */
		public String getKeyword() {
			return keyword;
		}
		
		/**
		 * Returns a relative position of keyword to the text.
		 */
		public int getOffset() {
			return offset;
		}
		
		/**
		 * Returns a page number which contains the keyword.
		 * @return
		 */
		public int getPageNum() {
			return pageNum;
		}
		
		/**
		 * Returns a text of searching result.
		 * @return
		 */
		public String getText() {
			return text;
		}
	}

	private class SearchView extends LinearLayout {
		private TextView titleView;
		private TextView descView;

		public SearchView(Context context, String title, String desc, int start, int end) {
			super(context);

			// Title(bold) and Description
			setOrientation(VERTICAL);
			int padding = Utils.calcScaledPixelSize(context, 4);
			titleView = new TextView(context);
			titleView.setPadding(padding, padding, padding, 0);
			setTitle(title);
			addView(titleView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			descView = new TextView(context);
			descView.setPadding(padding, 0, padding, padding);
			setDesc(desc, start, end);
			addView(descView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}

		public void setDesc(String desc, int start, int end) {
			descView.setText(desc, TextView.BufferType.SPANNABLE);
			Spannable spannable = (Spannable)descView.getText();
			spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		public void setTitle(String title) {
			titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
			titleView.setText(title);
		}
	}

	/**
	 * SearchWidgets is related search GUI components.
	 */
	public class SearchWidgets {
		private EditText editText;
		private ListView listView;
		private ProgressBar footerProgress;
		private TextView footerTitle;
		private TextView footerSubtitle;
		private ImageButton nextBtn;
		private ImageButton prevBtn;
		
		SearchWidgets(EditText editText, ListView listView, ImageButton prevBtn, ImageButton nextBtn) {
			this.editText = editText;
			this.listView = listView;
			this.prevBtn = prevBtn;
			this.nextBtn = nextBtn;
			
			if (this.editText != null) {
				// Adds keyword change event.
				this.editText.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {
					}
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// We only consider words for searching process. So remove blank characters
						// from head and tail of the search keyword.
						String strKeyword = editText.getText().toString().trim();
						if (editText.isShown()) {
							// The list is cleared only when the trimmed text differs in more than
							// case.
							if (!strKeyword.equalsIgnoreCase(instance.getKeyword())) {
								instance.clearSearch();
							}
							instance.syncEditText(strKeyword);
						}
					}
				});

				// Adds search action event.
				this.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						switch (actionId) {
							case EditorInfo.IME_ACTION_SEARCH:
								// The minimum character length of a search word is MIN_KEYWORD_LENGTH.
								String strKeyword = editText.getText().toString().trim();
								if (strKeyword.length() >= MIN_KEYWORD_LENGTH) {
									instance.clearSearch();
									instance.startSearch(strKeyword, 1);
									instance.showVirtualKeyboard(false);
								}
								else {
									Utils.showAlertDlg(editText.getContext(), ResourceHelper.getStringId("tfp_err_search_length"),
											           false); 
								}
								break;
						}
				        // Returning true consumes every editor action, not just search.
				        return true;
				    }
				});
			}

			if (this.listView != null) {
				//  Creates footerView to display search status.
				LayoutInflater inflater = (LayoutInflater)this.listView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View footerView = inflater.inflate(ResourceHelper.getLayoutId("tfp_list_status"), null);
	
				// After searching is completed, the progress bar is hidden.
				footerProgress = (ProgressBar)footerView.findViewById(ResourceHelper.getViewId("tfp_status_progress"));
				footerTitle = (TextView)footerView.findViewById(ResourceHelper.getViewId("tfp_status_title"));
				footerSubtitle = (TextView)footerView.findViewById(ResourceHelper.getViewId("tfp_status_subtitle"));
				// The footer is not selectable, so item positions still line up with searchResults
				// indices.
				this.listView.addFooterView(footerView, null, false);

				// Hides virtual keyboard when the list is touched.
				this.listView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (v.equals(listView)) {
							instance.showVirtualKeyboard(false);
						}
						return false;
					}
				});

				// Sets a search adapter here.
				this.listView.setAdapter(instance.getListAdapter());
				this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						instance.goToResult(position);
					}
				});
			}
		}

		/**
		 * Returns the EditText instance.
		 * @return
		 */
		public EditText getEditText() {
			return editText;
		}
		
		/**
		 * Returns the ListView instance.
		 * @return
		 */
		public ListView getListView() {
			return listView;
		}
		
		/**
		 * Returns ImageButton instance for going to the next result.
		 * @return
		 */
		public ImageButton getNextBtn() {
			return nextBtn;
		}
		
		/**
		 * Returns ImageButton instance for going to the previous result.
		 * @return
		 */
		public ImageButton getPrevBtn() {
			return prevBtn;
		}

		/**
		 * Refreshes search status.
		 */
		public void update() {
			if (prevBtn != null) {
				prevBtn.setEnabled(instance.getCurIndex() > 0);
			}
			if (nextBtn != null) {
				// With no results and an index of -1, the result is -1 < -1, so the button stays
				// disabled.
				nextBtn.setEnabled(instance.getCurIndex() < instance.getNumResults() - 1);
			}
			if (listView != null) {
				String strTitle = "";
				String strSubtitle = "";
				// The progress bar is shown only while searching.
				int visibility = View.GONE;
				boolean searching = instance.isSearching();
				boolean completed = instance.isCompleted();

				if (searching) {
					strTitle = Utils.replace(listView.getContext(),
											 "tfp_misc_searching", "%1", Integer.toString(instance.getPageNum()));
					strTitle = Utils.replace(strTitle,
											 "%2", Integer.toString(instance.getNumPages()));
					visibility = View.VISIBLE;
				}
				else if (completed) {
					strTitle = listView.getContext().getResources().getString(ResourceHelper.getStringId("tfp_misc_search_completed"));
				}

				if (searching || completed) {
					int resultsCount = instance.getNumResults();
					if (resultsCount == 0) {
						strSubtitle = listView.getContext().getResources().getString(ResourceHelper.getStringId("tfp_misc_no_matches"));
					}
					else if (resultsCount == 1) {
						strSubtitle = listView.getContext().getResources().getString(ResourceHelper.getStringId("tfp_misc_one_match"));
					}
					else {
						strSubtitle = Utils.replace(listView.getContext(),
										            "tfp_misc_matches_found", "%1", Integer.toString(resultsCount));
					}
				}

				footerTitle.setText(strTitle);
				footerSubtitle.setText(strSubtitle);
				footerProgress.setVisibility(visibility);
			}
		}
	}
}
