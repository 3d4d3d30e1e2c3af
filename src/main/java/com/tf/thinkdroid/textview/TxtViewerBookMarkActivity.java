/*
 * Lists the current document's bookmarked paragraphs in reverse list order, taking the shared
 * application's bookmark list chosen by its join-paragraph flag. Each row shows a 1-based
 * paragraph number and a text preview fetched from the native interface. A tap returns the 0-based
 * index as the "index" extra with RESULT_OK. A long press opens a dialog that removes that
 * bookmark or clears them all, editing the shared list directly, and finishes with RESULT_CANCELED
 * once the list is empty. selectedParagraphIndex is shared by the adapter and the rows to decide
 * which row is highlighted.
 */
package com.tf.thinkdroid.textview;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.ni.AndroidInterface;

import java.util.ArrayList;
import java.util.Collections;

public class TxtViewerBookMarkActivity extends ListActivity {

	private static int BACKGROUND_COLOR = Color.WHITE;
	private static int SELECTED_COLOR = Color.BLUE;
	private static int FONT_COLOR = Color.BLACK;

	/**
	 * Holds the 0-based paragraph index of the highlighted row, or -1 when none is highlighted;
	 * getView and onDraw both compare against it.
	 */
	private int selectedParagraphIndex = -1;

	private TxtViewerApplication application;
	/**
	 * This is the same list object the application holds, so removals here change the
	 * application's bookmarks.
	 */
	private ArrayList<Integer> bookMarks;
	
