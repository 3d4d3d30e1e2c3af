/*
 * Plain, mutable holder of one drawing object's properties for UI code: ids, position and size,
 * extents, crop, rotation and flips, wrap type and text flow, and flags. The copy constructor and
 * set copy every field from another instance, and the check methods let callers compare two
 * snapshots to see whether an object moved, resized or rotated. All fields are public and
 * unvalidated, so callers read and write them directly.
 */
package com.tf.thinkdroid.write.ni.ui;

/**
 * The object information to use in UI.
 */
public class ShapeInfo {

    public int mType;
    public int mId;
    public int mParentId;
    public int mContainerId;
    public float mX, mY, mW, mH;
    public float mExtentW, mExtentH;
    public float mCropTop, mCropLeft, mCropBottom, mCropRight;
    public float mDeg;
    public boolean mFlipH, mFlipV;
    public int mZOrder;
    public int mWrapType, mTextFlow;
    public boolean mRotateOK;
    public boolean mLockAspectRatio;
    public boolean mHasTextbox;
    public boolean mIsGrpSp, mIsInTextbox;
    public boolean mIsWaterMark;
    public boolean mIsEmbeddedObject;
    public boolean mIsGifFormat;
    
    public ShapeInfo() {
    }
    
    /**
     * Copies through set, so a null argument throws NullPointerException.
     */
    public ShapeInfo(ShapeInfo info) {
        set(info);
    }
    
    /**
     * Uses exact float equality on position, size and extent only; crop, rotation and flags are
     * not compared, so a change in those alone still reports the same bounds.
     */
    public boolean checkSameBounds(ShapeInfo info) {
        return (mX == info.mX && mY == info.mY
                && mW == info.mW && mH == info.mH
                && mExtentW == info.mExtentW && mExtentH == info.mExtentH);
    }
    
    /**
     * Compares the angle and both flip flags with exact equality, so 90 and 90.0001 count as
     * different.
     */
    public boolean checkSameRotation(ShapeInfo info) {
        return (mDeg == info.mDeg && mFlipH == info.mFlipH && mFlipV == info.mFlipV);
    }
    
    /**
     * Only wrap type 0 counts as inline; every other value is reported as not inline.
     */
    public boolean isInline() {
        return (mWrapType == 0);
    }
    
    /**
     * Copies field by field, and every field is a primitive, so the two objects share no state
     * afterwards; info must not be null.
     */
    public void set(ShapeInfo info) {
        mType = info.mType;
        mId = info.mId;
        mParentId = info.mParentId;
        mContainerId = info.mContainerId;
        mZOrder = info.mZOrder;
        mWrapType = info.mWrapType;
        mTextFlow = info.mTextFlow;
        mX = info.mX;
        mY = info.mY;
        mW = info.mW;
        mH = info.mH;
        mExtentW = info.mExtentW;
        mExtentH = info.mExtentH;
        mCropTop = info.mCropTop;
        mCropLeft = info.mCropLeft;
        mCropBottom = info.mCropBottom;
        mCropRight = info.mCropRight;
        mDeg = info.mDeg;
        mFlipH = info.mFlipH;
        mFlipV = info.mFlipV;
        mLockAspectRatio = info.mLockAspectRatio;
        mRotateOK = info.mRotateOK;
        mHasTextbox = info.mHasTextbox;
        mIsGrpSp = info.mIsGrpSp;
        mIsInTextbox = info.mIsInTextbox;
        mIsWaterMark = info.mIsWaterMark;
        mIsEmbeddedObject = info.mIsEmbeddedObject;
        mIsGifFormat = info.mIsGifFormat;
    }
    
    @Override
    public String toString() {
        return "mType=" + mType
                + ", mId=" + mId
                + ", mParentId=" + mParentId
                + ", mContainerId=" + mContainerId
                + ", mX=" + mX
                + ", mY=" + mY
                + ", mW=" + mW
                + ", mH=" + mH
                + ", mExtentW=" + mExtentW
                + ", mExtentH=" + mExtentH
                + ", mCropTop=" + mCropTop
                + ", mCropLeft=" + mCropLeft
                + ", mCropBottom=" + mCropBottom
                + ", mCropRight=" + mCropRight
                + ", mDeg=" + mDeg
                + ", mFlipH=" + mFlipH
                + ", mFlipV=" + mFlipV
                + ", mZOrder=" + mZOrder
                + ", mWrapType=" + mWrapType
                + ", mTextFlow=" + mTextFlow
                + ", mRotateOK=" + mRotateOK
                + ", mLockAspectRatio=" + mLockAspectRatio
                + ", mHasTextbox=" + mHasTextbox
                + ", mIsGrpSp=" + mIsGrpSp
                + ", mIsInTextbox=" + mIsInTextbox
                + ", mIsWaterMark=" + mIsWaterMark
                + ", mIsEmbeddedObject=" + mIsEmbeddedObject;
    }
}
