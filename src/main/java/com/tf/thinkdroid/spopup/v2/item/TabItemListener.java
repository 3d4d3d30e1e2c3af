/*
 * Handles clicks and long presses for a TabItem's label and button. A click tells every
 * TabListener among the owner's listeners that this tab's id was chosen, skipping other listener
 * types and a null list, then marks the owner selected. A long press shows the owner's toast and
 * is consumed.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.view.View;

import com.tf.thinkdroid.spopup.v2.TabListener;

import java.util.ArrayList;
import java.util.Iterator;

final class TabItemListener implements View.OnClickListener, View.OnLongClickListener {

	final TabItem owner;
	
	TabItemListener(TabItem i) {
		this.owner = i;
	}

	@Override
	public final void onClick(View v) {
		ArrayList listeners = owner.mListeners;
		if (listeners != null) {
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				Object o = i.next(); 
				if (o instanceof TabListener) {
					((TabListener) o).onTabActionChanged(-1, owner.mId);
				}
			}
		}

		owner.setSelected(true);
	}

	@Override
	public final boolean onLongClick(View v) {
		owner.showToast(v);
		return true;
	}
}
