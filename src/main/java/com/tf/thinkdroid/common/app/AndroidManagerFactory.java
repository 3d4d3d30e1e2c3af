package com.tf.thinkdroid.common.app;

import com.tf.common.manager.ManagerFactory;
import com.tf.common.manager.UserInfoManager;

/**
 * The managers of the Android platform.
 */
final class AndroidManagerFactory implements ManagerFactory {

	/**
	 * Keeps the default user information: it reads "tfo.user.name", which TFApplication sets to
	 * the account of the device.
	 */
	@Override
	public UserInfoManager createUserInfoManager() {
		return null;
	}
}
