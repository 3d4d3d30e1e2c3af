/*
 * Shows the outline of the PDF from the static CpdfRender as a flat list acting as a tree:
 * expanding a row inserts its children right below it one level deeper, and collapsing removes the
 * deeper rows that follow. Each row's cookie is its path of child indices joined by '|', such as
 * "2|0|3". Choosing a target finishes with that cookie and either a URI or a page and scroll;
 * passing the cookie back in reopens that path.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tf.thinkdroid.pdf.cpdf.PdfUtils;
import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.pdf.LinkAction;
import com.tf.thinkdroid.pdf.pdf.LinkGoTo;
import com.tf.thinkdroid.pdf.pdf.LinkURI;
import com.tf.thinkdroid.pdf.pdf.OutlineItem;

import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * {@link BookmarksScreen} is an application-level outline viewer
 * and allows selecting a bookmark for navigation.
 */

public class BookmarksScreen extends ListActivity {

	/**
	 * Read on launch to restore a row and returned with every result, so a later launch can reopen
	 * the same branch.
	 */
	public static final String EXTRA_COOKIE = "cookie";
	public static final String EXTRA_URI = "uri";
	public static final String EXTRA_PAGE_NUM = "page_num";
	public static final String EXTRA_X_SCROLL = "x_scroll";
	public static final String EXTRA_Y_SCROLL = "y_scroll";

	private static final int MENU_GO_TO = 1;
	private static final int MENU_COLLAPSE = 2;
	private static final int MENU_EXPAND = 3;

	/**
	 * Shared across instances; init must set it before the activity is created, since onCreate
	 * reads the outline from it.
	 */
	private static CpdfRender pdfRender;

	/**
	 * One list row; expanded is true while its children sit in the adapter directly below it.
	 */
	private class BookmarkItem {

		public OutlineItem outline;
		public boolean expanded;

		String cookie;
		/**
		 * Depth in the outline, 0 for top-level entries; it drives both indentation and collapse.
		 */
		public int level;

		public BookmarkItem(OutlineItem outline, String cookie, int level) {
			this.outline = outline;
			this.cookie = cookie;
			this.level = level;
		}

	}

	/**
	 * {@link BookmarksAdapter} is an application-level outline view adapter.
	 */

	public class BookmarksAdapter extends ArrayAdapter<BookmarkItem> {

		private Context ctx;

		public BookmarksAdapter(Context ctx) {
			super(ctx, ResourceHelper.getLayoutId("tfp_bookmark_row"));
			this.ctx = ctx;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(ctx);
				v = inflater.inflate(ResourceHelper.getLayoutId("tfp_bookmark_row"), null);
			}

			BookmarkItem item = getItem(position);

			ImageView btn = (ImageView)v.findViewById(ResourceHelper.getViewId("tfp_icon"));
			// For leaves the icon is INVISIBLE rather than GONE, so it keeps its space in the row.
			if (item.expanded) {
				btn.setImageResource(ResourceHelper.getDrawableId("tfp_ic_list_collapse"));
				btn.setVisibility(View.VISIBLE);
			}
			else {
				btn.setImageResource(ResourceHelper.getDrawableId("tfp_ic_list_expand"));
				btn.setVisibility(item.outline.hasKids() ? View.VISIBLE : View.INVISIBLE);
			}

			// Indents by 16 raw pixels per level, e.g. 32 for level 2.
			btn.setPadding(item.level * 16, 0, 0, 0);

			TextView tv = (TextView)v.findViewById(ResourceHelper.getViewId("tfp_name"));
			tv.setText(item.outline.getTitle());

