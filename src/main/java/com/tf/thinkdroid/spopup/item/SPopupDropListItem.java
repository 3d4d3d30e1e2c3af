package com.tf.thinkdroid.spopup.item;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.spopup.ISPopupActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.spopup.ISlidingDrawerListener;
import com.tf.thinkdroid.spopup.ActionPerformer;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * SPopupItems 중 윗 화살표가 있는 Droplist에 해당하는 SPopup Item class.
 * @see SPopupItem
 *
 */
public class SPopupDropListItem extends SPopupOutlineItem implements
		ISlidingDrawerListener {

	public static int DROP_LIST_ITEM_VALUE = 232322323;
	/** popup 위치. */
	protected boolean mIsShowDropDown;
	/** popup 내 contentView의 measured height */
	protected float mMeasuredPopupHeight;
	/** popup 내 contentView가 가질 수 있는 최대 height */
	protected float mMaxPopupHeight;
	/** 선택된 아이템 View */
	protected LinearLayout mSelectedItem;
	/** 선택된 아이템 아이콘 이미지 View */
	protected ImageView mSelectedItemImage;
	/** 선택된 아이템 텍스트 View */
	protected TextView mSelectedItemText;
	/** 선택된 아이템 높이 */
	protected int mSelectedItemHeight;
	/** 선택된 아이템 넓이 */
	protected int mSelectedItemWidth;
	/** 선택된 아이템 인덱스 */
	private int mSelectedItemIndex;
	/** 드롭 리스트 팝업 */
	protected DropListPopup mDropListPopup;
	/** 팝업 내 아이템 넓이. ex: 글자 아이템의 경우 변경이 용이한 글자길이에 따라 팝업 안의 아이템들이 pivot 되므로 미리 maxWidth를 셋팅한다. */
	protected Integer mFixedWidth;
	/** 첫번째 아이템 여부 */
	protected boolean isFirst = true;
	/** 드롭리스트컨텐츠뷰 */
	protected LinearLayout mPopupContentView;
	/** 드롭리스트 셋팅 여부 */
	protected boolean isSetDropList;

	/** 커스텀 뷰 셋팅 여부 */
	private boolean mIsUseViewList;
	/** 커스텀 뷰 list. */
	private ArrayList<View> mViewList = new ArrayList<View>();
	/** list item 용 hash map. */
	private HashMap<Integer, View> mListItemMap = new HashMap<Integer, View>();

	/**
	 * constructor
	 *
	 * @param context Context
	 * @param id item id
	 * @param name item name
	 * @param imageResId item image resource id
	 */
	public SPopupDropListItem(Context context, Integer id, String name,
			Integer imageResId) {
		super(context, id, name, imageResId);

		// Set before any child views are created so the outline draws its arrow icon.
		mIsDrawArrowIcon = true;

		// The selected item must exist before the popup is built and the listener is registered.
		// setEnabled and changeSelectedItem use its views.
		initSelectedItem();
		initDroplistPopup();
		initListner();

		// Applied last; it replaces any width that the init steps assigned.
		setFixedWidth((int) SPopupUIStateUtils.getFixedTextDropListItemWidth(activity));
	}

	/**
	 * 드롭 list 추가
	 *
	 * @param id itemId
	 * @param list item string, item imageResId array (배열 내 String -> iconItem(text),  배열 내 Integer -> imageIconItem(Resource ID))
	 */
	public void setDropList(Integer id, Object[] list) {
		// The height total is reset together with the child list, so the estimate covers only the
		// new items. The updateDropList overloads append and keep adding to the total.
		mMeasuredPopupHeight = 0;
		if (mDropListPopup.mContentView.getChildCount() > 0) {
			mDropListPopup.mContentView.removeAllViews();
		}

		for (int i = 0; i < list.length; i++) {
			String text = null;
			Integer imageId = null;
			if (list[i] instanceof String) {
				text = (String) list[i];
				// Text rows get four image widths and image rows get three; createListItem reads
				// mFixedWidth as the text max width, so it must be set before that call.
				mFixedWidth = (int) (SPopupUIStateUtils.getImageViewImageWidth(activity) * 4);
			} else if (list[i] instanceof Integer) {
				imageId = (Integer) list[i];
				mFixedWidth = (int) (SPopupUIStateUtils.getImageViewImageWidth(activity) * 3);
			}
			SPopupItem createdItem = createListItem(id, text, imageId, true);

			mDropListPopup.mContentView.addView(createdItem);

			calcMeasuredTempHeight(createdItem);
		}
	}
	/**
	 * 드롭 list 업데이트
	 *
	 * @param id itemId
	 * @param list item string, item imageResId array (배열 내 String -> iconItem(text),  배열 내 Integer -> imageIconItem(Resource ID))
	 */
	public void updateDropList(Integer id, Object[] list) {
		for (int i = 0; i < list.length; i++) {
			String text = null;
			Integer imageId = null;
			if (list[i] instanceof String) {
				text = (String) list[i];
				mFixedWidth = (int) (SPopupUIStateUtils.getImageViewImageWidth(activity) * 4);
			} else if (list[i] instanceof Integer) {
				imageId = (Integer) list[i];
				mFixedWidth = (int) (SPopupUIStateUtils.getImageViewImageWidth(activity) * 3);
			}
			SPopupItem createdItem = createListItem(id, text, imageId, true);

			mDropListPopup.mContentView.addView(createdItem);

			calcMeasuredTempHeight(createdItem);
		}
	}

	/**
	 * 드롭 list 업데이트
	 *
	 * @param id item id
	 * @param list item string, List Item object
	 */
	public void updateDropList(Integer id, Object list) {
		String text = null;
		Integer imageId = null;
		if (list instanceof String) {
			text = (String) list;
			mFixedWidth = (int) (SPopupUIStateUtils.getImageViewImageWidth(activity) * 4);
		} else if (list instanceof Integer) {
			imageId = (Integer) list;
			mFixedWidth = (int) (SPopupUIStateUtils.getImageViewImageWidth(activity) * 3);
		}
		SPopupItem createdItem = createListItem(id, text, imageId, true);

		mDropListPopup.mContentView.addView(createdItem);

		calcMeasuredTempHeight(createdItem);
	}

	/**
	 * 선택된 아이템 index return
	 * @return 선택된 아이템 index
	 */
	public int getSelectedItemIndex() {
		return mSelectedItemIndex;
	}

	/**
	 * drop list를 custom view로 설정하는 함수
	 * @param id item id.
	 * @param list view list
	 */
	public void setDropList(Integer id, ArrayList<View> list) {
		// Custom views are set only once; later calls do nothing, so mViewList is never filled
		// twice.
		if (!isSetDropList) {
			isSetDropList = true;
			mIsUseViewList = true;

			for (int i = 0; i < list.size(); i++) {
				View customView = list.get(i);

				SPopupItem createdItem = new ListItemWrapperView(activity, id, customView);

				mDropListPopup.mContentView.addView(createdItem);
				mViewList.add(createdItem);

				calcMeasuredTempHeight(createdItem);
			}
		}
	}

	/**
	 * 드롭리스트 아이템뷰 추가
	 *
	 * @param id item id
	 * @param text item name
	 * @param imageId item image resource id
	 */
	public void addListItemView(Integer id, String text, Integer imageId) {
		// The first item added becomes the displayed selection until another choice is made.
		if (isFirst) {
			isFirst = false;
			changeSelectedItem(text, imageId);
		}

		mFixedWidth = (int) (SPopupUIStateUtils.getImageViewImageWidth(activity) * 3);
		if (text != null) {
			mFixedWidth = (int) (SPopupUIStateUtils.getImageViewImageWidth(activity) * 4);
		}
		SPopupItem listItemView = createListItem(id, text, imageId, false);

		mDropListPopup.mContentView.addView(listItemView);
		// Items are keyed by id, so a duplicate id replaces the earlier entry in the map, while
		// both views stay in the popup.
		mListItemMap.put(id, listItemView);

		calcMeasuredTempHeight(listItemView);
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void setEnabled(boolean enabled) {
		// The disabled look is half alpha plus dimFilter and the disabled text colour,
		// and it is applied before the superclass state changes.
		if (enabled) {
			mSelectedItemImage.clearColorFilter();
			mSelectedItemImage.setAlpha(255);
			mSelectedItemText.setTextColor(SPopupUIStateUtils.getSPopupTextItemTextColor(activity));
		} else {
			mSelectedItemImage.setColorFilter(dimFilter);
			mSelectedItemImage.setAlpha(128);
			mSelectedItemText.setTextColor(SPopupUIStateUtils.getSPopupTextItemTextDisableColor(activity));
		}

		super.setEnabled(enabled);
	}

	@Override
	public void setSelected(boolean isPressed) {
		// The first item reported as selected sets the display and ends the loop. Each unselected
		// item met before that resets the display to the "no selected" text, so the result depends
		// on HashMap iteration order.
		if (!mListItemMap.isEmpty()) {
			Set<Integer> keySet = mListItemMap.keySet();
			Iterator<Integer> it = keySet.iterator();
			while (it.hasNext()) {
				View view = mListItemMap.get(it.next());

				if (view != null) {
					boolean isSelected = ActionPerformer.isItemSelected(view, activity);
					if (isSelected) {
						String text = ((ListItemView) view).getName();
						Integer imageId = ((ListItemView) view).getImageId();
						changeSelectedItem(text, imageId);

						return;
					}
					else {
						changeSelectedItem(null, null);
					}
				}
			}
		}
	}

	/** 선택된 아이템 변경 */
	public void setSelectedItem(int index) {
		// The index is tried first as an id key of items added through addListItemView, and only
		// then as a child position in the popup. The stored index is always the child position.
		if (mListItemMap.containsKey(index)) {
			ListItemView listItemView = (ListItemView) mListItemMap.get(index);
			String text = listItemView.getName();
			Integer imageroId = listItemView.getImageId();

			mSelectedItemIndex = mDropListPopup.mContentView.indexOfChild(listItemView);

			changeSelectedItem(text, imageroId);
		} else {
			// Only a ListItemView at that position is used; a wrapper view at that position is
			// ignored.
			View child = mDropListPopup.mContentView.getChildAt(index);
			ListItemView listItemView = child instanceof ListItemView ? (ListItemView) child : null;

			if (listItemView != null) {
				String text = listItemView.getName();
				Integer imageroId = listItemView.getImageId();
				mSelectedItemIndex = index;

				changeSelectedItem(text, imageroId);
			}
		}
	}

	@Override
	public void setSelected(Object obj) {
		if (obj != null) {
			if (obj instanceof String) {
				this.setSelected((String) obj);
			} else if (obj instanceof Integer) {
				this.setSelected((Integer) obj);
			}
		}
	}

	@Override
	public Object getSelected() {
		return null;
	}

	/** 드롭리스트 팝업 띄우는 함수 */
	public void showPopup() {
		mDropListPopup.showPopup(mOutline);
	}

	/** 드롭리스트 팝업 숨기는 함수 */
	public void hidePopup() {
		mDropListPopup.hidePopup();
	}

	public boolean isShowPopup() {
		return mDropListPopup.isShowing();
	}

	public void setShowDropDown(boolean showDown) {
		mDropListPopup.mIsShowDown = showDown;
	}

	@Override
	public void open() {

	}

	@Override
	public void close() {
		mDropListPopup.hidePopup();
	}

	/**
	 * create simple view for drop list item
	 *
	 * @param id item id
	 * @param text item text
	 * @param resId item image resource id
	 * @param isUseViewExtraTag 클릭 시 text 또는 image id를 extra로 넘길지 여부
	 */
	protected SPopupItem createListItem(Integer id, String text, Integer resId, boolean isUseViewExtraTag) {
		return new ListItemView(activity, id, text, resId, isUseViewExtraTag);
	}

	/** 리스트 아이템 높이 및 contentView의 높이 계산 */
	protected void calcMeasuredTempHeight(SPopupItem item) {
		// The running content height is clamped to mMaxPopupHeight; once the cap is hit, every
		// later item keeps it at the cap, so the popup scrolls instead of growing.
		if (mMaxPopupHeight < mMeasuredPopupHeight + item.getTempHeight()) {
			mMeasuredPopupHeight =  mMaxPopupHeight;
		} else {
			mMeasuredPopupHeight += item.getTempHeight();
		}
	}

	/** 리스트 아이템 넓이 fix */
	protected void setFixedWidth(Integer fixedWidth) {
		mFixedWidth = fixedWidth;
	}

	protected int getSelectedItemSidePadding() {
		return SPopupUIStateUtils.dipToPixel(activity, 17);
	}

	/**
	 * create selected item.
	 */
	protected LinearLayout createSelectedItem() {
		return new LinearLayout(activity) {
			protected void onMeasure(int widthSpec, int heightSpec) {
				super.onMeasure(widthSpec, heightSpec);
				int width = this.getMeasuredWidth();
				int height = (int) SPopupUIStateUtils.getImageViewImageHeight(activity);
				// The selected area width is forced to mFixedWidth when it is set, so changing
				// labels do not resize the outline. Its height is always one image height.
				if (mFixedWidth != null) {
					width = mFixedWidth;
				}

				setMeasuredDimension(width, height);
			}
		};
	}

	/** 아이템 리스너 등록 */
	private void initListner() {
		if (activity instanceof ISPopupActivity) {
			ISPopupManager manager = ((ISPopupActivity) activity).getSPopupManager();

			if (manager != null)
				manager.addSlidingDrawerListener(this);
		}
	}

	/** 드롭리스트 관련 초기화 */
	private void initDroplistPopup() {
		mMaxPopupHeight = (int) SPopupUIStateUtils.getDropPopupHeight(activity);
		mDropListPopup = new DropListPopup(activity);

		mDropListPopup.setBackgroundDrawable(new BackgroundDrawable());
	}

	/** 선택된 아이템 관련 초기화 및 create */
	private void initSelectedItem() {
		mSelectedItem = createSelectedItem();
		mSelectedItemImage = new ImageView(activity);
		mSelectedItemImage.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.FILL_PARENT));

		mSelectedItemText = new TextView(activity);
		mSelectedItemText.setGravity(Gravity.CENTER);
		mSelectedItemText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mSelectedItemText.setFocusable(true);
		mSelectedItemText.setSingleLine();
		mSelectedItemText.setSelected(true);
		mSelectedItemText.setTextSize(SPopupUIStateUtils
				.getSPopupTextItemTextSize(activity));
		mSelectedItemText.setTextColor(SPopupUIStateUtils
				.getSPopupTextItemTextColor(activity));

		mSelectedItem.addView(mSelectedItemImage);
		mSelectedItem.addView(mSelectedItemText);

		int sidePadding = getSelectedItemSidePadding();
		mSelectedItem.setPadding(sidePadding, 0, sidePadding, 0);

		mSelectedItem.setGravity(Gravity.CENTER);
		mSelectedItem.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0F));

		int dropPopupWidth = (int) SPopupUIStateUtils.getDropPopupWidth(activity);
		mOutline.setMinimumWidth(dropPopupWidth);

		mSelectedItem.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A disabled item ignores taps. Registering with the manager after showing marks
				// this item as the drop list currently in use.
				if (isEnabled()) {
					mDropListPopup.showPopup(mOutline);

					registDropListItem();
				}
			}
		});

		addItemContent(mSelectedItem);
	}

	/**
	 * 선택된 아이템 데이터 변경
	 * @param text 변경 text
	 * @param imageId 변경 image resource id
	 */
	private void changeSelectedItem(String text, Integer imageId) {
		if (imageId != null) {
			Drawable d = activity.getResources().getDrawable(imageId);
			if (d != null) {
				mSelectedItemImage.setVisibility(View.VISIBLE);
				mSelectedItemImage.setImageDrawable(d);
			}
		} else {
			mSelectedItemImage.setVisibility(View.GONE);
		}

		if (text != null) {
			mSelectedItemText.setVisibility(View.VISIBLE);
			mSelectedItemText.setText(text);
		} else {
			mSelectedItemText.setVisibility(View.GONE);
		}

		// With neither image nor text, the image is cleared and the "no selected" string is shown
		// instead of an empty box.
		if (imageId == null && text == null) {
			mSelectedItemImage.setImageDrawable(null);
			mSelectedItemText.setVisibility(View.VISIBLE);
			mSelectedItemText.setText(activity.getResources().getString(
					R.string.no_selected));
		}
	}

	/** 선택된 아이템을 view list로 변경 */
	private void changeSelectedItem(ListItemWrapperView selectedView) {
		selectedView.mIsSelected = true;

		// In custom-view mode the list is emptied when a choice is made; the wrapper's onClick
		// rebuilds it from mViewList when the chosen item is clicked again.
		if (mIsUseViewList) {
			mDropListPopup.mContentView.removeAllViews();
		}

		// Children 0 and 1 are the fixed image and text views, so index 2 holds only the
		// previously chosen wrapper, and it is swapped out here.
		if (mSelectedItem.getChildCount() > 2) {
			mSelectedItem.removeViewAt(2);
		}

		mSelectedItem.addView(selectedView);
	}

	/** 현재 사용중인 listItem을 등록 */
	private void registDropListItem() {
		if (activity instanceof ISPopupActivity) {
			ISPopupManager manager = ((ISPopupActivity) activity).getSPopupManager();
			if (manager != null) {
				manager.setCurrentUsingDropListItem(this);
			}
		}
	}

	/**
	 * 텍스트로 선택된 아이템 설정
	 *
	 * @param text
	 */
	private void setSelected(String text) {
		changeSelectedItem(text, null);
	}

	/**
	 * 드롭 리스트에 같은 id의 아이템이 있으면 이미지로 선택된 아이템 설정
	 * @param resId
	 */
	private void setSelected(Integer resId) {
		// Unboxing fails with a NullPointerException on a null resId. A match only redraws the
		// image and does not update mSelectedItemIndex.
		int selectedId = resId;
		int childCount = mDropListPopup.mContentView.getChildCount();
		for (int idx = 0; idx < childCount; idx++) {
			SPopupItem tempItem = (SPopupItem) mDropListPopup.mContentView
					.getChildAt(idx);

			if (tempItem.getId() == selectedId) {
				changeSelectedItem(null, selectedId);
				break;
			}
		}
	}

	/**
	 * 드롭 리스트 배경 Drawable
	 *
	 */
	protected class BackgroundDrawable extends Drawable {
		/**
		 * A fixed alpha of 204 (about 80%) keeps the background partly see-through. setAlpha is
		 * ignored, so this value is never changed from outside.
		 */
		private int mBackgroundAlpha = 204;
		/** 화살표 Path */
		private Path mArrowPath = new Path();
		/** 라운드 사각형 Path */
		private Path mRoundRectPath = new Path();
		/** 외곽선 Paint */
		private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/** 배경 Paint */
		private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/** 배경 모서리 라운딩값 */
		private int mBackgroundRectArc;
		/** 화살표 넓이의 절반 값 */
		private int mArrowWidthHalf;
		/** 화살표 높이 값 */
		private int mArrowHeight;

		public BackgroundDrawable() {
			mBorderPaint.setColor(SPopupUIStateUtils.getDropPopupBorderColor(activity));
			mBorderPaint.setStrokeWidth(SPopupUIStateUtils.getDropPopupBorderWidth(activity));
			mBorderPaint.setStyle(Paint.Style.STROKE);

			mBgPaint.setStyle(Paint.Style.FILL);
			mBgPaint.setColor(SPopupUIStateUtils.getDropPopupBackgroundColor(activity));
			mBgPaint.setAlpha(mBackgroundAlpha);

			mBackgroundRectArc = (int) SPopupUIStateUtils.getDropPopupBackgroundArc(activity);

			mArrowWidthHalf = (int) SPopupUIStateUtils.getDropPopupArrowWidthHalf(activity);
			mArrowHeight = (int) SPopupUIStateUtils.getDropPopupArrowHeight(activity);
		}

		@Override
		public void draw(Canvas canvas) {
			Paint borderPaint = mBorderPaint;
			Path arrowPath = mArrowPath;
			Path roundRectPath = mRoundRectPath;

			canvas.drawPath(roundRectPath, mBgPaint);
			canvas.drawPath(roundRectPath, borderPaint);

			// The arrow is filled with the border colour, and the style is switched back to STROKE
			// so the next draw outlines the body again.
			borderPaint.setStyle(Paint.Style.FILL);
			canvas.drawPath(arrowPath, borderPaint);
			borderPaint.setStyle(Paint.Style.STROKE);
		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		/** 외곽 박스 path drawing */
		@Override
		public void setBounds(int left, int top, int right, int bottom) {
			super.setBounds(left, top, right, bottom);

			Path arrowPath = mArrowPath;
			arrowPath.reset();
			Path roundRectPath = mRoundRectPath;
			roundRectPath.reset();

			RectF rect = new RectF(this.copyBounds());

			// The rounded body is shrunk by the arrow height on the arrow side, and the arrow is a
			// triangle centred at right / 2 whose tip touches the outer bound.
			if (mIsShowDropDown) {
				rect.top += mArrowHeight;
				arrowPath.moveTo(right / 2, top);
				arrowPath.lineTo(right / 2 - mArrowWidthHalf, mArrowHeight + top);
				arrowPath.lineTo(right / 2 + mArrowWidthHalf, mArrowHeight + top);
				arrowPath.lineTo(right / 2, top);
			} else {
				rect.bottom -= mArrowHeight;
				arrowPath.moveTo(right / 2, bottom);
				arrowPath.lineTo(right / 2 + mArrowWidthHalf, bottom - mArrowHeight);
				arrowPath.lineTo(right / 2 - mArrowWidthHalf, bottom - mArrowHeight);
				arrowPath.lineTo(right / 2, bottom);
			}

			mRoundRectPath.addRoundRect(rect, mBackgroundRectArc, mBackgroundRectArc, Path.Direction.CCW);
		}
	}

	/**
	 * 드롭 리스트 팝업
	 *
	 */
	protected class DropListPopup extends PopupWindow {
		/** view resize width */
		protected int mResizeW;
		/** view resize height */
		protected int mResizeH;
		/** popup width */
		protected int mPopupWidth;
		/** popup height. */
		protected int mPopupHeight;
		/** short edge size. */
		protected int mShortSize;
		/** long edge size. */
		protected int mLongSize;
		/** x 좌표 */
		protected int mX;
		/** y 좌표. */
		protected int mY;
		/** popup가 drop down으로 showing될 것인지 여부. */
		protected boolean mIsShowDown = false;
		/** popup window의 content view. */
		protected LinearLayout mContentView;
		/** popup window의 scrollview. */
		protected ScrollView mScrollView;

		protected DropListPopup(Context context) {
			super(context);

			initPopup();
		}

		/**
		 * popup window display.
		 * @param anchor popup window가 묶여서 display될 view.
		 */
		protected void showPopup(View anchor) {
			View parent = activity.getWindow().getDecorView();
			int[] caculatePoint = new int[2];

			/* anchor의 화면상 위치를 구해 popup의 x, y point를 계산한다. */
			anchor.getLocationOnScreen(caculatePoint);

			mX = caculatePoint[0];

			mY = caculatePoint[1] + anchor.getMeasuredHeight();

			float[] appInfo = SPopupUIStateUtils.getScreenSize(activity);
			float noticationbarHeight = SPopupUIStateUtils.getNotificationBarHeight(activity);
			int curWidth, curHeight = 0;
			// getScreenSize's two values are swapped by orientation so that curWidth and curHeight
			// match the current screen axes.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				curWidth = (int) appInfo[0];
				curHeight = (int) appInfo[1];
			} else {
				curWidth = (int) appInfo[1];
				curHeight = (int) appInfo[0];
			}

			// Space on each side is measured from the anchor's vertical centre; the top side
			// excludes the notification bar. The larger side wins, and a tie opens the popup
			// upward.
			int topSpace = (int) ((caculatePoint[1] + anchor.getMeasuredHeight() / 2) - noticationbarHeight);
			int bottomSpace = curHeight - (caculatePoint[1] + anchor.getMeasuredHeight() / 2);
			int space;

			if (topSpace >= bottomSpace) {
				space = topSpace;
				// This outer-class flag is read by BackgroundDrawable.setBounds, so it must be set
				// before setWidth/setHeight and showAtLocation cause the background bounds to be
				// laid out.
				mIsShowDropDown = false;
			} else {
				space = bottomSpace;
				mIsShowDropDown = true;
			}

			int contentPadding = SPopupUIStateUtils.dipToPixel(activity, 5);
			int arrowHeight = (int) SPopupUIStateUtils.getDropPopupArrowHeight(activity);
			// The extra arrowHeight padding goes on the side where the background drawable draws
			// the arrow, so items never overlap it.
			if (mIsShowDropDown) {
				mScrollView
						.setPadding(contentPadding, contentPadding
										+ arrowHeight, contentPadding,
								contentPadding);
			} else {
				mScrollView
						.setPadding(contentPadding, contentPadding,
								contentPadding,
								contentPadding + arrowHeight);
			}

			mResizeW = anchor.getMeasuredWidth();
			// Popup height is the clamped item total plus padding above and below plus the arrow.
			mResizeH = (int) mMeasuredPopupHeight + contentPadding * 2 + arrowHeight;
			// Width follows the anchor but is trimmed so the popup never runs past the right
			// screen edge.
			if (mX + mResizeW > curWidth) {
				mResizeW = curWidth - mX;
			}

			if (mIsShowDropDown) {
				if (mY + mResizeH > curHeight) {
					mResizeH = curHeight - mY;
				}
			} else {
				// For an upward popup, mY is moved back to the anchor's top and then up by the
				// full popup height, so the arrow drawn at the bottom edge points at the anchor.
				mY = (mY - anchor.getMeasuredHeight()) - mResizeH;

				// When the popup does not fit above the anchor, it is pinned to the screen top and
				// its height becomes the distance from the notification bar to the anchor top plus
				// 5dp.
				if (space <= mResizeH) {
					mY = 0;
					mResizeH = (int) (caculatePoint[1] - noticationbarHeight + SPopupUIStateUtils.dipToPixel(activity, 5));
				}
			}

			mContentView.setMinimumWidth(mResizeW - (contentPadding * 2));

			this.setWidth(mResizeW);
			this.setHeight(mResizeH);

			this.showAtLocation(parent, Gravity.NO_GRAVITY, mX, mY);
		}

		protected void hidePopup() {
			dismiss();
		}

		/** 기본 팝업 설정 및 초기화 */
		private void initPopup() {
			mPopupWidth = (int) SPopupUIStateUtils.getDropPopupWidth(activity);
			mPopupHeight = (int) SPopupUIStateUtils.getDropPopupHeight(activity);

			this.setFocusable(true);
			this.setOutsideTouchable(true);

			mContentView = new LinearLayout(activity);
			mContentView.setOrientation(LinearLayout.VERTICAL);
			Drawable contentViewBackground = activity.getResources().getDrawable(
					SPopupUIStateUtils.getActionbarBackgroundDrawableId(activity));

			mContentView.setBackgroundDrawable(contentViewBackground);

			mScrollView = new ScrollView(activity) {
				protected void onMeasure(int widthSpec, int heightSpec) {
					super.onMeasure(widthSpec, heightSpec);

					// The scroll view always reports the size worked out in showPopup, ignoring
					// the measure specs, so mResizeW and mResizeH must be set before the popup is
					// shown.
					this.setMeasuredDimension(mResizeW, mResizeH);
				}
			};
			mScrollView.addView(mContentView);
			mScrollView.setVerticalScrollBarEnabled(false);

			this.setContentView(mScrollView);
			this.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * ListItemWrapperView class.
	 * custom view를 감싸는 list item. ListItemView와 구분하기 위해 클래스를 분리
	 *
	 */
	protected class ListItemWrapperView extends SPopupItem {
		/** content view. */
		private View mContent;
		/** 선택되었는지 여부. */
		private boolean mIsSelected;
		/**
		 * constructor
		 *
		 * @param context Context
		 * @param id item id
		 * @param view 감쌀 custom view
		 */
		public ListItemWrapperView(Context context,  Integer id, View view) {
			super(context, id, null);

			mContent = view;

			addView(view);

			initTempHeight();
		}

		@Override
		public void onClick(View v) {
			// 선택된 상태에서 누르면 리스트를 다시 띄우고, 선택되지 않은 상태에서 누르면 팝업을 닫고 선택 처리한다.
			if (mIsSelected) {
				mIsSelected = false;

				if (mIsUseViewList) {

					if (mSelectedItem.getChildCount() > 2) {
						mSelectedItem.removeViewAt(2);
					}

					mDropListPopup.mContentView.removeAllViews();

					for (int ix = 0; ix < mViewList.size(); ix++) {
						View tempView = mViewList.get(ix);

						mDropListPopup.mContentView.addView(tempView);
					}
				}

				mDropListPopup.showPopup(mOutline);

				registDropListItem();
			} else {
				// Choosing an unselected wrapper hides the popup, moves the wrapper into the
				// selected area, and passes the content view's DROP_LIST_ITEM_VALUE tag as the
				// click extra.
				SPopupDropListItem.this.hidePopup();
				changeSelectedItem(this);
				Object extraObj = mContent.getTag(DROP_LIST_ITEM_VALUE);
				super.onClick(v, extraObj);
			}
		}

		@Override
		public void setSelected(Object obj) {

		}

		@Override
		public Object getSelected() {
			return null;
		}

		@Override
		protected Drawable getSelectedBackgroundDrawable() {
			return null;
		}

		@Override
		protected Drawable getUnSelectedBackgroundDrawable() {
			return null;
		}

		private void initTempHeight() {
			// Wrapped custom rows are always estimated at 46dp, whatever the actual height of the
			// view.
			mTempHeight = SPopupUIStateUtils.dipToPixelAccurate(activity, 46);
		}
	}

	/**
	 * ListItemviiew class.
	 *
	 * @see SPopupItem
	 */
	protected class ListItemView extends SPopupItem {
		private boolean mIsUseExtra;
		/** image id */
		protected Integer mImageId;
		/** ImageView resource. */
		protected ImageView mImageView;
		/** TextView resource. */
		protected TextView mTextView;
		/** 선택되었을 때 표시되는 drawable */
		protected Drawable mSelectedBackground;

		private int mPadding;

		/**
		 * constructor
		 *
		 * @param context Context
		 * @param id item id
		 * @param name item name
		 * @param resId item image resource id
		 * @param isUseViewExtraTag 클릭 시 text 또는 image id를 extra로 넘길지 여부
		 */
		protected ListItemView(Context context, Integer id, String name, Integer resId, boolean isUseViewExtraTag) {
			super(context, id, name);

			initListItem(resId);
			initTempHeight();

			mIsUseExtra = isUseViewExtraTag;
		}

		@Override
		public void onClick(View view) {
			SPopupDropListItem.this.hidePopup();
			changeSelectedItem(getName(), getImageId());

			mSelectedItemIndex = mDropListPopup.mContentView.indexOfChild(this);

			// The extra is the name when it is present, otherwise the image id, otherwise null.
			if (mIsUseExtra) {
				Object obj = null;
				if (this.getName() != null) {
					obj = this.getName();
				} else if (this.getImageId() != null) {
					obj = this.getImageId();
				}

				super.onClick(view, obj);
			} else {
				super.onClick(view);
			}
		}

		@Override
		public void setSelected(Object obj) {

		}

		@Override
		public Object getSelected() {
			return null;
		}

		@Override
		protected void doMoveAction() {
			setBackgroundDrawable(getUnSelectedBackgroundDrawable());
		}

		@Override
		protected Drawable getSelectedBackgroundDrawable() {
			return this.mSelectedBackground;
		}

		@Override
		protected Drawable getUnSelectedBackgroundDrawable() {
			return null;
		}

		protected Integer getImageId() {
			return mImageId;
		}

		/**
		 * list item 초기화
		 */
		private void initListItem(Integer resId) {
			this.mImageId = resId;

			this.setGravity(Gravity.CENTER);

			SPopupUIStateUtils.dipToPixel(activity, 10);
			this.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			mPadding = SPopupUIStateUtils.dipToPixel(activity, 5);
			this.setPadding(mPadding, mPadding, mPadding, mPadding);

			if (resId != null) {
				Drawable d = activity.getResources().getDrawable(resId);

				if (d != null) {
					ImageView iView = new ImageView(activity);
					iView.setImageDrawable(d);
					this.addView(iView);
				}
			}

			if (title != null) {
				mTextView = new TextView(activity);
				mTextView.setGravity(Gravity.CENTER);
				mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				mTextView.setFocusable(true);
				mTextView.setSingleLine();
				mTextView.setText(title);
				mTextView.setSelected(true);
				mTextView.setMaxWidth(mFixedWidth);
				mTextView
						.setTextSize(SPopupUIStateUtils
								.getSPopupTextItemTextSize(activity));
				mTextView
						.setTextColor(SPopupUIStateUtils
								.getSPopupTextItemTextColor(activity));
				mTextView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				this.addView(mTextView);
			}

			int[] colors = SPopupUIStateUtils.getItemSelectedColors(getContext());
			mSelectedBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						colors[0], colors[1]
					});
		}

		private void initTempHeight() {
			if (mImageId != null) {
				Drawable d = activity.getResources().getDrawable(mImageId);

				// Height estimate for an image row is the drawable's intrinsic height plus 5dp
				// padding above and below; this value feeds calcMeasuredTempHeight before any
				// layout pass has run.
				this.mTempHeight = d.getIntrinsicHeight() + mPadding * 2;
			} else if (title != null) {
				// Text rows estimate height as 1.4 times the text size plus both paddings, e.g. a
				// 20px text size with 5px padding gives 28 + 10 = 38. A row with neither name nor
				// image keeps the inherited mTempHeight.
				this.mTempHeight = (mTextView.getTextSize() * 14 / 10) + mPadding * 2;
			}
		}
	}
}
