/*
 * Builds and positions the editor's context menus for a caret, a text selection, a shape or chart,
 * a table and a table cell. getContextMenuID maps the selection state to a menu type, and
 * setMenuItems turns that type into items by calling one of the set…MenuItems helpers, which query
 * the WriteInterface for clipboard, hyperlink, comment, table and text-to-speech state. The public
 * showContextMenuOnCell, OnShape and OnTable entry points first fill the cached managers through
 * checkMemberVariable and do nothing in viewer mode. When the soft keyboard is up, they defer
 * placement by mKeyboardCloseTime ms. Placement converts model bounds to screen bounds with
 * modelToScreen, shifts them by the visible area's origin, and picks an anchor and point for
 * showContextMenu.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.tf.drawing.util.ShapeUtil;
import com.tf.ni.Bounds;
import com.tf.ni.HyperlinkInfo;
import com.tf.ni.Range;
import com.tf.thinkdroid.common.app.DisplayMetricsConfig;
import com.tf.thinkdroid.common.widget.FormatToolbarView;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.WidgetDimens;
import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.IKeyboardStatusSPopup;
import com.tf.thinkdroid.write.ni.action.WriteViewerActionManager;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.widget.WriteMultiShapeBoundsHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Most geometry here works on the shared mNativeBounds buffer, so each modelToScreen call
 * overwrites the previous result, and values that are still needed must be copied out first.
 */
public class WriteEditorContextMenuHandler extends WriteContextMenuHandler {
	private static final boolean DEBUG = false;
	private static final String TAG = "WriteEditorContextMenuHandler";

	/**
	 * Caret bounds saved by saveCaretBounds; the object is created on the first save and then
	 * overwritten in place, so later reads of mNativeBounds cannot disturb it.
	 */
	private Bounds mPreSelCaretBounds = null;

	/**
	 * These six references stay null until checkMemberVariable runs, which happens at the start of
	 * each public showContextMenuOnCell, OnShape and OnTable call; code that reads them must run
	 * after that call.
	 */
	private WriteEditorStatusManager mWriteEditorStatusManager = null;
	private FormatToolbarView mFormatToolbarManager = null;
	private WriteEditorUIManager mWriteEditorUIManager = null;

	private WriteEditorSPopupHandler mWriteEditorSPopupHandler = null;
	private SPopupManager mSPopupManager = null;
	private FinderView mFinderView = null;

	/**
	 * Delay in milliseconds between hiding the soft keyboard and placing the menu, used by every
	 * postDelayed call below.
	 */
	private int mKeyboardCloseTime = 100;

	/**
	 * Output buffers reused on every showContextMenuOnlyRight call; their contents are meaningful
	 * only during that call.
	 */
	private Bounds mLeftHandlerBounds = new Bounds();
	private Bounds mRightHandlerBounds = new Bounds();

	public WriteEditorContextMenuHandler(AbstractWriteActivity writeActivity, int documentType) {
		super(writeActivity, documentType);
	}

	/**
	 * Adds the two note items only when the caret of the document is in the body. Otherwise the
	 * container is left unchanged, so callers may call this without checking first.
	 */
	private void addNoteMenus(ContextMenuContainer containerView, final int menuType, WriteInterface write, final int docId) {
		if (!mWriteInterface.isCaretInBody(docId)) {
			return;
		}

		Resources resource = mWriteActivity.getResources();

		containerView.addItem(menuType, 8888107, resource.getString(2131166952), 2130837820);
		containerView.addItem(menuType, 8888108, resource.getString(2131166951), 2130837819);
	}

	/**
	 * Each field is looked up only while it is still null, so repeated calls cost only null
	 * checks. mWriteEditorUIManager must be resolved before the format toolbar, SPopup handler and
	 * SPopup manager, because those lookups go through it.
	 */
	private void checkMemberVariable() {
		if (mWriteEditorStatusManager == null) {
			mWriteEditorStatusManager = (WriteEditorStatusManager) mWriteActivity.getWriteStatusManager();
		}

		if (mWriteEditorUIManager == null) {
			mWriteEditorUIManager = (WriteEditorUIManager) mWriteActivity.getWriteUIManager();
		}

		if (mFormatToolbarManager == null) {
			// When the activity has no format toolbar yet, the UI manager's getter is called and
			// its result discarded; the field is then taken from the activity in both cases.
			if (mWriteActivity.getFormatToolbarManager() == null) {
				mWriteEditorUIManager.getFormatToolbarManager();
			}
			mFormatToolbarManager = (FormatToolbarView) mWriteActivity.getFormatToolbarManager();
		}

		if (mWriteEditorSPopupHandler == null) {
			mWriteEditorSPopupHandler = mWriteEditorUIManager.getSPopupHandler();
		}

		if (mSPopupManager == null) {
			mSPopupManager = mWriteEditorUIManager.getSPopupManager();
		}

		if (mFinderView == null) {
			mFinderView = mWriteActivity.getWriteUIManager().getFinderView();
		}
	}

