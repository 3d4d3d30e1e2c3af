package com.tf.thinkdroid.write.ni.viewer;

public final class R$styleable {

  /**
   * Attributes that can be used with a ColorFilteredImageView.
   * @see #ColorFilteredImageView_colorFilterMode
   * @see #ColorFilteredImageView_skipColorFilter
   * @see #ColorFilteredImageView_android_src
   * @see #ColorFilteredImageView_pressedColor
   */
  public static final int[] ColorFilteredImageView = { 16843033, 2130771999, 2130772000, 2130772001 };

  /**
   * <p>This symbol is the offset where the {@link android.R.attr#src}
   * attribute's value can be found in the {@link #ColorFilteredImageView}
   * array.</p>
   */
  public static final int ColorFilteredImageView_android_src = 0;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#colorFilterMode}
   * attribute's value can be found in the {@link #ColorFilteredImageView}
   * array.</p>
   */
  public static final int ColorFilteredImageView_colorFilterMode = 1;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#pressedColor}
   * attribute's value can be found in the {@link #ColorFilteredImageView}
   * array.</p>
   */
  public static final int ColorFilteredImageView_pressedColor = 2;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#skipColorFilter}
   * attribute's value can be found in the {@link #ColorFilteredImageView}
   * array.</p>
   */
  public static final int ColorFilteredImageView_skipColorFilter = 3;

