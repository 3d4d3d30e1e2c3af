/*
 * Turns editor command ids into edits made through the native write interface, and into changes to
 * the editor's popups, dialogs and views. performAction routes each id to a helper. The helper
 * reads the document id and type from the activity and applies the change natively. performAction
 * then refreshes status through updateStatus, unless the case cleared its update flag or returned
 * early. Ids with no case here, and on a large screen in viewer mode every id except the mode
 * toggle, go to the viewer superclass. Camera, gallery, chart and auto-shape results come back
 * through onActivityResult, and picked pictures are inserted on worker threads behind one shared
 * progress dialog. Toggle actions first refresh the shared mFormatStatus snapshot, so the new
 * value is the opposite of the current one.
 */
package com.tf.thinkdroid.write.ni.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ToggleButton;

import com.tf.common.i18n.LanguageUtils;
import com.tf.common.util.UnitUtils;
import com.tf.io.BackupFile;
import com.tf.ni.HyperlinkInfo;
import com.tf.ni.Range;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.dialog.HyperlinkDialog;
import com.tf.thinkdroid.common.widget.FormatToolbarView;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.BitmapUtils;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.DeviceVendor;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.common.util.NetworkWarningHelper;
import com.tf.thinkdroid.common.util.Uploader;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.OnSizeConfirmedListener;
import com.tf.thinkdroid.common.widget.SizeDialogFactory;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.item.ItemList;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.PaletteRowItem;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.dialog.EditMemoDialog;
import com.tf.thinkdroid.write.ni.dialog.NewMemoDialog;
import com.tf.thinkdroid.write.ni.dialog.SplitCellsDialog;
import com.tf.thinkdroid.write.ni.edit.WriteInputConnection;
import com.tf.thinkdroid.write.ni.ui.FormatStatus;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.PageInfo;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.ui.WriteEditorPreferences;
import com.tf.thinkdroid.write.ni.ui.WriteEditorSPopupHandler;
import com.tf.thinkdroid.write.ni.ui.WriteEditorStatusManager;
import com.tf.thinkdroid.write.ni.ui.WriteEditorUIManager;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.TablePropertiesTab;
import com.tf.thinkdroid.write.ni.util.WriteEditorClipboardUtils;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.view.WritePrintPreviewView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;
import com.tf.thinkdroid.write.ni.widget.WriteCropTracker;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A manager class for editor actions.
 */
public class WriteEditorActionManager extends WriteViewerActionManager {
	/**
	 * Log tag, used by save when making the backup copy fails.
	 */
	private static final String TAG = "WriteEditorActionManager";

	private static final boolean DEBUG = false;
	/**
	 * Longest link text, in characters, that initHyperlinkDialog still lets the user edit. At 61
	 * characters the text field is disabled.
	 */
	private static final int EDIT_TEXT_MAX_CHAR_NUM = 60;
	public  ActionParams mExtras = new ActionParams();
	/**
	 * Created on the first free-drawing command and reused after that. getFreeDrawingAction
	 * returns null until that first command.
	 */
	private InsertShapeWithFreeDrawingAction mFreeDrawingAction;
	/**
	 * Shared snapshot of the caret's formatting. Every toggle refreshes it with updateFormatStatus
	 * just before reading it, so values from an earlier call are never relied on.
	 */
	protected FormatStatus mFormatStatus = new FormatStatus();

	/**
	 * Filled lazily by checkMemberVariable from the activity's status manager, so it is null until
	 * performAction has run once.
	 */
	private WriteEditorStatusManager mWriteEditorStatusManager = null;
	/**
	 * Filled lazily by checkMemberVariable. Helpers such as hideSPopUp use it without a null
	 * check, so they depend on performAction having run first.
	 */
	private WriteEditorUIManager mWriteEditorUIManager = null;
	/**
	 * Filled lazily by checkMemberVariable. It may stay null if the activity still has no format
	 * toolbar after the UI manager has been asked for one.
	 */
	private FormatToolbarView mFormatToolbarManager = null;
	/**
	 * Replaced with a new dialog each time showEditMemoDialog runs.
	 */
	private EditMemoDialog mEditMemoDialog = null;
	/**
	 * Created once and reconfigured by initHyperlinkDialog before each show. confirmHyperlink
	 * reads the fields the user edited back from it.
	 */
	private HyperlinkDialog mHyperlinkDialog;
	/**
	 * Holds the link text offered when the dialog opened, so confirmHyperlink can tell whether the
	 * user changed it.
	 */
	private StringBuilder mLinkText;
	/**
	 * MediaStore entry that runCamera creates for the photo. insertPictureFromCamera reads it on
	 * success, and onActivityResult deletes it when the camera is cancelled.
	 */
	private Uri mImageUri;
	/**
	 * Last single-picture worker. If it is still alive, insertPicture stops it before starting the
	 * next one.
	 */
	private InsertPictureThread mPictureThead;
	/**
	 * Created once by initMemoDialog and reused for later new-memo commands.
	 */
	private NewMemoDialog mNewMemoDialog;

	/**
	 * Underline type that doToggleUnderline applies. It starts at 2, and the toggle resets it to 2
	 * whenever it holds 0 or -1.
	 */
	private int mUnderlineType = 2;

	/**
	 * Leaves the UI and status managers unset; checkMemberVariable fetches them on the first
	 * performAction.
	 */
	public WriteEditorActionManager(AbstractWriteActivity activity, WriteInterface nativeInf) {
		super(activity, nativeInf);
	}

	/**
	 * Shows or tears down the print preview overlay and keeps the activity's isPrintPreviewMode
	 * flag in step with it. When the preview view is missing from the layout, only the toolbar
	 * visibility changes.
	 */
	private void activePrintPreview(boolean active) {

		// A floating toolbar on a large screen is hidden while the preview is active and shown
		// again when it closes. A fixed toolbar is left alone.
		if (mFormatToolbarManager != null && !mFormatToolbarManager.isFixed() && DeviceUtils.isLargeScreen(mWriteActivity)) {
			mFormatToolbarManager.setVisible(!active);
		}

		WritePrintPreviewView previewView = (WritePrintPreviewView) mWriteActivity.findViewById(R.id.print_preview);

		if (previewView != null) {
			if (active) {

				// Views are initialised before the preview becomes visible. The popup and soft
				// keyboard are then closed so neither covers the preview.
				previewView.initViews(mWriteActivity, true);
				previewView.setVisibility(View.VISIBLE);
				hideSPopUp();
				mWriteActivity.hanldeSoftKeyboard(false);
				mWriteActivity.isPrintPreviewMode = true;
				previewView.setActive(true);

			} else {

				previewView.setVisibility(View.GONE);
				mWriteActivity.isPrintPreviewMode = false;
				// The preview's views are destroyed on close, so the next activation has to
				// initialise them again.
				previewView.destory();
			}

		}
	}

	/**
	 * The native side adds text to the selected shape and moves the caret into it. The view then
	 * gets caret handles and a soft keyboard so typing can start at once.
	 */
	private void addTextInShape() {
		AbstractWriteActivity activity = mWriteActivity;
		mNativeInterface.addTextInShape(activity.getDocType(), activity.getDocId());
		activity.onPositionSelected();
		activity.showSoftKeyboard();
		getWriteView().setCaretHandlerVisible(true);
	}

	/**
	 * Changes to capital letters for text. (A-Z)
	 */
	private void changeAllCaps() {
		mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
		// Only a stored value of exactly 1 counts as on. Any other value, such as a mixed
		// selection, turns all caps on. For example, 1 gives false and 0 gives true.
		boolean allCaps = mFormatStatus.allCaps != 1;
		mNativeInterface.changeAllCaps(mWriteActivity.getDocType(), mWriteActivity.getDocId(), allCaps);
	}

	/**
	 * Sets or removes bold text format. Toggle action.
	 */
	private void changeBold() {
		mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);

