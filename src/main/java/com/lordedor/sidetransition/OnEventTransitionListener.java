/*
 * Listener with empty finish and stop hooks that callers override only as needed.
 */
package com.lordedor.sidetransition;

public class OnEventTransitionListener{
	
	public void onFinishAnimation() {};
	public void onStoppedAnimation() {};
	

}
