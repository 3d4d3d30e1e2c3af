/*
 * Plain data holder: every field is public and mutable, and none has an initializer, so each int
 * starts at 0 and each boolean at false until the caller assigns it.
 */
package com.tf.thinkdroid.write.ni.preferences;

/**
 * The word processor's display options that the native engine takes (WriteInterface
 * .setWritePreference): how tracked changes, comments and balloons are marked and coloured.
 */
public class WriteNativePreferences {

	/**
	 * Each tracked-change kind (insertion, deletion, property change) comes as a triple of mark
	 * option, color and color kind.
	 */
	public int insertionMarkOption;
	public int insertionColor;
	public int insertionColorKind;
	public int deletionMarkOption;
	public int deletionColor;
	public int deletionColorKind;
	public int changePropertyMarkOption;
	public int changePropertyColor;
	public int changePropertyColorKind;
	public int revisionMarkColor;
	public int revisionMarkColorKind;
	public int memoColor;
	public int memoColorKind;
	public int insertionCellColor;
	public int insertionCellColorKind;
	/**
	 * Merged and split cell colors have no matching kind field, unlike the insertion and deletion
	 * cell colors.
	 */
	public int mergedCellColor;
	public int deletionCellColor;
	public int deletionCellColorKind;
	public int splittedCellColor;
	public int balloonHelpWidth;
	public int revisionMarkDirection;
	public int balloonHelpOption;
	public boolean isFormatTracking;
	public boolean showTextConnectLine;
	public boolean revisionViewComments;
	public boolean revisionViewFormatting;
	public boolean revisionViewInkAnnotation;
	public boolean revisionViewInsDel;
	public boolean revisionViewMarkup;
	public boolean revisionViewCommentAuthor;
}
