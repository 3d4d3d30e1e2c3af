/*
 * Reads and writes one slide's transition id, speed and flag by index, in the form
 * SlideTransitionList holds them.
 */
package com.tf.show.doc.jproxy;

import com.tf.show.doc.SlideTransitionList;

public interface ITransitionModelController {
	public SlideTransitionList.TransitionProperty getTransitionProperties(int index);

	void setTransition(int index, int transitionId, float speed, int flag);
}