		// Same toggle rule as changeAllCaps: a bold value of 1 switches bold off, and any other
		// value switches it on.
		boolean bold = mFormatStatus.bold != 1;
		mNativeInterface.changeBold(mWriteActivity.getDocType(), mWriteActivity.getDocId(), bold);
	}

	/**
	 * Applies the border line set chosen by one of eight command ids. The line style, width and
	 * colour come from the items that changeCellFormat keeps up to date in the S-popup. Unknown
	 * ids do nothing.
	 */
	private void changeCellBorder(int ID) {
		int changedWapLineSet;
		switch (ID) {
			case 8888184:
				changedWapLineSet = 0;
				break;
			case 8888185:
				changedWapLineSet = 2;
				break;
			case 8888186:
				changedWapLineSet = 4;
				break;
			case 8888187:
				changedWapLineSet = 3;
				break;
			case 8888188:
				changedWapLineSet = 9;
				break;
			case 8888189:
				changedWapLineSet = 12;
				break;
			case 8888190:
				changedWapLineSet = 10;
				break;
			case 8888191:
				changedWapLineSet = 11;
				break;
			default:
				changedWapLineSet = -1;
				break;
		}

		// For example, id 8888186 gives 4, and that value is passed as the last argument to the
		// native call.
		if (changedWapLineSet != -1) {
			TabPopup sPopup = mWriteEditorUIManager.getSPopupHandler()
					.getObjectPropertiesSopUp().getSPopUp();
			// These item ids match the width (8888165) and colour (8888164) ids that
			// changeCellFormat writes, so the border uses the user's last picks.
			ListenableItem widthTrack = sPopup.findItemById(8888165);
			ListenableItem colorTrack = sPopup.findItemById(8888164);
			// The line style gallery lives in a depth view whose id is looked up from its item id,
			// so it is read from the depth content and not from the tab popup.
			int viewID = mWriteActivity.getWriteUIManager().getSPopupDepthViewId(8888163);

			ItemList lineStyleGalleryItem = (ItemList) mWriteEditorUIManager.getSPopupManager()
					.getDepthContent(viewID).findItemById(8888163);
			// The selected width is turned into text and parsed as a float. A selection that is
			// not a number throws NumberFormatException.
			String width = String.valueOf(widthTrack.getSelected());
			mNativeInterface.changeCellBorder(
					mWriteActivity.getDocId(),
					convertBorderStyleUiValueToModelValue(Integer.valueOf(lineStyleGalleryItem.getSelectedIndex())),
					UnitUtils.toBorderWidth(Float.parseFloat(width)),
					(Integer) colorTrack.getSelected(),
					changedWapLineSet);
		}
	}

	/**
	 * Format changes of table cell.
	 * 
	 * @param actionID the command id 
	 * @param value additional data
	 */
	private void changeCellFormat(int actionID, Object value) {
		int currentCaret = mWriteActivity.getDocId();

		// Only the shade colour reaches the document here. The other ids just record the picked
		// colour, width or border style in popup items, which changeCellBorder reads when a border
		// is applied.
		if (actionID == 8888162) {
			mNativeInterface.changeCellShadeColor(currentCaret, (Integer) value);
		}
		
		SPopupManager sPopupManager = mWriteEditorUIManager.getSPopupManager();

		TabPopup sPopup = mWriteEditorUIManager.getSPopupHandler()
				.getObjectPropertiesSopUp().getSPopUp();

		// Holds the displayed border width that the step buttons add to or subtract from.
		NumberGalleryItem widthItem = (NumberGalleryItem) sPopup.findItemById(8888165);

		switch (actionID) {
			case 8888162: {
				PaletteRowItem gallery = (PaletteRowItem) sPopup.findItemById(actionID);
				gallery.setSelected(value);
				
				// The depth view may not exist yet. In that case only the tab popup item is
				// updated.
				DepthContent content = sPopupManager.getDepthContent(mWriteActivity.getWriteUIManager().getSPopupDepthViewId(actionID));
				if(content != null) {
					content.setItemData(actionID, value);					
				}
			}
				break;

			case 8888164: {
				PaletteRowItem gallery = (PaletteRowItem) sPopup.findItemById(actionID);
				gallery.setSelected(value);
				
				DepthContent content = sPopupManager.getDepthContent(mWriteActivity.getWriteUIManager().getSPopupDepthViewId(actionID));
				if(content != null) {
					content.setItemData(actionID, value);					
				}
			}
				break;

			case 8888165:
			case 8888166:
			case 8888167: {
				// Width is derived per id. 8888167 adds 0.25 to the displayed width and 8888166
				// subtracts 0.25, so a displayed "1.5" becomes 1.25. 8888165 starts from 0 and
				// relies on value.
				float width = 0;
				if (actionID == 8888167) {
					width = Float.valueOf(widthItem.getDisplayValue()).floatValue() + 0.25f;
				}
				else if (actionID == 8888166) {
					width = Float.valueOf(widthItem.getDisplayValue()).floatValue() - 0.25f;
				}
				// A non-null value, such as a typed or picked width, overrides the stepped result.
				if (value != null) {
					width = Float.valueOf(String.valueOf(value));
				}

				// The smaller step stays enabled only above 0.25 and the bigger one only below 32.
				// At width 0.25 the smaller button is disabled.
				boolean enableSmaller = width > 0.25f;
				boolean enableBiger = width < 32;
				sPopup.setItemEnabled(8888166, enableSmaller);
				sPopup.setItemEnabled(8888167, enableBiger);

				// A width of 0 or less, for example 8888165 with a null value, updates the buttons
				// but stores no width.
				if (width > 0) {
					sPopup.setItemData(8888165, Float.valueOf(width));
					
					int ID = mWriteActivity.getWriteUIManager().getSPopupDepthViewId(8888165);
					DepthContent content = mWriteEditorUIManager.getSPopupManager().getDepthContent(ID);
					if(content != null){
						content.setItemData(8888165, Float.valueOf(width));				
					}
					
				}
			}
				break;

			default: {
				// Style ids with no icon mapping return -1 and leave the style item unchanged.
				int iconResource = convertBorderStyleActionIdToUiValue(actionID);
				if (iconResource != -1) {
					sPopup.setItemData(8888163, Integer.valueOf(iconResource));
				}
			}
				break;
		}

	}

	/**
	 * Only the column count varies. The other three arguments are the same for every column
	 * command.
	 */
	private void changeColumns(int columnCount) {
		mNativeInterface.changeColumnProperties(mWriteActivity.getDocId(), columnCount, false, 3, false);
	}

	/**
	 * This is the only command performAction lets through in viewer mode on a large screen, so it
	 * is how the editor leaves that mode. The toast reports the mode after the switch.
	 */
	private void changeEditorViewerMode() {
		mWriteEditorStatusManager.changeEditorViewerMode();
		if (mWriteEditorStatusManager.editorViewerMode == WriteEditorStatusManager.EditorViewerMode.VIEWER) {
			mWriteActivity.getWriteUIManager().showToastMessage(mWriteActivity.getResources().getString(2131165614));
		} else {
			mWriteActivity.getWriteUIManager().showToastMessage(mWriteActivity.getResources().getString(2131165613));
		}
	}

	/**
	 * Sets or removes emboss text format. Toggle action.
	 */
	private void changeEmboss() {
		mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
		boolean emboss = mFormatStatus.emboss != 1;
		mNativeInterface.changeEmboss(mWriteActivity.getDocType(), mWriteActivity.getDocId(), emboss);

	}

	/**
	 * It is also called imprint.
	 * Sets or removes imprint text format. Toggle action.
	 */
	private void changeEngrave() {
		mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
		boolean imprint = mFormatStatus.imprint != 1;
		mNativeInterface.changeImprint(mWriteActivity.getDocType(), mWriteActivity.getDocId(), imprint);
	}

	/**
	 * Changes the color of text.
	 * 
	 * @param autoColor true if setting as auto color
	 * @param color the color to set
	 */
	private void changeFontColor(boolean autoColor, Integer color) {
		mNativeInterface.changeFontColor(mWriteActivity.getDocType(), mWriteActivity.getDocId(), autoColor, color);
	}

	/**
	 * Changes the font of text.
	 * 
	 * @param fontName the font name to set
	 */
	private void changeFontName(String fontName) {
		mNativeInterface.changeFontName(mWriteActivity.getDocType(), mWriteActivity.getDocId(), fontName);
	}

	/**
	 * Changes the font size.
	 * 
	 * @param fontSize the font size to set
	 */
	private void changeFontSize(float fontSize) {
		mNativeInterface.changeFontSize(mWriteActivity.getDocType(), mWriteActivity.getDocId(), fontSize);
	}

	/**
	 * Changes a style of picture.
	 */
	private void changeImageStyle(Object data) {
		// data must be an Intent with extras. A missing selectedGridItem gives style 0.
		Intent intent = (Intent)data;
		int id = intent.getExtras().getInt("selectedGridItem", 0);
		mNativeInterface.changeImageStyle(mWriteActivity.getDocType(), mWriteActivity.getDocId(), id);
	}

	/**
	 * Sets or removes italic text format. Toggle action.
	 */
	private void changeItalic() {
		mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
		boolean italic = mFormatStatus.italic != 1;
		mNativeInterface.changeItalic(mWriteActivity.getDocType(), mWriteActivity.getDocId(), italic);
	}

	private void changeOutline() {
		mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
		// Same toggle rule: a stored outline value of 1 switches outline off, and anything else
		// switches it on.
		boolean outline = mFormatStatus.outline != 1;
		mNativeInterface.changeOutline(mWriteActivity.getDocType(), mWriteActivity.getDocId(), outline);
	}

	/**
	 * Changes paragraph's alignment.
	 * 
	 * @param align the alignment to set
	 */
	private void changeParagraphAlign(int align) {
		mNativeInterface.changeParagraphAlign(mWriteActivity.getDocType(), mWriteActivity.getDocId(), align);
	}

	/**
	 * Changes the line spacing of paragraphs.
	 */
	private void changeParagraphSpacingLine(int value, int ruleType) {
		mNativeInterface.changeParagraphSpacingLine(mWriteActivity.getDocType(), mWriteActivity.getDocId(),
				value, ruleType);
	}

	private void changeShadow() {
		mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
		// Same toggle rule for shadow: a stored value of 1 removes it, and anything else applies
		// it.
		boolean shadow = mFormatStatus.shadow != 1;
		mNativeInterface.changeShadow(mWriteActivity.getDocType(), mWriteActivity.getDocId(), shadow);
	}

	/**
	 * Changes auto shape fill color.
	 */
	private void changeShapeFillColor(int color) {
		mNativeInterface.changeShapeFillColor(mWriteActivity.getDocType(), mWriteActivity.getDocId(), color);
	}

	/**
	 * Changes auto shape line color.
	 */
	private void changeShapeLineColor(int color) {
		mNativeInterface.changeShapeLineColor(mWriteActivity.getDocType(), mWriteActivity.getDocId(), color);
	}

	/**
	 * Changes auto shape line end types.
	 */
	private void changeShapeLineEnd(int startHeadType, int endHeadType) {
		mNativeInterface.changeShapeLineEnd(mWriteActivity.getDocType(), mWriteActivity.getDocId(),
				startHeadType, endHeadType);
	}

	/**
	 * Changes auto shape line styles.
	 */
	private void changeShapeLineStyle(int style, int compoundType, int dashType) {
		mNativeInterface.changeShapeLineStyle(mWriteActivity.getDocType(), mWriteActivity.getDocId(),
				style, compoundType, dashType);
	}

	/**
	 * Changes auto shape line widths.
	 */
	private void changeShapeLineWidth(float width) {
		mNativeInterface.changeShapeLineWidth(mWriteActivity.getDocType(), mWriteActivity.getDocId(), width);
	}
	
	/**
	 * Changes a style of shape.
	 */
	private void changeShapeStyle(Object data) {
		Intent intent = (Intent)data;
		int id = intent.getExtras().getInt("selectedGridItem", 0);
		mNativeInterface.changeShapeStyle(mWriteActivity.getDocType(), mWriteActivity.getDocId(), id);
	}

	/**
	 * Changes to smaller capital letters for text.
	 */
	private void changeSmallCaps() {
		mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
		boolean smallCaps = mFormatStatus.smallCaps != 1;
		mNativeInterface.changeSmallCaps(mWriteActivity.getDocType(), mWriteActivity.getDocId(), smallCaps);
	}

	/**
	 * Sets or removes strikethrough format. Toggle action.
	 */
	private void changeStrike() {
		mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
		boolean strike = mFormatStatus.strike != 1;
		mNativeInterface.changeStrike(mWriteActivity.getDocType(), mWriteActivity.getDocId(), strike);
	} 

	/**
	 * Changes paragraph system's style.
	 */
	private void changeStyles(String style) {
		mNativeInterface.changeParagraphStyle(mWriteActivity.getDocId(), style);
	}

	/**
	 * Sets or removes subscript text format. Toggle action.
	 */
	private void changeSubscript() {
		mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
		// Vertical alignment 2 is what this method writes for subscript, and 0 clears it. Text
		// that is currently superscript (1) becomes subscript, and text already at 2 goes back to
		// 0.
		boolean subscript = mFormatStatus.vertAlign != 2;
		mNativeInterface.changeVertAlign(mWriteActivity.getDocType(), mWriteActivity.getDocId(), subscript ? 2 : 0);
	}

	/**
	 * Sets or removes superscript text format. Toggle action.
	 */
	private void changeSuperscript() {
		mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
		// Mirror of changeSubscript with value 1. Text that is subscript (2) becomes superscript,
		// and text at 1 goes back to 0.
		boolean superscript = mFormatStatus.vertAlign != 1;
		mNativeInterface.changeVertAlign(mWriteActivity.getDocType(), mWriteActivity.getDocId(), superscript ? 1 : 0);
	}

	/**
	 * Changes the table look.
	 * 
	 *  @param actionID the command id
	 */
	private void changeTblLook(int actionID) {
		// Each checkbox id maps to its own power-of-two flag, and the native table style option
		// call receives that flag. Any other id leaves the flag at 0.
		int checkBoxFlag = 0;
		switch(actionID){
		case 8888196: checkBoxFlag = 32; break;
		case 8888197: checkBoxFlag = 128; break;
		case 8888198: checkBoxFlag = 64; break;
		case 8888199: checkBoxFlag = 256; break;
		case 8888200: checkBoxFlag = 512; break;
		case 8888201: checkBoxFlag = 1024; break;
		default: break;
			}
		
		// A zero flag means the id was not a table look command, so nothing is sent.
		if (checkBoxFlag != 0) {
			mNativeInterface.changeTableStyleOption(mWriteActivity.getDocId(), checkBoxFlag);
		}
	}

	/**
	 * Underlines text.
	 * 
	 * @param type the underline type to set
	 */
	private void changeUnderline(int type) {
		mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
		// Only the type changes. The current underline colour flag and value are passed back
		// unchanged.
		changeUnderline(type, mFormatStatus.underlineColorFlag != 0, mFormatStatus.underlineColorValue);
	}

	/**
	 * Underlines text.
	 * 
	 * @param type the underline type to set
	 * @param color the underline color to set
	 */
	private void changeUnderline(int type, boolean flag, int color) {
		mNativeInterface.changeUnderline(mWriteActivity.getDocType(), mWriteActivity.getDocId(), type,
				flag, color);
	}

	private void changeUnderline(boolean flag, int color) {
		mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
		// Picking an underline colour on text with no underline (type -1 or 0) also applies type
		// 2. Text that is already underlined keeps its type. For example, type 5 stays 5.
		int underlineType = (mFormatStatus.underlineType == -1
				|| mFormatStatus.underlineType == 0) ? 2 : mFormatStatus.underlineType;
		changeUnderline(underlineType , flag, color);
	}

	/**
	 * Fetches the activity's UI manager, status manager and format toolbar the first time they are
	 * needed, then keeps them. performAction calls this before anything else.
	 */
	private void checkMemberVariable() {
		if (mWriteEditorUIManager == null) {
			mWriteEditorUIManager = (WriteEditorUIManager) mWriteActivity.getWriteUIManager();
		}
		if (mWriteEditorStatusManager == null) {
			mWriteEditorStatusManager = (WriteEditorStatusManager) mWriteActivity
					.getWriteStatusManager();
		}
		if (mFormatToolbarManager == null) {
			// When the activity has no toolbar yet, the UI manager's getter is called before the
			// activity is asked again.
			if (mWriteActivity.getFormatToolbarManager() == null) {
				mWriteEditorUIManager.getFormatToolbarManager();
			}
			mFormatToolbarManager = (FormatToolbarView) mWriteActivity.getFormatToolbarManager();
		}
	}

	/**
	 * Maps a border style command id to the number the style popup item stores. These are the same
	 * numbers convertBorderStyleUiValueToModelValue looks up.
	 */
	private int convertBorderStyleActionIdToUiValue(int actionID) {
		int imageResourceId = -1;
		switch (actionID) {
			case 8888168:
				imageResourceId = 2130838780;
				break;
			case 8888169:
				imageResourceId = 2130838776;
				break;
			case 8888171:
				imageResourceId = 2130838773;
				break;
			case 8888173:
				imageResourceId = 2130838768;
				break;
			case 8888177:
				imageResourceId = 2130838769;
				break;
			case 8888179:
				imageResourceId = 2130838770;
				break;
			case 8888181:
				imageResourceId = 2130838782;
				break;
			case 8888183:
				imageResourceId = 2130838777;
				break;
			// Ids without a mapping, such as 8888170, fall through and return -1.
			default:
				break;
		}
		return imageResourceId;
	}

	/**
	 * Turns the style gallery's selected index into the model's border style. The index picks an
	 * entry of TablePropertiesTab.CELL_BORDER_IMAGE_IDS, and that entry is matched against the
	 * same numbers the action-id converter uses.
	 */
	private int convertBorderStyleUiValueToModelValue(int uiValue) {
		// An index outside the array throws ArrayIndexOutOfBoundsException.
		int itemId = TablePropertiesTab.CELL_BORDER_IMAGE_IDS[uiValue];
		int value = -1;
		if (2130838780 == itemId) {
			value = 1;
		} else if (2130838776 == itemId) {
			value = 3;
		} else if (2130838773 == itemId) {
			value = 4;
		} else if (2130838768 == itemId) {
			value = 5;
		} else if (2130838769 == itemId) {
			value = 6;
		} else if (2130838770 == itemId) {
			value = 7;
		} else if (2130838782 == itemId) {
			value = 18;
		} else if (2130838777 == itemId) {
			value = 19;
		}
		// For example, command 8888169 stores 2130838776, and an index whose entry is 2130838776
		// gives model value 3. Unmatched entries return -1.
		return value;
	}

	private void copyContents() {
		AbstractWriteActivity activity = mWriteActivity;
		mNativeInterface.copyContents(activity.getDocType(), activity.getDocId());
		// The toast confirms the native copy.
		activity.showToastMessage(activity.getResources().getString(2131165611));
	}

	private void copyFormat() {
		AbstractWriteActivity activity = mWriteActivity;
		mNativeInterface.copyFormat(activity.getDocType(), activity.getDocId());
	}

	private void cutContents() {
		AbstractWriteActivity activity = mWriteActivity;
		mNativeInterface.cutContents(activity.getDocType(), activity.getDocId());
		hideSPopUp();
		// A cut removes the selection, so the caret may need to be restarted. validateCaret does
		// that after the popup is closed.
		validateCaret();
		activity.showToastMessage(activity.getResources().getString(2131165611));
	}

	/**
	 * Decreases font size for text.
	 */
	private void decreaseFontSize() {
		// performAction updates the selection tracker after this, because the text size changes.
		mNativeInterface.decreaseFontSize(mWriteActivity.getDocType(), mWriteActivity.getDocId(), 1);
	}

	private void deleteRowOrColumn(int actionID) {
		switch (actionID) {
			case 8888208:
				mNativeInterface.deleteRow(mWriteActivity.getDocId());
				break;
			case 8888209:
				mNativeInterface.deleteColumn(mWriteActivity.getDocId());
				break;
			default:
				break;
		}
		
		// Hides the S-popup when the table can no longer be edited.
		AbstractWriteActivity activity = mWriteActivity;
		// After the delete the table may be gone or no longer editable. The popup stays open only
		// while editing is still possible.
		boolean canEdit = mNativeInterface.canEditTable(activity.getDocId());
		if( canEdit == false ){
			SPopupManager osPopupManager = mWriteEditorUIManager.getSPopupManager();

			if (osPopupManager != null && osPopupManager.isCurrentPopupVisible() ) {
				mWriteEditorUIManager.getSPopupManager().hideAllPopups();
			}
		}	
	}

	private void deleteTable() {
		mNativeInterface.deleteTable(mWriteActivity.getDocId());
		hideSPopUp();
	}
	
	/**
	 * Toggles the default underline. Text with no underline (type -1 or 0) gets mUnderlineType.
	 * Text whose type equals mUnderlineType loses it. Text with any other type is switched to
	 * mUnderlineType.
	 */
	private void doToggleUnderline() {
		mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
		int underlineType = mUnderlineType;

		// mUnderlineType is repaired to 2 here if it ever holds 0 or -1, so the toggle never
		// applies "no underline" to plain text.
		if (mFormatStatus.underlineType == -1
				|| mFormatStatus.underlineType == 0) {
			if (underlineType == 0
					|| underlineType == -1) {
				underlineType = 2;
				mUnderlineType = underlineType;
			}
		} else if (mFormatStatus.underlineType == mUnderlineType) {
			underlineType = 0;
		}

		// Only type 2 is applied with a fixed colour flag and value. Any other result calls the
		// native underline with type 0 and keeps the current colour. For example, plain text gets
		// 2, and text with type 2 gets 0.
		if (underlineType == 2) {
			changeUnderline(2, true, 0x0FF00000);
		} else {
			changeUnderline(0,
					mFormatStatus.underlineColorFlag == 0 ? false
							: true, mFormatStatus.underlineColorValue);
		}
	}

	/**
	 * Renders a default ShapeInfo into a new bitmap through the native interface.
	 */
	private void drawShape() {
		ShapeInfo tempShape = new ShapeInfo();
		
		// The bitmap size is the shape size plus its extent, each truncated to int. If the sum is
		// 0 or less, Bitmap.createBitmap throws IllegalArgumentException.
		float width = tempShape.mW + tempShape.mExtentW;
		float height = tempShape.mH + tempShape.mExtentH;
		
		Bitmap bitmap = Bitmap.createBitmap((int)width, (int)height,
		        Bitmap.Config.ARGB_8888);
		mNativeInterface.drawShape(
				mWriteActivity.getDocId(), bitmap, tempShape.mId, width, height);
	}
	
	/**
	 * Like addTextInShape, but the native side edits the shape's existing text.
	 */
	private void editTextInShape() {
		AbstractWriteActivity activity = mWriteActivity;
		mNativeInterface.editTextInShape(activity.getDocType(), activity.getDocId());
		activity.onPositionSelected();
		activity.showSoftKeyboard();
		getWriteView().setCaretHandlerVisible(true);
	}

	/**
	 * Throws ClassCastException if the activity's view is not an editor view.
	 */
	private WriteEditorView getWriteView() {
		return (WriteEditorView)(mWriteActivity.getWriteView());
	}

	/**
	 * Shows or hides the recognised-text container to match the recognise toggle. It does nothing
	 * when the toggle is missing or not visible.
	 */
	private void handleRecognizeView() {
		ToggleButton recognizeButton = (ToggleButton) mWriteActivity
				.findViewById(R.id.btn_recognize);
		if (recognizeButton != null
				&& recognizeButton.getVisibility() == View.VISIBLE) {

			View recognizeView = mWriteActivity
					.findViewById(R.id.recognized_text_container);

			if (recognizeView != null) {
				// INVISIBLE rather than GONE keeps the container's layout space when it is hidden.
				// The button background is swapped to match the state.
				if (recognizeButton.isChecked()) {
					recognizeView.setVisibility(View.VISIBLE);
					recognizeButton.setBackgroundDrawable(mWriteActivity
							.getResources().getDrawable(2130838940));
				} else {
					recognizeView.setVisibility(View.INVISIBLE);
					recognizeButton.setBackgroundDrawable(mWriteActivity
							.getResources().getDrawable(2130838941));
				}
			}
		}
	}

	/**
	 * Returns false, so onActivityResult always goes on to its own switch.
	 */
	private boolean handleSpecificResultCode(int requestCode, int resultCode,
			Intent data) {
		return false;
	}

	/**
	 * Closes the S-popup only when it is visible, not docked and not in the middle of a
	 * transition. A docked popup stays open.
	 */
	private void hideSPopUp() {
		SPopupManager sPopupManager = mWriteEditorUIManager
				.getSPopupManager();
				
        if( sPopupManager != null && sPopupManager.isCurrentPopupVisible()
                        && !mWriteEditorUIManager.getSPopupManager().isDockedPopupShown() ) {
        	// Hiding during a transition is skipped. The popup then stays as the transition leaves
        	// it.
        	if( mWriteEditorUIManager.getSPopupManager().isTransitioning() == false ) 
        	    sPopupManager.hideAllPopups();
        }
	}

	private void increaseFontSize() {
		mNativeInterface.increaseFontSize(mWriteActivity.getDocType(), mWriteActivity.getDocId(), 320);
	}

	/**
	 * Reconfigures the single hyperlink dialog for one showing. prefill later decides between
	 * updating and inserting, and resultComplex seeds autoFill.
	 */
	private void initHyperlinkDialog(Activity activity, String address, String text,
			boolean prefill, boolean editable, boolean resultComplex) {

		if (mHyperlinkDialog == null) {

			mHyperlinkDialog = new HyperlinkDialog(activity);
		}

		mHyperlinkDialog.setMode(0);
		mHyperlinkDialog.setText(text);
		mHyperlinkDialog.prefillEnabled = prefill;
		// A null address becomes an empty string, so the dialog never gets null.
		mHyperlinkDialog.setAddress(address == null ? "" : address);
		mHyperlinkDialog.setTextFieldEnabled(true);
		mHyperlinkDialog.autoFill = resultComplex;

		// A null text keeps the field editable. Text over 60 characters, or text from a complex
		// result, locks the field and forces autoFill.
		if (text != null && (text.length() > EDIT_TEXT_MAX_CHAR_NUM || !editable)) {

			mHyperlinkDialog.setTextFieldEnabled(false);
			mHyperlinkDialog.autoFill = true;
		}
	}

	/**
	 * The memo dialog is built once and kept, so later calls reuse it.
	 */
	private void initMemoDialog(Activity activity) {
		if (mNewMemoDialog == null) {
			mNewMemoDialog = new NewMemoDialog(activity, mNativeInterface, mWriteActivity);
		}
	}

	private void insertAutoShape(int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. Any other result inserts nothing, and a missing shapeType
		// extra gives 0.
		if (resultCode == -1) {
			Bundle extras = data.getExtras();
			int actionId = extras.getInt("shapeType", 0); 
			mNativeInterface.insertAutoShape(mWriteActivity.getDocType(),
		    		mWriteActivity.getDocId(), actionId);
		}
	}

	private void insertEndnote() {
		// Endnotes are only inserted when the caret is in the body and outside a table. Otherwise
		// the command does nothing.
		if (mNativeInterface.isCaretInBody(mWriteActivity.getDocId())
				&& !mNativeInterface.isCaretInTable(mWriteActivity.getDocId())) {
			mNativeInterface.insertEndnote(mWriteActivity.getDocId());
		}
	}

	private void insertFootnote() {
		// Same placement rule as insertEndnote: body only, and not inside a table.
		if (mNativeInterface.isCaretInBody(mWriteActivity.getDocId())
				&& !mNativeInterface.isCaretInTable(mWriteActivity.getDocId())) {
			mNativeInterface.insertFootnote(mWriteActivity.getDocId());
		}
	}
	/**
	 * Shared by both insertPicture overloads. While it is showing, a new insertion request is
	 * ignored. It is built once and cannot be cancelled by the user.
	 */
	ProgressDialog mProgressDialog;

	/**
	 * Inserts one picture on a worker thread while the progress dialog is shown.
	 */
	private void insertPicture(RoBinary inStream) {
		// A showing dialog means an insertion is under way, so this request is dropped.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			return;
		}

		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mWriteActivity);
			mProgressDialog.setMessage(mWriteActivity.getString(2131165274));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();

		// Only one single-picture worker is kept. One that is still running is stopped before the
		// new one starts.
		if (mPictureThead != null && mPictureThead.isAlive()) {
			mPictureThead.stop();
		}

		// The worker gets this manager and the activity along with the binary.
		InsertPictureThread worker = new InsertPictureThread(this, mWriteActivity, inStream);
		mPictureThead = worker;
		worker.start();
	}
	
	/**
	 * Multi-picture version. It uses the same dialog gate but does not keep a reference to its
	 * thread.
	 */
	private void insertPicture(ArrayList pictureSet) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			return;
		}

		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mWriteActivity);
			mProgressDialog.setMessage(mWriteActivity.getString(2131165274));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
		
		// The picture list goes to the worker as given.
		new InsertPicturesThread(this, mWriteActivity, pictureSet).start();
	}

	/**
	 * Insert a picture from camera.
	 * InputStream is an inputStream for image.
	 * 
	 * @param resultCode result code
	 * @param data pictures Uri
	 */
	private void insertPictureFromCamera(int resultCode, Intent data) {
		// The photo is read from mImageUri, the entry runCamera created, not from data.
		if (resultCode == -1) {
			AbstractWriteActivity activity = mWriteActivity;
			if (activity != null && mImageUri != null) {
				
				// Oversized photos show a message and are not inserted.
				if(!ActionUtils.isWithinSizeLimit(activity, mImageUri)) {
					
					ActionUtils.showMessageOnUiThread(activity, 2131165531);
					
					return;
				}

				// If opening fails, the error is logged and is stays null, so nothing is inserted.
				InputStream is = null;
				try {
					is = activity.getContentResolver().openInputStream(mImageUri);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}

				// Without a document session the picture is not inserted.
				DocumentSession docSession = activity.getDocumentSessionManager().getDocumentSession();
				if (docSession != null && is != null) {
					insertPicture(RoBinary.create(is, docSession, null));
				}
			}
		}
	}

	/**
	 * Insert a picture from gallery.
	 * InputStream is an inputStream for image.
	 * 
	 * @param resultCode result code
	 * @param data pictures Uri
	 */
	private void insertPictureFromGallery(int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored.
		if (resultCode != -1) {
			return;
		}
		
		// The size check runs on the picked Uri before any stream is opened.
		if (ActionUtils.isWithinSizeLimit(mWriteActivity, data.getData())) {

			InputStream is = null;
			try {
				Uri imageUri = data.getData();
				is = mWriteActivity.getContentResolver().openInputStream(imageUri);
		
				insertPicture(RoBinary.create(is, mWriteActivity.getDocumentSessionManager().getDocumentSession(), null));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// The stream is closed in the finally block once insertPicture has returned.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		
		} else {
			ActionUtils.showMessageOnUiThread(mWriteActivity, 2131165531);
		}

	}

	/**
	 * Inserts pictures picked from a gallery that may return several items.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	private void insertPicturesFromGallery(int requestCode, int resultCode, Intent data) {
		if (resultCode != -1) {
			return;
		}

		// The size check uses data.getData(), the single Uri on the result.
		if (ActionUtils.isWithinSizeLimit(mWriteActivity, data.getData())) {
			ArrayList pictureSet = null;
			try {
				
				// Samsung gallery results, except on Nexus models, carry the picked list under
				// "selectedItems", but only for request 8888213. Request 8888214 from
				// performAction always reads "GalleryUri".
				if (DeviceVendor.isSamsung() && !Build.MODEL.contains("Nexus")
						&& requestCode == 8888213) {
					pictureSet = data.getParcelableArrayListExtra("selectedItems");
				} else {
					pictureSet = data.getParcelableArrayListExtra("GalleryUri");
				}

				// A result without the list inserts nothing.
				if (pictureSet != null) {
					insertPicture(pictureSet);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ActionUtils.showMessageOnUiThread(mWriteActivity, 2131165531);
		}
	}

	/**
	 * Dispatches to the native insert for rows above or below and columns left or right. Other ids
	 * do nothing.
	 */
	private void insertRowAOrColumn(int actionID) {
		switch (actionID) {
			case 8888204:
				mNativeInterface.insertRowAbove(mWriteActivity.getDocId());
				break;
			case 8888205:
				mNativeInterface.insertRowBelow(mWriteActivity.getDocId());
				break;
			case 8888206:
				mNativeInterface.insertColumnLeft(mWriteActivity.getDocId());
				break;
			case 8888207:
				mNativeInterface.insertColumnRight(mWriteActivity.getDocId());
				break;
			default:
				break;
		}
	}

	/**
	 * The action is created once with the free-drawing command id, and each run gets fresh, empty
	 * params.
	 */
	private void insertShapeWithFreeDrawing() {
		if(mFreeDrawingAction == null) {
			mFreeDrawingAction = new InsertShapeWithFreeDrawingAction(mWriteActivity, 8888216);
		}

		ActionParams extras = new ActionParams();

		mFreeDrawingAction.action(extras);
	}

	/**
	 * The first two entries are passed to the native call in that order. A shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void insertTable(int[] rowColumnValues) {
		mNativeInterface.insertTable(mWriteActivity.getDocId(), rowColumnValues[0], rowColumnValues[1]);
	}
	
	/**
	 * Inserts a text box with type 0 and readies typing. Unlike insertVerticalTextbox, it also
	 * closes the S-popup.
	 */
	private void insertTextbox() {
		mNativeInterface.insertTextbox(mWriteActivity.getDocType(), mWriteActivity.getDocId(), 0);
		mWriteActivity.showSoftKeyboard();
		getWriteView().setCaretHandlerVisible(true);
		hideSPopUp();
	}

	/**
	 * Same as insertTextbox but with type 4, and the S-popup is left open.
	 */
	private void insertVerticalTextbox() {
		mNativeInterface.insertTextbox(mWriteActivity.getDocType(), mWriteActivity.getDocId(), 4);
		mWriteActivity.showSoftKeyboard();
		getWriteView().setCaretHandlerVisible(true);
	}

	/**
	 * Empty or null input is rejected before the pattern is tried. Otherwise the whole text must
	 * match Patterns.EMAIL_ADDRESS.
	 */
	private boolean isValidEmail(CharSequence target) {
	    if (TextUtils.isEmpty(target)) {
	        return false;
	    } else {
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}

	private void mergeCells() {
		mNativeInterface.mergeCells(mWriteActivity.getDocId());
	}

	/**
	 * Follows the hyperlink at the caret. Type 0 (no link) does nothing.
	 */
	private void openHyperlink() {
		final int docId = mWriteActivity.getDocId();
		final int docType = mWriteActivity.getDocType();
		WriteEditorView vew = getWriteView();
		final HyperlinkInfo hyperlinkInfo = mNativeInterface.getHyperlinkInfo(docType, docId, false);	
		
		if (hyperlinkInfo.type != 0) {
			// Type 2 jumps to the bookmark named by data and redraws the view.
			if (hyperlinkInfo.type == 2) {
				mNativeInterface.goToBookmark(docId, hyperlinkInfo.data);
				vew.invalidate();
			} else if (hyperlinkInfo.type == 1 && URLUtil.isValidUrl(hyperlinkInfo.data)) {
				NetworkWarningHelper.showNetworkWarning(mWriteActivity, new Runnable() {

					@Override
					public void run() {
						mNativeInterface.visitHyperlink(docType, docId);
						mWriteActivity.getWriteView().invalidate();
						Intent webIntent = new Intent(Intent.ACTION_VIEW);
						webIntent.setData(Uri.parse(WriteUtils.convertToURLString(hyperlinkInfo.data)));
						mWriteActivity.SetActivityHided(true);

						if (!IntentUtils.startActivity(mWriteActivity, webIntent, true)) {
							AlertDialog.Builder adb = new AlertDialog.Builder(
									mWriteActivity);
							adb
									.setMessage(mWriteActivity.getString(2131165629));
							adb.setPositiveButton(mWriteActivity.getString(2131165393),
									null);
							adb.create().show();
						}
					}
				});
				
			} else if (hyperlinkInfo.data.startsWith("mailto:")) {
				String address = hyperlinkInfo.data.split(":", -1)[1];
				if (isValidEmail(address)) {
					mNativeInterface.visitHyperlink(mWriteActivity.getDocType(),
							mWriteActivity.getDocId());
					mWriteActivity.getWriteView().invalidate();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(WriteUtils.convertToURLString(hyperlinkInfo.data)));
					mWriteActivity.SetActivityHided(true);
					
					if (!IntentUtils.startActivity(mWriteActivity, intent, true)) {
						AlertDialog.Builder adb = new AlertDialog.Builder(mWriteActivity);
						adb.setMessage(mWriteActivity.getString(2131165629));
						adb.setPositiveButton(mWriteActivity.getString(2131165393), null);
						adb.create().show();	
					}
				} else {
					mWriteActivity.showInvalidHyperlinkMsg(hyperlinkInfo.data);
				}
			} else if (!hyperlinkInfo.isValid()) {
				// Links that match no branch and are not valid show the invalid-link message.
				// Valid ones do nothing.
				mWriteActivity.showInvalidHyperlinkMsg(hyperlinkInfo.data);	
			} 
		}
	}

	/**
	 * Pastes contents of clipboard.
	 */
	private void pasteContents() {

		AbstractWriteActivity activity = mWriteActivity;

		// The system clipboard decides the source. Clips labelled for this document, or no clip at
		// all, use the native paste. Other clips go through pasteFromClipboard.
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(AbstractWriteActivity.CLIPBOARD_SERVICE);
		
		if(clipboard.hasPrimaryClip()) {
			
			ClipData clip = clipboard.getPrimaryClip();
			
			// The label check ties a clip to the current document id, so a clip from another
			// document is treated as external.
			if (WriteEditorClipboardUtils.isInternalKey(clip.getDescription().getLabel(), activity.getDocId())) {
				mNativeInterface.pasteContents(activity.getDocType(), activity.getDocId(), 0, null);
			} else {
				WriteEditorClipboardUtils.pasteFromClipboard(activity, clip);	    
			}
			
		} else {
			// With no primary clip the native paste still runs, using whatever the native side
			// holds.
			mNativeInterface.pasteContents(activity.getDocType(), activity.getDocId(), 0, null);
		}

		// A paste can replace the selection with a caret, so the caret is restarted if needed.
		validateCaret();
		
	}

	/**
	 * Pastes format properties from Copy action.
	 */
	private void pasteFormat() {
		AbstractWriteActivity activity = mWriteActivity;

		mNativeInterface.pasteFormat(activity.getDocType(), activity.getDocId());
		validateCaret();
	}

	private void redo() {
		AbstractWriteActivity activity = mWriteActivity;
		WriteEditorView editorView = getWriteView();

		// Scrolling is stopped before redo so the view does not keep moving while the native state
		// changes.
		editorView.stopScroll();
		mNativeInterface.redo(activity.getDocType(), activity.getDocId(), -1, true);
		validateCaret();
	}

	private void runCamera() {
		try {
			// The photo is named after the current time to the second, for example
			// 20240101120000.jpg style names.
			String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";

			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, fileName);
			values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
			// The new MediaStore row's Uri is kept in mImageUri. The camera writes into it, and
			// onActivityResult reads or deletes it.
			mImageUri = mWriteActivity.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			Intent shotIntent = IntentUtils.createCameraIntent(mImageUri);

			// Request code 8888212 is matched by the camera case in onActivityResult.
			IntentUtils.startForResult(mWriteActivity, shotIntent, 8888212);

		} catch (Exception e) {
			// Any failure is only logged. mImageUri keeps whatever the insert returned, possibly
			// null.
			Log.e("InsertPictureFromCamera", "could not create a temp file.", e);
		}
	}

	/**
	 * Starts cropping the active shape. The tracker gets the shape, a handle image and octangular
	 * resize before prepare is called.
	 */
	private void runPictureCrop() {

		WriteEditorView writeView = (WriteEditorView) mWriteActivity.getWriteView();
		WriteCropTracker cropTracker = writeView.getCropTracker();

		// A null active target is passed on to the tracker as is.
		ShapeInfo shapeInfo = writeView.getMultiShapeBoundsHandler().getActiveTarget();

		cropTracker.setTarget(shapeInfo);
		cropTracker.setHandler(BitmapFactory.decodeResource(mWriteActivity.getResources(),
				2130837615));

		cropTracker.setShapeOctangularResize(true);

		cropTracker.prepare();
	}

	/**
	 * Downsamples images larger than 512 in either dimension, applies the EXIF rotation and
	 * re-wraps the result as a PNG RoBinary in the document session. For example, 512x512 is
	 * returned untouched and 513x100 is resampled.
	 */
	public static RoBinary convertSamplingBimap(AbstractWriteActivity activity, RoBinary oImageStream) {
	    DocumentSession oDocSession = activity.getDocumentSessionManager().getDocumentSession();

	    int[] dim = new int[2];
	    BitmapUtils.decodeImageSize(oImageStream, dim);
	    Log.d("HWriteGallerHandler", "Bitmap size = width : " + dim[0] + ", height : " + dim[1]);

	    // Both sides must be at most 512 for the original to be returned.
	    if (dim[0] <= 512 && dim[1] <= 512) {
	        return oImageStream;
	    }

	    String sSrcPath = null;
	    // ExifInterface needs a file path. A file-backed binary uses its source file, and any
	    // other binary is first copied into a session temp file.
	    if (oImageStream instanceof FileRoBinary) {
	        sSrcPath = ((FileRoBinary)oImageStream).srcFile.getAbsolutePath();
	    } else {
	        // Copy failures are only printed, so EXIF reading may then find an empty or partial
	        // file.
	        File tmp = activity.getDocumentSessionManager().getDocumentSession().createTempFile("seltatec", null);
	        sSrcPath = tmp.getAbsolutePath();
            BufferedOutputStream bos = null;
            BufferedInputStream bis = null;
            try {
	            bos = new BufferedOutputStream(new FileOutputStream(tmp));
	            bis = new BufferedInputStream(oImageStream.getInputStream());
	            IoUtil.copy(bis, bos);
            } catch(Throwable e) {
                e.printStackTrace();
            } finally {
                IoUtil.closeQuietly(bos);
                IoUtil.closeQuietly(bis);
            }
	    }

	    // The bitmap is decoded from the stream with a 512 by 512 request.
	    Bitmap resultBmp = BitmapUtils.decodeSampledBitmap(oImageStream, 512, 512);

	    ExifInterface exif = null;
	    try {
	        exif = new ExifInterface(sSrcPath);
	    } catch (IOException e) {
	        Log.e("HwriteGalleryHandler", "cannot read exif", e);
	    }
	    if (exif != null) {
	        // A missing tag gives -1 and skips rotation. Orientation values other than 90, 180 and
	        // 270 leave the bitmap as decoded.
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	        if (orientation != -1) {
	            // We only recognize a subset of orientation tag values.
	            switch (orientation) {
	            // For 270 degrees the canvas swaps width and height. Translating by the old width
	            // and then rotating maps point (x, y) to (y, w - x). A 400x300 bitmap becomes
	            // 300x400 and stays inside it.
	            case ExifInterface.ORIENTATION_ROTATE_270:
	                Bitmap tmp = Bitmap.createBitmap(resultBmp.getHeight(), resultBmp.getWidth(), Bitmap.Config.ARGB_8888);

	                Canvas canvas = new Canvas(tmp);
	                canvas.translate(0, resultBmp.getWidth());
	                canvas.rotate(270);
	                canvas.drawBitmap(resultBmp, 0, 0, null);

	                resultBmp.recycle();
	                resultBmp = tmp;
	                break;

	            // For 180 degrees the size is kept. Translating by (w, h) and rotating maps (x, y)
	            // to (w - x, h - y).
	            case ExifInterface.ORIENTATION_ROTATE_180:
	                Bitmap tmp2 = Bitmap.createBitmap(resultBmp.getWidth(), resultBmp.getHeight(), Bitmap.Config.ARGB_8888);

	                Canvas canvas2 = new Canvas(tmp2);
	                canvas2.translate(resultBmp.getWidth(), resultBmp.getHeight());
	                canvas2.rotate(180);
	                canvas2.drawBitmap(resultBmp, 0, 0, null);

	                resultBmp.recycle();
	                resultBmp = tmp2;
	                break;

	            // For 90 degrees the sides swap. Translating by the old height maps (x, y) to (h -
	            // y, x).
	            case ExifInterface.ORIENTATION_ROTATE_90:
	                Bitmap tmp3 = Bitmap.createBitmap(resultBmp.getHeight(), resultBmp.getWidth(), Bitmap.Config.ARGB_8888);

	                Canvas canvas3 = new Canvas(tmp3);
	                canvas3.translate(resultBmp.getHeight(), 0);
	                canvas3.rotate(90);
	                canvas3.drawBitmap(resultBmp, 0, 0, null);

	                resultBmp.recycle();
	                resultBmp = tmp3;
	                break;

	            default:
	                break;
	            }
	        }
	    }

        // Every call reuses the fixed name "sampledBitmap" in the session temp directory.
        String sTmpName = "sampledBitmap";
        File tmpFile = new File(oDocSession.getTempDir(), sTmpName);
        FileOutputStream resultOutputStream = null;
	    ByteArrayOutputStream baos = null;

	    try {
	        tmpFile.createNewFile();
	        baos = new ByteArrayOutputStream();
	        // PNG is lossless, so the quality argument 0 has no effect.
	        resultBmp.compress(Bitmap.CompressFormat.PNG, 0, baos);
            byte[] resultArray = baos.toByteArray();
	        resultOutputStream = new FileOutputStream(tmpFile);
	        resultOutputStream.write(resultArray);
	    } catch (IOException e) {
            e.printStackTrace();
	    }finally {
            if (resultOutputStream != null) {
                try {
                    resultOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
	    }
        // If the file could not be written, the binary is returned unchanged. Otherwise it is
        // replaced by a new RoBinary over the file, and the file is then deleted.
        if (tmpFile.exists()) {
            Uri imageUri =  Uri.fromFile(tmpFile);
            InputStream fis = null;
            try {
                fis = activity.getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            oImageStream = RoBinary.create(fis, oDocSession, null);
            tmpFile.delete();
        }
	    
	    return oImageStream;
	}

	/**
	 * Scales the size down to fit into a square of 800dp, keeping its aspect ratio.
	 */
	public static void scale(AbstractWriteActivity activity, int[] size) {
		// The bound is 800 density-independent pixels. At density 2, max is 1600, and {3200, 1200}
		// becomes {1600, 600}. Sizes within max on both sides are unchanged, and equal sides take
		// the height branch.
		int max = (int) (activity.getResources().getDisplayMetrics().density * 800.0F);
		if (size[0] > max || size[1] > max) {
			if (size[0] > size[1]) {
				int width = size[0];
				size[0] = max;
				size[1] = Math.round((float) max * size[1] / width);
			} else {
				int height = size[1];
				size[1] = max;
				size[0] = Math.round((float) max * size[0] / height);
			}
		}
	}

	/**
	 * Scales the size down to fit into a square of 800 pixels, keeping its aspect ratio.
	 */
	public static void scale(int[] size) {
		// Pixel version of the same fit. {1000, 2000} takes the height branch and becomes {400,
		// 800}.
		if (size[0] > 800 || size[1] > 800) {
			if (size[0] > size[1]) {
				int width = size[0];
				size[0] = 800;
				size[1] = Math.round(size[1] * 800.0F / width);
			} else {
				int height = size[1];
				size[1] = 800;
				size[0] = Math.round(size[0] * 800.0F / height);
			}
		}
	}

	/**
	 * 8888040 selects the current cell and 8888039 the whole table. Other ids do nothing.
	 */
	private void selectTable(int actionId) {

		int docId = mWriteActivity.getDocId();

		switch (actionId) {
			case 8888040:
				mNativeInterface.selectCell(docId, 0, 0, true);
				break;
			case 8888039:
				mNativeInterface.selectTable(docId, 0, 0, true);
				break;
			default:
				break;
		}

	}

	/**
	 * Selects a word from the caret location.
	 */
	private void selectWord() {

		// The word is selected before the context menu is set up, so the hyperlink lookup sees the
		// new selection.
		mNativeInterface.selectWord(mWriteActivity.getDocType(), mWriteActivity.getDocId());

		// show Cut/Copy/Hyperlink menu
		IWriteContextMenuHandler contextMenuHandler = mWriteActivity.getWriteUIManager().getContextMenuHandler();

		if (contextMenuHandler != null) {
			HyperlinkInfo hyperlink = mNativeInterface.getHyperlinkInfo(mWriteActivity.getDocType(), mWriteActivity.getDocId(), false);
			// A selection over a hyperlink that is not single marks the hyperlink item as
			// excepted. Any other selection clears that mark.
			if (hyperlink.type != 0 && !hyperlink.isSingle()) {
				contextMenuHandler.setExceptHyperlinkMenuItem(true);
			} else {
				contextMenuHandler.setExceptHyperlinkMenuItem(false);
			}
			contextMenuHandler.showContextMenuOnTextSelection(1, WriteEventHandler.SelectionState.ON_LEFT);
			mWriteActivity.getWriteView().invalidate();
		}
	}

	/**
	 * Built anew each time, unlike the new-memo dialog.
	 */
	private void showEditMemoDialog() {
		mEditMemoDialog = new EditMemoDialog(mWriteActivity,
				mNativeInterface, mWriteActivity);
		mEditMemoDialog.show();
	}

	/**
	 * Request code 8888213 is matched by the gallery case in onActivityResult.
	 */
	private void showGallery() {
		Intent intent = IntentUtils.createGalleryIntent();
		IntentUtils.startForResult(mWriteActivity, intent, 8888213);
	}

	/**
	 * Applies the values entered in the hyperlink dialog to the document.
	 */
	final void confirmHyperlink() {
		// The dismiss listener calls this, so it runs whenever the hyperlink dialog closes.
		// mLinkText must already be set by showHyperlinkDialog.
		boolean autoFill = mHyperlinkDialog.autoFill;
		String text;
		if (!autoFill) {
			text = mHyperlinkDialog.text;
			// Text left as it was offered counts as auto-filled, so the native side keeps the
			// document text.
			if (text.equals(mLinkText.toString())) {
				autoFill = true;
			}
		} else {
			text = null;
		}
		// prefillEnabled is true only when an existing single hyperlink was opened. That one is
		// updated; otherwise a new hyperlink is inserted at the selection.
		if (mHyperlinkDialog.prefillEnabled) {
			String address = mHyperlinkDialog.address;
			mNativeInterface.updateHyperlink(mWriteActivity.getDocType(),
					mWriteActivity.getDocId(), autoFill, address, null, text);
		} else {
			String address = mHyperlinkDialog.address;
			mNativeInterface.insertHyperlink(mWriteActivity.getDocType(),
					mWriteActivity.getDocId(), autoFill, address, null, text);
		}
	}

	/**
	 * Start to show a dialog from Insert--Hyperlink menu.
	 */
	private void showHyperlinkDialog() {
		boolean applyText = false;
		String displayText = null;
		boolean wordSelected = false;
		String address = null;

		// mLinkText is reused across dialogs and cleared here, so confirmHyperlink compares
		// against this opening only.
		if (mLinkText == null) {
			mLinkText = new StringBuilder();
		}
		else if (mLinkText.length() > 0) {

			mLinkText.delete(0, mLinkText.length());
		}
		final int docId = mWriteActivity.getDocId();
		HyperlinkInfo hyperlinkInfo = mNativeInterface.getHyperlinkInfo(mWriteActivity.getDocType(),
				docId, true);
		// A complex result makes the text read-only in the dialog.
		boolean isEditable = !hyperlinkInfo.isResultComplex();
		final Range haveTextRange = new Range();
		Range doubleSelectionRange = new Range();

		// With no hyperlink at the caret and nothing selected, the word at the caret is selected
		// to give link text. The original caret range is saved so it can be restored on dismiss.
		if (hyperlinkInfo.type == 0) {
			String selectedText = mNativeInterface.getSelectedText(docId);

			if (selectedText == null || selectedText.equals("")) {

				// Saved before selectWord moves the selection.
				mNativeInterface.getRange(docId, haveTextRange);
				mNativeInterface.selectWord(mWriteActivity.getDocType(), docId);

				String selectedTemp = mNativeInterface.getSelectedText(docId);

				if (selectedTemp != null && !selectedTemp.equals("")) {
					mNativeInterface.getRange(docId, doubleSelectionRange);
					char[] selectionWord = selectedTemp.toCharArray();
					char lastWordAlphabet = selectionWord[selectionWord.length - 1];

					// A selected word ending in a newline or space has its end pulled back by one.
					// For example, a range 10 to 15 over "word " becomes 10 to 14.
					if (lastWordAlphabet == '\n' || lastWordAlphabet == ' ') {
						mNativeInterface.setRange(docId, doubleSelectionRange.mStart, doubleSelectionRange.mEnd - 1);
					}

				}
				// The link information is read again, because the new selection may touch a
				// hyperlink.
				hyperlinkInfo = mNativeInterface.getHyperlinkInfo(mWriteActivity.getDocType(),
						docId, true);
				isEditable = !hyperlinkInfo.isResultComplex();
				String result = mNativeInterface.getSelectedText(docId);

				// wordSelected records that this method changed the selection, so the dismiss
				// listener knows to restore it.
				if (result != null && !result.equals("")) {
					wordSelected = true;
				}

			}
			// Spaces, tabs and newlines are trimmed in that order before the text is offered.
			String target = mNativeInterface.getSelectedText(docId);
			if (target != null && target.length() > 0) {
				target = WriteUtils.trim(target, ' ');
				target = WriteUtils.trim(target, '\t');
				target = WriteUtils.trim(target, '\n');
			}
			displayText = target;
		} else {
			// An existing single hyperlink opens in update mode. Any other hyperlink returns
			// without showing the dialog.
			address = hyperlinkInfo.data;
			if (hyperlinkInfo.isSingle()) {
				applyText = true;
			} else {
				return;
			}
			if (hyperlinkInfo.text != null) {
				displayText = hyperlinkInfo.text;
			}
		}
		if (displayText != null) {
			mLinkText.append(displayText);
		}

		initHyperlinkDialog(mWriteActivity, address, displayText, applyText,
				isEditable, hyperlinkInfo.isResultComplex());

		// Hides currently focused (software) keyboard.
		View focusedView = mWriteActivity.getWriteView();
		if (focusedView.isFocused()) {
			InputMethodManager imm = (InputMethodManager) mWriteActivity.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}
		// Copied to a final local so the dismiss listener can read it.
		final boolean _wordSelected = wordSelected;
		mHyperlinkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				confirmHyperlink();
				// The hyperlink is applied first, and only then is the caret range from before the
				// word selection put back.
				if (_wordSelected) {
					mNativeInterface.setRange(docId, haveTextRange.mStart, haveTextRange.mEnd);
				}
			}
		});
		mHyperlinkDialog.show();
	}

	/**
	 * Hides the soft keyboard if the editor view has focus, then shows the shared new-memo dialog.
	 */
	private void showNewMemoDialog() {
		initMemoDialog(mWriteActivity);
		
		// Hides currently focused (software) keyboard.
		View focusedView = mWriteActivity.getWriteView();
		if (focusedView.isFocused()) {
			InputMethodManager imm = (InputMethodManager) mWriteActivity.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}
		mNewMemoDialog.show();
	}

	/**
	 * Shows the page setup menu popup with 1 and hides the soft keyboard.
	 */
	private void showPageSetupMenu() {
		WriteEditorSPopupHandler popupHandler = mWriteEditorUIManager.getSPopupHandler();
		SPopupManager sPopupManager = mWriteEditorUIManager.getSPopupManager();

		PageInfo info = new PageInfo();
		mNativeInterface.getPageInfo(mWriteActivity.getDocId(), info);

		int id = popupHandler.getSPopupPageSetupMenuId();
		// Menu id 0 means the page setup menu has not been built yet, so it is built and its id
		// read again.
		if (id == 0) {
			popupHandler.initPageSetupMenu();
			id = popupHandler.getSPopupPageSetupMenuId();
		}
		sPopupManager.showPopup(id, 1);
		mWriteActivity.hanldeSoftKeyboard(false);
	}

	/**
	 * Offers to resize the active shape. The dialog starts at the shape's current size in display
	 * units, and only a changed size reaches the native side.
	 */
	private void showResizeDialog() {
		if (mWriteActivity == null) {
			return;
		}

		WriteEditorView editorView = (WriteEditorView)mWriteActivity.getWriteView();
		if (editorView.getMultiShapeBoundsHandler() == null) {
			return;
		}

		final ShapeInfo info = editorView.getMultiShapeBoundsHandler().getActiveTarget();

		final WriteDocument document = editorView.getDocument();
		if (document == null || mNativeInterface == null) {
			return;
		}

		// The zoom is needed because the shape's size is in on-screen pixels.
		final double zoom = mNativeInterface.getZoom(document);

		if (info != null) {
			// Pixels are converted, divided by the zoom to undo it, then turned into display units
			// and rounded. At zoom 2 the on-screen width is halved before conversion.
			double w = UnitUtils.fromPixels((double) info.mW) / zoom;
			double h = UnitUtils.fromPixels((double) info.mH) / zoom;

			float wDpi = UnitUtils.toDisplayUnit((float)w);
			float hDpi = UnitUtils.toDisplayUnit((float)h);

			final int _Wd = Math.round(wDpi);
			final int _Hd = Math.round(hDpi);

			AlertDialog dialog = SizeDialogFactory.createSizeDialog(
					mWriteActivity, _Wd, _Hd, 800, 800, 
					new OnSizeConfirmedListener() {
						public void onPositive(DialogInterface d, int width, int height) {
							// Confirming the starting size unchanged sends nothing, so no edit is
							// made.
							if (width == _Wd && height == _Hd) {
								return;
							}

							mNativeInterface.resizeAutoshape(
									mWriteActivity.getDocId(),
									0, 0, width, height);
						}
					});

			dialog.show();
		}
	}

	private void showScribblePadActivity() {
		Intent scribblePadIntent = IntentUtils.createScribblePadIntent(mWriteActivity);
		IntentUtils.startForResult(mWriteActivity, scribblePadIntent, 8888215);
	}

	/**
	 * Create a dialog box to get size of image. 
	 * 
	 * @param bin RoBinary for an image
	 */
	private void showSizeDialog(final RoBinary bin) {
		int[] dimensions = new int[2];
		scale(BitmapUtils.decodeImageSize(bin, dimensions));
		// Both limits are 800, the same bound that scale(int[]) fits the image into.
		AlertDialog dialog = SizeDialogFactory.createSizeDialog(
				mWriteActivity, dimensions[0], dimensions[1], 800,
				800, new OnSizeConfirmedListener() {
					public void onPositive(DialogInterface d, int width, int height) {
						insertPicture(bin);
					}
				});			
		dialog.show();
	}

	/**
	 * Makes virtual(software) keyboard appear and disappear.
	 */
	private void showSoftInput() {
		mWriteActivity.toggleSoftInput();
	}

	/**
	 * Opens the split-cells dialog fragment. Its action remembers the current document id.
	 */
	private void splitCells() {
		int docId = mWriteActivity.getDocId();

		ViewAction actionListener =
				new SplitCellsAction(docId, mNativeInterface);

		// The fragment is shown with the tag "SplitCellsDialog" on the activity's fragment
		// manager.
		SplitCellsDialog.newInstance(actionListener).show(mWriteActivity.getFragmentManager(), "SplitCellsDialog");
	}

	/**
	 * Shows (or hides) S-pen Popup menu properties.
	 * 
	 * @param actionId the command id of the property
	 */
	private void toggleSPopupProperties(int actionId) {
		mWriteActivity.hideSoftKeyboard();
		WriteEditorSPopupHandler popupHandler = mWriteEditorUIManager.getSPopupHandler();
		SPopupManager sPopupManager = mWriteEditorUIManager.getSPopupManager();
		int shownSpopupActionId = mWriteEditorUIManager.getShownSpopupActionId();

		if (sPopupManager.isCurrentPopupVisible()
				&& shownSpopupActionId == actionId) {
			sPopupManager.hideAllPopups();
		} else {
			mWriteEditorStatusManager.updateEnabledObjectContents();
			
			popupHandler.getObjectPropertiesSopUp().show();

			mWriteEditorUIManager.setShownSPopupActionId(actionId);
		}
	}

	/**
	 * Undo also resets the find context and clears find results, because the found positions may
	 * no longer match the text.
	 */
	private void undo() {
		AbstractWriteActivity activity = mWriteActivity;
		WriteEditorView editorView = getWriteView();

		// Scrolling is stopped first so the undo is not drawn against a moving view.
		editorView.stopScroll();				
		mNativeInterface.undo(activity.getDocType(), activity.getDocId(), -1, true);
		mNativeInterface.resetFindContext(activity.getDocId());

		WriteEditorView writeView = (WriteEditorView) mWriteActivity.getWriteView();
		SPopupManager sPopupManager = mWriteEditorUIManager.getSPopupManager();
		// The S-popup is closed only when it is visible, not docked, not in a transition, and no
		// shape is active. A still-selected shape keeps its popup.
		if (sPopupManager.isCurrentPopupVisible() && !sPopupManager.isDockedPopupShown()
				&& !sPopupManager.isTransitioning()
				&& writeView.getMultiShapeBoundsHandler().getActiveTarget() == null) {
			mWriteEditorUIManager.getSPopupManager().hideAllPopups();
		}

		getFindContext().clearResult();
		validateCaret();
		
	}

	/**
	 * Restarts the caret after an edit that may have created one.
	 */
	final void validateCaret() {
		AbstractWriteActivity activity = mWriteActivity;
		
		if (mNativeInterface.hasCaret(activity.getDocId())) {
			WriteEditorView editorView = (WriteEditorView) activity
					.getWriteView();
			// A caret that is already active is left alone, so calling this twice does not restart
			// it.
			if (!editorView.getCaret().isActive()) {
				editorView.getCaret().start();
			}
		}
		
	}

	/**
	 * Applies an image style id directly, with no Intent unwrapping as in changeImageStyle.
	 */
	@Override
	public void applyStyle(int style) {
	    mNativeInterface.changeImageStyle(mWriteActivity.getDocType(), mWriteActivity.getDocId(), style);
	}

	public void changeChartStyle(Object data) {
	}

	public void changeChartType(Object data) {
	}

	/**
	 * The selection tracker is updated after the zoom so shape frames match the new scale.
	 */
	@Override
	protected void changeZoom(float zoom) {
		
		super.changeZoom(zoom);
		
		WriteEditorView writeView = ((WriteEditorView) mWriteActivity.getWriteView());
		writeView.getMultiShapeBoundsHandler().updateTracker();
	}

	/**
	 * Returns the id unchanged. performAction dispatches on what this returns.
	 */
	public int convertChartActionID(int actionID) {
		return actionID;
	}

	/**
	 * The editor preferences screen receives the SDK mode flag under "SDKMode".
	 */
	@Override
	protected Intent createPreferenceIntent() {
		Intent intent = new Intent(mWriteActivity, WriteEditorPreferences.class);
		intent.putExtra("SDKMode", mWriteActivity.isSDKMode());
		return intent;
	}

	/**
	 * Removes text through the native interface, then closes the S-popup.
	 */
	public void deleteBackward() {
		mNativeInterface.removeText(mWriteActivity.getDocType(), mWriteActivity.getDocId());
		hideSPopUp();
	}

	public void editChartData() {
	}
	
	public void editChartData(int resultCode, Intent data) {
	}

	/**
	 * Null until the first free-drawing command has run.
	 */
	public InsertShapeWithFreeDrawingAction getFreeDrawingAction() {
		return mFreeDrawingAction;
	}

	public void insertChart(Object data) {
	}

	/**
	 * Notifies that the activity is ended.
	 * 
	 * @param requestCode the request code
	 * @param resultCode the result code of the activity started
	 * @param data the data returned by the activity started
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Always false, so control goes on to the switch.
		if (handleSpecificResultCode(requestCode, resultCode, data)) {
			return;
		}
		
		boolean doUpdate = true;
		
		switch (requestCode) {
			// On a cancelled camera result (0), the MediaStore entry made by runCamera is deleted.
			// The status is then updated as for other requests.
			case 8888212: {
				if (resultCode == 0) {
					if (mImageUri != null) {
						MediaScanHelper.deleteMediaByUri(mWriteActivity, mImageUri);
					}
					break;
				}
			
				insertPictureFromCamera(resultCode, data);
				// Picture insertion shows its own progress, so the status update is skipped.
				doUpdate = false;

			} break;
	
			case 8888213: {
            
				// Samsung devices other than Nexus models go through the multi-picture path. All
				// other devices insert the single picked picture.
				if ((DeviceVendor.isSamsung() && !Build.MODEL.contains("Nexus"))) {
				    insertPicturesFromGallery(requestCode, resultCode, data);
				} else {
				    insertPictureFromGallery(resultCode, data);
				}
		
				doUpdate = false;

			} break;
	
			case 8888229: {
				editChartData(resultCode, data);
			} break;
	
			case 8888218: {
				insertAutoShape(resultCode, data);
			} break;
			
			// Unknown request codes go to the viewer superclass, which handles its own status.
			default: {
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
		}
		
		// Updates a format toolbar.
		if (doUpdate) {
			// Runs for the chart and auto-shape cases and for a cancelled camera result.
			updateStatus(requestCode);
		}
	}

	/**
	 * Performs an action.
	 * 
	 * @param actionId the command id
	 * @param data additional data of the sub item, or an activity result
	 */
	@Override
	public void performAction(int actionId, Object data) {
			// Cases that start another activity or only open UI clear this flag, so updateStatus
			// is not run for them.
			boolean doUpdateStatus = true;
			
			// The managers must be in place before any case below uses them.
			checkMemberVariable();
			PageInfo pageInfo = new PageInfo();
			WriteEditorView writeView = null;

			// On a large screen in viewer mode, every command except the mode toggle (8888269)
			// goes to the viewer superclass. This keeps the document read-only until the mode is
			// switched back.
			if (DeviceUtils.isLargeScreen(mWriteActivity)
					&& mWriteEditorStatusManager != null
					&& mWriteEditorStatusManager.editorViewerMode == WriteEditorStatusManager.EditorViewerMode.VIEWER
					&& !(actionId == 8888269)) {
				super.performAction(actionId, data);
				return;
			}

			// The switch uses the converted id, which this class returns unchanged.
			int commandId = convertChartActionID(actionId);
			writeView = (WriteEditorView)mWriteActivity.getWriteView();

			switch (commandId) {
				
				// These ids take no action here. They still run updateStatus so the toolbar
				// reflects the current state, and they do not reach the superclass.
				case 8888000:
				case 8888001:
				case 8888002:
				case 8888003:
				case 8888005:
				case 8888007:
				case 8888008:
				case 8888009:
				case 8888010:
				case 8888011:
				case 8888012:
				case 8888013:
				case 8888016:
				case 8888018:
				case 8888020:
				case 8888021:
				case 8888025:
				case 8888026:
				case 8888027:
				case 8888028:
				case 8888031:
				case 8888032:
				case 8888033:
				case 8888034:
				case 8888035:
				case 8888037:
				case 8888038:
				case 8888041:
				case 8888053:
				case 8888058:
				case 8888060:
				case 8888067:
				case 8888077:
				case 8888080:
				case 8888105:
				case 8888106:
				case 8888151:
				case 8888152:
				case 8888153:
				case 8888256:
				case 8888257:
					break;

				// Both ids delete backwards.
				case 8888017:
				case 8888219:
					deleteBackward();
					break;

				case 8888019:
					showSoftInput();
					break;

				case 8888022:
					copyContents();
					break;

				case 8888023:
					cutContents();
					break;

				case 8888024:
					pasteContents();
					break;

				case 8888029:
					undo();
					break;
	
				case 8888030:
					redo();
					break;

				case 8888036:
					selectWord();
					break;

				case 8888039:
				case 8888040:
					selectTable(commandId);
					break;

				// Only string data is parsed as a size, and a non-numeric string throws
				// NumberFormatException. The tracker is updated because resized text changes shape
				// bounds.
				case 8888042:{
					if (data != null && data instanceof String) {
						changeFontSize(Float.parseFloat((String) data));
						writeView.getMultiShapeBoundsHandler().updateTracker();
					}
				} break;
	
				case 8888043: {
					increaseFontSize();
					writeView.getMultiShapeBoundsHandler().updateTracker();
				} break;
	
				case 8888044: {
					decreaseFontSize();
					writeView.getMultiShapeBoundsHandler().updateTracker();
				} break;
	
				case 8888045:
					changeBold();
					break;
	
				case 8888046:
					changeItalic();
					break;

				case 8888047:
					changeSuperscript();
					break;

				case 8888048:
					changeSubscript();
					break;

				case 8888049: {
					if (data != null && data instanceof Integer) {
						// A colour value of 1 is passed as the auto-colour flag. Every other value
						// is passed as an explicit colour.
						int color = (Integer) data;
						changeFontColor(color == 1, color);
					}
	
				} break;
	
				case 8888050:
					changeAllCaps();
					break;

				case 8888051:
					changeSmallCaps();
					break;

				case 8888052:
					changeStrike();
					break;

				case 8888054:
					changeOutline();
					break;

				case 8888055:
					changeShadow();
					break;

				case 8888056:
					changeEngrave();
					break;

				case 8888057:
					changeEmboss();
					break;

				case 8888059:{
					if (data != null && data instanceof String && !((String) data).equals("-")) {
						changeFontName((String) data);
						writeView.getMultiShapeBoundsHandler().updateTracker();
					}
				} break;

				// With a stored bidi value of 1 the paragraph gets alignment 2, and otherwise 0,
				// whatever the UI language. The format status is refreshed first so bidi is
				// current.
				case 8888061: {

					mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(),
							mFormatStatus);
					if (mFormatStatus.bidi == 1
							&& (LanguageUtils.getLanguage().equals("ar")
									|| LanguageUtils.getLanguage().equals("he")
									|| LanguageUtils.getLanguage().equals("fa"))) {
						changeParagraphAlign(2);
					} else if (mFormatStatus.bidi == 1) {
						changeParagraphAlign(2);
					} else {
						changeParagraphAlign(0);
					}

				} break;
	
				case 8888062:
					changeParagraphAlign(1);
					break;

				// Mirror of 8888061: bidi value 1 gives alignment 0, and otherwise 2.
				case 8888063: {
					
					mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
					if (mFormatStatus.bidi == 1 && (LanguageUtils.getLanguage().equals("ar") || LanguageUtils.getLanguage().equals("he") || LanguageUtils.getLanguage().equals("fa"))) {
						changeParagraphAlign(0);
					} else if (mFormatStatus.bidi == 1) {
						changeParagraphAlign(0);
					} else {
						changeParagraphAlign(2);
					}

				} break;

				case 8888064:
					changeParagraphAlign(3);
					break;
	
				case 8888065:
					mNativeInterface.changeParagraphDirection(mWriteActivity.getDocType(),
							mWriteActivity.getDocId(), true);
					break;

				case 8888066:
					mNativeInterface.changeParagraphDirection(mWriteActivity.getDocType(),
							mWriteActivity.getDocId(), false);
					break;

				case 8888068:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 0, null, null);
					break;

				case 8888069:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 67698796, null, null);
					break;

				case 8888070:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 67698798, null, null);
					break;

				case 8888071:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 67698805, null, null);
					break;

				case 8888072:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 67698849, null, null);
					break;

				case 8888073:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 67698866, null, null);
					break;
	
				case 8888074:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 67698806, null, null);
					break;
	
				case 8888075:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 67698904, null, null);
					break;
	
				case 8888076:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 67698940, null, null);
					break;

				// data must be a String array with at least two entries, passed to applyList with
				// -16.
				case 8888078:
					mNativeInterface.applyList(mWriteActivity.getDocId(), -16, ((String[]) data)[0],
							((String[]) data)[1]);
					break;

				case 8888079:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 0, null, null);
					break;
	
				case 8888081:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 67698703, null, null);
					break;
	
				case 8888082:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 1865863270, null, null);
					break;
	
				case 8888083:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 67698713, null, null);
					break;
	
				case 8888084:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 1133675916, null, null);
					break;
	
				case 8888085:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 1048498582, null, null);
					break;
	
				case 8888086:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 67698707, null, null);
					break;
	
				case 8888087:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 67698715, null, null);
					break;
	
				case 8888088:
					mNativeInterface.applyList(mWriteActivity.getDocId(), -3, null, null);
					break;
	
				case 8888089:
					mNativeInterface.applyList(mWriteActivity.getDocId(), -2, null, null);
					break;
	
				case 8888090:
					mNativeInterface.applyList(mWriteActivity.getDocId(), -1, null, null);
					break;
	
				// The grid selection's item id is dispatched again through performAction(int). A
				// missing selectedGridItem dispatches 0.
				case 8888091 :
					if (data != null) {
						performAction(((Intent) data).getExtras()
								.getInt("selectedGridItem", 0));
					}
	
					break;
	
				case 8888092 :
					if (data != null) {
						performAction(((Intent) data).getExtras()
								.getInt("selectedGridItem", 0));
					}
	
					break;
	
				// Free-draw mode is switched on only for the duration of the native indent call.
				case 8888093:
					mWriteActivity.getWriteView().setFreedrawMode(true);
					mNativeInterface.indent(mWriteActivity.getDocType(), mWriteActivity.getDocId());
					mWriteActivity.getWriteView().setFreedrawMode(false);
					break;
	
				case 8888094:
					mWriteActivity.getWriteView().setFreedrawMode(true);
					mNativeInterface.outdent(mWriteActivity.getDocType(), mWriteActivity.getDocId());
					mWriteActivity.getWriteView().setFreedrawMode(false);
					break;
	
				// Line spacing commands pass a fixed value with rule 0. The tracker is updated
				// because line height changes shape bounds.
				case 8888095:
					changeParagraphSpacingLine(240, 0);
					writeView.getMultiShapeBoundsHandler().updateTracker();
					break;
	
				case 8888096:
					changeParagraphSpacingLine(360, 0);
					writeView.getMultiShapeBoundsHandler().updateTracker();
					break;
					
				case 8888097:
					changeParagraphSpacingLine(480, 0);
					writeView.getMultiShapeBoundsHandler().updateTracker();
					break;
					
				case 8888098:
					changeParagraphSpacingLine(720, 0);
					writeView.getMultiShapeBoundsHandler().updateTracker();
					break;
	
				case 8888099 : {
					if (data != null) {
						changeStyles((String) data);
					}
				} break;
	
				case 8888100 : 
					changeColumns(1);
					break;
	
				case 8888101 :
					changeColumns(2);
					break;
	
				case 8888102 :
					changeColumns(3);
					break;
	
				case 8888103 :
					changeColumns(4);
					break;
	
				case 8888104 :
					changeColumns(5);
					break;
	
				case 8888107 :
					mWriteActivity.showSoftKeyboard();
					insertFootnote();
					break;
	
				case 8888108 :
					mWriteActivity.showSoftKeyboard();
					insertEndnote();
					break;
	
				// Unlike 8888091 and 8888092 there is no null check, so null data throws
				// NullPointerException.
				case 8888109 : {
					Intent intent = (Intent) data;
					int ix = intent.getExtras().getInt("selectedGridItem", 0);					
					performAction(ix);
	
				} break;
	
				// As with font colour, a value of 1 becomes the colour flag. The underline type
				// comes from changeUnderline(boolean, int).
				case 8888110: {
					if (data != null && data instanceof Integer) {
						int color = (Integer) data;
						changeUnderline(color == 1, color);
	
					}
				} break;
				
				case 8888111:
					doToggleUnderline();
					break;

				// Ids 8888112 to 8888129 map in order to underline types 0 to 17.
				case 8888112:
					changeUnderline(0);
					break;

				case 8888113:
					changeUnderline(1);
					break;

				case 8888114:
					changeUnderline(2);
					break;

				case 8888115:
					changeUnderline(3);
					break;

				case 8888116:
					changeUnderline(4);
					break;

				case 8888117:
					changeUnderline(5);
					break;

				case 8888118:
					changeUnderline(6);
					break;

				case 8888119:
					changeUnderline(7);
					break;

				case 8888120:
					changeUnderline(8);
					break;

				case 8888121:
					changeUnderline(9);
					break;

				case 8888122:
					changeUnderline(10);
					break;

				case 8888123:
					changeUnderline(11);
					break;

				case 8888124:
					changeUnderline(12);
					break;

				case 8888125:
					changeUnderline(13);
					break;

				case 8888126:
					changeUnderline(14);
					break;

				case 8888127:
					changeUnderline(15);
					break;

				case 8888128:
					changeUnderline(16);
					break;

				case 8888129:
					changeUnderline(17);
					break;

				// Each line style id passes a fixed style, compound type and dash type.
				case 8888130:
					changeShapeLineStyle(0, 2, 2);
					break;

				case 8888131:
					changeShapeLineStyle(5, 0, 2);
					break;

				case 8888132:
					changeShapeLineStyle(2, 2, 2);
					break;

				case 8888133:
					changeShapeLineStyle(6, 2, 2);
					break;

				case 8888134:
					changeShapeLineStyle(8, 2, 2);
					break;

				case 8888135:
					changeShapeLineStyle(7, 2, 2);
					break;

				case 8888136:
					changeShapeLineStyle(9, 2, 2);
					break;

				case 8888137:
					changeShapeLineStyle(10, 2, 2);
					break;

				// Each arrow id passes a fixed pair of start and end head types.
				case 8888138:
					changeShapeLineEnd(0, 0);
					break;

				case 8888139:
					changeShapeLineEnd(0, 1);
					break;

				case 8888140:
					changeShapeLineEnd(1, 0);
					break;

				case 8888141:
					changeShapeLineEnd(1, 1);
					break;

				case 8888142:
					changeShapeLineEnd(0, 5);
					break;

				case 8888143:
					changeShapeLineEnd(5, 0);
					break;

				case 8888144:
					changeShapeLineEnd(5, 5);
					break;

				case 8888145:
					changeShapeLineEnd(3, 5);
					break;

				case 8888146:
					changeShapeLineEnd(4, 5);
					break;

				case 8888147:
					changeShapeLineEnd(3, 3);
					break;

				case 8888148:
					changeShapeLineEnd(4, 4);
					break;

				// data must be an Integer, and null throws NullPointerException on unboxing.
				case 8888149:
					changeShapeFillColor((Integer) data);
					break;

				case 8888150:
					changeShapeLineColor((Integer) data);
					break;

				// The width comes as a string, and a non-numeric string throws
				// NumberFormatException.
				case 8888154: {
					float value = Float.parseFloat((String) data);
					changeShapeLineWidth(value);
				} break;

				// Sends the fixed width -1.0. 8888156 below sends -2.0.
				case 8888155: {
					float lineWidth = -1.0f;
					changeShapeLineWidth(lineWidth);
				} break;

				case 8888156: {
					float lineWidth = -2.0f;
					changeShapeLineWidth(lineWidth);
				} break;

				// A null grid result means nothing was picked, so the status update is skipped
				// too.
				case 8888157:
					if (data == null) {
						doUpdateStatus = false;
						break;
					}
					changeShapeStyle(data);
					break;

				case 8888158:
					changeImageStyle(data);
					break;

				case 8888159:
					insertTable((int[]) data);
					break;

				case 8888160:
					deleteTable();
					break;
			
				// Status is refreshed with id 8888206 before the table properties popup is shown.
				case 8888161:
					updateStatus(8888206);
					mWriteEditorUIManager.getSPopupHandler().getTablePropertiesSopUp().show();
					break;

				// Cell shade, border colour, border width and border style ids all go to
				// changeCellFormat, with data as the picked value.
				case 8888162:
				case 8888164:
				case 8888165:
				case 8888166:
				case 8888167:
				case 8888168:
				case 8888169:
				case 8888170:
				case 8888171:
				case 8888172:
				case 8888173:
				case 8888174:
				case 8888175:
				case 8888176:
				case 8888177:
				case 8888178:
				case 8888179:
				case 8888180:
				case 8888181:
				case 8888182:
				case 8888183:
					changeCellFormat(commandId, data);
					break;

				// Border placement ids apply the border with the popup's current settings.
				case 8888184:
				case 8888185:
				case 8888186:
				case 8888187:
				case 8888188:
				case 8888189:
				case 8888190:
				case 8888191:
					changeCellBorder(commandId);
					break;

				// Table look checkboxes each toggle one style option flag.
				case 8888196:
				case 8888197:
				case 8888198:
				case 8888199:
				case 8888200:
				case 8888201:
					changeTblLook(commandId);
					break;

				case 8888202:
					mergeCells();
					break;
					
				case 8888203:					
					splitCells();
					break;

				case 8888204:
				case 8888205:
				case 8888206:
				case 8888207:
					insertRowAOrColumn(commandId);
					break;
			
				case 8888208:
				case 8888209:
					deleteRowOrColumn(commandId);
					break;
					
				case 8888210:
					mNativeInterface.changeTableDirection(mWriteActivity.getDocId(), true);
					break;
					
				case 8888211:
					mNativeInterface.changeTableDirection(mWriteActivity.getDocId(), false);
					break;

				case 8888212:
					runCamera();
					hideSPopUp();
					doUpdateStatus = false;
					break;
	
				case 8888213:
					showGallery();
					doUpdateStatus = false;
					break;
	
				// data is ActionParams holding the gallery Intent under
				// "thinkdroid.action.intent". The result is treated as RESULT_OK.
				case 8888214: {
					Intent intent = (Intent)((ActionParams)data).get("thinkdroid.action.intent");
	
					// Request 8888214 always reads the "GalleryUri" list in
					// insertPicturesFromGallery.
					insertPicturesFromGallery(8888214, -1, intent);
				
					doUpdateStatus = false;

				} break;
	
				case 8888215:
					showScribblePadActivity();
					doUpdateStatus = false;
					break;
	
				case 8888216:
					insertShapeWithFreeDrawing();
					doUpdateStatus = false;
					break;
	
				// Multi-selection is ended and its menu option cleared before the shape is
				// inserted, so the new shape does not join a group selection.
				case 8888218: {
					int shapeType = ((Intent)data).getExtras().getInt("selectedGridItem", 0);
					getWriteView().getMultiShapeBoundsHandler().endMultiSelection();
					getWriteView().setOption("KEY_MULTI_SELECTION_BY_MENU", Boolean.FALSE);
					
					mNativeInterface.insertAutoShape(mWriteActivity.getDocType(),
							mWriteActivity.getDocId(), shapeType); 
	
				} break;
	
				case 8888220:
					showHyperlinkDialog();
					break;

				case 8888221:
					mNativeInterface.deleteHyperlink(
							mWriteActivity.getDocType(), mWriteActivity.getDocId());
					break;

				case 8888222:
					openHyperlink();
					break;

				case 8888223:
					drawShape();
					break;

				case 8888224:
					insertChart(null);
					break;

				case 8888225: {
					if (data != null) {
						insertChart(data);
						hideSPopUp();
					}
	
				} break;

				case 8888226:
					changeChartType(data);
					break;

				case 8888227:
					changeChartStyle(data);
					break;

				case 8888229:
					editChartData();
					break;

				case 8888230:
					switchChartRowColumn();
					break;

				// Pressing the same id while its popup is showing hides the popup and returns
				// without updateStatus.
				case 8888231:
				case 8888239: {
					SPopupManager sPopupManager = mWriteEditorUIManager
							.getSPopupManager();
					int shownSpopupActionId = mWriteEditorUIManager.getShownSpopupActionId();
					if (sPopupManager.isCurrentPopupVisible()
							&& shownSpopupActionId == commandId) {
						sPopupManager.hideAllPopups();
						return;
					}
	
					// Otherwise any text still being composed by the input method is committed,
					// and input is restarted so the keyboard state matches the document.
					WriteInputConnection conn = writeView.getInputConnection();
					if (conn.isComposing()) {
						conn.finishComposingText();
						mWriteActivity.getInputMethodManager().restartInput(writeView);
					}

				} break;

				case 8888233:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 2, null, null);
					break;
	
				case 8888234:
					mNativeInterface.applyList(mWriteActivity.getDocId(), 1, null, null);
					break;

				// No action and no status update.
				case 8888238:
					doUpdateStatus = false;
					break;

				case 8888241:
					addTextInShape();
					break;

				case 8888242:
					editTextInShape();
					break;

				case 8888243:
					insertTextbox();
					break;

				case 8888244:
					insertVerticalTextbox();
					break;

				case 8888245:
					handleRecognizeView();
					break;
	
				case 8888246:
					showResizeDialog();
					break;

				case 8888247:
					copyFormat();
					break;

				case 8888248:
					pasteFormat();
					break;

				case 8888249:
					showPageSetupMenu();
					break;

				// Orientation is changed only when it differs, so choosing portrait for a portrait
				// page sends nothing.
				case 8888251:
					mNativeInterface.getPageInfo(mWriteActivity.getDocId(), pageInfo);
					
					if (!pageInfo.portrait) {
						mNativeInterface.changePageOrientation(mWriteActivity.getDocId(), true);
					}
					break;

				case 8888252:
					mNativeInterface.getPageInfo(mWriteActivity.getDocId(), pageInfo);
					
					if (pageInfo.portrait) {
						mNativeInterface.changePageOrientation(mWriteActivity.getDocId(), false);
					}
					break;

				// data must be a float array of width then height. Anything else is ignored and
				// the status is still updated.
				case 8888253:{
					if (data == null || !(data instanceof float[])) {
						break;
					}
					float[] fItemSizes = (float[]) data;

					// Both sizes go through the same UnitUtils conversion, with unit code 2
					// converted to 0.
					float fheight =	UnitUtils.convert(2, fItemSizes[1], 0);
					float fwidth = UnitUtils.convert(2, fItemSizes[0], 0);

					mNativeInterface.changePageSize(mWriteActivity.getDocId(), fwidth, fheight);
				} break;

				case 8888254:{
					if (data == null || !(data instanceof float[])) {
						break;
					}
					// The array needs seven entries in the order given below, or
					// ArrayIndexOutOfBoundsException is thrown.
					float[] fItemSizes = (float[]) data;

					// The margin popup gives top, bottom, left, right, header, footer, gutter.
					float ftop = UnitUtils.convert(3, fItemSizes[0], 0);
					float fbottom = UnitUtils.convert(3, fItemSizes[1], 0);
					float fleft = UnitUtils.convert(3, fItemSizes[2], 0);
					float fright = UnitUtils.convert(3, fItemSizes[3], 0);
					float fheaderPos = UnitUtils.convert(3, fItemSizes[4], 0);
					float fFooterPos = UnitUtils.convert(3, fItemSizes[5], 0);
					float fGutter = UnitUtils.convert(3, fItemSizes[6], 0);

					// The call takes right before left.
					mNativeInterface.changePageMargin(mWriteActivity.getDocId(), ftop, fright, fleft, fbottom, fheaderPos, fFooterPos, fGutter);
				} break;

				case 8888255:{
					if (data == null || !(data instanceof int[])) {
						break;
					}

					int[] item = (int[]) data;
					int align = item[0];
					int format = item[1];
					
					// An alignment of -1 takes a separate native call with fixed arguments and
					// skips the format handling.
					if (align == -1) {
						mNativeInterface.applyPageNumber(mWriteActivity.getDocId(), true, -1, false, 0);
						break;
					} else {
						// Mirrors the alignment for right-to-left documents.

						mNativeInterface.updateFormatStatus(mWriteActivity.getDocId(), mFormatStatus);
						// For a bidi paragraph under an Arabic, Hebrew or Persian UI language,
						// formats 1 and 3 swap. Other formats pass through unchanged.
						if (mFormatStatus.bidi == 1 && (LanguageUtils.getLanguage().equals("ar") || LanguageUtils.getLanguage().equals("he") || LanguageUtils.getLanguage().equals("fa"))) {
							if (format == 1) {
								format = 3;
							} else if (format == 3) {
								format = 1;	
							}								
						}
						// Alignment 0 becomes true, and any other non-negative alignment false.
						mNativeInterface.applyPageNumber(mWriteActivity.getDocId(), align == 0, 7, true, format);
					}

					
				} break;

				case 8888265:
					runPictureCrop();
					break;

				case 8888266:
					showEditMemoDialog();
					break;

				case 8888267:
					mWriteEditorUIManager.getSPopupManager().hideAllPopups();
					showNewMemoDialog();
					break;

				case 8888268:
					changeParagraphSpacingLine(276, 0);
					writeView.getMultiShapeBoundsHandler().updateTracker();
					break;
	
				case 8888269: {
					changeEditorViewerMode();
					break;
				}
				
				// The menu option is set before multi-selection starts. 8888271 clears it and then
				// ends it.
				case 8888270: {					
					
					getWriteView().setOption("KEY_MULTI_SELECTION_BY_MENU", Boolean.TRUE);
					getWriteView().getMultiShapeBoundsHandler().startMultiSelection();
										
				} break;
				
				case 8888271: {
					
					getWriteView().setOption("KEY_MULTI_SELECTION_BY_MENU", Boolean.FALSE);
					getWriteView().getMultiShapeBoundsHandler().endMultiSelection();
										
				} break;
					
				// The keyboard is shown before the finder view is toggled.
				case 9999057:
					mWriteActivity.showSoftKeyboard();
					showFinderViewAction();
					break;
					
				// 9999062 opens the print preview and 9999063 closes it.
				case 9999062:
					activePrintPreview(true);
					break;

				case 9999063:
					activePrintPreview(false);
					break;
					
				// Unhandled ids go to the superclass, which does its own status update, so this
				// method returns here.
				default:
					super.performAction(commandId, data);
					return;
			}
				
			// Reached by every case that breaks normally. Each case that cleared the flag stops
			// here.
			if (!doUpdateStatus) {
				return;
			}

			// Updates a format toolbar.
			updateStatus(commandId);
	}

	/**
	 * Toggles the find bar between shown and gone. It always switches to find-only mode, and
	 * starts the soft keyboard listener first.
	 */
	public void showFinderViewAction() {
		
		mWriteActivity.initSoftKeyboardListener();
		
		FinderView finderView = mWriteActivity.getWriteUIManager().getFinderView();

		boolean replace = false;
	    finderView.setReplaceMode(replace);

	    finderView.setVisibility(finderView.getVisibility() == View.VISIBLE ? View.GONE :View.VISIBLE);
	    
	}

	/**
	 * Saves to filePath. Text being composed is committed first so it is saved. An online copy is
	 * uploaded when needed, and for a local overwrite with the preference on, the old file is
	 * backed up first.
	 */
	@Override
	protected void save(String filePath, boolean saveAs, int formatType, boolean isOnline) {
		
		AbstractWriteActivity writeViewer = mWriteActivity;
		WriteEditorView writeView = (WriteEditorView) writeViewer.getWriteView();
		// The input method may still hold uncommitted text, and finishing it puts that text in the
		// document before saving.
		WriteInputConnection conn = writeView.getInputConnection();
		if (conn.isComposing()) {
			conn.finishComposingText();
			writeViewer.getInputMethodManager().restartInput(writeView);
		}
		
		DocumentSessionManager manager = writeViewer.getDocumentSessionManager();

		// Without a session manager nothing is saved and the action bar is not refreshed.
		if (manager == null) {
			return;
		}
		
		// Plain saves of an online file always count as online, whatever the caller passed.
		// Save-as keeps the caller's choice.
		if (manager.isOnlineFile() && !saveAs) {
			isOnline = true;
		}
		
		manager.setSaveOnline(isOnline);

		BackupFile destBackupFile = null;
		// Only an overwrite checks the target. An unwritable file shows a toast naming the path
		// and stops the save.
		if(!saveAs){
			destBackupFile = new BackupFile(filePath);
			if(!destBackupFile.isWritable()){
				writeViewer.getWriteUIManager().showToastMessage(String.format(writeViewer.getString(2131165514), filePath));
				return;
			}
		}

		// backup copy
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(writeViewer.getApplicationContext());
		// A backup is made only when overwriting an existing local file that is not a template,
		// with the backup preference switched on (default off).
		if (!saveAs && !manager.isNewFile() && !manager.isOnlineFile() && !manager.isTemplateFile()
				&& pref.getBoolean("write_pref_key_create_backup", false)) {
			RoBinary srcBackup = null;
			try {
				srcBackup = RoBinary.fromPath(filePath);
				FileUtils.backup(srcBackup, filePath);
				writeViewer.saveBackupThumbnail();
			} catch (Exception e) {
				Log.e(TAG, "failed to create backup copy.", e);
			} finally {

				// The source binary is disposed whether or not the backup worked. A failed backup
				// is only logged and the save goes on.
				if (srcBackup != null) {
					srcBackup.dispose();
				}
			}
		}

		// The upload intent reuses the activity's intent and adds the saved path plus the
		// destination folder from "selected_dir".
		if (isOnline) {
			Intent onlineIntent = writeViewer.getIntent();
			onlineIntent.putExtra("savedFilePath", filePath);
			onlineIntent.putExtra("destFileDirForUpload", onlineIntent.getStringExtra("selected_dir"));
			Uploader.startUpload(writeViewer, onlineIntent);
		}

		// The check takes the text after the last dot, so "/a/b.txt" gives "txt". It is
		// case-sensitive, so "B.TXT" saves without a prompt.
		writeViewer.onPreSave(filePath);
		if (filePath.substring(filePath.lastIndexOf('.') + 1).equals("txt")) {

			AlertDialog.Builder builder = new AlertDialog.Builder(mWriteActivity);
			AlertDialog alert = builder.create();
			alert.setTitle(writeViewer.getApplicationName());
			alert.setMessage(writeViewer.getString(2131166943));

			final int _formatType = formatType;
			final boolean _saveAs = saveAs;
			// The positive button runs SaveConfirmListener with the format and save-as flag. The
			// negative button has no listener, so nothing is saved.
			DialogInterface.OnClickListener okListener = new SaveConfirmListener(this, _formatType, _saveAs);
			alert.setButton(AlertDialog.BUTTON_POSITIVE, writeViewer.getString(2131165393), okListener);
			alert.setButton(AlertDialog.BUTTON_NEGATIVE, writeViewer.getString(2131165394), (DialogInterface.OnClickListener)null);
			alert.show();

		} else {
			// Author information is updated before the save task starts.
			updateAuthorInfo();
			final int _formatType = formatType;
			// The task runs in the background. The action bar refresh below happens right away,
			// not after the save finishes.
			new SaveTask(this, _formatType).execute();
        }

		// Both the text and non-text paths refresh the action bar here. The early returns above
		// skip it.
		ActionBarController actionBarController = writeViewer.getActionbarManager();
		if (actionBarController != null) {
			actionBarController.refresh();
		}
	}
	
	/**
	 * Splits the current table cells of one document into the column and row counts that the
	 * split-cells dialog passes in the action params. The document id is captured when the dialog
	 * opens, so the split goes to that document.
	 */
	private class SplitCellsAction extends ViewAction {

		/**
		 * Captured when the dialog opens, so a later change of the current document does not move
		 * the split.
		 */
		private int mDocId;
		private WriteInterface mNi;

		/**
		 * The action is created for the outer activity with id 0.
		 */
		public SplitCellsAction(int docId, WriteInterface ni) {
			super(mWriteActivity, 0);
			this.mDocId = docId;
			this.mNi = ni;
		}

		/**
		 * "cols" and "rows" are read from the params and cast to Integer, so other types throw
		 * ClassCastException.
		 */
		@Override
		protected void doIt(ActionParams params) {
			Integer columns = (Integer) params.getValue("cols");
			Integer rows = (Integer) params.getValue("rows");
			mNi.splitCells(mDocId, columns, rows);
		}
	}

	/**
	 * Delegates to the viewer's print dialog unchanged.
	 */
	@Override
	protected void showPrintDialog() {	
		super.showPrintDialog();
	}

	public void switchChartRowColumn() {
	}
}
