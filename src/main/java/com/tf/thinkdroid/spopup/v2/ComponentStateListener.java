package com.tf.thinkdroid.spopup.v2;

/**
 * Interface definition for components state changed
 */
interface ComponentStateListener {
	/**
	 * Handle the event which occurs on state changes<br/> 
	 * You should design this method should be called multiple times. Therefore if component can prepare UI on VIEW_SHOWN|DOCKED state, refresh for the state.<br/>
	 * 
	 * @param stateType the new state
	 * @param params additional parameters
	 */
	public void onComponenetStateChanged(ComponentStates stateType, Object ...params);
}
