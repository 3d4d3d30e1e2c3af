/*
 * Passes events from inside a popup on to that popup's registered listeners, and sometimes updates
 * the popup first. Each handler walks owner.mListeners and calls only the listeners that implement
 * the interface for that event. Tab and guide events change popup state before anyone is told: the
 * tab bar is updated through idMap, onTabSelected is called, or the dock and undock hooks run.
 * TabPopup.newInstanceListener creates one forwarder per call.
 */
package com.tf.thinkdroid.spopup.v2;

import com.tf.common.util.algo.IntQueue;

import java.util.Iterator;

/**
 * 팝업 내부 이벤트를 팝업의 리스너들에게 전달하는 리스너 구현체
 */
public final class PopupEventForwarder implements PopupListener {
    /**
     * Forwards internal events to the popup's listeners by listener type. Source ids are replaced
     * with owner.getId().
     */
    final TabPopup owner;
	/**
	 * Only the popup reference is kept, and mListeners is read again on every event, so listeners
	 * added to the popup later are still reached.
	 */
	protected PopupEventForwarder(TabPopup popup) {
        owner = popup;
    }

    @Override
    public void onItemSelected(int id, int itemId) {
        // A null listener collection means nobody is told. The incoming id is ignored and itemId
        // is passed on unchanged.
        if ( owner.mListeners != null ) {
            Iterator<PopupEventListener> iterator = owner.mListeners.iterator();
            while ( iterator.hasNext() ) {
                PopupEventListener l = iterator.next();
                if ( l instanceof ItemSelectionListener ) {
                    ((ItemSelectionListener)l).onItemSelected(owner.getId(), itemId);
                }
            }
        }
    }

    @Override
    public void onValueChanged(Object source, int value) {
        // This is the one event whose source object is passed on as given rather than swapped for
        // the popup's id.
        if ( owner.mListeners != null ) {
            Iterator<PopupEventListener> iterator = owner.mListeners.iterator();
            while ( iterator.hasNext() ) {
                PopupEventListener l = iterator.next();
                if ( l instanceof ValueListener ) {
                    ((ValueListener)l).onValueChanged(source, value);
                }
            }
        }
    }

    @Override
    public void onTabActionContentChanged(int tabId, int actionId) {
        // This is a linear search of idMap keys for actionId. The matching value is used to update
        // the tab bar before listeners are notified.
        IntQueue idMap = owner.idMap;
        // actionId 키에 해당하는 위치를 찾는다
        int index = 0;
        // The index stops at the first matching key, or becomes -1 if none matches. For example,
        // keys {3, 7} with actionId 7 give index 1. An empty idMap gives -1 at once.
        while (true) {
            if (index >= idMap.size) {
                index = -1;
                break;
            }
            if (idMap.keys[index] == actionId) {
                break;
            }
            index++;
        }
        // If no key matches, the tab bar is left alone, but listeners are still notified below.
        if (index >= 0) {
            int itemIndex = idMap.values[index];
            owner.tabBar.findItemByActionId(itemIndex);
        }

        if ( owner.mListeners != null ) {
            Iterator<PopupEventListener> iterator = owner.mListeners.iterator();
            while ( iterator.hasNext() ) {
                PopupEventListener l = iterator.next();
                // Listeners receive the original actionId, not the mapped value, and the incoming
                // tabId is never used.
                if ( l instanceof TabListener ) {
                    ((TabListener)l).onTabActionContentChanged(owner.getId(), actionId);
                }
            }
        }
    }

    @Override
    public void onTabActionChanged(int tabId, int currentIndex) {
        // The subclass hook runs before the listeners are told, so they see its state changes.
        owner.onTabSelected(currentIndex);

        if ( owner.mListeners != null ) {
            Iterator<PopupEventListener> iterator = owner.mListeners.iterator();
            while ( iterator.hasNext() ) {
                PopupEventListener l = iterator.next();
                if ( l instanceof TabListener ) {
                    ((TabListener)l).onTabActionChanged(owner.getId(), currentIndex);
                }
            }
        }
    }

    @Override
    public void onGuideButtonChanged(int id, boolean visible)
    {
        // PopupStateListeners get the dock or undock event first. TabListeners then get the guide
        // change.
        if (visible) {
            owner.onDocked();
        } else {
            owner.onUndocked();
        }

        // The guide event goes only to TabListeners. A listener that implements both TabListener
        // and PopupStateListener is called twice, once by the dock hook and once here.
        if ( owner.mListeners != null ) {
            Iterator<PopupEventListener> iterator = owner.mListeners.iterator();
            while ( iterator.hasNext() ) {
                PopupEventListener l = iterator.next();
                if ( l instanceof TabListener ) {
                    ((TabListener)l).onGuideButtonChanged(owner.getId(), visible);
                }
            }
        }
    }

    @Override
    public void onPopupShown(int popupId)
    {
        // popupId is ignored. The shown, hidden, docked and undocked handlers only forward the
        // event and do not change the popup's shown flag.
        if ( owner.mListeners != null ) {
            Iterator<PopupEventListener> iterator = owner.mListeners.iterator();
            while ( iterator.hasNext() ) {
                PopupEventListener l = iterator.next();
                if ( l instanceof PopupStateListener ) {
                    ((PopupStateListener)l).onPopupShown(owner.getId());
                }
            }
        }
    }

    @Override
    public void onPopupHidden(int popupId)
    {
        if ( owner.mListeners != null ) {
            Iterator<PopupEventListener> iterator = owner.mListeners.iterator();
            while ( iterator.hasNext() ) {
                PopupEventListener l = iterator.next();
                if ( l instanceof PopupStateListener ) {
                    ((PopupStateListener)l).onPopupHidden(owner.getId());
                }
            }
        }
    }

    @Override
    public void onPopupDocked(int popupId)
    {
        // Unlike onGuideButtonChanged, this does not call the popup's onDocked hook. It notifies
        // state listeners directly.
        if ( owner.mListeners != null ) {
            Iterator<PopupEventListener> iterator = owner.mListeners.iterator();
            while ( iterator.hasNext() ) {
                PopupEventListener l = iterator.next();
                if ( l instanceof PopupStateListener ) {
                    ((PopupStateListener)l).onPopupDocked(owner.getId());
                }
            }
        }
    }

    @Override
    public void onPopupUndocked(int popupId)
    {
        if ( owner.mListeners != null ) {
            Iterator<PopupEventListener> iterator = owner.mListeners.iterator();
            while ( iterator.hasNext() ) {
                PopupEventListener l = iterator.next();
                if ( l instanceof PopupStateListener ) {
                    ((PopupStateListener)l).onPopupUndocked(owner.getId());
                }
            }
        }
    }
}
