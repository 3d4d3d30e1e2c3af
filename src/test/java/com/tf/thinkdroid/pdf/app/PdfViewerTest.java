/*
 * Runs the PDF viewer as a user would and checks what it draws. open sends a VIEW intent through
 * StartTfpActivity and builds the UnifiedRenderScreen it forwards to. render keeps calling onDraw
 * on a bitmap canvas and idling the main looper until the page is finished or a password dialog
 * shows. pageBox, redBox and textPixels then find the white page, the red square and the dark text
 * band in that bitmap. The tests cover paging, zoom, bookmarks, search, recent searches, a file
 * copy, the password dialog and a saved rectangle annotation.
 */
package com.tf.thinkdroid.pdf.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.tf.thinkdroid.pdf.cpdf.PdfAnnot;
import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.pdf.PdfTestFiles;

/**
 * The viewer screen as a user drives it: a VIEW intent on a PDF, the page drawn by RenderView (the
 * test plays the surface, handing RenderView a bitmap canvas as the compositor would), keys, menus,
 * the bookmarks and search screens, the password dialog and the annotation tools.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfViewerTest {
	/**
	 * Each test writes its generated PDFs here.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * screen, rv and surface are set by open and read by every helper, so open must run before
	 * render or any pixel check.
	 */
	private UnifiedRenderScreen screen;
	private RenderView rv;
	private Bitmap surface;

	/**
	 * Checks that StartTfpActivity forwards the same URI to UnifiedRenderScreen, then sizes the
	 * surface to the view as laid out by setup.
	 */
	private void open(File f) {
		// the start: StartTfpActivity takes the VIEW intent, sets the viewer's policies and hands it on
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(f), "application/pdf");
		Robolectric.buildActivity(StartTfpActivity.class, i).setup();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UnifiedRenderScreen.class.getName(), next.getComponent().getClassName());
		assertEquals(i.getData(), next.getData());
		screen = Robolectric.buildActivity(UnifiedRenderScreen.class, next).setup().get();
		rv = (RenderView) screen.findViewById(ResourceHelper.getViewId("tfp_render_view"));
		surface = Bitmap.createBitmap(rv.getWidth(), rv.getHeight(), Bitmap.Config.ARGB_8888);
	}

	/** Draws the view until its page is rendered (loading and rendering run on threads). */
	private void render() throws Exception {
		// At most 200 rounds of 50 ms, about 10 s. The first three rounds never end the loop.
		// After that it stops once the page is finished and the render context is idle, or when a
		// password dialog is up. A final idle and draw put the finished page on the surface.
		for (int k = 0; k < 200; k++) {
			rv.onDraw(new Canvas(surface));
			idle();
			RenderState rs = rv.getRenderState();
			if (k > 2 && ((rs.pageFinished && !rs.rc.isRendering()) || ShadowDialog.getLatestDialog() instanceof PasswordDialog)) {
				break;
			}
			Thread.sleep(50);
		}
		idle();
		rv.onDraw(new Canvas(surface));
	}

	/**
	 * Runs the tasks that loading and rendering threads have posted to the main looper.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A strong red with little green or blue, so anti-aliased edges blended with white or grey do
	 * not count.
	 */
	private static boolean red(int c) {
		return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
	}

	/**
	 * All three channels below 110 count as text ink.
	 */
	private static boolean dark(int c) {
		return Color.red(c) < 110 && Color.green(c) < 110 && Color.blue(c) < 110;
	}

	/**
	 * The box starts inverted, at width and height for left and top and -1 for right and bottom,
	 * so the first red pixel sets it. A right edge still at -1 means no red pixel was found, and
	 * null is returned.
	 */
	private Rect redBox() {
		Rect r = new Rect(surface.getWidth(), surface.getHeight(), -1, -1);
		for (int y = 0; y < surface.getHeight(); y++) {
			for (int x = 0; x < surface.getWidth(); x++) {
				if (red(surface.getPixel(x, y))) {
					r.union(x, y);
				}
			}
		}
		return r.right < 0 ? null : r;
	}

	/** The white page on the grey background, found along one row and one column. */
	private Rect pageBox() {
		// Walks in from each edge along the middle row and along the column at one eighth of the
		// width until the first pure white pixel. The right and bottom edges are exclusive, hence
		// the +1.
		int cy = surface.getHeight() / 2, cx = surface.getWidth() / 8;
		int l = 0, r = surface.getWidth() - 1, t = 0, b = surface.getHeight() - 1;
		while (surface.getPixel(l, cy) != Color.WHITE) l++;
		while (surface.getPixel(r, cy) != Color.WHITE) r--;
		while (surface.getPixel(cx, t) != Color.WHITE) t++;
		while (surface.getPixel(cx, b) != Color.WHITE) b--;
		return new Rect(l, t, r + 1, b + 1);
	}

	/** Dark pixels where the page's line of text stands (72 pt from the left, baseline 700 pt up). */
	private int textPixels() {
		// The page is 612 by 792 pt. The band runs from 792 - 720 = 72 pt to 792 - 695 = 97 pt
		// below the top and from 72 pt in to the right edge, scaled to the page box. For a page
		// box 792 px tall that is rows 72 to 96.
		Rect p = pageBox();
		int n = 0;
		for (int y = p.top + p.height() * (792 - 720) / 792; y < p.top + p.height() * (792 - 695) / 792; y++) {
			for (int x = p.left + p.width() * 72 / 612; x < p.right; x++) {
				n += dark(surface.getPixel(x, y)) ? 1 : 0;
			}
		}
		return n;
	}

	/**
	 * The page number alone is not enough: the surface must also show text, and the red square
	 * only on page 1.
	 */
	private void assertOnPage(int page) {
		assertEquals(page, rv.getPageNum());
		assertTrue("text on page " + page, textPixels() > 30);
		assertEquals(page == 1, redBox() != null);
	}

	/**
	 * Reads the latest dialog, which must be the one the menu item just opened, types the number
	 * and confirms.
	 */
	private void goToPage(String number) {
		shadowOf(screen).clickMenuItem(ResourceHelper.getViewId("tfp_menu_go_to_page"));
		idle();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(ResourceHelper.getViewId("tfp_page_edit"))).setText(number);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void firstPageShowsItsTextAndTheSquareWhereThePageHasThem() throws Exception {
		// A null password makes an unencrypted file; the generated document has three pages.
		open(PdfTestFiles.make(tmp.getRoot(), "plain.pdf", null));
		render();
		assertEquals(3, rv.getNumPages());
		assertOnPage(1);
		Rect p = pageBox(), sq = redBox();
		// The square's offset and size are compared as fractions of the page with a tolerance of
		// 0.02. The top edge converts PDF's upward y: 792 - SQ_Y - SQ_SIZE is its distance from
		// the top.
		assertEquals(PdfTestFiles.SQ_X / 612, (sq.left - p.left) / (float) p.width(), 0.02);
		assertEquals((792 - PdfTestFiles.SQ_Y - PdfTestFiles.SQ_SIZE) / 792, (sq.top - p.top) / (float) p.height(), 0.02);
		assertEquals(PdfTestFiles.SQ_SIZE / 612, sq.width() / (float) p.width(), 0.02);
	}

	@Test
	public void nextPageKeyAndGoToPageDialogTurnPages() throws Exception {
		open(PdfTestFiles.make(tmp.getRoot(), "plain.pdf", null));
		render();
		screen.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		render();
		assertOnPage(2);
		goToPage("3");
		render();
		assertOnPage(3);
		goToPage("1");
		render();
		assertOnPage(1);
		// a page the document does not have is refused and the dialog says so
		goToPage("9");
		assertEquals(1, rv.getPageNum());
		assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void zoomMenuEnlargesThePage() throws Exception {
		open(PdfTestFiles.make(tmp.getRoot(), "plain.pdf", null));
		render();
		// The square's width at the opening zoom is the baseline for the zoom check.
		int fitWidth = redBox().width();
		shadowOf(screen).clickMenuItem(ResourceHelper.getViewId("tfp_menu_zoom_100"));
		render();
		// After the 100% zoom menu item, zoomLevel reads 10000 and the square is more than twice
		// as wide as before.
		assertEquals(10000, rv.getRenderState().zoomLevel);
		assertTrue(redBox().width() > 2 * fitWidth);
	}

	@Test
	public void bookmarksListTheOutlineAndLeadToTheChosenPage() throws Exception {
		open(PdfTestFiles.make(tmp.getRoot(), "plain.pdf", null));
		render();
		shadowOf(screen).clickMenuItem(ResourceHelper.getViewId("tfp_menu_bookmarks"));
		// The bookmarks screen is started for a result and built here from that intent. Its result
		// is then handed back with receiveResult, as the system would do.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		BookmarksScreen bookmarks = Robolectric.buildActivity(BookmarksScreen.class, pick.intent).setup().get();
		idle();
		ListView list = bookmarks.getListView();
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(texts(list).contains("Chapter 2"));
		shadowOf(list).performItemClick(1);
		shadowOf(screen).receiveResult(pick.intent, shadowOf(bookmarks).getResultCode(), shadowOf(bookmarks).getResultIntent());
		render();
		assertOnPage(2);
	}

	@Test
	public void searchFindsAWordOnPageTwoAndSaysWhenAWordIsAbsent() throws Exception {
		open(PdfTestFiles.make(tmp.getRoot(), "plain.pdf", null));
		render();
		shadowOf(screen).clickMenuItem(ResourceHelper.getViewId("tfp_menu_search"));
		// The search screen is started without a result, and it is built from the next started
		// intent.
		SearchScreen search = Robolectric.buildActivity(SearchScreen.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		View root = search.getWindow().getDecorView();
		String found = search(search, "quick");
		assertTrue(found, found.contains("One match") && found.contains("Page 2"));
		ListView results = (ListView) findList(root);
		// Picking the single result must move the viewer to page 2.
		shadowOf(results).performItemClick(0);
		render();
		assertOnPage(2);
		String absent = search(search, "zebra");
		assertTrue(absent, absent.contains(search.getString(ResourceHelper.getStringId("tfp_misc_no_matches"))));
	}

	@Test
	public void recentSearchesKeepTheirOrderWhenTheFindBarIsMadeAgain() {
		// A null attribute set is enough to build the bar. The second instance reads what the
		// first one stored, newest first.
		FindBar bar = new FindBar(RuntimeEnvironment.getApplication(), null);
		bar.addRecent("first");
		bar.addRecent("second");
		assertEquals(java.util.Arrays.asList("second", "first"), new FindBar(RuntimeEnvironment.getApplication(), null).loadRecent());
	}

	@Test
	public void copyFromAMissingFileLeavesTheFileAtTheDestination() throws Exception {
		File dst = tmp.newFile("kept.pdf");
		java.nio.file.Files.write(dst.toPath(), "kept".getBytes());
		// The source file does not exist. The destination must keep its old bytes "kept", not be
		// truncated or removed.
		FileOperation.copy(RuntimeEnvironment.getApplication(), null, new File(tmp.getRoot(), "gone.pdf"), dst, false);
		assertEquals("kept", new String(java.nio.file.Files.readAllBytes(dst.toPath())));
	}

	/**
	 * Types the word, fires the keyboard's search action, then polls the SearchManager singleton
	 * up to 100 times at 50 ms, about 5 s. It returns every text shown in the window, so callers
	 * can look for the match count or the no-matches message.
	 */
	private static String search(SearchScreen search, String word) throws Exception {
		EditText et = (EditText) search.findViewById(ResourceHelper.getViewId("tfp_edit_search"));
		et.setText(word);
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		for (int k = 0; k < 100 && !SearchManager.getInstance().isCompleted(); k++) {
			Thread.sleep(50);
			idle();
		}
		idle();
		return texts(search.getWindow().getDecorView());
	}

	@Test
	public void encryptedFileOpensWithItsPasswordAndNotWithAWrongOne() throws Exception {
		// The file is encrypted with the password "secret", so rendering stops at the password
		// dialog instead of a page.
		open(PdfTestFiles.make(tmp.getRoot(), "secret.pdf", "secret"));
		render();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof PasswordDialog);
		((EditText) shadowOf(ask).getView()).setText("wrong");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		render();
		assertFalse(rv.getRenderState().docLoaded);
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		// A wrong password must leave the document unloaded and bring up a new dialog, not reuse
		// the old one.
		assertTrue(again != ask && again instanceof PasswordDialog && again.isShowing());
		((EditText) shadowOf(again).getView()).setText("secret");
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		render();
		assertTrue(rv.getRenderState().docLoaded);
		assertOnPage(1);
	}

	@Test
	public void rectangleAnnotationDrawnAndSavedIsThereWhenTheFileIsOpenedAgain() throws Exception {
		File f = PdfTestFiles.make(tmp.getRoot(), "plain.pdf", null);
		open(f);
		render();
		screen.findViewById(ResourceHelper.getViewId("tfp_btn_draw_rectangle")).performClick();
		long t = SystemClock.uptimeMillis();
		// After the rectangle tool is chosen, a drag from (60, 250) to (140, 350) in view pixels
		// draws the rectangle.
		rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 250, 0));
		rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 140, 350, 0));
		idle();
		// Saving writes into the opened file f, which is read back below with a fresh renderer.
		shadowOf(screen).clickMenuItem(ResourceHelper.getViewId("tfp_menu_save"));
		idle();

		CpdfRender reopened = new CpdfRender(1, 3, 0, 0, false, null);
		reopened.loadFile(f.getPath(), null, null);
		// Exactly one annotation must be on page 1 of the saved file.
		Vector<PdfAnnot> annots = reopened.getAnnotList().getAnnotObjs(1, true);
		assertEquals(1, annots.size());
		assertEquals(12, annots.get(0).getType());
	}

	/**
	 * Depth-first search that returns the first ListView in the tree, or null if there is none.
	 */
	private static View findList(View v) {
		if (v instanceof ListView) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/**
	 * Gathers the text of every TextView in the tree depth-first, one per line, so assertions can
	 * look for substrings anywhere on screen.
	 */
	private static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
