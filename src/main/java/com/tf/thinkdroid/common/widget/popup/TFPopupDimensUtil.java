package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.content.res.Resources;

import com.lordedor.pansy3d.R;

/**
 * 팝업 관련 공통적인 값들.
 * 리소스 파일에 있는 dimens, int, color값들을 가져와서 다른 패키지에서 사용한다.   
 */
public class TFPopupDimensUtil {
	/**
	 * 다른 패키지에서 사용할수 있도록 리소스(Resource) 값들을 가져오는 인터페이스
	 */
    private static Resources resource;

    /**
     * context의 리소스를 TFPopupDimensUtil class 변수에 저장한다.
     */
    public static void initTFPopupDimensUtil(Context context) {
    	resource = context.getResources();
    }
    
    /**<pre>	PopupWindo의 전체 크기를 가져오는 메서드다.
     * @return re.getDimension(R.dimen.kpopup_max_width)타입은 float형 하지만 int로 리턴
     */
    public static int getPopupWidth() {
    	// getDimension returns pixels as a float; the cast truncates, so 199.9px becomes 199.
    	return (int)resource.getDimension(R.dimen.kpopup_max_width);
    }
    /**<pre>	PopupWindo의 높이정보를 가져오는 메서드다.
     * @return re.getDimension(R.dimen.kpopup_max_height)값은 float형이지만 int로 리턴
     */
    public static int getPopupHeight() {
    	return (int)resource.getDimension(R.dimen.kpopup_max_height);
    }
    
    /**<pre>
     * 팝업창의 borderColor를 반환한다.
     * @return resource.getInteger(R.integer.kpopup_border_color)
     */
	public static int getPopupBorderColor() {
		return resource.getInteger(R.integer.kpopup_border_color);
	}
    
	/**<pre>
	 * 팝업창의 배경색을 반환한다.
	 * @return resource.getInteger(R.integer.kpopup_background_color)값
	 */
	public static int getPopupBackgroundColor() {
		return resource.getInteger(R.integer.kpopup_background_color);
	}
    
    /**<pre>
     * 팝업창의 arrowColor를 반환한다.
     * @return resource.getInteger(R.integer.kpopup_arrow_color)
     */
	public static int getPopupArrowColor() {
		return resource.getInteger(R.integer.kpopup_arrow_color);
	}
	
	/**<pre>
	 * 테두리색, 배경색, 화살표 색상이 저장된 int[] 배열값을 반환한다.
	 * @return int[]
	 */
	public static int[] getPopupColors(){
		// The order is fixed as border, background, arrow; callers index into the array by that
		// position.
		return new int[]{resource.getInteger(R.integer.kpopup_border_color), resource.getInteger(R.integer.kpopup_background_color), resource.getInteger(R.integer.kpopup_arrow_color)};
	}
	
	/**<pre>
	 * 대부분의 팝업 창에서 사용하는 아이템(글씨)의 크기를 반환한다.
	 * @return resource.getInteger(R.integer.item_text_size)값
	 */
	public static int getItemTextSize() {
		return resource.getInteger(R.integer.item_text_size);
	}
	
	/**<pre>
	 * 텍스트 enable 상태의 글씨색을 반환.
	 * @return resource.getInteger(R.integer.enable_text_color)
	 */
	public static int getEnableTextColor() {
		return resource.getInteger(R.integer.enable_text_color);
	}
	
	/**<pre>
	 * 텍스트 disable 상태의 글씨색을 반환.
	 * @return resource.getInteger(R.integer.disable_text_color)값
	 */
	public static int getDisableTextColor() {
		return resource.getInteger(R.integer.disable_text_color);
	}
	
	/**<pre>
	 * 터치 컬러박스 레이아웃에서 선택된(Selected) 뷰의 너비값이다.
	 * @return resource.getDimension(R.dimen.selected_color_item_width)값
	 */
	public static int getTouchColorButtonSelectedViewWidth() {
		return (int)resource.getDimension(R.dimen.selected_color_item_width);
	}
	
	/**<pre>
	 * 하위 메뉴 표시 화살표 Image의 크기를 반환.
	 * @return resource.getDimension(R.dimen.depth_arrow_size)값
	 */
	public static int getDepthArrowSize(){
		return (int)resource.getDimension(R.dimen.depth_arrow_size);
	}
	
	/**<pre>
	 * 캡션텍스트바의 글씨크기를 반환
	 */
	public static int getCaptionTextSize(){
		return resource.getInteger(R.integer.caption_name_size);
	}
	
	/**
	 * captionbar의 너비값을 반환.
	 * @return resource.getDimension(R.dimen.captionbar_width)
	 */
    public static int getCaptionbarWidth() {
        return (int) resource.getDimension(R.dimen.captionbar_width);
    }
    
    /**
     * 캡션바 높이를 반환
     * @return resource.getDimension(R.dimen.captionbar_height)
     */
    public static int getCaptionbarHeight() {
        return (int) resource.getDimension(R.dimen.captionbar_height);
    }
    