	public void onCreate(Bundle savedInstanceState) {
	    
	    // The theme is set before super.onCreate so that it applies when the window is created.
	    setTheme(R.style.TxtViewerTheme);
	    
	    super.onCreate(savedInstanceState);
		application = TxtViewerApplication.getApplication();
		
		bookMarks = application.isJoinParagraph() ? application.getArrangedBookMarks() : application.getBookMarks();
		setListAdapter(new BookMarkAdapter(this, getHandledBookmarks(bookMarks)));

		// Enable the up button in the action bar.
		if( getActionBar() != null && 11 < Build.VERSION.SDK_INT )
			getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	private ArrayList<Integer> getHandledBookmarks(ArrayList<Integer> bookmarks){		
		// The list is copied before reversing so the shared list keeps its order; for example, [3,
		// 8, 1] displays as 1, 8, 3.
		ArrayList<Integer> temp = new ArrayList<Integer>(bookmarks);
		Collections.reverse(temp);
		return temp;
	}

	private void printBookMarks() {
		ArrayList<Integer> bookmarks;
		if(application.isJoinParagraph()) {
			System.out.println("TextViewEventHandler.printBookMarks() == JOIN ==");
			bookmarks = application.getArrangedBookMarks();
		} else {
			System.out.println("TextViewEventHandler.printBookMarks() == NORMAL ==");
			bookmarks = application.getBookMarks();
		}

		for (int i = 0; i < bookmarks.size(); i++) {
			System.out.println("TextViewEventHandler.printBookMarks() ==== "+ bookmarks.get(i));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean handled;
		if (item.getItemId() == android.R.id.home)
		{
		    // The home (up) item finishes the activity without setting a result.
		    finish();
		    handled = true;
		}
		else
	    {
		    handled = super.onOptionsItemSelected(item);
	    }
		
		return handled;
	}
	
	private class BookMarkAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<Integer> bookMarks;

		public BookMarkAdapter(Context context, ArrayList<Integer> bookMarks) {
			this.context = context;
			this.bookMarks = bookMarks;
		}

		public int getCount() {
			return bookMarks.size();
		}

		public Object getItem(int position) {
			// Item and id are the row position itself, not the bookmark value.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		private String getContents(int paragraphIndex){
			String contents = "";
				
			// If the native interface is missing, the preview stays empty. When the paragraph is
			// longer than the returned text, "..." marks the cut.
			if (AndroidInterface.getInstance() != null) {
				contents = AndroidInterface.getInstance().getParagraph(application, paragraphIndex, 100);

				int size = AndroidInterface.getInstance().getParagraphSize(application, paragraphIndex);
				if(size > contents.length()){
					contents = contents + "...";
				}
			}

			return contents;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			// A position past the end of the list returns null instead of a view.
			if (position >= bookMarks.size()) {
				return null;
			}

			Integer bookMark = bookMarks.get(position);

			// The shown number is 1-based, so bookmark 0 displays "1"; the click handlers parse it
			// back and subtract 1.
			String index = String.valueOf(bookMark + 1);
			String contents = getContents(bookMark);
			
			BookMarkView bookMarkView;
			if (convertView == null) {
				bookMarkView = new BookMarkView(context, index, contents);
			} else {
				// A recycled view is reused by replacing its texts; the cast requires every
				// convertView to come from this adapter.
				bookMarkView = (BookMarkView) convertView;
				bookMarkView.setIndex(index);
				bookMarkView.setContents(contents);
			}

			// The Integer is unboxed for the comparison, so a row is highlighted when its value
			// equals the selected index.
			if (bookMark == selectedParagraphIndex) {
				bookMarkView.setBackgroundColor(SELECTED_COLOR);
			} else {
				bookMarkView.setBackgroundColor(BACKGROUND_COLOR);
			}
			return bookMarkView;
		}
	}

	private class BookMarkView extends LinearLayout{
		private TextView indexView;
		private TextView contentsView;
		
		BookMarkView(Context context, String index, String contents){
			super(context);

			this.setOrientation(VERTICAL);

			indexView = new TextView(context);
			indexView.setText(index);
			indexView.setTextSize(21);
			addView(indexView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			contentsView = new TextView(context);
			contentsView.setTextSize(17);
			contentsView.setText(contents);
			
			indexView.setTextColor(FONT_COLOR);
			contentsView.setTextColor(FONT_COLOR);

			setBackgroundColor(BACKGROUND_COLOR);
			addView(contentsView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The paragraph number is read back from the label, so "5" yields index 4 in
					// the result extra.
					int index = Integer.parseInt(indexView.getText()+"");
					setBackgroundColor(SELECTED_COLOR);
					selectedParagraphIndex = index - 1;
					Intent intent = new Intent();
					intent.putExtra("index", index - 1);
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			setOnLongClickListener(new OnLongClickListener() {
				private int selecteditem;

				public boolean onLongClick(View v) {
					// Reset on each long press to 0 to match the item the dialog checks first; it
					// changes only if the user picks another item.
					selecteditem = 0;
					BookMarkView.this.setBackgroundColor(SELECTED_COLOR);
					final int index = Integer.parseInt(indexView.getText() + "");
					selectedParagraphIndex = index - 1;

					AlertDialog dialog = new AlertDialog.Builder(TxtViewerBookMarkActivity.this).setTitle(R.string.txt_viewer_remove_bookmark)
                    .setSingleChoiceItems(R.array.txt_viewer_handle_bookmark, 0, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int which) {
							selecteditem = which;
                        }
					}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface d, int which) {
							if(selecteditem == 0) {
								// Boxing the value makes this call remove(Object), which removes
								// by value. With [2, 7], removing 7 deletes the value 7, not
								// position 7.
								bookMarks.remove(new Integer(index - 1));
							} else {
								bookMarks.clear();
							}
							
							// A non-empty list rebuilds the adapter from a fresh reversed copy; an
							// empty list finishes with RESULT_CANCELED and no data.
							if(bookMarks.size() > 0){
		                        selectedParagraphIndex = -1;
	                            setListAdapter(new BookMarkAdapter(TxtViewerBookMarkActivity.this, getHandledBookmarks(bookMarks)));
							} else {
								setResult(RESULT_CANCELED, null);
								finish();
							}
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Cancel and dismissal both clear the selection and invalidate the
							// row, so onDraw restores the default background.
							selectedParagraphIndex = -1;
							BookMarkView.this.invalidate();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							selectedParagraphIndex = -1;
							BookMarkView.this.invalidate();
						}
					}).create();
					dialog.show();
					return true;
				}
			});
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			// The background is recomputed from the shared selection on each draw, so the
			// highlight follows selectedParagraphIndex rather than earlier calls to
			// setBackgroundColor.
			int index = Integer.parseInt(indexView.getText()+"") - 1;
			
			if(index == selectedParagraphIndex){
				setBackgroundColor(SELECTED_COLOR);
			}else{
				setBackgroundColor(BACKGROUND_COLOR);
			}

			super.onDraw(canvas);			
		}
		
		void resetBackgroundColor(){
			setBackgroundColor(BACKGROUND_COLOR);
		}

		void setIndex(String index){
			indexView.setText(index);
		}

		void setContents(String words){
			contentsView.setText(words);
		}

	}
}
