/*
 * Builds a split popup button: a left part holding an icon (plus a colour swatch for COLOR_ITEM)
 * and a right part holding an arrow, wrapped in one horizontal container that getView() returns. A
 * tap on the left part toggles the selected flags on the container and its parts, then fires the
 * item's action according to mItemType. That action is a colour change with mValue, a grid action
 * with mValue as the cell number, or for LIST_ITEM an action taken from the list item held in
 * mObject. A tap on the arrow toggles the same flags and, when it selects, notifies
 * ItemSelectionListeners instead. setSelected(Object) and setChangeValue() feed mValue and
 * mObject; the calls that recolour the swatch need layout() to have run first.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.SPopupActionHandler;
import com.tf.thinkdroid.common.util.FontNameUtils;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.item.support.ArrowDrawable;
import com.tf.thinkdroid.spopup.v2.item.support.CreaseItem;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;

/**
 * 안드로이드 2 단으로 표시되는 구분선을 구현한다.
 * (구분선, 구분선 과 같은 타입으로 이루어지고 있다.)
 */
public class TwoPartItem extends BaseItem {
  
  /** 구분선 의 이미지가 오른쪽에 있는 컬러 타입 */
  
  public static final int COLOR_ITEM = 1;
  
  /**그리드의 빈 문서 타입 (Sheet2, Slide2 등)*/
  public static final int GRID_ITEM = 2;
  
  /**가운데 텍스트가 있는 리스트 타입  */
  public static final int LIST_ITEM = 3;
  
  /** 구분 선 색 번호 */
  public static final String SELECTED_COLOR_ITEM = "color";
  
  /** 선택된 번호 */
  public static final String SELECTED_GRID_ITEM = "selectedGridItem";

  /** 왼쪽 뷰 레이아웃 */
  public LinearLayout mLeftViewContainer;
  
  /** 오른쪽 뷰 레이아웃 */
  public LinearLayout mArrowContainer;
  
  /** 양쪽 전체 레이아웃 */
  public LinearLayout mTwoPartContainerLayout;
  
  /** 선택된 칼라 (배경색상)을 표시 */
  public int mValue;
  
  /** 1 = Color Item, 2 = Grid Item, 3 = 비텍스트가 있는경우 */
  public int mItemType = 0;
  
  /**타입이 3 (가운데 텍스트가 있는경우) back item */
  public Object mObject;
  
  /** 버튼 이미지*/
  public ImageButton mIcon; 
  
  /** 아이콘 이미지 번호 */
  private int mIconId;
  /**
   * Content description for both the icon and the arrow view; only the constructor that takes text
   * sets it.
   */
  private String mDescription;
  
  /** resource */
  Resources mRes;
  
  /**
   * Created only in layout() and only for COLOR_ITEM; it stays null for every other type.
   */
  private ColorSwatchView colorView ;
  
  
  /**
   * 
   * @param context context
   * @param actionId Action Id
   * @param iconId icon id
   * @param levelId 레벨 타입 (COLOR_ITEM, GRID_ITEM, LIST_ITEM 3가지중에 하나
   */
  public TwoPartItem(Context context, int  actionId, int iconId,  int levelId) {
    super(context, actionId);
    mRes = context.getResources();
    mIconId = iconId;
    mItemType = levelId;
  }
  
  /**
   * 
   * @param context context
   * @param text 버튼 설명
   * @param actionId Action Id
   * @param iconId icon id
   * @param levelId 레벨 타입 (COLOR_ITEM, GRID_ITEM, LIST_ITEM 3가지중에 하나
   */
  public TwoPartItem(Context context, int  actionId, int iconId,  int levelId, String text) {
    // The text goes to the superclass and also becomes the content description of both parts.
    super(context, text, actionId);
    mRes = context.getResources();
    mIconId = iconId;
    mItemType = levelId;
    mDescription = text;
  }
  
  /**
   * 
   * @return 보여지는 타입 (색상일경우 색상설정 공간, 나머지 일경우 버튼 ) 
   */
  @Override
  public View getView() {
    return mTwoPartContainerLayout;
  }
  
