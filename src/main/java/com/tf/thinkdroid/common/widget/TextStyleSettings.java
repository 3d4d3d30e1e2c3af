/*
 * Gets and sets how a text label looks: bold, size, colour, font, padding, gravity, line limits
 * and spacing, plus its label and content description, and reads back its text and hint.
 */
package com.tf.thinkdroid.common.widget;

public interface TextStyleSettings {
	public void setBold(boolean mIsBold);
	public void setTextSize(float mTextSize);
	public float getTextSize();
	public void setTextColor(int mTextColor);
	public void setMinWidth(int mMiniWidth);
	public void setMaxLines(int mMaxLines);
	public void setLineSpacing(int mLineSpacing);
	public boolean isBold();
	public int getTextColor();
	public void setLabel(String mLabel);
	public void setPadding(int mPadding);
	public void setGravity(int gravity);
	public void setFontName(String mFontName);
	public void setContentDescription(String mContentDescription);
	public String getFontName();
	public String getText();
	public String getHint();
}
