/*
 * Abstract base for a bar that shows a title in a CaptionItem and remembers the first title it was
 * given. The constructor stores parent, name and context and then calls the subclass's init(),
 * which must create caption; subclass field initializers have not run yet at that point.
 * setUISet() copies size and color settings from TFPopupDimensUtil into the protected fields for
 * subclasses to use.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.ActionbarUISet;
import com.tf.thinkdroid.common.widget.actionitem.CaptionItem;

public abstract class CaptionBar extends LinearLayout {
    protected Context context;
    protected View parent;// The parent view which this is attached to.

    protected String oldCaptionName = null;
    protected CaptionItem caption;
    protected int defaultCaptionNameColor;
    protected int defaultCaptionbarHeight;
    protected String captionName;
    protected int defaultCaptionNameSize = 24;
    protected Drawable backgroundDrawable;
    protected ActionbarUISet uiSet;
    protected int captionWidth;
    protected int captionArrowSize;
	
    public CaptionBar(Context c, String captionName, View parent) {
        super(c);
        this.parent = parent;
        this.captionName = captionName;
        context = c;

        init();
    }

    public CaptionBar(Context c, View parent) {
        this(c, null, parent);
    }

    protected abstract void init();

    /**
     * Replaces the default text size of 24 and fills the width, height, color and arrow-size
     * fields.
     */
    public void setUISet() {
        captionWidth = TFPopupDimensUtil.getCaptionbarWidth();
        defaultCaptionNameSize = TFPopupDimensUtil.getCaptionTextSize();
        defaultCaptionbarHeight = TFPopupDimensUtil.getCaptionbarHeight();
        defaultCaptionNameColor = TFPopupDimensUtil.getCaptionTextColor();
        captionArrowSize = TFPopupDimensUtil.getCaptionbarArrowSize();
    }

    /**
     * 타이틀바의 이름을 변경한다.
     * @param captionName	타이틀바의 이름
     */
    public void setCaptionName(String captionName) {
        // Only the first name ever passed is kept as the home name; later calls change the shown
        // text but leave oldCaptionName as it was.
        if (oldCaptionName == null) {
            oldCaptionName = captionName;
        }
        // Large screens get the name in bold by wrapping it in an HTML b tag.
        if(AndroidUtils.isLargeScreen(context)){
        	caption.setText(Html.fromHtml("<b>"+captionName+"</b>"));
        } else {
        	caption.setText(captionName);
        }

    }

    /**
     * 홈버튼을 눌렀을때 타이틀바의 이름이 변경된다.
     * 이때 홈버튼을 누르기 이전의 이름을 반환한다.
     * @return	원래의 타이틀바 이름
     */
    public String getHomeCaptionName() {
        return oldCaptionName;
    }

    /**
     * These methods delegate to caption, so init() must have created it before any of them is
     * called.
     */
    public CharSequence getCaptionName() {
        return caption.getText();
    }

    protected abstract CaptionItem createCation(String text);

    public void setMarquee(boolean b) {
        caption.setMarquee(b);
    }

    public void setTextSize(int size) {
        caption.setTextSize(size);
    }

    public void setBackground(int drawableResID) {
        // Decodes the resource into a bitmap and tiles it horizontally, so a narrow image repeats
        // across the caption's full width.
        BitmapDrawable bd =
            new BitmapDrawable(BitmapFactory.decodeResource(getResources(), drawableResID));
        bd.setTileModeX(Shader.TileMode.REPEAT);
        caption.setBackgroundDrawable(bd);
    }
}