	/**
	 * Computes a touch area for a shape. The four corners are rotated by mDeg about the shape's
	 * centre and wrapped in an axis-aligned box, which is then widened near the axes and padded by
	 * 10 dp. Example: x=0, y=0, w=100, h=50, deg=90 rotates about (50,25) into the box left 25,
	 * top -25, right 75, bottom 75, before any widening.
	 */
	private Bounds getTrackerBounds(ShapeInfo shapeInfo) {
		PointF leftUp = new PointF(shapeInfo.mX, shapeInfo.mY);
		PointF rightUp = new PointF(shapeInfo.mX + shapeInfo.mW, shapeInfo.mY);
		PointF rightDown = new PointF(shapeInfo.mX + shapeInfo.mW, shapeInfo.mY + shapeInfo.mH);
		PointF leftDown = new PointF(shapeInfo.mX, shapeInfo.mY + shapeInfo.mH);

		// The centre is taken from the unrotated rectangle, so the rotation keeps the shape's
		// midpoint fixed.
		float cx = shapeInfo.mW * 0.5f + shapeInfo.mX;
		float cy = shapeInfo.mH * 0.5f + shapeInfo.mY;
		float degree = shapeInfo.mDeg;

		leftUp = setRotate(leftUp, degree, cx, cy);
		rightUp = setRotate(rightUp, degree, cx, cy);
		rightDown = setRotate(rightDown, degree, cx, cy);
		leftDown = setRotate(leftDown, degree, cx, cy);

		// The min and max over all four rotated corners give the smallest upright box containing
		// the rotated shape; at 0 degrees this is simply the original rectangle.
		float left = Math.min(Math.min(leftUp.x, rightUp.x), Math.min(rightDown.x, leftDown.x));
		float right = Math.max(Math.max(leftUp.x, rightUp.x), Math.max(rightDown.x, leftDown.x));
		float top = Math.min(Math.min(leftUp.y, rightUp.y), Math.min(rightDown.y, leftDown.y));
		float bottom = Math.max(Math.max(leftUp.y, rightUp.y), Math.max(rightDown.y, leftDown.y));

		Bounds t = new Bounds(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
		// Type 201 is the same value that getContextMenuID and showEditorContextMenuOnShape use to
		// choose menu type 296.
		boolean isChart = (shapeInfo.mType == 201);

		// near-axis rotations get a wider hit area
		if (!ShapeUtil.isLineOrConnectorType(shapeInfo.mType)) {
			// The extra width shrinks linearly with distance from the axis: len = (15 - |90 -
			// degree|) * 2 dp on each side. For example, 90 gives 30 dp, 80 gives 20 dp, and
			// angles just inside 75 or 105 give nearly 0.
			if (degree > 75 && degree < 105) {
				float len = (15 - Math.abs(90 - degree)) * 2;
				t.left -= (int) DensityUtils.dpToPx(len);
				t.right += (int) DensityUtils.dpToPx(len);
			} else if (degree > 255 && degree < 285) {
				float len = (15 - Math.abs(270 - degree)) * 2;
				t.left -= (int) DensityUtils.dpToPx(len);
				t.right += (int) DensityUtils.dpToPx(len);
			} else if (degree > 345 || degree < 15) {
				float len = 0;
				if (degree < 15) {
					len = (15 - Math.abs(0 - degree)) * 2;
				} else if (degree > 345) {
					len = (15 - Math.abs(360 - degree)) * 2;
				}
				// Type 201 keeps its top edge in this band and in the 180-degree band, so only its
				// bottom edge grows.
				if (isChart == false) {
					t.top -= (int) DensityUtils.dpToPx(len);
				}
				t.bottom += len;
			} else if (degree > 165 && degree < 195) {
				float len = (15 - Math.abs(180 - degree)) * 2;
				if (isChart == false) {
					t.top -= (int) DensityUtils.dpToPx(len);
				}
				t.bottom += (int) DensityUtils.dpToPx(len);
			}
		}

		// This 10 dp padding is applied to every shape, including lines and connectors, which skip
		// the near-axis widening above.
		int off = (int) DensityUtils.dpToPx(10);

		t.left -= off;
		t.top -= off;
		t.right += off;
		t.bottom += off;

		return t;
	}

	/**
	 * 클립보드 내용물 체크 (텍스트 타입)
	 */
	private boolean hasClipContents(int docId, WriteInterface write) {
		// 텍스트 타입 체크
		android.content.ClipboardManager cm = (android.content.ClipboardManager) mWriteActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns true as soon as any system clipboard item is non-empty plain text, a URI ending
		// in HTML, HTM, PNG, JPG or JPEG, or non-empty HTML. If the system clipboard has no clip
		// or no item qualifies, the answer comes from the editor's own clipboard through
		// write.hasClipContents.
		if (cm.hasPrimaryClip()) {
			ClipData cd = cm.getPrimaryClip();
			cd.getDescription();
			if (cd != null) {
				for (int i = 0, count = cd.getItemCount(); i < count; i++) {
					// The MIME type is looked up by item index but clamped to the last declared
					// type. For example, a clip with three items and one declared type tests all
					// three items against that single type.
					String type = cd.getDescription().getMimeType(Math.min(i, cd.getDescription().getMimeTypeCount() - 1));
					if (ClipDescription.MIMETYPE_TEXT_PLAIN.equals(type)) {
						ClipData.Item item = cd.getItemAt(i);
						if (item != null && item.getText() != null && item.getText().length() > 0) {
							return true;
						}
					} else if (ClipDescription.MIMETYPE_TEXT_URILIST.equals(type)) {
						ClipData.Item item = cd.getItemAt(i);
						Uri uri = item.getUri();
						if (uri != null) {
							String uriString = uri.toString();
							// Upper-casing makes the suffix test case-insensitive, so "photo.Jpeg"
							// becomes "PHOTO.JPEG" and matches JPEG.
							uriString = uriString.toUpperCase();

							if (uriString.endsWith("HTML") || uriString.endsWith("HTM") || uriString.endsWith("PNG") || uriString.endsWith("JPG")
									|| uriString.endsWith("JPEG")) {
								return true;
							}
						}
					} else if (ClipDescription.MIMETYPE_TEXT_HTML.equals(type)) {
						ClipData.Item item = cd.getItemAt(i);
						String text = item.getHtmlText();
						if (text != null && text.length() > 0) {
							return true;
						}
					}
				}
			}
		}

		return write.hasClipContents(docId);
	}

	/**
	 * Returns true when at least one listed text-to-speech engine's package is not in the
	 * explicitly disabled state; the default and enabled states both count. A null or empty engine
	 * list gives false.
	 */
	private boolean hasEnabledTTSEngine() {
		List<TextToSpeech.EngineInfo> engineList = ((WriteViewerActionManager) mWriteActivity.getWriteActionManager()).getEngines();
		if (engineList == null || engineList.isEmpty()) {
			return false;
		} else {
			PackageManager pm = mWriteActivity.getPackageManager();

			for (TextToSpeech.EngineInfo ei : engineList) {
				// PackageManager.getApplicationEnabledSetting throws IllegalArgumentException for
				// a package name it cannot find, and nothing here catches it.
				if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED != pm.getApplicationEnabledSetting(ei.name)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Clamps the point, in place, so that a width-by-height box starting there stays inside
	 * visibleRect. The right and bottom edges are checked before the left and top, so a box larger
	 * than the rectangle ends up aligned to the left or top. Example: rect 0..100 with width 30
	 * moves x=90 to 70; with width 150, x=10 first becomes -50 and then 0.
	 */
	private Point moveInScreenPoint(Rect visibleRect, Point point, int width, int height) {

		if (point.x + width > visibleRect.right) {
			point.x = visibleRect.right - width;
		}
		if (point.x < visibleRect.left) {
			point.x = visibleRect.left;
		}

		if (point.y + height > visibleRect.bottom) {
			point.y = visibleRect.bottom - height;
		}
		if (point.y < visibleRect.top) {
			point.y = visibleRect.top;
		}

		return point;
	}

	/**
	 * Fills the menu for a collapsed caret outside an editable table. Only the items at 8888036
	 * and 8888247 are added unconditionally; the others depend on the clipboard, the editor
	 * clipboard format, comments, note eligibility, hyperlinks and text-to-speech engines.
	 */
	private void setCaretMenuItems(final int menuType, ContextMenuContainer containerView, Resources resource, final int docId, final int docType,
			WriteInterface write) {
		boolean isHyperlink = false;
		if (hasClipContents(docId, write)) {
			containerView.addItem(menuType, 8888024, resource.getString(2131165380), 2130837827);
		}

		containerView.addItem(menuType, 8888036, resource.getString(2131165344), 2130837858);
		containerView.addItem(menuType, 8888247, resource.getString(2131165378), 2130837854);
		if (write.hasClipFormat(docId)) {
			containerView.addItem(menuType, 8888248, resource.getString(2131165381), 2130837855);
		}

		CommentInfo commentInfo = new CommentInfo();
		// Queries comment information for the activity's document at index 0, and the comment item
		// is added only when the reported total is positive.
		mWriteInterface.getCommentInfo(mWriteActivity.getDocId(), 0, commentInfo);
		if (commentInfo.total > 0) {
			containerView.addItem(menuType, 8888266, resource.getString(2131165310), 2130837856);
		}

		addNoteMenus(containerView, menuType, write, docId);
		isHyperlink = mWriteInterface.isHyperlink(docType, docId);
		boolean isSeveralFields = false;
		HyperlinkInfo linkInfo;
		// A hyperlink whose info type is 2 suppresses item 8888220. Items 8888222 and 8888221 are
		// added whenever the caret is on a hyperlink, whatever its type.
		if (isHyperlink) {
			linkInfo = mWriteInterface.getHyperlinkInfo(mWriteActivity.getDocType(), mWriteActivity.getDocId(), false);
			if (linkInfo.type != 0) {
				if (linkInfo.type == 2) {
					isSeveralFields = true;
				}
			}
		}
		if (!isSeveralFields) {
			containerView.addItem(menuType, 8888220, resource.getString(2131165568), 2130837821);
		}
		if (isHyperlink) {
			containerView.addItem(menuType, 8888222, resource.getString(2131165569), 2130837821);
		}

		if (isHyperlink) {
			containerView.addItem(menuType, 8888221, resource.getString(2131165570), 2130837815);
		}

		if (hasEnabledTTSEngine()) {
			containerView.addItem(menuType, 9999029, resource.getString(2131165336), 2130837860);
		}
	}

	/**
	 * Rotates p in place about the given centre and returns the same object.
	 * android.graphics.Matrix rotates clockwise on the y-down screen, so with centre (50,25), 90
	 * degrees maps (0,0) to (75,-25). Zero degrees skips the matrix entirely.
	 */
	private PointF setRotate(PointF p, float degree, float rottatedCenterX, float rottatedCenterY) {

		if (degree != 0) {
			float[] pt = new float[] { p.x, p.y };
			Matrix matrix = new Matrix();
			matrix.setRotate(degree, rottatedCenterX, rottatedCenterY);
			matrix.mapPoints(pt);
			p.x = pt[0];
			p.y = pt[1];
		}
		return p;
	}

	/**
	 * In multi-selection mode only one item is added. Otherwise the active target's type decides
	 * the rest, and that target is dereferenced without a null check, so outside multi-selection
	 * mode the handler must have an active target.
	 */
	private void setShapeMenuItems(final int menuType, ContextMenuContainer containerView, Resources resource, int docId, WriteInterface write) {
		WriteMultiShapeBoundsHandler multiShapeBoundsHandler = ((WriteEditorView) mWriteView).getMultiShapeBoundsHandler();
		boolean isMultiActiveTarget = multiShapeBoundsHandler.isMultSelected();
		if (multiShapeBoundsHandler.isOnMultiSelection()) {
			containerView.addItem(menuType, 8888271, resource.getString(2131165385), 2130837848);
		} else {

			ShapeInfo shapeInfo = multiShapeBoundsHandler.getActiveTarget();
			// Text box items are offered only for a single target whose type is not 75. Item
			// 8888241 is added when WriteUtils.canHasTextbox accepts the shape; otherwise 8888242
			// is added if WriteUtils.hasTextbox does.
			if (shapeInfo.mType != 75 && !isMultiActiveTarget) {
				if (WriteUtils.canHasTextbox(shapeInfo)) {
					containerView.addItem(menuType, 8888241, resource.getString(2131165468), 2130837789);
				} else if (WriteUtils.hasTextbox(shapeInfo)) {
					containerView.addItem(menuType, 8888242, resource.getString(2131165469), 2130837789);
				}
			}
			containerView.addItem(menuType, 8888023, resource.getString(2131165379), 2130837813);
			containerView.addItem(menuType, 8888022, resource.getString(2131165377), 2130837811);
			if (hasClipContents(docId, write)) {
				containerView.addItem(menuType, 8888024, resource.getString(2131165380), 2130837827);
			}
			containerView.addItem(menuType, 8888219, resource.getString(2131165371), 2130837826);

			// For type 75 with a single target, three extra items are added. For other types only
			// 9999060 is added, and again only for a single target. Both branches add 8888270
			// unless the target is in-line.
			if (shapeInfo.mType == 75) {
				if (!isMultiActiveTarget) {
					if (shapeInfo.mType == 75) {
						containerView.addItem(menuType, 8888246, resource.getString(2131165482), 2130837857);
						containerView.addItem(menuType, 8888265, resource.getString(2131165481), 2130837812);
						containerView.addItem(menuType, 9999060, resource.getString(2131165317), 2130837830);
					}
				}
				if (!multiShapeBoundsHandler.isInlineShape()) { // no arrange item for in-line objects
					containerView.addItem(menuType, 8888270, resource.getString(2131165471), 2130837838);
				}
			} else {
				if (!multiShapeBoundsHandler.isInlineShape()) { // no arrange item for in-line objects
					containerView.addItem(menuType, 8888270, resource.getString(2131165471), 2130837838);
				}
				if (!isMultiActiveTarget) {
					containerView.addItem(menuType, 9999060, resource.getString(2131165317), 2130837830);
				}
			}

			// Here the comment item depends on isComment, unlike the caret menu, which counts
			// comments through getCommentInfo.
			if (!isMultiActiveTarget && mWriteInterface.isComment(mWriteActivity.getDocId())) {
				containerView.addItem(menuType, 8888266, resource.getString(2131165310), 2130837856);
			}

		}
	}

	private void setTableMenuItems(final int menuType, ContextMenuContainer containerView, Resources resource, int docId, int docType,
			WriteInterface write) {
		// The selection type and range are read once and drive every branch below. Example: type 2
		// adds 8888161, 8888160, 8888023 and 8888022. Type 6 with mStart == mEnd adds 8888040,
		// 8888039 and 8888036 but no 8888022. Type 6 with a non-empty range adds 8888040, 8888039,
		// 8888023, 8888022, 8888017, 9999059 and 9999004.
		int selectionType = write.getSelectionType(docId);
		Range range = new Range();
		// The range is filled for the activity's document, while the selection type above is read
		// for the docId parameter.
		write.getRange(mWriteActivity.getDocId(), range);

		if (selectionType != 6) {
			containerView.addItem(menuType, 8888161, resource.getString(2131165444), 2130837853);
		}
		if (selectionType != 2) {
			if (selectionType == 6) {
				containerView.addItem(menuType, 8888040, resource.getString(2131165437), 2130837828);
			}
			containerView.addItem(menuType, 8888039, resource.getString(2131165438), 2130837829);
		}

		if (selectionType != 6) {
			containerView.addItem(menuType, 8888160, resource.getString(2131165439), 2130837826);
		}

		// Offered only when the interface reports that the current cells can be split, independent
		// of the selection type.
		if (write.canCellsBeSplitted(docId)) {
			containerView.addItem(menuType, 8888203, resource.getString(2131165441), 2130837849);
		}

		if (selectionType == 6 && (range.mStart == range.mEnd)) {
			containerView.addItem(menuType, 8888036, resource.getString(2131165344), 2130837858);
		}

		if (selectionType == 2 || (selectionType == 6 && (range.mStart != range.mEnd))) {
			containerView.addItem(menuType, 8888023, resource.getString(2131165379), 2130837813);
		}
		if (selectionType != 6 || (range.mStart != range.mEnd)) {
			containerView.addItem(menuType, 8888022, resource.getString(2131165377), 2130837811);
		}

		if (hasClipContents(docId, write)) {
			containerView.addItem(menuType, 8888024, resource.getString(2131165380), 2130837827);
		}

		containerView.addItem(menuType, 8888247, resource.getString(2131165378), 2130837854);

		if (write.hasClipFormat(docId)) {
			containerView.addItem(menuType, 8888248, resource.getString(2131165381), 2130837855);
		}

		if (selectionType == 6 && (range.mStart != range.mEnd)) {
			containerView.addItem(menuType, 8888017, resource.getString(2131165371), 2130837817);
		}
		// The comment, hyperlink and range items below are added only for selection type 6. Within
		// that case, menu type 4 counts comments as the caret menu does, and other menu types ask
		// isComment.
		if (selectionType == 6) {
			if (menuType == 4) {
				CommentInfo commentInfo = new CommentInfo();
				mWriteInterface.getCommentInfo(mWriteActivity.getDocId(), 0, commentInfo);
				if (commentInfo.total > 0) {
					containerView.addItem(menuType, 8888266, resource.getString(2131165310), 2130837856);
				}
			} else {
				if (mWriteInterface.isComment(mWriteActivity.getDocId())) {
					containerView.addItem(menuType, 8888266, resource.getString(2131165310), 2130837856);
				}
			}

			boolean isHyperlink = mWriteInterface.isHyperlink(docType, docId);
			HyperlinkInfo linkInfo;
			boolean isSeveralFields = false;

			if (isHyperlink) {
				linkInfo = mWriteInterface.getHyperlinkInfo(mWriteActivity.getDocType(), mWriteActivity.getDocId(), false);
				if (linkInfo.type != 0) {
					if (linkInfo.type == 2) {
						isSeveralFields = true;
					}
				}
			}
			if (!isSeveralFields) {
				containerView.addItem(menuType, 8888220, resource.getString(2131165568), 2130837821);
			}
			if (isHyperlink) {
				containerView.addItem(menuType, 8888222, resource.getString(2131165569), 2130837821);
			}
			if (isHyperlink) {
				containerView.addItem(menuType, 8888221, resource.getString(2131165570), 2130837815);
			}

			// A non-empty range within selection type 6 adds the two items that the text selection
			// menu always includes.
			if (range.mStart != range.mEnd) {
				containerView.addItem(menuType, 9999059, resource.getString(2131165317), 2130837830);
				containerView.addItem(menuType, 9999004, resource.getString(2131165337), 2130837852);
			}

		}

		if (hasEnabledTTSEngine()) {
			containerView.addItem(menuType, 9999029, resource.getString(2131165336), 2130837860);
		}
	}

	/**
	 * Fills the menu for a text selection outside an editable table. The items at 8888023,
	 * 8888022, 8888247, 8888017, 9999059 and 9999004 are added unconditionally; the others depend
	 * on the clipboard, the editor clipboard format, comments, note eligibility, hyperlinks and
	 * text-to-speech engines.
	 */
	private void setTextMenuItems(final int menuType, ContextMenuContainer containerView, Resources resource, int docId, int docType,
			WriteInterface write) {
		boolean isHyperlink = false;
		containerView.addItem(menuType, 8888023, resource.getString(2131165379), 2130837813);

		containerView.addItem(menuType, 8888022, resource.getString(2131165377), 2130837811);

		if (hasClipContents(docId, write)) {
			containerView.addItem(menuType, 8888024, resource.getString(2131165380), 2130837827);
		}

		containerView.addItem(menuType, 8888247, resource.getString(2131165378), 2130837854);

		if (write.hasClipFormat(docId)) {
			containerView.addItem(menuType, 8888248, resource.getString(2131165381), 2130837855);
		}

		containerView.addItem(menuType, 8888017, resource.getString(2131165371), 2130837817);

		if (mWriteInterface.isComment(mWriteActivity.getDocId())) {
			containerView.addItem(menuType, 8888266, resource.getString(2131165310), 2130837856);
		}

		addNoteMenus(containerView, menuType, write, docId);

		// The same hyperlink rule as the caret menu applies: info type 2 removes 8888220, and any
		// hyperlink adds 8888222 and 8888221.
		isHyperlink = mWriteInterface.isHyperlink(docType, docId);
		boolean isSeveralFields = false;
		if (isHyperlink) {
			HyperlinkInfo linkInfo = mWriteInterface.getHyperlinkInfo(mWriteActivity.getDocType(), mWriteActivity.getDocId(), false);
			if (linkInfo.type != 0) {
				if (linkInfo.type == 2) {
					isSeveralFields = true;
				}
			}
		}
		if (!isSeveralFields) {
			containerView.addItem(menuType, 8888220, resource.getString(2131165568), 2130837821);
		}
		if (isHyperlink) {
			containerView.addItem(menuType, 8888222, resource.getString(2131165569), 2130837821);
		}
		if (isHyperlink) {
			containerView.addItem(menuType, 8888221, resource.getString(2131165570), 2130837815);
		}

		containerView.addItem(menuType, 9999059, resource.getString(2131165317), 2130837830);

		containerView.addItem(menuType, 9999004, resource.getString(2131165337), 2130837852);

		if (hasEnabledTTSEngine()) {
			containerView.addItem(menuType, 9999029, resource.getString(2131165336), 2130837860);
		}

	}

	/**
	 * Produces the same item set as setTextMenuItems minus the three hyperlink-dependent items.
	 * setMenuItems uses it for menu type 2, which getContextMenuID picks when
	 * isHyperlinkExcepted() is true.
	 */
	private void setTextMenuWithoutHyperlinkItems(final int menuType, ContextMenuContainer containerView, Resources resource, int docId, int docType,
			WriteInterface write) {
		containerView.addItem(menuType, 8888023, resource.getString(2131165379), 2130837813);

		containerView.addItem(menuType, 8888022, resource.getString(2131165377), 2130837811);

		if (hasClipContents(docId, write)) {
			containerView.addItem(menuType, 8888024, resource.getString(2131165380), 2130837827);
		}

		containerView.addItem(menuType, 8888247, resource.getString(2131165378), 2130837854);

		if (write.hasClipFormat(docId)) {
			containerView.addItem(menuType, 8888248, resource.getString(2131165381), 2130837855);
		}

		containerView.addItem(menuType, 8888017, resource.getString(2131165371), 2130837817);

		if (mWriteInterface.isComment(mWriteActivity.getDocId())) {
			containerView.addItem(menuType, 8888266, resource.getString(2131165310), 2130837856);
		}

		addNoteMenus(containerView, menuType, write, docId);

		containerView.addItem(menuType, 9999059, resource.getString(2131165317), 2130837830);

		containerView.addItem(menuType, 9999004, resource.getString(2131165337), 2130837852);

		if (hasEnabledTTSEngine()) {
			containerView.addItem(menuType, 9999029, resource.getString(2131165336), 2130837860);
		}

	}

	/**
	 * Chooses the menu point from the selection handles. States NONE, ON_CARET and ON_LEFT prefer
	 * the left handle, then the right one. All other states use the right handle directly. Anchor
	 * 2 puts the point at the handle's top; anchor 1 puts it below the handle plus the handle
	 * height.
	 */
	private void showContextMenu(final int menuType, WriteEventHandler.SelectionState type) {
		SelectionHandler sh = mWriteView.getSelectionHandler();
		AbstractWriteActivity activity = mWriteActivity;
		WriteInterface as = mWriteInterface;
		Rect visibleBounds = WriteUtils.getVisibleBounds(mWriteActivity);
		int adjustCoord = WidgetDimens.getTotalPadding(activity);

		int anchor = 2, x = 0, y = 0;
		if (type == WriteEventHandler.SelectionState.NONE || type == WriteEventHandler.SelectionState.ON_CARET
				|| type == WriteEventHandler.SelectionState.ON_LEFT) {

			if (sh.isVisibleLeft()) {
				Bounds bounds = mNativeBounds;
				as.modelToScreen(activity.getDocId(), true, bounds);
				bounds.moveBy(visibleBounds.left, visibleBounds.top);
				x = bounds.left;
				// The menu goes above only when the handle top, less the widget padding, is still
				// below the visible top. Example: visible top 100 and padding 40 give anchor 2 for
				// a handle top of 200 (160 > 100), but anchor 1 for a top of 130 (90 is not >
				// 100).
				if (bounds.top - adjustCoord > visibleBounds.top) {
					y = bounds.top;
				} else {
					anchor = 1;
					y = bounds.bottom + sh.getHeight();
				}
			} else if (sh.isVisibleRight()) {
				Bounds bounds = mNativeBounds;
				as.modelToScreen(activity.getDocId(), false, bounds);
				bounds.moveBy(visibleBounds.left, visibleBounds.top);
				x = bounds.left;
				if (bounds.top - adjustCoord > visibleBounds.top) {
					y = bounds.top;
				} else {
					anchor = 1;
					y = bounds.bottom + sh.getHeight();
				}
			} else {
				// With neither handle visible, the selection's span runs from the left handle's
				// top-left to the right handle's bottom-right.
				Bounds bounds = mNativeBounds;
				as.modelToScreen(activity.getDocId(), true, bounds);
				bounds.moveBy(visibleBounds.left, visibleBounds.top);
				// lx and ly must be copied now, because the next modelToScreen call writes into
				// the same mNativeBounds object.
				int lx = bounds.left, ly = bounds.top;
				as.modelToScreen(activity.getDocId(), false, bounds);
				bounds.moveBy(visibleBounds.left, visibleBounds.top);
				int rx = bounds.right, ry = bounds.bottom;

				// If any part of the selection span is on screen, the menu is centred in the
				// visible bounds. Otherwise anchor -1 marks that no menu is shown.
				if (visibleBounds.intersects(lx, ly, rx, ry)) {
					x = visibleBounds.left + visibleBounds.width() / 2;
					y = visibleBounds.top + visibleBounds.height() / 2;
				} else {
					anchor = -1;
				}
			}

			if (anchor != -1) {
				showContextMenu(menuType, mWriteView, anchor, x, y);
			}
		} else {
			Bounds bounds = mNativeBounds;
			as.modelToScreen(activity.getDocId(), false, bounds);
			bounds.moveBy(visibleBounds.left, visibleBounds.top);
			x = bounds.left;
			if (bounds.top - adjustCoord > visibleBounds.top) {
				y = bounds.top;
			} else {
				anchor = 1;
				y = bounds.bottom + sh.getHeight();
			}

			showContextMenu(menuType, mWriteView, anchor, x, y);
		}
	}

	/**
	 * Places the text selection menu at the right handle when it intersects the visible area, and
	 * at the left handle only when the right one does not. When neither handle intersects, nothing
	 * is shown, so the -1 initial anchor never reaches showContextMenu.
	 */
	private void showContextMenuOnlyRight(final int menuType, WriteEventHandler.SelectionState type) {
		SelectionHandler selectionHandler = mWriteView.getSelectionHandler();
		AbstractWriteActivity activity = mWriteActivity;
		WriteInterface as = mWriteInterface;
		Rect visibleBounds = WriteUtils.getVisibleBounds(mWriteActivity);
		int adjustCoord = WidgetDimens.getTotalPadding(activity);

		int anchor = -1, x = 0, y = 0;

		mWriteInterface.modelToScreen(mWriteActivity.getDocId(), true, mLeftHandlerBounds);
		mWriteInterface.modelToScreen(mWriteActivity.getDocId(), false, mRightHandlerBounds);

		mLeftHandlerBounds.moveBy(visibleBounds.left, visibleBounds.top);
		mRightHandlerBounds.moveBy(visibleBounds.left, visibleBounds.top);

		boolean isLeftHandlerVisible = visibleBounds.intersects(mLeftHandlerBounds.left, mLeftHandlerBounds.top, mLeftHandlerBounds.right,
				mLeftHandlerBounds.bottom);
		boolean isRightHandlerVisible = visibleBounds.intersects(mRightHandlerBounds.left, mRightHandlerBounds.top, mRightHandlerBounds.right,
				mRightHandlerBounds.bottom);

		Rect visibleRect = new Rect();
		// The window's visible display frame is compared with the decor view's measured size below
		// to detect a window that is offset from the screen origin.
		mWriteActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);

		int screenWidth, screenHeight;
		int visibleWidth, visibleHeight;

		screenWidth = (int) DeviceUtils.getScreenSize(mWriteActivity)[0];
		screenHeight = (int) DeviceUtils.getScreenSize(mWriteActivity)[1];

		visibleWidth = mWriteActivity.getWindow().getDecorView().getMeasuredWidth();
		visibleHeight = mWriteActivity.getWindow().getDecorView().getMeasuredHeight();

		if (isLeftHandlerVisible || isRightHandlerVisible) {
			if (isRightHandlerVisible) {
				Bounds bounds = mNativeBounds;
				as.modelToScreen(activity.getDocId(), false, bounds);
				bounds.moveBy(visibleBounds.left, visibleBounds.top);
				x = bounds.left;
				if (bounds.top - adjustCoord > visibleBounds.top) {
					anchor = 2;
					y = bounds.top;
				} else {
					anchor = 1;
					y = bounds.bottom + selectionHandler.getHeight();
				}
				// shift by the visible frame offset when the decor view is smaller than the screen
				if (visibleRect.top > 0 && screenHeight > visibleHeight) {
					int statusBarHeight = visibleRect.top;
					y -= statusBarHeight;
				}
				// The same correction applies horizontally when the frame starts right of x = 0
				// and the decor view is narrower than the screen.
				if (visibleRect.left > 0 && screenWidth > visibleWidth) {
					int safeBorderWidth = visibleRect.left;
					x -= safeBorderWidth;
				}
				showContextMenu(menuType, mWriteView, anchor, x, y);
			} else if (!isRightHandlerVisible && isLeftHandlerVisible) {
				Bounds bounds = mNativeBounds;
				as.modelToScreen(activity.getDocId(), true, bounds);
				bounds.moveBy(visibleBounds.left, visibleBounds.top);
				x = bounds.left;
				if (bounds.top - adjustCoord > visibleBounds.top) {
					anchor = 2;
					y = bounds.top;
				} else {
					anchor = 1;
					y = bounds.bottom + selectionHandler.getHeight();
				}
				if (visibleRect.top > 0 && screenHeight > visibleHeight) {
					int statusBarHeight = visibleRect.top;
					y -= statusBarHeight;
				}
				if (visibleRect.left > 0 && screenWidth > visibleWidth) {
					int safeBorderWidth = visibleRect.left;
					x -= safeBorderWidth;
				}
				showContextMenu(menuType, mWriteView, anchor, x, y);
			}
		}
	}

	@Override
	protected int getContextMenuID(WriteEventHandler.SelectionState type) {
		final int menuType;

		// A selection takes precedence over the state argument. Any selection yields 1, or 2 when
		// isHyperlinkExcepted() holds, even in the ON_SHAPE state. Without a selection, ON_CARET
		// gives 4, ON_SHAPE gives 296 or 50, and every other state gives 100.
		if (this.mWriteInterface.hasSelection(this.mWriteActivity.getDocId())) {
			if (this.isHyperlinkExcepted()) {
				menuType = 2;
			} else {
				menuType = 1;
			}
		} else if (type == WriteEventHandler.SelectionState.ON_CARET) {
			menuType = 4;
		} else if (type == WriteEventHandler.SelectionState.ON_SHAPE) {
			FormatStatus fs = mWriteActivity.getWriteStatusManager().getFormatStatus();
			// The format status is refreshed from the document before shapeType is read, so the
			// choice reflects the current shape rather than a stale value.
			mWriteInterface.updateFormatStatus(mWriteActivity.getDocId(), fs);
			boolean ischartType = (fs.shapeType == 201);
			menuType = ((ischartType) ? 296 : 50);
		} else {
			menuType = 100;
		}
		return menuType;
	}

	/**
	 * Copies the left handle's screen bounds out of the shared mNativeBounds into
	 * mPreSelCaretBounds, so that later placement calls, which overwrite mNativeBounds, do not
	 * change the saved value.
	 */
	public void saveCaretBounds() {
		Bounds bounds = mNativeBounds;
		mWriteInterface.modelToScreen(mWriteActivity.getDocId(), true, bounds);
		mPreSelCaretBounds = mPreSelCaretBounds == null ? new Bounds() : mPreSelCaretBounds;
		mPreSelCaretBounds.set(bounds);
	}

	/**
	 * Fills the chart menu: four fixed items plus paste when clipboard content exists and the
	 * comment item when isComment holds. It reads the document id from the activity rather than
	 * taking one as an argument.
	 */
	public void setChartMenuItems(final int menuType, ContextMenuContainer containerView) {
		Resources resource = mWriteActivity.getResources();

		containerView.addItem(menuType, 8888023, resource.getString(2131165379), 2130837813);
		containerView.addItem(menuType, 8888022, resource.getString(2131165377), 2130837811);
		if (hasClipContents(mWriteActivity.getDocId(), mWriteInterface)) {
			containerView.addItem(menuType, 8888024, resource.getString(2131165380), 2130837827);
		}
		containerView.addItem(menuType, 8888219, resource.getString(2131165371), 2130837826);
		containerView.addItem(menuType, 9999060, resource.getString(2131165317), 2130837830);

		if (mWriteInterface.isComment(mWriteActivity.getDocId())) {
			containerView.addItem(menuType, 8888266, resource.getString(2131165310), 2130837856);
		}
	}

	/**
	 * @see com.tf.thinkdroid.write.ni.ui.WriteContextMenuHandler#setMenuItems(int,
	 *      com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer)
	 */
	@Override
	protected void setMenuItems(final int menuType, ContextMenuContainer containerView) {
		Resources resource = mWriteActivity.getResources();
		int docId = mWriteActivity.getDocId();
		int type = mWriteActivity.getDocType();
		// Menu types 4 and 1 switch to the table item set when canEditTable is true for the
		// document, and type 100 always uses it. Any type without a case leaves the container
		// unchanged.
		switch (menuType) {
		case 4:
			if (mWriteInterface.canEditTable(docId)) {
				setTableMenuItems(menuType, containerView, resource, docId, type, mWriteInterface);
			} else {
				setCaretMenuItems(menuType, containerView, resource, docId, type, mWriteInterface);
			}
			break;
		case 1:
			if (mWriteInterface.canEditTable(docId)) {
				setTableMenuItems(menuType, containerView, resource, docId, type, mWriteInterface);
			} else {
				setTextMenuItems(menuType, containerView, resource, docId, type, mWriteInterface);
			}
			break;
		case 2:
			setTextMenuWithoutHyperlinkItems(menuType, containerView, resource, docId, type, mWriteInterface);
			break;
		case 100:
			setTableMenuItems(menuType, containerView, resource, docId, type, mWriteInterface);
			break;
		case 50:
			setShapeMenuItems(menuType, containerView, resource, docId, mWriteInterface);
			break;
		case 296:
			setChartMenuItems(menuType, containerView);
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing in viewer mode. When the keyboard is showing, it is hidden and cell placement
	 * is posted after mKeyboardCloseTime ms; x, y and flag are final so the Runnable can capture
	 * them. Unlike the shape and table entry points, visible SPopups are left alone here.
	 */
	public void showContextMenuOnCell(final int x, final int y, final int flag) {
		checkMemberVariable();

		if (mWriteEditorStatusManager.editorViewerMode != WriteEditorStatusManager.EditorViewerMode.VIEWER) {

			if (((IKeyboardStatusSPopup) mWriteActivity).getShowingKeyboard()) {
				mWriteActivity.hideSoftKeyboard();
				mWriteActivity.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showEditorContextMenuOnCellNEO(x, y, flag);
					}
				}, mKeyboardCloseTime);
			} else {
				showEditorContextMenuOnCellNEO(x, y, flag);
			}
		}
	}

	@Override
	public void showContextMenuOnCell(final MotionEvent e, final int flag) {
		// A null event becomes (-1, -1), which showEditorContextMenuOnCellNEO passes as an
		// ordinary point to the tracker hit test.
		if (e == null) {
			this.showContextMenuOnCell(-1, -1, flag);
		} else {
			this.showContextMenuOnCell((int) e.getX(), (int) e.getY(), flag);
		}
	}

	/**
	 * 
	 * @param x
	 * @param y
	 */
	public void showContextMenuOnShape(final int x, final int y) {
		// Shape entry point. After filling the cached managers, it returns in viewer mode, and it
		// closes SPopups that are visible but neither available nor docked. The keyboard is kept
		// when the active target has a text box, but placement is still delayed in that case.
		checkMemberVariable();

		if (mWriteEditorStatusManager.editorViewerMode != WriteEditorStatusManager.EditorViewerMode.VIEWER) {
			if (mWriteEditorUIManager.getSPopupManager().isCurrentPopupVisible() && !mWriteEditorUIManager.getSPopupManager().isAvailable()
					&& !mWriteEditorUIManager.getSPopupManager().isDockedPopupShown()) {
				mWriteEditorUIManager.getSPopupManager().hideAllPopups();
			}
			if (((IKeyboardStatusSPopup) mWriteActivity).getShowingKeyboard()) {
				ShapeInfo shapeInfo = ((WriteEditorView) mWriteView).getMultiShapeBoundsHandler().getActiveTarget();
				boolean hasTextbox = (shapeInfo != null && shapeInfo.mHasTextbox);
				if (!hasTextbox) {
					mWriteActivity.hideSoftKeyboard();
				}
				mWriteActivity.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showEditorContextMenuOnShape(x, y);
					}
				}, mKeyboardCloseTime);
			} else {
				showEditorContextMenuOnShape(x, y);
			}
		}
	}

	/**
	 * 
	 * @param e
	 */
	@Override
	public void showContextMenuOnShape(MotionEvent e) {
		// A null event becomes (-1, -1), which showEditorContextMenuOnShape treats as a request to
		// place the menu at the active shape's origin instead of at a touch point.
		if (e == null) {
			this.showContextMenuOnShape(-1, -1);
		} else {
			this.showContextMenuOnShape((int) e.getX(), (int) e.getY());
		}
	}

	public void showContextMenuOnTable(final int x, final int y) {
		// Table entry point. It follows the same order as the shape entry point (managers, viewer
		// mode check, SPopup cleanup, keyboard), except that the keyboard is always hidden before
		// the delayed placement.
		checkMemberVariable();

		if (mWriteEditorStatusManager.editorViewerMode != WriteEditorStatusManager.EditorViewerMode.VIEWER) {
			if (mWriteEditorUIManager.getSPopupManager().isCurrentPopupVisible() && !mWriteEditorUIManager.getSPopupManager().isAvailable()
					&& !mWriteEditorUIManager.getSPopupManager().isDockedPopupShown()) {
				mWriteEditorUIManager.getSPopupManager().hideAllPopups();
			}
			if (((IKeyboardStatusSPopup) mWriteActivity).getShowingKeyboard()) {
				mWriteActivity.hideSoftKeyboard();
				mWriteActivity.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showEditorContextMenuOnTableNEO(x, y);
					}
				}, mKeyboardCloseTime);
			} else {
				showEditorContextMenuOnTableNEO(x, y);
			}
		}
	}

	@Override
	public void showContextMenuOnTable(MotionEvent e) {
		// A null event becomes (-1, -1), which showEditorContextMenuOnTableNEO uses to fall back
		// to the table's top-left header position.
		if (e == null) {
			this.showContextMenuOnTable(-1, -1);
		} else {
			this.showContextMenuOnTable((int) e.getX(), (int) e.getY());
		}
	}

	@Override
	public void showContextMenuOnTextSelection(final int menuType, final WriteEventHandler.SelectionState state) {
		// No viewer mode or keyboard handling happens here; placement runs immediately through
		// showContextMenuOnlyRight.
		if (mWriteView.getSelectionHandler() != null) {
			showContextMenuOnlyRight(menuType, state);
		}
	}

	private void showEditorContextMenuOnCellOld(int x, int y, int flag) {
		// Finds the first type-9 handler bounds that intersect the visible area, then the first
		// handler bounds of type flag that intersect it, and places menu type 100 beside that
		// cell. Every visited bounds is shifted by the visible origin in place before it is
		// tested.
		final int docId = mWriteActivity.getDocId();
		final WriteInterface as = mWriteInterface;

		Rect visibleRect = WriteUtils.getVisibleBounds(mWriteActivity);
		ArrayList<Bounds> boundsList = new ArrayList<Bounds>();
		as.getTableHandlerBoundsList(docId, 9, boundsList);
		Bounds trackerBounds = null;
		for (int i = 0, count = boundsList.size(); i < count; i++) {
			trackerBounds = boundsList.get(i);
			trackerBounds.moveBy(visibleRect.left, visibleRect.top);
			if (visibleRect.intersects(trackerBounds.left, trackerBounds.top, trackerBounds.right, trackerBounds.bottom)) {
				break;
			} else {
				trackerBounds = null;
			}

		}

		if (trackerBounds != null) {
			boundsList.clear();
			as.getTableHandlerBoundsList(docId, flag, boundsList);
			Bounds cellBounds = null;
			for (int i = 0, count = boundsList.size(); i < count; i++) {
				cellBounds = boundsList.get(i);
				cellBounds.moveBy(visibleRect.left, visibleRect.top);
				if (trackerBounds.intersects(cellBounds.left, cellBounds.top, cellBounds.right, cellBounds.bottom)) {
					break;
				} else {
					cellBounds = null;
				}
			}

			if (cellBounds != null) {
				int anchor = -1, centerX = 0, centerY = 0;
				int adjustCoord = WidgetDimens.getTotalPadding(mWriteActivity);

				// if flag is row move, need to do adjustment
				if (flag == 12) {
					if (visibleRect.top < cellBounds.top - adjustCoord) {
						anchor = 2;
					} else if (visibleRect.bottom > cellBounds.bottom + adjustCoord) {
						anchor = 1;
					}
				} else {
					if (visibleRect.bottom > cellBounds.bottom + adjustCoord) {
						anchor = 1;
					} else if (visibleRect.top < cellBounds.top - adjustCoord) {
						anchor = 2;
					}
				}
				// When neither vertical side has room, anchor 4 is chosen if the cell's left edge
				// lies right of the visible left, then anchor 3 if the visible right extends past
				// that edge. The flag-based vertical default is used last.
				if (anchor == -1) {
					if (visibleRect.left < cellBounds.left) {
						anchor = 4;
					} else if (visibleRect.right > cellBounds.left) {
						anchor = 3;
					} else {
						if (flag == 12) {
							anchor = 2;
						} else {
							anchor = 1;
						}
					}
				}
				centerX = cellBounds.left;
				centerY = cellBounds.top;
				// Example cell: left 200, top 300, width 80, height 40. Anchor 2 gives (240,280),
				// anchor 1 gives (240,360), anchor 4 gives (240,320) and anchor 3 gives (320,320).
				// The compound assignments truncate the float products to int.
				switch (anchor) {
				case 2:
					centerX += cellBounds.getWidth() / 2;
					centerY -= cellBounds.getHeight() / 2;
					break;
				case 1:
					centerX += cellBounds.getWidth() / 2;
					centerY += cellBounds.getHeight() * 1.5f;
					break;
				case 4:
					centerX += cellBounds.getWidth() / 2;
					centerY += cellBounds.getHeight() / 2;
					break;
				case 3:
					centerX += cellBounds.getWidth() * 1.5f;
					centerY += cellBounds.getHeight() / 2;
					break;
				}

				showContextMenu(100, mWriteView, anchor, centerX, centerY);
			}
		}
	}

	/**
	 * Table trackers of type 9 are hit-tested against (x, y) before they are shifted by the
	 * visible origin, so x and y are expected in the view's unshifted coordinates. A tracker is
	 * accepted only if it both contains the point and intersects the visible area.
	 */
	final void showEditorContextMenuOnCellNEO(final int x, final int y, final int flag) {
		final WriteInterface as = mWriteInterface;

		Rect visibleRect = WriteUtils.getVisibleBounds(mWriteActivity);
		TableTrackerInfo trackerInfos = as.getTableTrackerInfos(mWriteView.getDocument().getDocId());
		ArrayList<HandlerBound> boundsList = trackerInfos.GetTableHandlerBounds();
		Bounds trackerBounds = null;
		for (int i = 0, count = boundsList.size(); i < count; i++) {
			if (boundsList.get(i).type == 9) {
				trackerBounds = boundsList.get(i).boundRect;
				boolean hit = trackerBounds.contains(x, y);
				trackerBounds.moveBy(visibleRect.left, visibleRect.top);
				if (visibleRect.intersects(trackerBounds.left, trackerBounds.top, trackerBounds.right, trackerBounds.bottom) && hit) {
					break;
				} else {
					trackerBounds = null;
				}
			}
		}

		if (trackerBounds != null) {
			boundsList.clear();
			boundsList = trackerInfos.GetCellHandlerBounds();
			Bounds cellBounds = null;
			for (int i = 0, count = boundsList.size(); i < count; i++) {
				// Only cell handlers whose type equals flag are considered, and the first one
				// whose shifted bounds intersect the accepted tracker wins. With no match, no menu
				// is shown.
				if (boundsList.get(i).type == flag) {
					cellBounds = boundsList.get(i).boundRect;
					cellBounds.moveBy(visibleRect.left, visibleRect.top);
					if (trackerBounds.intersects(cellBounds.left, cellBounds.top, cellBounds.right, cellBounds.bottom)) {
						break;
					} else {
						cellBounds = null;
					}
				}
			}

			if (cellBounds != null) {
				int anchor = -1, centerX = 0, centerY = 0;
				int adjustCoord = WidgetDimens.getTotalPadding(mWriteActivity);

				// if flag is row move, need to do adjustment
				if (flag == 12) {
					if (visibleRect.top < cellBounds.top - adjustCoord) {
						anchor = 2;
					} else if (visibleRect.bottom > cellBounds.bottom + adjustCoord) {
						anchor = 1;
					}
				} else {
					if (visibleRect.bottom > cellBounds.bottom + adjustCoord) {
						anchor = 1;
					} else if (visibleRect.top < cellBounds.top - adjustCoord) {
						anchor = 2;
					}
				}
				if (anchor == -1) {
					if (visibleRect.left < cellBounds.left) {
						anchor = 4;
					} else if (visibleRect.right > cellBounds.left) {
						anchor = 3;
					} else {
						if (flag == 12) {
							anchor = 2;
						} else {
							anchor = 1;
						}
					}
				}
				centerX = cellBounds.left;
				centerY = cellBounds.top;
				switch (anchor) {
				case 2:
					centerX += cellBounds.getWidth() / 2;
					centerY -= cellBounds.getHeight() / 2;
					break;
				case 1:
					centerX += cellBounds.getWidth() / 2;
					centerY += cellBounds.getHeight() * 1.5f;
					break;
				case 4:
					centerX += cellBounds.getWidth() / 2;
					centerY += cellBounds.getHeight() / 2;
					break;
				case 3:
					centerX += cellBounds.getWidth() * 1.5f;
					centerY += cellBounds.getHeight() / 2;
					break;
				}

				showContextMenu(100, mWriteView, anchor, centerX, centerY);
			}
		}
	}

	final void showEditorContextMenuOnShape(final int x, final int y) {
		final WriteInterface as = mWriteInterface;
		ShapeInfo shapeInfo = ((WriteEditorView) mWriteView).getMultiShapeBoundsHandler().getActiveTarget();

		// Nothing is shown without an active target, or when its padded tracker box, moved down by
		// the visible top only, misses the visible area.
		if (shapeInfo != null) {
			Rect visibleRect = WriteUtils.getVisibleBounds(mWriteActivity);
			Bounds trackerBounds = getTrackerBounds(shapeInfo);
			if (visibleRect.intersects(trackerBounds.left, trackerBounds.top + visibleRect.top, trackerBounds.right, trackerBounds.bottom + visibleRect.top)) {
				List<ShapeInfo> shapeInfoList = ((WriteEditorView) mWriteView).getMultiShapeBoundsHandler().getTargets();
				// For (-1, -1), the point is the origin of the shape returned by
				// getActiveShapeInfo plus the action bar height. The menu type still comes from
				// the multi-shape handler's active target.
				if (x == -1 && y == -1) {
					if (shapeInfoList != null) {
						ShapeInfo shapeInfoActive = as.getActiveShapeInfo(mWriteView.getDocument().getDocId());
						int shapeX = (int) shapeInfoActive.mX;
						int shapeY = (int) shapeInfoActive.mY;
						shapeY += mWriteActivity.getActionBar().getHeight();
						int menuShapeType = (shapeInfo.mType == 201) ? 296 : 50;
						showContextMenu(menuShapeType, mWriteView, 2, shapeX, shapeY);
					}
				} else {
					// DisplayMetrics.DENSITY_DEFAULT is 160, so the touch box scales with density.
					// For example, averageDpi 320 gives a 200-pixel square running from (x, y) to
					// (x+200, y+200).
					int shapeSize = (int) (100 * (DisplayMetricsConfig.averageDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
					Bounds shapeBounds = new Bounds(x, y, x + shapeSize, y + shapeSize);
					boolean isValidTouch = false;
					if (shapeInfoList != null) {
						// The touch counts as valid when any target's tracker box overlaps the
						// touch box. Multi-selection mode bypasses this test.
						for (int i = 0; i < shapeInfoList.size(); i++) {
							if (shapeInfoList.get(i) != null) {
								Bounds shapeTrackerBounds = getTrackerBounds(shapeInfoList.get(i));
								if (shapeTrackerBounds.intersects(shapeBounds)) {
									isValidTouch = true;
								}
							}
						}
					}
					if (isValidTouch || ((WriteEditorView) mWriteView).getMultiShapeBoundsHandler().isOnMultiSelection()) {
						int menuShapeType = (shapeInfo.mType == 201) ? 296 : 50;
						int shapeY = y + mWriteActivity.getActionBar().getHeight();
						showContextMenu(menuShapeType, mWriteView, 2, x, shapeY);
					}
				}
			}
		}
	}

	/**
	 * 
	 * @param x
	 * @param y
	 */
	final void showEditorContextMenuOnTableNEO(final int x, final int y) {
		// Places the table menu above a column tracker (type 1) or below a row tracker (type 6).
		// Otherwise it places the menu at the touch point, or for (-1, -1) at the top-left header.
		// Nothing happens when the tracker list is null or empty.
		final WriteInterface as = mWriteInterface;

		int adjustCoord = WidgetDimens.getTotalPadding(mWriteActivity);

		Rect visibleRect = WriteUtils.getVisibleBounds(mWriteActivity);
		TableTrackerInfo trackerInfos = as.getTableTrackerInfos(mWriteView.getDocument().getDocId());
		ArrayList<HandlerBound> boundsList = trackerInfos.GetTableHandlerBounds();

		if (boundsList == null || boundsList.size() <= 0) {
			return;
		}

		// headerTop is the smaller top of the first two entries, and topColumnLeft is taken from
		// the first entry. Both are read before the loops below shift those same boundRect objects
		// in place, so they stay in unshifted coordinates and visibleRect.top is added only at
		// use.
		int headerTop = -1;
		if (boundsList.size() > 1) {
			headerTop = boundsList.get(0).boundRect.getTop() > boundsList.get(1).boundRect.getTop() ? boundsList.get(1).boundRect.getTop() : boundsList.get(
					0).boundRect.getTop();
		} else {
			headerTop = boundsList.get(0).boundRect.getTop();
		}

		int topColumnLeft = boundsList.get(0).boundRect.getLeft();

		Bounds trackerBounds = null;
		// Any entry type qualifies here. The loop stops at the first entry that intersects the
		// visible area, and only that result gates the placement below.
		for (int i = 0, count = boundsList.size(); i < count; i++) {
			trackerBounds = boundsList.get(i).boundRect;
			trackerBounds.moveBy(visibleRect.left, visibleRect.top);
			if (visibleRect.intersects(trackerBounds.left, trackerBounds.top, trackerBounds.right, trackerBounds.bottom)) {
				break;
			} else {
				trackerBounds = null;
			}
		}

		if (trackerBounds != null) {
			Bounds columnMoveBounds = null;
			int anchor = 2;

			for (int i = 0, count = boundsList.size(); i < count; i++) {
				if (boundsList.get(i).type == 1) {
					columnMoveBounds = boundsList.get(i).boundRect;
					columnMoveBounds.moveBy(visibleRect.left, visibleRect.top);
					// A column tracker is used only when its top, less the padding, is at or below
					// the visible top. Example: visible top 100 and padding 40 accept a top of 150
					// (110 >= 100) and reject 120 (80 < 100).
					if (visibleRect.top <= columnMoveBounds.top - adjustCoord) {
						// check x position, for line up context menu position
						if (visibleRect.left > columnMoveBounds.left) {
							columnMoveBounds.moveTo(visibleRect.left + columnMoveBounds.getWidth(), columnMoveBounds.top);
						}
						break;
					} else {
						columnMoveBounds = null;
					}
				}
			}

			if (columnMoveBounds == null) {
				for (int i = 0, count = boundsList.size(); i < count; i++) {
					if (boundsList.get(i).type == 6) {
						columnMoveBounds = boundsList.get(i).boundRect;
						columnMoveBounds.moveBy(visibleRect.left, visibleRect.top);
						// A row tracker is used only when its top plus the padding is within the
						// visible bottom; it then switches the anchor to 1 so the point falls half
						// a height below its bottom edge.
						if (visibleRect.bottom >= columnMoveBounds.top + adjustCoord) {
							// check x position, for all context menu position
							if (visibleRect.left > columnMoveBounds.left) {
								columnMoveBounds.moveTo(visibleRect.left + columnMoveBounds.getWidth(), columnMoveBounds.top);
							}
							anchor = 1;
							break;
						} else {
							columnMoveBounds = null;
						}
					}
				}
			}

			if (columnMoveBounds != null) {
				int centerX = 0, centerY = 0;
				centerX = columnMoveBounds.left + columnMoveBounds.getWidth() / 2;
				centerY = columnMoveBounds.top;
				if (anchor == 2) { // col move
					centerY -= columnMoveBounds.getHeight() / 2;
				} else {// row move
					centerY += columnMoveBounds.getHeight() * 1.5f;
				}

				showContextMenu(100, mWriteView, anchor, centerX, centerY);
			} else {
				// With no usable tracker, the header fallback clamps a negative headerTop to 0
				// before the visible top is added.
				if (x == -1 && y == -1) {
					if (headerTop < 0) {
						headerTop = 0;
					}
					showContextMenu(100, mWriteView, 2, topColumnLeft, headerTop + visibleRect.top);
				} else {
					showContextMenu(100, mWriteView, 2, x, y + visibleRect.top);
				}
			}
		}
	}

	/**
	 * 
	 * @param x
	 * @param y
	 */
	private void showEditorContextMenuOnTableOld(int x, int y) {
		// Performs the same placement as showEditorContextMenuOnTableNEO but fetches each handler
		// group separately through getTableHandlerBoundsList (types 9, then 1, then 6), clearing
		// the shared list between queries.
		final int docId = mWriteActivity.getDocId();
		final WriteInterface as = mWriteInterface;

		int adjustCoord = WidgetDimens.getTotalPadding(mWriteActivity);

		Rect visibleRect = WriteUtils.getVisibleBounds(mWriteActivity);
		ArrayList<Bounds> boundsList = new ArrayList<Bounds>();
		as.getTableHandlerBoundsList(docId, 9, boundsList);

		if (boundsList.size() <= 0) {
			return;
		}

		int headerTop = -1;
		if (boundsList.size() > 1) {
			// As in the other table method, headerTop and topColumnLeft come from the type-9 list
			// before any entry is shifted by the visible origin.
			headerTop = boundsList.get(0).getTop() > boundsList.get(1).getTop() ? boundsList.get(1).getTop() : boundsList.get(0).getTop();
		} else {
			headerTop = boundsList.get(0).getTop();
		}

		int topColumnLeft = boundsList.get(0).getLeft();

		Bounds trackerBounds = null;
		for (int i = 0, count = boundsList.size(); i < count; i++) {
			trackerBounds = boundsList.get(i);
			trackerBounds.moveBy(visibleRect.left, visibleRect.top);
			if (visibleRect.intersects(trackerBounds.left, trackerBounds.top, trackerBounds.right, trackerBounds.bottom)) {
				break;
			} else {
				trackerBounds = null;
			}
		}

		if (trackerBounds != null) {
			boundsList.clear();
			Bounds columnMoveBounds = null;
			int anchor = 2;
			as.getTableHandlerBoundsList(docId, 1, boundsList);

			for (int i = 0, count = boundsList.size(); i < count; i++) {
				columnMoveBounds = boundsList.get(i);
				columnMoveBounds.moveBy(visibleRect.left, visibleRect.top);
				// The column and row tests, the left-edge correction and the point arithmetic
				// below repeat those of showEditorContextMenuOnTableNEO, but apply to the freshly
				// fetched lists of type 1 and type 6.
				if (visibleRect.top <= columnMoveBounds.top - adjustCoord) {
					// check x position, for line up context menu position
					if (visibleRect.left > columnMoveBounds.left) {
						columnMoveBounds.moveTo(visibleRect.left + columnMoveBounds.getWidth(), columnMoveBounds.top);
					}
					break;
				} else {
					columnMoveBounds = null;
				}
			}

			if (columnMoveBounds == null) {
				boundsList.clear();
				as.getTableHandlerBoundsList(docId, 6, boundsList);
				for (int i = 0, count = boundsList.size(); i < count; i++) {
					columnMoveBounds = boundsList.get(i);
					columnMoveBounds.moveBy(visibleRect.left, visibleRect.top);
					if (visibleRect.bottom >= columnMoveBounds.top + adjustCoord) {
						// check x position, for all context menu position
						if (visibleRect.left > columnMoveBounds.left) {
							columnMoveBounds.moveTo(visibleRect.left + columnMoveBounds.getWidth(), columnMoveBounds.top);
						}
						anchor = 1;
						break;
					} else {
						columnMoveBounds = null;
					}
				}
			}

			if (columnMoveBounds != null) {
				int centerX = 0, centerY = 0;
				centerX = columnMoveBounds.left + columnMoveBounds.getWidth() / 2;
				centerY = columnMoveBounds.top;
				if (anchor == 2) { // col move
					centerY -= columnMoveBounds.getHeight() / 2;
				} else {// row move
					centerY += columnMoveBounds.getHeight() * 1.5f;
				}

				showContextMenu(100, mWriteView, anchor, centerX, centerY);
			} else {
				if (x == -1 && y == -1) {
					if (headerTop < 0) {
						headerTop = 0;
					}
					showContextMenu(100, mWriteView, 2, topColumnLeft, headerTop + visibleRect.top);
				} else {
					showContextMenu(100, mWriteView, 2, x, y + visibleRect.top);
				}
			}
		}
	}
}
