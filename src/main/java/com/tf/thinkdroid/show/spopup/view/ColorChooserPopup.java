package com.tf.thinkdroid.show.spopup.view;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.util.DrawingUtil;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.TFPopupWindow;
import com.tf.thinkdroid.common.widget.popup.KPopup;
import com.tf.thinkdroid.common.widget.popup.KPopupContentViewCreator;
import com.tf.thinkdroid.common.widget.popup.NaturalColorChooser;
import com.tf.thinkdroid.drawing.util.TypeConverter;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.spopup.SPopupSpecificViewCreator;

import java.util.ArrayList;

/**
 * The popup which provides color choosers.
 */
public class ColorChooserPopup extends BasePopup implements DocumentChangeListener{
	
	/** the passed actionId*/
	private int actionId;
	
	/** whether to use none item*/
	private boolean useNone = false;
	
	/** whether to use transparency item*/
	private boolean useTransparency = false;
	
	/** whether to use automatic item*/
	private boolean useAutomatic = false;
	
	/** the list of color chooser views*/
	private ArrayList<View> colorChooserList;
	
	
	/**
	 * constructor.
	 * 
	 * @param activity
	 *            the main activity.
	 */
	public ColorChooserPopup(ShowEditorActivity activity) {
		// This constructor leaves actionId at 0 and registers no document listener.
		super(activity);
	}
	
	/**
	 * constructor.
	 * 
	 * @param activity
	 *            the main activity.
	 * @param actionId
	 *            the id of action.
	 */
	public ColorChooserPopup(ShowEditorActivity activity, int actionId) {
		super(activity);
		this.actionId = actionId;
		if (AndroidUtils.isLargeScreen(activity)) {
			// Only large screens listen for document changes, so only there does a slide change
			// dismiss an open popup.
			activity.getCore().getDocumentController().addDocumentChangeListener(this);
		}
	}

	/**
	 * sets whether to use none item.
	 * 
	 * @param use
	 *            flag whether to use none item.
	 */
	public void setUseNone(boolean use) {
		useNone = use;
	}
	
	/**
	 * sets whether to use transparency item.
	 * 
	 * @param use
	 *            flag whether to use transparency item.
	 */
	public void setUseTransparency(boolean use) {
		useTransparency = use;
	}
	
	/**
	 * sets whether to use automatic item.
	 * 
	 * @param use
	 *            flag whether to use automatic item.
	 */
	public void setUseAutomatic(boolean use) {
		useAutomatic = use;
	}
	
	
	/**
	 * shows the popup for a phone.
	 * 
	 * @param posX
	 *            the x position of the popup.
	 * @param posY
	 *            the y position of the popup.
	 */
	@Override
	protected void showKPopup(int posX, int posY) {
		TFPopupWindow popupWindow = getKPopupWindow();
		if (popupWindow != null) {
			// The window is cached, so the natural color swatch is refreshed to the current slide
			// background before every show.
			updateColorChooser(getBackgroundColor(activity.getActiveSlide()));
			popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, posX, posY);
		}
	}
	
	
	/**
	 * creates the popup window for a phone.
	 * 
	 * @return the popup window.
	 */
	@Override
	protected TFPopupWindow createKPopupWindow() {
		KPopupContentViewCreator creator = new KPopupContentViewCreator(activity);
		// Keeps the created views so updateColorChooser can find the natural color chooser later.
		colorChooserList = creator.createColorViews(actionId, getBackgroundColor(activity.getActiveSlide()), useNone, useTransparency, useAutomatic);
		KPopup kpopup = new KPopup(activity);
		kpopup.setOrientation(LinearLayout.VERTICAL);
		
		kpopup.addFlippableView(colorChooserList);
		
		TFPopupWindow colorChooserPopup = createBasePopupWindow();
		colorChooserPopup.setCaptionName(activity.getResources().getString(R.string.caption_standard_color));
		colorChooserPopup.setContentView(kpopup);
		// Resets the flippable content to its first view each time the window closes.
		colorChooserPopup.setOnDismissListener(new PopupDismissListener(colorChooserPopup));
		
		return colorChooserPopup;
	}
	
	/**
	 * Returns opaque white when there is no slide or its background has no filled fill format.
	 */
	protected int getBackgroundColor(Slide targetSlide) {
		int bgColor = 0xFFFFFFFF;
		
		if (targetSlide != null) {
			IShape bg = targetSlide.getBackground();
			if (DrawingUtil.isFillFormatDefined(bg) && bg.getFillFormat().isFilled()) {
				FillFormat ff = bg.getFillFormat();
				// The fill color is combined with the fill opacity into one ARGB int.
				bgColor = TypeConverter.convert(ff.getColor(), ff.getOpacity(), bg);
			}
		}
		
		return bgColor;
	}
	
	/**
	 * Precondition: colorChooserList is set, which happens only when the window or tab is created;
	 * calling earlier throws a NullPointerException.
	 */
	protected void updateColorChooser(int bgColor) {
		// update the first natural color chooser only
		int count = colorChooserList.size();
		for (int i = 0; i < count; ++i) {
			View child = colorChooserList.get(i);
			if (child instanceof NaturalColorChooser) {
				((NaturalColorChooser)child).updateColor(bgColor);
				break;
			}
		}
	}
	

	/**
	 * Type 6 is treated as a slide change; an open popup would otherwise keep showing the old
	 * slide's background color.
	 */
	@Override
	public void documentChanged(DocumentChangeEvent ev) {
		// if slide has been changed
		if( ev.getType() == 6 &&
				popup != null && popup.isShowing()){
			popup.dismiss();
		}		
	}
	
	
	@Override
	protected void showSPopup(int posX, int posY) {
		// Any failure, including errors, is printed and swallowed, so a broken popup never stops
		// the editor.
		try{
			ISPopupManager manager = activity.getSPopupManager();
			if (manager != null) {
				createSPopup(manager);
				int bgColor = getBackgroundColor(activity.getActiveSlide());
				// natural color
				View view = manager.getTabView(-2147483640).getContentView(2);
				if(view instanceof NaturalColorChooser){
					((NaturalColorChooser)view).updateColor(bgColor);
				}
				manager.showTabSPopup(-2147483640);
			}
		} catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	
	private void createSPopup(ISPopupManager manager){
		// The tab view is created once per manager; later calls reuse it and keep the first
		// actionId and option flags.
		if(manager.getTabView(-2147483640) == null){
			colorChooserList = SPopupSpecificViewCreator.createColorChooser(
					activity, actionId, getBackgroundColor(activity.getActiveSlide()), useNone, useAutomatic, useTransparency, false);
			manager.createSingleTabView(
					-2147483640, -1879048185, 
					R.string.caption_standard_color, colorChooserList.get(0));
			manager.addTab(-2147483640, 
				2, 
				activity.getResources().getString(R.string.caption_natural_color), colorChooserList.get(1));
		}
	}
}