			return v;
		}

	}

	public static void init(CpdfRender pdfRender) {
		BookmarksScreen.pdfRender = pdfRender;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		BookmarksAdapter adapter = (BookmarksAdapter)getListAdapter();
		BookmarkItem bookmarkItem = adapter.getItem(info.position);

		switch (item.getItemId()) {
		case MENU_GO_TO:
			goTo(bookmarkItem);
			break;
		case MENU_COLLAPSE:
			collapse(bookmarkItem);
			break;
		case MENU_EXPAND:
			expand(bookmarkItem);
			break;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView to take effect.
		if (System.getProperty("com.seltatec.whitethemepolicy", "disabled").equalsIgnoreCase("enabled")) {
			setTheme(android.R.style.Theme_Light);
		}
		super.onCreate(savedInstanceState);
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		setContentView(ResourceHelper.getLayoutId("tfp_bookmarks"));
		BookmarksAdapter adapter = new BookmarksAdapter(this);
		setListAdapter(adapter);
		registerForContextMenu(getListView());
		// Fills the list with the top-level entries, whose cookies are "0", "1" and so on.
		expand(null);

		// Restore scroll state...
		Intent intent = getIntent();
		String cookie = intent.getStringExtra(EXTRA_COOKIE);
		if (cookie != null) {
			int selectedRow = 0;
			// Walks the cookie: "2|0|3" starts at row 2, expands it and steps to its first child
			// at row 3, then expands that and steps 3+1 rows to row 7. The offsets hold because
			// only rows on the path have been expanded.
			String[] coords = Pattern.compile("[|]").split(cookie);
			selectedRow = Integer.parseInt(coords[0]);
			for (int i = 1; i < coords.length; i++) {
				expand(adapter.getItem(selectedRow));
				selectedRow += Integer.parseInt(coords[i]) + 1;
			}
			setSelection(selectedRow);
		}
	}

	/**
	 * Go to is always offered; Collapse only for expanded rows, Expand only for collapsed rows
	 * with children.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		BookmarksAdapter adapter = (BookmarksAdapter)getListAdapter();
		BookmarkItem item = adapter.getItem(info.position);

		menu.setHeaderTitle(item.outline.getTitle());

		menu.add(0, MENU_GO_TO, 0, ResourceHelper.getStringId("tfp_menu_go_to"));
		if (item.expanded) {
			menu.add(0, MENU_COLLAPSE, 0, ResourceHelper.getStringId("tfp_menu_collapse"));
		}
		else if (item.outline.hasKids()) {
			menu.add(0, MENU_EXPAND, 0, ResourceHelper.getStringId("tfp_menu_expand"));
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		BookmarksAdapter adapter = (BookmarksAdapter)getListAdapter();
		BookmarkItem item = adapter.getItem(position);

		// A tap toggles rows that have children and navigates only from leaves.
		if (!item.expanded) {
			if (item.outline.hasKids()) {
				expand(item);
			}
			else {
				goTo(item);
			}
		}
		else if (item.expanded) {
			collapse(item);
		}
	}

	/**
	 * Every options item, including home/up, just closes the screen without setting a result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return true;
	}

	private void collapse(BookmarkItem outlineItem) {
		BookmarksAdapter adapter = (BookmarksAdapter)getListAdapter();
		int position = adapter.getPosition(outlineItem);
		// Position is not advanced because each removal shifts the next row into it; a level 1 row
		// at 4 followed by levels 2, 3, 1 loses rows 5 and 6.
		for (position += 1; position < adapter.getCount(); ) {
			BookmarkItem item = adapter.getItem(position);
			if (item.level <= outlineItem.level) {
				break;
			}
			adapter.remove(item);
		}
		outlineItem.expanded = false;
	}

	private void expand(BookmarkItem outlineItem) {
		BookmarksAdapter adapter = (BookmarksAdapter)getListAdapter();
		// A null item stands for the top level, whose entries are appended in outline order.
		if (outlineItem == null) {
			Vector<OutlineItem> list = pdfRender.getOutline();
			if (list != null) {
				int i = 0;
				for (Enumeration<OutlineItem> e = list.elements(); e.hasMoreElements(); i++) {
					OutlineItem item = e.nextElement();
					BookmarkItem bookmarkItem = new BookmarkItem(item, Integer.toString(i), 0);
					adapter.add(bookmarkItem);
				}
			}
		}
		else {
			int position = adapter.getPosition(outlineItem);
			String parentCookie = outlineItem.cookie + "|";
			int level = outlineItem.level + 1;
			outlineItem.outline.open();
			int i = 0;
			for (Enumeration<OutlineItem> e = outlineItem.outline.getKids().elements(); e.hasMoreElements(); i++) {
				OutlineItem item = e.nextElement();
				BookmarkItem bookmarkItem = new BookmarkItem(item, parentCookie + Integer.toString(i), level);
				// Pre-increment places each child after the previous one, keeping the outline's
				// order.
				adapter.insert(bookmarkItem, ++position);
			}
			outlineItem.outline.close();
			outlineItem.expanded = true;
		}
	}

	private void goTo(BookmarkItem outlineItem) {
		// With no row given, falls back to the selected row, if there is one.
		if (outlineItem == null) {
			int position = getSelectedItemPosition();
			if (position != AdapterView.INVALID_POSITION) {
				BookmarksAdapter adapter = (BookmarksAdapter)getListAdapter();
				outlineItem = adapter.getItem(position);
			}
		}
		if (outlineItem != null) {
			// Kind 4 is treated as a LinkURI and kind 1 as a LinkGoTo; a URI rejected by
			// verifyURIScheme, an invalid target or a page not above 0 leaves the screen open, as
			// do other kinds.
			LinkAction action = outlineItem.outline.getAction();
			// With no action the screen closes without setting a result.
			if (action == null) {
				finish();
			}
			else if (action.getKind() == 4) {
				String uri = PdfUtils.verifyURIScheme(((LinkURI)action).getURI());
				if (uri != null) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_COOKIE, outlineItem.cookie);
					intent.putExtra(EXTRA_URI, uri);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			else if (action.getKind() == 1) {
				LinkTarget target = new LinkTarget((LinkGoTo)action, pdfRender);
				if (target.isValid()) {
					int pageNum = target.getPageNum();
					if (pageNum > 0) {
						Intent intent = new Intent();
						intent.putExtra(EXTRA_COOKIE, outlineItem.cookie);
						intent.putExtra(EXTRA_PAGE_NUM, pageNum);
						intent.putExtra(EXTRA_X_SCROLL, target.getXScroll());
						intent.putExtra(EXTRA_Y_SCROLL, target.getYScroll());
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
			else if (action.getKind() == 7) {
				// Nothing is done for this kind of action.
			}
		}
	}

}