    /**
     * captionbar에서 사용하는 caption_arrow의 크기를 반환.
     * @return resource.getDimension(R.dimen.caption_arrow_size)
     */
    public static int getCaptionbarArrowSize() {
        return (int) resource.getDimension(R.dimen.caption_arrow_size);
    }
    
    /**
     * captionbar에서 사용하는 captionTextView의 글씨색을 반환.
     * @return resource.getInteger(R.integer.caption_text_color)
     */
    public static int getCaptionTextColor() {
        return resource.getInteger(R.integer.caption_text_color);
    }
    
    /**
     * StandardColorChooser.java 에서 사용하는 특수색상버튼(none / auto)의 글씨색을 반환한다.
     * @return resource.getInteger(R.integer.color_chooser_button_text_color)
     */
    public static int getColorChooserButtonTextColor() {
        return resource.getInteger(R.integer.color_chooser_button_text_color);
    }
    
    /**
     * 기본 컬러 선택기 셀의 한 변 길이
     * @return resource.getDimension(R.dimen.color_chooser_item_size)
     */
	public static int getColorChooserItemSize() {
		return (int)resource.getDimension(R.dimen.color_chooser_item_size);
	}
	
	/**
	 * 커스텀 컬러선택기 팔레트의 너비를 반환한다.
	 * @return resource.getDimension(R.dimen.palette_width) 값
	 */
	public static int getPaletteWidth() {
		return (int)resource.getDimension(R.dimen.palette_width);
	}
	
	/**
	 * 커스텀 컬러 선택기 팔레트의 높이를 반환한다.
	 * @return resource.getDimension(R.dimen.palette_height) 값
	 */
	public static int getPaletteHeight() {
		return (int)resource.getDimension(R.dimen.palette_height);
	}
	
	/**
	 * 커스텀 컬러 선택기의 previewer arc
	 * @return resource.getDimension(R.dimen.previewer_arc)
	 */
	public static int getPreviewerArc() {
		return (int)resource.getDimension(R.dimen.previewer_arc);
	}
    
	/**
	 * 커스텀 컬러 선택기의 previewer padding left
	 * @return resource.getDimension(R.dimen.previewer_padding_left)
	 */
	public static int getPreviewerPaddingLeft() {
		return (int)resource.getDimension(R.dimen.previewer_padding_left);
	}
	
	/**
	 * 커스텀 컬러 선택기의 previewer padding right
	 * @return resource.getDimension(R.dimen.previewer_padding_right)
	 */
	public static int getPreviewerPaddingRight() {
		return (int)resource.getDimension(R.dimen.previewer_padding_right);
	}
	
	/**
	 * 커스텀 컬러 선택기의 previewer padding top
	 * @return resource.getDimension(R.dimen.previewer_padding_top)
	 */
	public static int getPreviewerPaddingTop() {
		return (int)resource.getDimension(R.dimen.previewer_padding_top);
	}
	
	/**
	 * 커스텀 컬러 선택기의 previewer padding bottom
	 * @return resource.getDimension(R.dimen.previewer_padding_bottom)
	 */
	public static int getPreviewerPaddingBottom() {
		return (int)resource.getDimension(R.dimen.previewer_padding_bottom);
	}
	
	/**
	 * 커스텀 컬러 선택기의 previewer padding 좌, 상, 우, 하 값을 배열로 반환한다.
	 * @return {left, top, right, bottom}
	 */
	public static int[] getPreviewerPaddings() {
		// The order is left, top, right, bottom, which differs from the order of the single
		// getters above and matches View.setPadding.
		final int LPTR = 4;
		int[] paddings = new int[LPTR];
		
		paddings[0] = (int)resource.getDimension(R.dimen.previewer_padding_left);
		paddings[1] = (int)resource.getDimension(R.dimen.previewer_padding_top);
		paddings[2] = (int)resource.getDimension(R.dimen.previewer_padding_right);
		paddings[3] = (int)resource.getDimension(R.dimen.previewer_padding_bottom);

		return paddings;
	}
	
	/**
	 * 기본 컬러 선택기에서 커서위치를 맞추기 위해 차감하는 너비
	 * @return resource.getDimension(R.dimen.thumbPaddingFactor)
	 */
	public static float getThumbPaddingFactor(){
		// This value is not cast, so a fractional pixel amount is kept.
		return resource.getDimension(R.dimen.thumbPaddingFactor);
	}
	
	/**
	 * dictionary 팝업창의 너비값을 반환한다.
	 * @return resource.getDimension(R.dimen.dictionary_width)
	 */
	public static float getDictionaryWidth(){
		return resource.getDimension(R.dimen.dictionary_width);
	}	

	/**
	 * dictionary 팝업창의 높이값을 반환한다.
	 * @return resource.getDimension(R.dimen.dictionary_height)
	 */
	public static float getDictionaryHeight(){
		return resource.getDimension(R.dimen.dictionary_height);
	}
	
}