  @Override
  public boolean isSelected() {
    // After layout() the answer is the container's selected flag, which the click handlers and
    // setSelected(boolean) set; before that it is the superclass state.
    if (mTwoPartContainerLayout != null) {
      return mTwoPartContainerLayout.isSelected();
    } else {
      return super.isSelected();
    }
  }
  
  /**
   * 샘플 item 을 만들수 있는 함수
   */
  @Override
  public void layout() {
    // create Main
    this.mTwoPartContainerLayout = new LinearLayout(mContext);
    this.mTwoPartContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
    this.mTwoPartContainerLayout.setGravity(Gravity.CENTER_VERTICAL);
    this.mTwoPartContainerLayout.setBackgroundResource(ThemeResources.getBackgroundIcon());
    
    // The container wraps its width and takes a fixed height from a dimension resource; items that
    // are not colour items add a right margin to it later in this method.
    LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, this.mRes.getDimensionPixelSize(R.dimen.spopup_default_item_layout_height));
    
    
    // Left 부분 
    this.mLeftViewContainer = new LinearLayout(this.mContext);
    this.mLeftViewContainer.setOrientation(LinearLayout.VERTICAL);
    this.mLeftViewContainer.setPadding(this.mRes.getDimensionPixelSize(R.dimen.spopup_default_item_left_view_left_padding), 0 ,0, 
        this.mRes.getDimensionPixelSize(R.dimen.spopup_item_two_part_icon_text_padding));
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        this.mRes.getDimensionPixelSize(R.dimen.spopup_default_item_left_view_width), LinearLayout.LayoutParams.WRAP_CONTENT);
    // The left part starts with the highlighted background, which the click handlers and
    // setSelected(boolean) later clear or restore.
    mLeftViewContainer.setBackgroundResource(R.drawable .tf_thinkdroidcommon_spopup_item_two_part_left);
    this.mLeftViewContainer.setLayoutParams(params);
  
     
    this.mIcon = new ImageButton(this.mContext);
    this.mIcon.setContentDescription(mDescription);
    this.mIcon.setImageDrawable(this.mRes.getDrawable(mIconId));
    // Resource 0 removes the ImageButton's default background, so only the left container's
    // drawable shows.
    this.mIcon.setBackgroundResource(0);
    this.mIcon.setOnLongClickListener(this.mLongClick);
    this.mIcon.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // If the icon reports itself selected, both backgrounds are cleared and the container is
        // deselected. Otherwise the left highlight is restored, the container and left part are
        // marked selected, and the arrow is cleared. The action below fires in both cases.
        if(mIcon.isSelected()){
          mLeftViewContainer.setBackgroundResource(0);
          mArrowContainer.setBackgroundResource(0);
          mTwoPartContainerLayout.setSelected(false);
        }else{
          mLeftViewContainer.setBackgroundResource(R.drawable.tf_thinkdroidcommon_spopup_item_two_part_left);
          mArrowContainer.setBackgroundResource(0);
          mTwoPartContainerLayout.setSelected(true);
          mLeftViewContainer.setSelected(true);
          mArrowContainer.setSelected(false);
        }
        // A new Intent carries the extra for the colour or grid branch; the LIST_ITEM branch
        // passes its value through onAction instead.
        Intent intent = new Intent();
        SPopupActionHandler handle;
        // Only an ActionFrameWorkActivity receives changeColor, with this item's action id, -1,
        // and the colour under the SELECTED_COLOR_ITEM extra.
        if (mItemType == COLOR_ITEM) {
          intent.putExtra(TwoPartItem.SELECTED_COLOR_ITEM, mValue);
          Activity activity = (Activity)TwoPartItem.this.mContext;
          if (activity != null
              && activity instanceof ActionFrameWorkActivity) {
            ((ActionFrameWorkActivity) activity).changeColor(mActionId, -1, intent);
          }
        } else if (mItemType == GRID_ITEM) {
          intent.putExtra(SELECTED_GRID_ITEM, mValue);   // 그리드 셀 번호
          // The grid action is skipped when the activity returns no action performer.
          handle =  ((ActionFrameWorkActivity)mContext).getActionPerformer();
          if(handle!=null)
            handle.performActionWithExtras( ((ActionFrameWorkActivity)mContext), getActionId(), intent);
        } else if (mItemType == LIST_ITEM) {
          // A full-width TextListItem sends this item's own action id with its text converted by
          // FontNameUtils.toWindowsFontName. Otherwise the list item's own action id is sent with
          // no value. A ListItem always sends its own id, and any other mObject, including null,
          // does nothing.
          if(mObject instanceof TextListItem){
            if(((TextListItem) mObject).isFullWidth())
               TwoPartItem.onAction(mContext, mActionId, FontNameUtils.toWindowsFontName(((TextListItem) mObject).getText()));
            else  TwoPartItem.onAction(mContext, ((TextListItem) mObject).getActionId(), null);
          }else if(mObject instanceof ListItem){
            TwoPartItem.onAction(mContext, ((ListItem) mObject).getActionId(), null);
          }
          
        }
        
      }
    });
    // Left 부분 종료......
    
    // Right 부분
    this.mArrowContainer = new LinearLayout(this.mContext);
    
    // The arrow part has a fixed width and fills the container's height.
    this.mArrowContainer.setLayoutParams(new LinearLayout.LayoutParams(this.mRes.getDimensionPixelSize(R.dimen.spopup_default_item_arrow_view_width),
        LinearLayout.LayoutParams.MATCH_PARENT));
    
    this.mArrowContainer.setBackgroundResource(R.drawable.tf_thinkdroidcommon_spopup_item_two_part_arrow);
    
    View picture;
   
    // The arrow is a view that fills the right part, with an ArrowDrawable as its background.
    picture = new View(mContext);
    picture.setContentDescription(mDescription);
    picture.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    picture.setBackgroundDrawable(new ArrowDrawable(mContext));
    // Both parts share mLongClick, so a long press on either one shows the help toast.
    this.mArrowContainer.setOnLongClickListener(this.mLongClick);
    this.mArrowContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        
        // Deselecting clears both backgrounds and notifies nobody. Selecting highlights only the
        // arrow, marks the container and arrow selected, and notifies each ItemSelectionListener
        // with index -1 and this item's id.
        if(mArrowContainer.isSelected()){
          mArrowContainer.setBackgroundResource(0);
          mLeftViewContainer.setBackgroundResource(0);
          mTwoPartContainerLayout.setSelected(false);
        }else{
          mArrowContainer.setBackgroundResource(R.drawable.tf_thinkdroidcommon_spopup_item_two_part_arrow);
          mLeftViewContainer.setBackgroundResource(0);
          mTwoPartContainerLayout.setSelected(true);
          mArrowContainer.setSelected(true);
          mLeftViewContainer.setSelected(false);
          if (mListeners != null) {
            for (PopupEventListener l : (java.util.List<PopupEventListener>) mListeners) {
              if (l instanceof ItemSelectionListener) {
                ((ItemSelectionListener) l).onItemSelected(-1, TwoPartItem.this.mId);
              }
            }
          }
        }
      }
    });
       
     // Colour items stack the icon above the swatch, which stays black until setChangeValue() or
     // setSelected() supplies a colour. Other types give the icon a fixed size and add a right
     // margin to the whole container.
     if (mItemType == COLOR_ITEM) {    // 타입이 색상이면
      LinearLayout.LayoutParams colorLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.mRes.getDimensionPixelSize(R.dimen.spopup_default_item_color_height));
      this.mIcon.setPadding(0, this.mRes.getDimensionPixelSize(R.dimen.spopup_item_two_part_left_inner_padding), 0, 0);
      this.mIcon.setLayoutParams(colorLayout);
      colorView = new ColorSwatchView(this, this.mContext, Color.BLACK);
      // 왼쪽에 패턴 모양으로 색깔을 표시
      this.mLeftViewContainer.addView(this.mIcon);
      this.mLeftViewContainer.addView(colorView);
      this.mTwoPartContainerLayout.addView(this.mLeftViewContainer);
    } else {  // 일반적인경우
      containerLayoutParams.rightMargin = this.mRes.getDimensionPixelSize(R.dimen.spopup_default_item_arrow_margin);
      this.mIcon.setLayoutParams(new LinearLayout.LayoutParams(this.mRes.getDimensionPixelSize(R.dimen.spopup_default_item_left_view_width),
          this.mRes.getDimensionPixelSize(R.dimen.spopup_default_item_left_view_height)));
      this.mLeftViewContainer.addView(this.mIcon);
      this.mTwoPartContainerLayout.addView(this.mLeftViewContainer);
    }
   
     this.mArrowContainer.addView(picture);
     this.mTwoPartContainerLayout.setLayoutParams(containerLayoutParams);
     this.mTwoPartContainerLayout.addView(this.mArrowContainer);
     // super.layout() runs last, once the finished container exists for getView() to return.
     super.layout();
    
  }
  
  
  /** 선택된 아이템에 색깔을 적용한다.(COLOR_ITEM 일 때만) */
  public void setChangeValue(Object value) {
    // An Integer sets mValue and, for COLOR_ITEM, repaints the swatch, which exists only after
    // layout(). A CreaseItem goes to mObject, and any other value is ignored.
    if(value instanceof Integer) {
      mValue= (Integer)value;
      
      if(mItemType==COLOR_ITEM)     // 타입이 색상일경우
        colorView.setColor(mValue);
    }else if(value instanceof CreaseItem) {
      mObject = value;
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    
    // Each view is touched only if layout() created it, so enabling before layout changes only the
    // superclass state.
    if(mTwoPartContainerLayout != null){
      this.mTwoPartContainerLayout.setEnabled(enabled);
    }
    
    if( this.mLeftViewContainer != null){
      
      // Disabled parts are drawn at 45% opacity: the first child of the left part (the icon), the
      // swatch when present, and the arrow view. Enabling restores full opacity.
      if(this.mLeftViewContainer.getChildCount() > 0){
        View childView = this.mLeftViewContainer.getChildAt(0);
        if(childView != null){
          if(enabled){
            childView.setAlpha(1.0f);
          }else { // 비활성화
            childView.setAlpha(0.45f);    // 비활성화 불투명도 
          }
          childView.setEnabled(enabled);
        }
        
        if(colorView != null){
          if(enabled){
            colorView.setAlpha(1.0f);
          }else { // 비활성화
            colorView.setAlpha(0.45f);    // 비활성화 불투명도 
          }
          colorView.setEnabled(enabled);
        }
      }
      
      this.mArrowContainer.setEnabled(enabled);
    }
    
    if(this.mArrowContainer != null){
      
      if(this.mArrowContainer.getChildCount() > 0){
        View childView = this.mArrowContainer.getChildAt(0);
        if(childView != null){
          if(enabled){
            childView.setAlpha(1.0f);
          }else { // 비활성화
            childView.setAlpha(0.45f);    // 비활성화 불투명도 
          }
          childView.setEnabled(enabled);
        }
      }
      this.mArrowContainer.setEnabled(enabled);
    }
    
  }
  
  /** long click시 도움말을 보여주기 위해서 */
  private View.OnLongClickListener mLongClick = new View.OnLongClickListener() {
    
    @Override
    public boolean onLongClick(View v) {
      showToast(v);
      // Returning true consumes the long press, so no click action follows the toast.
      return true;
    }
  };

  @Override
  public void setSelected(Object obj) {
    super.setSelected(obj);
    
    // Same handling as setChangeValue(), but it runs after the value is stored in the superclass,
    // and null is ignored.
    if(obj != null){
      if(obj instanceof Integer) {
        mValue= (Integer)obj;
        
        if(mItemType==COLOR_ITEM)     // 타입이 색상일경우
          colorView.setColor(mValue);
      }else if(obj instanceof CreaseItem) {
        mObject = (CreaseItem)obj;
      }
    }
  }
  
  @Override
  public void setSelected(boolean obj) {
    super.setSelected(obj);
    
    // After layout() this restores the left highlight and sets the container and left part to the
    // given state, while the arrow is always deselected.
    if(mTwoPartContainerLayout!=null){
      mLeftViewContainer.setBackgroundResource(R.drawable .tf_thinkdroidcommon_spopup_item_two_part_left);
      mArrowContainer.setBackgroundResource(0);
      mTwoPartContainerLayout.setSelected(obj);
      mLeftViewContainer.setSelected(obj);
      mArrowContainer.setSelected(false);
    }
  }

}
