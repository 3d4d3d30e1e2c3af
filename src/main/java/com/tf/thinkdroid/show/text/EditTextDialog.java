/*
 * Runs a dialog for editing the text of one slide shape, kept as a single shared instance that is
 * reused between edit sessions. show() binds a document and a background derived from the shape's
 * fill, shows the dialog, and then calls load(). Showing the dialog the first time runs onCreate,
 * which builds the scroll container, gesture detector and key handler that load() depends on.
 * load() then places a fresh EditorRootView inside the container. Key and touch events go to the
 * key handler and the gesture detector before default dispatch, updateToolbar mirrors the
 * selection's font state into the action bar, and onStop saves the zoom factor and releases the
 * document and root view.
 */
package com.tf.thinkdroid.show.text;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ZoomControls;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.common.util.LayoutUtil;
import com.tf.thinkdroid.common.view.TFScaleGestureDetector;
import com.tf.thinkdroid.common.widget.IActionbarContainer;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.PopupItemProperties;
import com.tf.thinkdroid.common.widget.TFScrollView;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.util.TypeConverter;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowFontState;
import com.tf.thinkdroid.show.ShowShapeUtils;

public class EditTextDialog extends Dialog implements ITextContainer, IActionbarContainer {
    /**
     * Process-wide instance handed out by show() and getInstance(); it is replaced only when
     * show() is called with a different activity.
     */
    private static EditTextDialog SHARED = null;
    private ShowEditorActivity mActivity = null;
    private EditorRootView mRootView = null;
    private TFScrollView mContainerView = null;
    private DefaultStyledDocument mDocument = null;
    /**
     * Overwritten in onCreate from preferences, and written back to preferences in onStop, so the
     * zoom level carries over between sessions.
     */
    private float mZoomFactor = 1.0f;
    private EditTextKeyHandler mKeyHandler = null;
    private TFScaleGestureDetector mGestureDetector = null;
    /**
     * Stays null when neither the shape nor its slide background is filled, because getFillObject
     * returns null in that case.
     */
    private Background mBackground = null;
    /**
     * Null until onCreate runs, which is why show() checks it before pushing a new background.
     */
    private BackgroundLayout frame;
    private ZoomControls mZoomControls;
    private Runnable mTimeOutScheduler;
    
    private IActionbarManager mActionbarManager;
    
    /**
     * Superscript and subscript are registered with this group value and the four alignment items
     * with the next one, so each set shares one group number in its popup properties.
     */
    private final int ACTION_GROUP_FONT_SCRIPT = 1;
    private final int ACTION_GROUP_FONT_ALIGN = ACTION_GROUP_FONT_SCRIPT + 1;

    private EditTextDialog(ShowEditorActivity activity) {
        super(activity, android.R.style.Theme_Light_NoTitleBar);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(mActivity.getString(R.string.show_label_edit_text));
        
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        // Falls back to 0.5 when no zoom has been saved yet, so a first session opens at 50%.
        mZoomFactor = sp.getFloat(getContext().getString(R.string.show_pref_edit_text_zoom), 0.5f);
        
        LinearLayout rootView = (LinearLayout) LayoutUtil.createRootView(this, R.layout.show_layout_edittext);
        // createActionbarManager dereferences mActionbarManager without a null check, so it relies
        // on setActionbarManager having been called by the time the root view exists.
        createActionbarManager();

        // content view is set after the actionbar manager is created
        setContentView(rootView);

        frame = (BackgroundLayout) rootView.findViewById(R.id.show_edittext_field);
        // mBackground may be null here when the shape and slide are both unfilled.
        frame.setBackground(mBackground);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Weight 1 lets the frame take whatever space its siblings leave along the root layout's
        // orientation.
        lp.weight = 1;
        frame.setLayoutParams(lp);
        // scrollable parent view for the text view
        TFScrollView container = new TFScrollView(mActivity);
        container.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
        container.setUpdateScrollOnLayout(false);
        container.setVerticalScrollBarEnabled(true);
        container.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_INSET);
        frame.addView(container);
        mContainerView = container;
    
