/*
 * A Component that accepts PopupEventListener registrations through addListener.
 */
package com.tf.thinkdroid.spopup.v2.item;

import com.tf.thinkdroid.spopup.v2.Component;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;

public interface ListenableItem extends Component {   

    public void addListener(PopupEventListener lister);


}
