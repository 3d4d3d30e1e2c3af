package com.tf.thinkdroid.calc.view;

/**
 * a struct class for cache of shape's information.
 * 
 */
public class ShapeInfoCache {
	/**
	 * anchor로 지정된 셀의 첫번째 column index
	 */
	public int col1;

	/**
	 * anchor로 지정된 셀의 첫번째 row index
	 */
	public int row1;

	/**
	 * anchor로 지정된 셀의 두번째 column index
	 */
	public int col2;

	/**
	 * anchor로 지정된 셀의 두번째 row index
	 */
	public int row2;

	/**
	 * anchor로 지정된 셀의 첫번째 column에 대한 x offset
	 */
	public int colOffset1;

	/**
	 * anchor로 지정된 셀의 첫번째 row에 대한 y offset
	 */
	public int rowOffset1;

	/**
	 * anchor로 지정된 셀의 두번째 column에 대한 x offset
	 */
	public int colOffset2;

	/**
	 * anchor로 지정된 셀의 두번째 row에 대한 y offset
	 */
	public int rowOffset2;

	/**
	 * shape's the value of rotation
	 */
	public double rotation;

	/**
	 * Shape이 comment인지를 나타냅니다.
	 */
	public boolean isComment;
}
