package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tf.thinkdroid.pdf.cpdf.Annotation2;
import com.tf.thinkdroid.pdf.cpdf.AnnotationManager;
import com.tf.thinkdroid.pdf.cpdf.TextAnnotation;
import com.tf.thinkdroid.pdf.pdf.PdfDocument2;

import java.util.Vector;

/**
 * Lists the annotations of the document set by init(), page by page on a background thread, and
 * sends the user back to the chosen comment in the render view.
 */
public class CommentsScreen
	extends ListActivity
{

	static PdfDocument2 document;
	static RenderView renderView;

	/**
	 * Static so the list and the saved scroll position outlive one instance; onCreate clears it
	 * and reloads from page 1 each time, so a saved position is checked against the old size only.
	 */
	static Vector comments = new Vector();
	static int currentPage;

	/**
	 * -1 means no position saved; set by a list click or by the back key, and reset once onCreate
	 * has used it.
	 */
	private static int savedPosition = -1;
	private static int savedTop;

	int pageCount;
	CommentListAdapter adapter;
	Thread loadThread;
	boolean stopRequested;

	private View emptyView;
	ProgressBar emptyProgress;
	TextView emptyStatusText;
	TextView emptyCountText;

	private View footerView;
	ProgressBar footerProgress;
	TextView footerStatusText;
	TextView footerCountText;


	@TargetApi(11)
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.TF_PDF_COMMENTS);
		
		if (this.getActionBar() != null) {
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
			this.getActionBar().setDisplayShowTitleEnabled(true);
		}
		
		this.setContentView(R.layout.annotations);

		if (renderView != null)
		{
			pageCount = renderView.getNumPages();
		}

		ListView listView = getListView();
		emptyView = listView.getEmptyView();

		emptyProgress = (ProgressBar) emptyView.findViewById(R.id.CommentProgressId);
		emptyStatusText = (TextView) emptyView.findViewById(R.id.CommentStatusId);
		emptyCountText = (TextView) emptyView.findViewById(R.id.CommentCountId);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.annotations_progress, null);
		
		footerProgress = (ProgressBar) footerView.findViewById(R.id.CommentProgressId);
		footerStatusText = (TextView) footerView.findViewById(R.id.CommentStatusId);
		footerCountText = (TextView) footerView.findViewById(R.id.CommentCountId);

		// The footer is not selectable, so list positions still index comments directly and it
		// never reaches elementAt.
		listView.addFooterView(footerView, null, false);

		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView adapter, View v, int position, long arg3)
			{
				// Checks happen only when edit tools are usable; returning false otherwise lets
				// the long click go on to open the context menu.
				if (renderView != null && renderView.isUsableAnnotEditTools()) {
					Annotation2 annotation = (Annotation2) comments.elementAt(position);

					if (!document.canEditAnnotations()) {
						MessageUtil.showMessage(adapter.getContext(), 
								CommentsScreen.this.getString(R.string.TF_PDF_ERROR_NO_ANNOTATION_POINT), 
								false, false);
						return true;
					}
					
					if (!annotation.isValid()) {
						MessageUtil.showMessage(adapter.getContext(), 
								CommentsScreen.this.getString(R.string.TF_PDF_ERROR_INVALID_ANNOT), 
								false, false);
						return true;
					}
				}
				return false;
			}
		});
		
		// Create an adapter and bind it to the view.
		adapter = new CommentListAdapter(this);
		setListAdapter(adapter);

		registerForContextMenu(getListView());

		// Restores the scroll from the last visit before the list is cleared below, while comments
		// still holds the previous entries.
		if ((savedPosition != -1) && (savedPosition < comments.size()))
		{
			listView.setSelectionFromTop(savedPosition, savedTop);
			listView.requestFocus();
		}

		// Stops any earlier loader before clearing, so no page from an old run is appended to the
		// new list.
		cancelLoading();
		comments.removeAllElements();
		adapter.notifyDataSetChanged();
		currentPage = 1;
		savedPosition = -1;

		updateStatus();
		// With no render view pageCount stays 0, so no loader starts and only the status is shown.
		if ((currentPage <= 0) || (currentPage > pageCount))
		{
			updateStatus();
		}
		else
		{
			loadThread = new Thread() {

				@Override
				public void run()
				{
					AnnotationManager commentManager = document.annotationManager;
					
					// stopRequested is read without locking; the loop ends at the next page
					// boundary after cancelLoading sets it.
					for (int i = currentPage; ((i <= pageCount) && !stopRequested); i++)
					{
						updateStatus();
						// Fetched off the UI thread; only the append to comments and the adapter
						// refresh run on the UI thread, as the adapter requires.
						final Vector newComments = commentManager.getAnnotations(i, true);
						if (!stopRequested)
						{
							runOnUiThread(new Runnable() {
								public void run()
								{
									// Checked again because cancelLoading may have run between
									// posting this and its turn on the UI thread.
									if (!stopRequested)
									{
										try
										{
											for (int i = 0; i < newComments.size(); i++)
											{
												Annotation2 comment = (Annotation2) newComments
														.elementAt(i);
												comments.add(comment);
											}

											adapter.notifyDataSetChanged();
										}
										catch (OutOfMemoryError err)
										{
											// Running out of memory ends loading quietly, keeping
											// the comments gathered so far.
											stopRequested = true;
										}
									}
								}
							});
						}
					}
					
					// Cleared before the last updateStatus so the status shows the done state
					// rather than loading.
					loadThread = null;
					updateStatus();
				}
			};
			loadThread.start();
		}

		Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
	}

	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		// Menu ids 1 to 4 match the ones added in onCreateContextMenu; the list of items there
		// depends on the annotation type.
		final Annotation2 comment = (Annotation2) comments.elementAt(info.position);

		if (comment.isValid())
		{
			switch (item.getItemId())
			{
				case 1:
					CommentTextDialog textDialog = new CommentTextDialog(this,
							getResources().getString(R.string.TF_PDF_COMMENT_TEXT_MESSAGE),
							comment.getContents().getText(), false, new CommentTextDialog.OnOkListener()
							{
								public void onOk(String name)
								{
									comment.setText(name, "");
								}
							});
					textDialog.show();
					break;
				// Only type 7 items get id 2, which is why the cast to TextAnnotation holds here.
				case 2:
					textDialog = new CommentTextDialog(this, 
							getResources().getString(
									R.string.TF_PDF_COMMENT_TEXT_TITLE_REPLY),
							((TextAnnotation) comment).getReply().getText(), true, new CommentTextDialog.OnOkListener() {
								public void onOk(String name)
								{
									((TextAnnotation) comment).setContents(name, name, "");
								}
							});
					textDialog.show();
					break;
				case 3:
					AnnotationPropertyDialog propertyDialog = new AnnotationPropertyDialog(this, comment.isPublic, false, new AnnotationPropertyDialog.OnOkListener() {
								public void onOk(boolean isPublic)
								{
									comment.setIsPublic(isPublic);
								}
							});
					propertyDialog.show();
					break;
				case 4:
					AlertDialog.Builder alert = new AlertDialog.Builder(CommentsScreen.this);
					alert.setTitle(R.string.TF_COMMON_ALERT);
					alert.setMessage(getResources().getString(R.string.TF_PDF_COMMENTS_DELETE));
					alert.setPositiveButton(R.string.TF_COMMON_OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which)
								{
									try
									{
										// Edit mode is turned off before removing, then the page
										// is redrawn so the deleted mark disappears; any failure
										// shows a generic error.
										renderView.setEditMode(false);
										document.annotationManager.removeAnnotation(comment);

										comments.remove(comment);
										adapter.notifyDataSetChanged();

										renderView.redrawAnnotations();
										updateStatus();
									}
									catch (Exception ex)
									{
										MessageUtil.showMessage(CommentsScreen.this.getBaseContext(), 
												R.string.TF_PDF_UNKNOWN_ERROR_MESSAGE, false, false);
									}
								}
							});
					alert.setNegativeButton(R.string.TF_COMMON_CANCEL, null);
					alert.show();
					break;
			}
		}

		return true;
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		Annotation2 comment = (Annotation2) comments.elementAt(info.position);

		if (!CommentsScreen.document.canEditAnnotations()) {
			MessageUtil.showMessage(this, R.string.TF_PDF_ERROR_NO_ANNOTATION_POINT, false, false);
		} else if (comment.isValid()) {

			menu.setHeaderTitle(R.string.TF_PDF_COMMENT_TITLE);

			// Type 7 gets text and reply items, type 8 gets no text item, other types a single
			// text item; all valid ones get properties and delete.
			if (comment.getType() == 7)
			{
				menu.add(0, 1, 0, R.string.TF_PDF_COMMENT_TEXT_TITLE_TEXT);
				menu.add(0, 2, 0, R.string.TF_PDF_COMMENT_TEXT_TITLE_REPLY);

			} else if (comment.getType() == 8)
			{
				// no text item for this type
			} else
			{
				menu.add(0, 1, 0, R.string.TF_PDF_COMMENT_TEXT_MESSAGE);
			}

			menu.add(0, 3, 0, R.string.TF_PDF_COMMENT_ANNOTATION_TITLE);
			menu.add(0, 4, 0, R.string.TF_PDF_COMMENT_ANNOTATION_DELETE_TITLE);
			
		} else {
			MessageUtil.showMessage(this, R.string.TF_PDF_ERROR_INVALID_ANNOT, false, false);
		}
		
	}

    protected void onListItemClick(ListView list, View v, int position, long id) 
	{
    	// Loading stops first because finish() follows and the loader would otherwise post to a
    	// closed screen.
    	cancelLoading();
    	
		if (renderView != null && renderView.isUsableAnnotEditTools()) {
	    	final Annotation2 comment = (Annotation2) comments.elementAt(position);
			
			if (!document.canEditAnnotations()) {
				MessageUtil.showMessage(this, getString(R.string.TF_PDF_ERROR_NO_ANNOTATION_POINT), false, false);
				return;
			}
			
			if (!comment.isValid()) {
				MessageUtil.showMessage(this, getString(R.string.TF_PDF_ERROR_INVALID_ANNOT), false, false);
				return;
			}
	    	
			// Update current page.
			renderView.gotoLocation(comment.getPage(), 9, comment.getBounds(), 1, false);
			if (renderView.getRenderState().document.canEditAnnotations()) {
				renderView.selectAnnotation(comment);
			}
			renderView.setPdfAutoHideEnabled(false);
						
			// Save invocation info.
	    	savedPosition = position;
	    	savedTop = v.getTop();
	    	
	    	finish();
		}
	}

    /**
     * Blocks until the loader ends; join is on the calling thread, so a call from the UI thread
     * waits for the current page fetch to return.
     */
    private synchronized void cancelLoading()
	{
		if (loadThread != null)
		{
			stopRequested = true;
			try
			{
				loadThread.join();
			}
			catch (InterruptedException ex)
			{
				// Do nothing.
			}
			catch (NullPointerException ex2)
			{
                // null-safe
			} 
			finally 
			{
				// Reset in finally so the next loader starts with a clear flag even if join was
				// interrupted.
				stopRequested = false;
				loadThread = null;
			}
		}
	}

	void updateStatus()
	{
		runOnUiThread(new Runnable() {
			public void run()
			{
				final boolean loading = (loadThread != null);
				// Done means the loader has finished; currentPage stays 1, so this holds only when
				// pageCount is 0.
				final boolean done = ((loadThread == null) && (currentPage > pageCount));
				// Empty strings hide the status and count when neither loading nor done.
				String statusText = "";

				int statusVisibility = loading ? View.VISIBLE : View.GONE;
				if (loading)
				{
					statusText = getString(R.string.TF_PDF_COMMENTS_STATUS_LOADING);
					// %1 and %2 are placeholders in the resource text for the current page and
					// page count.
					statusText = MessageUtil.replace(statusText, "%1", Integer.toString(currentPage));
					statusText = MessageUtil.replace(statusText, "%2", Integer.toString(pageCount));
				}
				else if (done)
				{
					statusText = CommentsScreen.this.getResources().getString(R.string.TF_PDF_COMMENTS_STATUS_1);
				}

				String countText = "";
				if (loading || done)
				{
					int n = comments.size();
					// Zero and one have their own strings; larger counts fill %1, e.g. 12 gives
					// the N text with 12.
					if (n == 0)
					{
						countText = CommentsScreen.this.getResources().getString(
								R.string.TF_PDF_COMMENTS_COUNT_0);
					} else if (n == 1)
					{
						countText = CommentsScreen.this.getResources().getString(
								R.string.TF_PDF_COMMENTS_COUNT_1);
					} else {
						countText = getString(R.string.TF_PDF_COMMENTS_COUNT_N);
						countText = MessageUtil.replace(countText, "%1", Integer.toString(n));
					}
				}

				// The empty view and footer both get the same text, since only one of them shows
				// depending on whether the list has items.
				emptyProgress.setVisibility(statusVisibility);
				emptyStatusText.setText(statusText);
				emptyCountText.setText(countText);

				footerStatusText.setText(statusText);
				footerCountText.setText(countText);
				footerProgress.setVisibility(statusVisibility);
			}
		});
	}

	/**
	 * Must be called before the screen starts; onCreate and the handlers use these statics without
	 * null checks on document.
	 */
	public static void init(PdfDocument2 document2, RenderView view)
	{
		document = document2;
		renderView = view;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Cancel loading.
			cancelLoading();

			// Save the invocation info.
			ListView list = getListView();
			savedPosition = list.getFirstVisiblePosition();
			// Offset of the first visible row, so the return restores the exact scroll rather than
			// only the item.
			savedTop = 0;

			if ((savedPosition != -1) && (list.getChildCount() > 0))
			{
				View view = list.getChildAt(0);
				if (view != null)
				{
					savedTop = view.getTop();
				}
			}
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		this.finish();
		return true;
	}

}
