package com.tf.thinkdroid.common.widget.track;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * 터치를 통해 추적되는 객체 {@linkplain Tracker}의 베이스 클래스입니다.<br>
 * MVC 구현을 위해 도형 등의 이동/변경 및 추적을 담당합니다. 터치 이벤트를 통해 Tracker를 {@link Drawable}처럼 사용할 수 있습니다.
 *
 * @param <T> 타겟으로 사용될 추적 대상의 Class 형식을 입력합니다.
 */
public abstract class Tracker<T> extends Drawable implements View.OnTouchListener {

    /**
     * {@link Tracker}의 타겟이 변화될 때 발생되는 이벤트를 받기 위한 리스너입니다.
     *
     * @param <T> 타겟으로 사용될 추적 대상의 Class 형식을 입력합니다.
     */
    public static interface OnTargetChangeListener<T> {
        /**
         * 타겟 변화 이벤트입니다.
         *
         * @param oldTarget 변경전 tracker target
         * @param newTarget 변경후 tracker target
         */
        public void onTargetChange(T oldTarget, T newTarget);
    }

    private OnTargetChangeListener<T> mOnTargetChangeListener;

    private T oldTarget;

    private T target;

    /**
     * 두 객체가 같은 객체인지 여부를 반환합니다.
     *
     * @param first 비교할 첫번째 객체
     * @param second 비교할 두번째 객체
     * @return 같으면 true, 아니면 false
     */
    protected boolean equals(T first, T second) {
        // Null-safe equality: two nulls are equal, and otherwise the non-null first object's
        // equals decides.
        boolean equals;

        if (first != null) {
            equals = second != null && first.equals(second);
        } else {
            equals = second == null;
        }

        return equals;
    }

    /**
     * 이전 타겟을 반환합니다.
     *
     * @return 이전 타겟
     * @see Tracker#setTarget(Object)
     */
    public T getOldTarget() {
        return oldTarget;
    }

    /**
     * 타겟 변화 이벤트를 처리하기 위한 리스너를 반환합니다.
     *
     * @return 변화 이벤트 리스너
     */
    public OnTargetChangeListener<T> getOnTargetChangeListener() {
        return mOnTargetChangeListener;
    }

    /**
     * 현재 타겟을 반환합니다.
     *
     * @return 현재 타겟
     * @see Tracker#setTarget(Object)
     */
    public T getTarget() {
        return target;
    }

    /**
     * 레이아웃이 변경되었을 때, tracker를 강제로 최신화 하기위한 메소드입니다.<br>
     * 구현할 클래스에서 필요시 Override 해서 사용할 수 있습니다.
     */
    protected void onLayout() {
    }

    /**
     * 터치시 tracker의 타겟이 변경되었을 때 호출되는 메소드입니다.<br>
     * 등록된 listener가 있을 경우 변경처리를 제공합니다.
     *
     * @param oldTarget 변경전 tracker target
     * @param newTarget 변경후 tracker target
     */
    protected void onTargetChanged(T oldTarget, T newTarget) {
        // The listener is called synchronously; with no listener the change is silent.
        OnTargetChangeListener<T> changeListener = getOnTargetChangeListener();
        if (changeListener != null) {
            changeListener.onTargetChange(oldTarget, newTarget);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Do nothing.
        return false;
    }

    /**
     * 타겟 변화 이벤트를 처리하기 위한 리스너를 설정합니다.
     *
     * @param listener 설정할 타겟 변화 이벤트 리스너
     * @see Tracker.OnTargetChangeListener
     */
    public void setOnTargetChangeListener(OnTargetChangeListener<T> listener) {
        this.mOnTargetChangeListener = listener;
    }

    /**
     * 대상 도형을 설정합니다.
     *
     * @param target 설정할 도형
     */
    public void setTarget(T target) {
        // oldTarget is overwritten on every call, even when the target does not change, so
        // afterwards it equals the current target.
        oldTarget = this.target;

        // Setting an equal target fires no change callback.
        if (!equals(target, oldTarget)) {
            this.target = target;

            onTargetChanged(oldTarget, target);
        }
    }
}