        // The detector sees only touches that dispatchTouchEvent finds inside the container's
        // visible rectangle.
        mGestureDetector = new TFScaleGestureDetector(getContext(), new DualGestureHandler(this));
        
        // Created last, which is why dispatchKeyEvent checks for null before using it.
        mKeyHandler = new EditTextKeyHandler(this);
    }

    public void restartTimeOut() {
    }

    public void hideZoomControls() {
    }
    
    public void showZoomControls() {
    }

    /**
     * Requires mRootView to exist, so it is only reached after load(). The toast shows the factor
     * as a rounded percentage, for example 0.5 gives 50 and 1.255 gives 125 or 126 depending on
     * float rounding.
     */
    public void setZoomFactor(float zoomFactor) {
        mZoomFactor = zoomFactor;
        mRootView.setZoomFactor(zoomFactor);
        
        String zoomText = String.format(mActivity.getString(R.string.show_msg_zoom), Math.round((zoomFactor * 100)));
        mActivity.showToastMessage(zoomText, Gravity.TOP | Gravity.RIGHT);
    }

    public float getZoomFactor() {
        return mZoomFactor;
    }

    /**
     * Rebuilds the editor view for the current mDocument. Any earlier root view is closed first so
     * it releases its resources before the container's children are replaced. mContainerView must
     * already exist, so this runs only after onCreate.
     */
    private void load() {
        if (mRootView != null) {
            mRootView.close();
        }

        RectF shapeBounds = ShowShapeUtils.getTextBoxBounds(mDocument.getShapeObject(), null, 1);
        // The editor width is the text box width in document units rounded to an int, e.g. left
        // 10.2 and right 310.7 give 301. The height passed below is the full display height.
        int zoomWidth = Math.round(shapeBounds.right - shapeBounds.left);

        mRootView = new EditorRootView(mActivity, mDocument, zoomWidth,
                mActivity.getWindowManager().getDefaultDisplay().getHeight(), mZoomFactor, this);
        mRootView.loadChildren();

        mContainerView.removeAllViews();
        mContainerView.addView(mRootView);

        // set All necessary scroll info
        mActivity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mContainerView.requestLayout();
                mContainerView.invalidate();

                setZoomFactor(mZoomFactor);

                // Scrolls so that the current selection is in view after the layout above has been
                // requested.
                mRootView.ensureVisibility(mRootView.getSelection().current(), true);
            }
        });

    }

    /**
     * Fills the action bar with four icon buttons: Select, Clipboard, Font and Keyboard. Each
     * entry added after a button is keyed by that button's id, so it appears in that button's
     * dropdown.
     */
    private void createActionbarManager() {
        IActionbarManager actionbarManager = getActionbarManager();
        actionbarManager.setUISet(5);
        Resources resources = mActivity.getResources();
        
        actionbarManager.setActionbarTitle(resources.getString(R.string.show_label_text_editor));

        //Select Dropdown
        actionbarManager.addIconButton(R.id.show_action_edit_text_select, resources.getString(R.string.select), resources.getDrawable(R.drawable.btn_select));
        
        actionbarManager.addTextItem(R.id.show_action_edit_text_select, R.id.show_action_edit_text_select_all, resources.getString(R.string.select_all), resources.getDrawable(R.drawable.btn_select_all));
        actionbarManager.addTextItem(R.id.show_action_edit_text_select, R.id.show_action_edit_text_select_word, resources.getString(R.string.select_word), resources.getDrawable(R.drawable.btn_select_word));
        actionbarManager.addTextItem(R.id.show_action_edit_text_select, R.id.show_action_edit_text_select_line, resources.getString(R.string.select_line), resources.getDrawable(R.drawable.btn_select_line));
        actionbarManager.addTextItem(R.id.show_action_edit_text_select, R.id.show_action_edit_text_select_paragraph, resources.getString(R.string.select_paragraph), resources.getDrawable(R.drawable.btn_select_paragraph));

        //Clipboard
        actionbarManager.addIconButton(R.id.show_action_edit_text_clipboard, resources.getString(R.string.clipboard), resources.getDrawable(R.drawable.btn_clipboard));
        
        actionbarManager.addTextItem(R.id.show_action_edit_text_clipboard, R.id.show_action_edit_text_copy, resources.getString(R.string.copy), resources.getDrawable(R.drawable.btn_copy));
        actionbarManager.addTextItem(R.id.show_action_edit_text_clipboard, R.id.show_action_edit_text_cut, resources.getString(R.string.cut), resources.getDrawable(R.drawable.btn_cut));
        actionbarManager.addTextItem(R.id.show_action_edit_text_clipboard, R.id.show_action_edit_text_paste, resources.getString(R.string.paste), resources.getDrawable(R.drawable.btn_paste));
        
        //Font
        actionbarManager.addIconButton(R.id.show_action_edit_text_font, resources.getString(R.string.font), resources.getDrawable(R.drawable.btn_font));

        PopupItemProperties fontSizeProperties = new PopupItemProperties();
        // Preset sizes offered in the size list. updateFontSizeActionState passes the selection's
        // size string to the same item, and also handles values outside this list such as 1 and
        // 320.
        String[] sizes = { "8", "9", "10", "11", "12", "14", "16", "18", "20", "24", "28", "32", "36", "40", "44", "48", "54", "60", "66", "72", "80", "88", "96" };
        fontSizeProperties.addItemProperties(R.id.show_action_edit_text_font, R.id.show_action_edit_text_font_size, resources.getDrawable(R.drawable.btn_font_size), sizes);
        fontSizeProperties.addItemProperties(R.id.show_action_edit_text_font, R.id.show_action_edit_text_font_smaller, resources.getDrawable(R.drawable.btn_decrease));
        fontSizeProperties.addItemProperties(R.id.show_action_edit_text_font, R.id.show_action_edit_text_font_bigger, resources.getDrawable(R.drawable.btn_increase));

        actionbarManager.addListItem(R.id.show_action_edit_text_font, resources.getString(R.string.size), resources.getDrawable(R.drawable.btn_font_size),
                fontSizeProperties);
        
        actionbarManager.addColorItem(R.id.show_action_edit_text_font, R.id.show_action_edit_text_font_color, 
                resources.getString(R.string.color), resources.getDrawable(R.drawable.btn_font_color),
                false,
                false,
                false,
                true
            );
        
        PopupItemProperties itemProperties = new PopupItemProperties();
        itemProperties.addItemProperties(R.id.show_action_edit_text_font, R.id.show_action_edit_text_font_bold, resources.getDrawable(R.drawable.btn_font_bold));
        itemProperties.addItemProperties(R.id.show_action_edit_text_font, R.id.show_action_edit_text_font_italic, resources.getDrawable(R.drawable.btn_font_italic));
        itemProperties.addItemProperties(R.id.show_action_edit_text_font, R.id.show_action_edit_text_font_superscript, resources.getDrawable(R.drawable.btn_font_superscript), ACTION_GROUP_FONT_SCRIPT);
        itemProperties.addItemProperties(R.id.show_action_edit_text_font, R.id.show_action_edit_text_font_subscript, resources.getDrawable(R.drawable.btn_font_subscript), ACTION_GROUP_FONT_SCRIPT);
        // A list item with no title or icon; its entries come only from the popup properties built
        // above.
        actionbarManager.addListItem(R.id.show_action_edit_text_font, null, null, itemProperties);

        itemProperties = new PopupItemProperties();
        itemProperties.addItemProperties(R.id.show_action_edit_text_font, R.id.show_action_edit_text_align_left, resources.getDrawable(R.drawable.btn_align_left), ACTION_GROUP_FONT_ALIGN);
        itemProperties.addItemProperties(R.id.show_action_edit_text_font, R.id.show_action_edit_text_align_center, resources.getDrawable(R.drawable.btn_align_center), ACTION_GROUP_FONT_ALIGN);
        itemProperties.addItemProperties(R.id.show_action_edit_text_font, R.id.show_action_edit_text_align_right, resources.getDrawable(R.drawable.btn_align_right), ACTION_GROUP_FONT_ALIGN);
        itemProperties.addItemProperties(R.id.show_action_edit_text_font, R.id.show_action_edit_text_align_justify, resources.getDrawable(R.drawable.btn_align_justify), ACTION_GROUP_FONT_ALIGN);
        actionbarManager.addListItem(R.id.show_action_edit_text_font, null, null, itemProperties);

        actionbarManager.addTextItem(R.id.show_action_edit_text_font, R.id.show_action_edit_text_paragraph_bullet, resources.getString(R.string.show_label_bullet), resources.getDrawable(R.drawable.btn_list_bullets));

        actionbarManager.addTextItem(R.id.show_action_edit_text_font, R.id.show_action_edit_text_paragraph_decrease_indent, 
                resources.getString(R.string.show_label_decrease_indent), resources.getDrawable(R.drawable.btn_decrease_indent));
        
        actionbarManager.addTextItem(R.id.show_action_edit_text_font, R.id.show_action_edit_text_paragraph_increase_indent, 
                resources.getString(R.string.show_label_increase_indent), resources.getDrawable(R.drawable.btn_increase_indent));
            
        // Keyboard
        actionbarManager.addIconButton(R.id.show_action_edit_text_show_soft_input, resources.getString(R.string.keyboard), resources.getDrawable(R.drawable.btn_keyboard));
    
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The edit key handler gets each key event first, and the dialog's default dispatch only
        // sees events it leaves unconsumed.
        boolean consumed = false;

        if (mKeyHandler != null) {
            consumed = mKeyHandler.dispatchKeyEvent(event);
        }

        if (!consumed) {
            consumed = super.dispatchKeyEvent(event);
        }

        return consumed;
    }

    /**
     * Reused for every touch event instead of allocating a new Rect.
     */
    private Rect mContainerRect = new Rect();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        getContainerView().getGlobalVisibleRect(mContainerRect);

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Because of the short circuit, the gesture detector is never fed events that fall outside
        // the container's visible rectangle. Such events, and any it declines, go to the default
        // dialog dispatch.
        boolean consumed = mContainerRect.contains(x, y) && mGestureDetector.onTouchEvent(event);

        if (!consumed) {
            consumed = super.dispatchTouchEvent(event);
        }

        return consumed;
    }
    
    @Override
    protected void onStop() {
        // Each step below tears down the session: the active slide is redrawn with the edited
        // text, the editor view is detached and closed, the references to the document and
        // background are dropped, the zoom is saved and the slide count is shown again. show()
        // sets the document and background again before the next session.
        mActivity.invalidateActiveSlide();
        mContainerView.removeAllViews();

        if (mRootView != null) {
            mRootView.close();
            mRootView = null;
        }

        mDocument = null;
        mBackground = null;

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(getContext().getString(R.string.show_pref_edit_text_zoom), mZoomFactor);
        // commit() writes the preference synchronously, so the next onCreate reads the value saved
        // here.
        editor.commit();

        mActivity.showSlideCount(mActivity.getCore().getActiveSlideIndex());
        super.onStop();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // onStop() may already have closed and released the root view
        if (mRootView != null) {
            mRootView.close();
        }
        // Runs immediately when already on the UI thread; otherwise it is posted there.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mActivity.getModeHandler().updateToolbarState();
            }
        });
    }
    
    public TFScrollView getContainerView() {
        return mContainerView;
    }
    
    public ShowEditorActivity getActivity() {
        return mActivity;
    }
    
    @Override
    public IActionbarManager getActionbarManager() {
        return mActionbarManager;
    }
        
    @Override
    public void setActionbarManager(IActionbarManager actionbarManager) {
        mActionbarManager = actionbarManager;
    }
    
    @Override
    public Object getActionbarContainer() {
        return this;
    }
    
    public EditorRootView getRootView() {
        return mRootView;
    }

    public DefaultStyledDocument getDocument() {
        return mDocument;
    }
    
    /**
     * The soft-keyboard action is enabled only while no hardware keyboard is exposed. When a root
     * view exists, the soft input is shown through a request posted 100 ms later if a hardware
     * keyboard is exposed, and hidden at once otherwise.
     */
    public void configurationChanged(Configuration config) {
        boolean hardKeyboardVisible = (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO);

        IActionbarManager actionbarManager = getActionbarManager();
        if (actionbarManager != null) {
            actionbarManager.setEnabled(R.id.show_action_edit_text_show_soft_input, !hardKeyboardVisible);
            actionbarManager.onConfigurationChanged(config.orientation);
        }
        
        if (getRootView() != null) {
            final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (hardKeyboardVisible) {
                mActivity.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imm.showSoftInput(getRootView(), 0);
                    }
                }, 100);
            } else {
                imm.hideSoftInputFromWindow(getRootView().getWindowToken(), 0);
            }
        }
        
    }
    
    /**
     * One dialog instance is shared for the whole process and reused on every call, so fields set
     * here replace whatever the previous edit session left behind. A new dialog is created when
     * the caller's activity differs from the one the shared dialog was built for.
     */
    public static EditTextDialog show(ShowEditorActivity activity, DefaultStyledDocument document) {
        if (SHARED == null || SHARED.mActivity != activity) {
            SHARED = new EditTextDialog(activity);
        }
        SHARED.mDocument = document;
        // On the first call frame is still null, so onCreate applies mBackground when show()
        // creates the dialog. On later calls onCreate does not run again, so the background is
        // pushed to the frame here.
        SHARED.mBackground = getBackground(document);
        if(SHARED.frame != null) {
        	SHARED.frame.setBackground(SHARED.mBackground);
        }
        SHARED.show();
        // Must follow show(), because the scroll container that load() fills is created in
        // onCreate.
        SHARED.load();
        return SHARED;
    }
    
    public static EditTextDialog getInstance() {
        return SHARED;
    }
    
    /**
     * An unfilled shape falls back to the background of its container, which is cast to Slide, so
     * the shape must sit directly on a slide.
     */
    private static final Background getBackground(DefaultStyledDocument doc) {
        IShape shape = doc.getShapeObject();

        FillFormat fillFormat = shape.getFillFormat();
        if (!fillFormat.isFilled()) {
            shape = ((com.tf.show.doc.Slide) shape.getContainer()).getBackground();
        }
        
        return getFillObject(shape);
    }

    /**
     * Returns null when the shape is not filled. Fill types 2 and 3 keep their type and load a
     * bitmap by the fill's image index. Every other filled type becomes type 0 with a color
     * converted from the fill color and opacity.
     */
    private static final Background getFillObject(IShape shape) {
        FillFormat fillFormat = shape.getFillFormat();
        Background background = null;
        
        if (fillFormat.isFilled()) {
            int fillType;
            switch (fillType = fillFormat.getType()) {
                case 2:
                case 3:
                    background = new Background();
                    background.mType = fillType;
                    background.mBackgroundObject = DrawingImageManager.getBitmap(fillFormat.getImageIndex(), shape, null);
                    break;
                default:
                    background = new Background();
                    background.mType = 0;
                    background.mBackgroundObject = TypeConverter.convert(fillFormat.getColor(), fillFormat.getOpacity(), shape);
            }
        }
        
        return background;
    }

    @Override
    public TFScrollView getParentScrollView() {
        return mContainerView;
    }
    
    @Override
    public boolean isDialogMode() {
        return true;
    }
    
    @Override
    public void updateToolbar() {
        IActionbarManager actionbarManager = getActionbarManager();
        // mRootView is read before the null checks, so this requires load() to have run. An absent
        // action bar or selection leaves every action unchanged.
        Range selection = mRootView.getSelection().current();
        
        if(actionbarManager == null || selection == null) {
            return;
        }
        
        DefaultStyledDocument doc = getDocument();
        // The font state is computed over the selection's start and end offsets, so bold, size,
        // alignment and the other values reflect that whole range.
        ShowFontState fontState = new ShowFontState(doc, selection.getStartOffset(), selection.getEndOffset());
        updateFontSizeActionState(actionbarManager, fontState.getFontSize());
        actionbarManager.setSelected(R.id.show_action_edit_text_font_bold, fontState.isBold());
        actionbarManager.setSelected(R.id.show_action_edit_text_font_italic, fontState.isItalic());
        actionbarManager.setSelected(R.id.show_action_edit_text_font_superscript, fontState.isSuperscript());
        actionbarManager.setSelected(R.id.show_action_edit_text_font_subscript, fontState.isSubscript());

        actionbarManager.setSelected(R.id.show_action_edit_text_font_color, fontState.getFontColor());

        actionbarManager.setSelected(R.id.show_action_edit_text_paragraph_bullet, fontState.isBullet());

        int align = fontState.getAlignment();
        int selectedAlignActionID = -1;
        
        // Alignment codes 0 to 3 map to left, center, right and justify. Any other code clears all
        // four alignment items instead of selecting one.
        switch (align) {
            case 0:
                selectedAlignActionID = R.id.show_action_edit_text_align_left;
                break;
            case 1:
                selectedAlignActionID = R.id.show_action_edit_text_align_center;
                break;
            case 2:
                selectedAlignActionID = R.id.show_action_edit_text_align_right;
                break;
            case 3:
                selectedAlignActionID = R.id.show_action_edit_text_align_justify;
                break;
            default:
                actionbarManager.setSelected(R.id.show_action_edit_text_align_left, false);
                actionbarManager.setSelected(R.id.show_action_edit_text_align_right, false);
                actionbarManager.setSelected(R.id.show_action_edit_text_align_center, false);
                actionbarManager.setSelected(R.id.show_action_edit_text_align_justify, false);
                break;
        }

        if (selectedAlignActionID != -1) {
            actionbarManager.setSelected(selectedAlignActionID, true);
        }

        actionbarManager.setEnabled(R.id.show_action_edit_text_paragraph_increase_indent, fontState.increaseLevelable());
        actionbarManager.setEnabled(R.id.show_action_edit_text_paragraph_decrease_indent, fontState.decreaseLevelable());
        // Copy and cut are enabled only when the range is a real selection rather than a caret.
        actionbarManager.setEnabled(R.id.show_action_edit_text_copy, selection.isSelection());
        actionbarManager.setEnabled(R.id.show_action_edit_text_cut, selection.isSelection());

        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        actionbarManager.setEnabled(R.id.show_action_edit_text_paste, clipboard.hasText());
        
        // Matches the rule in configurationChanged: the soft-keyboard action is enabled unless a
        // hardware keyboard is exposed.
        actionbarManager.setEnabled(R.id.show_action_edit_text_show_soft_input, (getContext().getResources().getConfiguration().hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO));
    }
    
    /**
     * Shows the size string in the size list and disables the step buttons at the bounds. For
     * example, "320" disables bigger, "1" disables smaller and "72" leaves both enabled. "-" is
     * not parsed and leaves both enabled, while any other non-numeric string makes Integer.valueOf
     * throw NumberFormatException.
     */
    public void updateFontSizeActionState(IActionbarManager manager, String size) {
        manager.setSelected(R.id.show_action_edit_text_font_size, size);
        
        boolean bigger = true;
        boolean smaller = true;
        
        if(!size.equals("-")) {
            if( Integer.valueOf(size) == 320) {
                bigger = false;
            } else if ( Integer.valueOf(size) == 1) {
                smaller = false;
            }
        }
        
        manager.setEnabled(R.id.show_action_edit_text_font_bigger, bigger);
        manager.setEnabled(R.id.show_action_edit_text_font_smaller, smaller);
    }

    /**
     * Returns the current scroll offset of the container view.
     */    
    @Override
    public int[] getTextViewStartLocation() {
        // A new two-element array of x then y is built on each call, so callers can keep it
        // without it changing.
        int[] location = { mContainerView.getScrollX(), mContainerView.getScrollY() };
        return location;
    }

}