  /**
   * Attributes that can be used with a FinderView.
   * @see #FinderView_nextButtonBackground
   * @see #FinderView_textViewHintColor
   * @see #FinderView_optionButtonBackground
   * @see #FinderView_prevButtonBackground
   * @see #FinderView_textViewBackground
   * @see #FinderView_textViewColor
   * @see #FinderView_mainBackground
   * @see #FinderView_visibleFindIcon
   * @see #FinderView_optionPopupTextColor
   * @see #FinderView_optionPopupBackground
   */
  public static final int[] FinderView = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977 };

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#mainBackground}
   * attribute's value can be found in the {@link #FinderView} array.</p>
   */
  public static final int FinderView_mainBackground = 0;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#nextButtonBackground}
   * attribute's value can be found in the {@link #FinderView} array.</p>
   */
  public static final int FinderView_nextButtonBackground = 3;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#optionButtonBackground}
   * attribute's value can be found in the {@link #FinderView} array.</p>
   */
  public static final int FinderView_optionButtonBackground = 4;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#optionPopupBackground}
   * attribute's value can be found in the {@link #FinderView} array.</p>
   */
  public static final int FinderView_optionPopupBackground = 8;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#optionPopupTextColor}
   * attribute's value can be found in the {@link #FinderView} array.</p>
   */
  public static final int FinderView_optionPopupTextColor = 9;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#prevButtonBackground}
   * attribute's value can be found in the {@link #FinderView} array.</p>
   */
  public static final int FinderView_prevButtonBackground = 2;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#textViewBackground}
   * attribute's value can be found in the {@link #FinderView} array.</p>
   */
  public static final int FinderView_textViewBackground = 1;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#textViewColor}
   * attribute's value can be found in the {@link #FinderView} array.</p>
   */
  public static final int FinderView_textViewColor = 6;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#textViewHintColor}
   * attribute's value can be found in the {@link #FinderView} array.</p>
   */
  public static final int FinderView_textViewHintColor = 7;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#visibleFindIcon}
   * attribute's value can be found in the {@link #FinderView} array.</p>
   */
  public static final int FinderView_visibleFindIcon = 5;

  /**
   * Attributes that can be used with a ShowSlidingDrawer.
   * @see #ShowSlidingDrawer_openedHandle
   * @see #ShowSlidingDrawer_closedHandle
   * @see #ShowSlidingDrawer_animationDuration
   * @see #ShowSlidingDrawer_position
   */
  public static final int[] ShowSlidingDrawer = { 2130771981, 2130771982, 2130771983, 2130771984 };

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#animationDuration}
   * attribute's value can be found in the {@link #ShowSlidingDrawer}
   * array.</p>
   */
  public static final int ShowSlidingDrawer_animationDuration = 0;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#closedHandle}
   * attribute's value can be found in the {@link #ShowSlidingDrawer}
   * array.</p>
   */
  public static final int ShowSlidingDrawer_closedHandle = 3;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#openedHandle}
   * attribute's value can be found in the {@link #ShowSlidingDrawer}
   * array.</p>
   */
  public static final int ShowSlidingDrawer_openedHandle = 2;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#position}
   * attribute's value can be found in the {@link #ShowSlidingDrawer}
   * array.</p>
   */
  public static final int ShowSlidingDrawer_position = 1;

  /**
   * Attributes that can be used with a SlidingMenu.
   * @see #SlidingMenu_fadeDegree
   * @see #SlidingMenu_behindOffset
   * @see #SlidingMenu_selectorDrawable
   * @see #SlidingMenu_touchModeBehind
   * @see #SlidingMenu_fadeEnabled
   * @see #SlidingMenu_touchModeAbove
   * @see #SlidingMenu_behindScrollScale
   * @see #SlidingMenu_shadowDrawable
   * @see #SlidingMenu_selectorEnabled
   * @see #SlidingMenu_shadowWidth
   * @see #SlidingMenu_viewBehind
   * @see #SlidingMenu_mode
   * @see #SlidingMenu_behindWidth
   * @see #SlidingMenu_viewAbove
   */
  public static final int[] SlidingMenu = { 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998 };

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#behindOffset}
   * attribute's value can be found in the {@link #SlidingMenu} array.</p>
   */
  public static final int SlidingMenu_behindOffset = 3;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#behindScrollScale}
   * attribute's value can be found in the {@link #SlidingMenu} array.</p>
   */
  public static final int SlidingMenu_behindScrollScale = 5;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#behindWidth}
   * attribute's value can be found in the {@link #SlidingMenu} array.</p>
   */
  public static final int SlidingMenu_behindWidth = 4;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#fadeDegree}
   * attribute's value can be found in the {@link #SlidingMenu} array.</p>
   */
  public static final int SlidingMenu_fadeDegree = 11;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#fadeEnabled}
   * attribute's value can be found in the {@link #SlidingMenu} array.</p>
   */
  public static final int SlidingMenu_fadeEnabled = 10;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#mode} attribute's
   * value can be found in the {@link #SlidingMenu} array.</p>
   */
  public static final int SlidingMenu_mode = 0;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#selectorDrawable}
   * attribute's value can be found in the {@link #SlidingMenu} array.</p>
   */
  public static final int SlidingMenu_selectorDrawable = 13;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#selectorEnabled}
   * attribute's value can be found in the {@link #SlidingMenu} array.</p>
   */
  public static final int SlidingMenu_selectorEnabled = 12;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#shadowDrawable}
   * attribute's value can be found in the {@link #SlidingMenu} array.</p>
   */
  public static final int SlidingMenu_shadowDrawable = 8;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#shadowWidth}
   * attribute's value can be found in the {@link #SlidingMenu} array.</p>
   */
  public static final int SlidingMenu_shadowWidth = 9;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#touchModeAbove}
   * attribute's value can be found in the {@link #SlidingMenu} array.</p>
   */
  public static final int SlidingMenu_touchModeAbove = 6;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#touchModeBehind}
   * attribute's value can be found in the {@link #SlidingMenu} array.</p>
   */
  public static final int SlidingMenu_touchModeBehind = 7;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#viewAbove}
   * attribute's value can be found in the {@link #SlidingMenu} array.</p>
   */
  public static final int SlidingMenu_viewAbove = 1;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#viewBehind}
   * attribute's value can be found in the {@link #SlidingMenu} array.</p>
   */
  public static final int SlidingMenu_viewBehind = 2;

  /**
   * @see #common_colorFilteredImageView_common_colorFilterMode
   * @see #common_colorFilteredImageView_common_pressedColor
   * @see #common_colorFilteredImageView_common_skipColorFilter
   */
  public static final int[] common_colorFilteredImageView = { 2130771978, 2130771979, 2130771980 };

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#common_colorFilterMode}
   * attribute's value can be found in the
   * {@link #common_colorFilteredImageView} array.</p>
   */
  public static final int common_colorFilteredImageView_common_colorFilterMode = 0;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#common_pressedColor}
   * attribute's value can be found in the
   * {@link #common_colorFilteredImageView} array.</p>
   */
  public static final int common_colorFilteredImageView_common_pressedColor = 1;

  /**
   * <p>This symbol is the offset where the
   * {@link com.tf.thinkdroid.write.ni.viewer.R.attr#common_skipColorFilter}
   * attribute's value can be found in the
   * {@link #common_colorFilteredImageView} array.</p>
   */
  public static final int common_colorFilteredImageView_common_skipColorFilter = 2;
}
