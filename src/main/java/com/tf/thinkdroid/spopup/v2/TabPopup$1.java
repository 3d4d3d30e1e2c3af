package com.tf.thinkdroid.spopup.v2;

import com.tf.thinkdroid.spopup.v2.container.GuideStateListener;

import java.util.Iterator;

/**
 * 가이드 버튼의 상태 변화를 팝업의 리스너들에게 통지한다
 */
final class TabPopup$1 implements GuideStateListener {
    /**
     * Relays guide events. OK is reported as an item selection with the OK item id, cancel
     * hides the popup, and a guide toggle is ignored.
     */
    final TabPopup owner;
	TabPopup$1(TabPopup popup) {
        owner = popup;
	}
	
    @Override
    public void onOkClicked(boolean selected) {
        if ( owner.mListeners != null ) {
            Iterator<PopupEventListener> iterator = owner.mListeners.iterator();
            while ( iterator.hasNext() ) {
                PopupEventListener l = iterator.next();
                if ( l instanceof ItemSelectionListener ) {
                    ((ItemSelectionListener)l).onItemSelected(owner.getId(), 2131492905);
                }
            }
        }
    }
    @Override
    public void onGuideToggled(boolean shown) {
    }
    @Override
    public void onCancelClicked(boolean shown) {
        // hide sends onPopupHidden to the popup's state listeners.
        owner.hide();
    }
}
